/*
 * Loads one level's tile grid and parallax layers from a stream, moves the camera toward a tracked
 * actor, and paints background layers, tiles and a foreground strip. load must run first, because
 * it fills the grid, layer tables, camera limits and an off-screen buffer whose height depends on
 * mode. On each frame, updateCamera sets cameraX and cameraY and the per-layer parallax offsets
 * that the drawing methods read. drawLayers treats the buffer as a wrap-around copy of the screen
 * and redraws only newly exposed strips through drawTiled. drawLayer and drawForeground clip each
 * layer between the bands of the layers before it, and in mode 0 the buffer holds a cached layer-3
 * strip that is redrawn only while dirty is set.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap implements Labels {
	/**
	 * Tile values by [row][column], stored as signed bytes; readers add 256 to negatives to get 0
	 * to 255.
	 */
	private static byte[][] tileGrid;
	private static int originX;
	private static int originY;
	public static int tileSize;
	public static int mode;
	private static short tileSprite;
	private static int tileVariant;
	/**
	 * Largest camera position that keeps the screen inside the map, set in load from map size
	 * minus screen size.
	 */
	private static int maxCameraX;
	private static int maxCameraY;
	private static int spriteId;
	private static int spriteTileSet;
	private static int[] spriteSize = new int[8];
	/**
	 * Scroll factors in percent, one per offset slot; at 100 a slot moves exactly with the camera.
	 */
	private static int[] layerScale = new int[6];
	public static short[][][] waypoints;
	/**
	 * 9999 marks an absent layer, and every drawing method skips such a layer.
	 */
	private static int[] layerY = new int[4];
	private static int[] layerBase = new int[3];
	private static int[] layerColor = new int[4];
	private static byte[] layerFlag = new byte[4];
	private static int skyColor;
	private static Animation overlay;
	/**
	 * Position of the screen's top-left corner inside the wrap-around buffer, kept in 0 to
	 * screenWidth-1 and 0 to screenHeight-1.
	 */
	private static int wrapX;
	private static int wrapY;
	private static int lastOffsetX;
	private static int lastOffsetY;
	private static boolean dirty;
	/**
	 * Screen y of each layer's band edge, used to clip later layers; an absent layer gets
	 * screenHeight.
	 */
	private static int[] layerScreenY = new int[4];
	public static int viewMode;
	public static int cameraY;
	public static int cameraX;
	private static int lastCameraX;
	private static int lastCameraY;
	public static int[] layerOffsetX = new int[6];
	public static int[] layerOffsetY = new int[6];
	private static Image buffer;
	private static Graphics bufferGraphics;
	public static boolean ready;
	/**
	 * Vertical tracking line for view mode 0, moved only when the target leaves the middle band of
	 * the screen.
	 */
	public static int cameraTargetY;
	public static int shakeTimer;

	public static void load(DataInputStream stream) {
		try {
			ready = true;
			clearState();
			short gridX = stream.readShort();
			short gridY = stream.readShort();
			short gridWidth = stream.readShort();
			short gridHeight = stream.readShort();
			TileGrid.originX = gridX;
			TileGrid.originY = gridY;
			// the grid is split into cells of 64 pixels, rounded up
			TileGrid.cellsPerRow = (gridWidth + 64 - 1) / 64;
			TileGrid.rowsCount = (gridHeight + 64 - 1) / 64;
			TileGrid.cells = null;
			TileGrid.cells = new CellNode[TileGrid.cellsPerRow * TileGrid.rowsCount];
			mode = stream.readByte();
			originX = stream.readShort();
			originY = stream.readShort();
			short numCols = stream.readShort();
			short numRows = stream.readShort();
			tileSprite = stream.readShort();
			tileVariant = stream.readByte();
			// Tile size is fixed at 36 pixels, whatever the stream holds.
			tileSize = 36;
			tileGrid = new byte[numRows][numCols];

			for (int i = 0; i < numRows; i++) {
				stream.read(tileGrid[i]);
			}

			// Example: originX 0, 20 columns and screenWidth 240 give 0 + 720 - 1 - 240 = 479.
			maxCameraX = originX + numCols * tileSize - 1 - GameScreen.screenWidth;
			maxCameraY = originY + numRows * tileSize - 1 - GameScreen.screenHeight;
			viewMode = 0;

			for (int i = 0; i < layerScale.length; i++) {
				layerScale[i] = stream.readShort();
			}

			// Mode 0 reads four parallax layers, the first three with a base line for clipping.
			// Mode 2 reads one layer that drawTiled paints behind the tiles. Other modes read no
			// layers.
			if (mode == 0) {
				spriteId = stream.readShort();
				spriteTileSet = stream.readByte();

				for (int i = 0; i < 4; i++) {
					layerY[i] = stream.readShort();
					// An absent layer gets no color or size, and its band edge is placed at the
					// bottom of the screen.
					if (layerY[i] != 9999) {
						layerColor[i] = stream.readInt();
						int[] bounds = Animation.getBounds(spriteId, i);
						spriteSize[i << 1] = bounds[2];
						spriteSize[(i << 1) + 1] = bounds[3];
						if (i < 3) {
							layerBase[i] = stream.readShort();
						}

						layerFlag[i] = stream.readByte();
					} else {
						layerScreenY[i] = GameScreen.screenHeight;
						layerFlag[i] = 0;
					}
				}

				skyColor = stream.readInt();
				short overlayId;
				// A negative id means there is no overlay animation.
				if ((overlayId = stream.readShort()) >= 0) {
					overlay = new Animation(overlayId);
					overlay.autoAdvance = false;
				}
			} else if (mode == 2) {
				spriteId = stream.readShort();
				spriteTileSet = stream.readByte();
				layerY[0] = stream.readShort();
				layerColor[0] = stream.readInt();
				int[] bounds = Animation.getBounds(spriteId, 0);
				spriteSize[0] = bounds[2];
				spriteSize[1] = bounds[3];
				skyColor = stream.readInt();
			}

			if (mode == 0) {
				buffer = Image.createImage(GameScreen.screenWidth, Math.max(spriteSize[7], 1)); // layer 3 may be absent
			} else {
				// Other modes need a full-screen buffer for the wrap-around tile view that
				// drawLayers shows.
				buffer = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
			}

			bufferGraphics = buffer.getGraphics();
			short numLayers;
			// Each group holds (x, y) pairs, and its count is read as one signed byte.
			waypoints = new short[numLayers = stream.readShort()][][];

			for (int i = 0; i < numLayers; i++) {
				byte numTiles = stream.readByte();
				waypoints[i] = new short[numTiles][2];

				for (int j = 0; j < numTiles; j++) {
					waypoints[i][j][0] = stream.readShort();
					waypoints[i][j][1] = stream.readShort();
				}
			}
		} catch (Throwable thrown) {
			// Checked I/O errors leave through rethrow as they are, so load needs no throws
			// clause.
			throw rethrow(thrown);
		}
	}

	/**
	 * Draws the world rectangle at (cameraX, cameraY) of size width by height into the buffer, at
	 * (offsetX, offsetY) taken modulo the screen size. A rectangle that crosses the buffer's right
	 * or bottom edge is split, and each piece is drawn by a recursive call. Example with
	 * screenWidth 240, offsetX 200 and width 100: wrapRight is 60, so 40 columns are drawn at x
	 * 200, then 60 columns at x 240, which wraps to 0, starting 40 pixels further along in the
	 * world.
	 */
	private static void drawTiled(int offsetX, int offsetY, int cameraX, int cameraY, int width, int height) {
		int screenX;
		// Java's % keeps the sign of the dividend, so a negative result is shifted up; -30 with
		// width 240 becomes 210.
		if ((screenX = offsetX % GameScreen.screenWidth) < 0) {
			screenX += GameScreen.screenWidth;
		}

		int screenY;
		if ((screenY = offsetY % GameScreen.screenHeight) < 0) {
			screenY += GameScreen.screenHeight;
		}

		int wrapRight = screenX + width - GameScreen.screenWidth;
		int wrapBottom = screenY + height - GameScreen.screenHeight;
		int drawX;
		int drawY;
		if (wrapRight > 0) {
			drawTiled(screenX, screenY, cameraX, cameraY, width - wrapRight, height);
			drawTiled(GameScreen.screenWidth, screenY, cameraX + width - wrapRight, cameraY, wrapRight, height);
		} else if (wrapBottom > 0) {
			drawTiled(screenX, screenY, cameraX, cameraY, width, height - wrapBottom);
			drawTiled(screenX, GameScreen.screenHeight, cameraX, cameraY + height - wrapBottom, width, wrapBottom);
		} else {
			bufferGraphics.setClip(screenX, screenY, width, height);
			// Mode 2 paints its single layer inside the clip: the strip repeated across at
			// layerY[0], sky color above it and the layer color below it.
			if (mode == 2) {
				if ((drawY = screenY + layerY[0] - cameraY) <= screenY + height && drawY + spriteSize[1] >= screenY) {
					drawX = screenX - cameraX % spriteSize[0];
					if (cameraX < 0) {
						drawX -= spriteSize[0];
					}

					int drawXEnd = screenX + width;

					for (int x = drawX; x < drawXEnd; x += spriteSize[0]) {
						Animation.drawFrame(bufferGraphics, x, drawY, spriteId, 0, spriteTileSet);
					}
				}

				// wrapRight and wrapBottom are reused here as the sky height and the top of the
				// lower fill.
				if (drawY > screenY) {
					if ((wrapRight = drawY - screenY) > height) {
						wrapRight = height;
					}

					bufferGraphics.setColor(skyColor);
					bufferGraphics.fillRect(screenX, screenY, width, wrapRight);
				}

				if (drawY + spriteSize[1] < screenY + height) {
					if ((wrapBottom = drawY + spriteSize[1]) < screenY) {
						wrapBottom = screenY;
					}

					bufferGraphics.setColor(layerColor[0]);
					bufferGraphics.fillRect(screenX, wrapBottom, width, screenY + height - wrapBottom);
				}
			}

			drawX = cameraX - originX;
			drawY = cameraY - originY;
			int drawXStart = screenX - drawX % tileSize;
			if (drawX < 0) {
				drawXStart -= tileSize;
			}

			int drawYStart = screenY - drawY % tileSize;
			if (drawY < 0) {
				drawYStart -= tileSize;
			}

			// Java's / truncates toward zero, so the index is lowered by one for negative
			// positions; a drawX of -40 with tile size 36 gives -1, then -2.
			int tileX = drawX / tileSize;
			if (drawX < 0) {
				--tileX;
			}

			int tileY = drawY / tileSize;
			if (drawY < 0) {
				--tileY;
			}

			// The extra column covers the partly visible tile at the right edge.
			int tileWidth = (drawX + width) / tileSize - tileX;
			if (drawX + width >= 0) {
				++tileWidth;
			}

			int tileHeight = (drawY + height) / tileSize - tileY;
			if (drawY + height >= 0) {
				++tileHeight;
			}

			int xPos = drawXStart;
			int yPos = drawYStart;

			for (int row = 0; row < tileHeight; ++row) {
				for (int col = 0; col < tileWidth; ++col) {
					int tileCol = tileX + col;
					int tileRow = tileY + row;
					int frameIndex;
					// Cells outside the grid draw nothing, except in mode 1, where they are filled
					// with the buffer's current color.
					if (tileCol >= 0 && tileRow >= 0 && tileCol < tileGrid[0].length && tileRow < tileGrid.length) {
						if ((frameIndex = tileGrid[tileRow][tileCol]) < 0) {
							frameIndex += 256;
						}

						// In mode 2 a stored 0 is an empty cell and other values are the frame
						// index plus one; other modes use the value as the frame.
						if (mode != 2 || --frameIndex >= 0) {
							Animation.drawFrame(bufferGraphics, xPos, yPos, tileSprite, frameIndex, tileVariant);
						}
					} else if (mode == 1) {
						bufferGraphics.fillRect(xPos, yPos, tileSize, tileSize);
					}

					xPos += tileSize;
				}

				xPos = drawXStart;
				yPos += tileSize;
			}
		}

	}

	/**
	 * Draws the visible tiles straight onto graphics without the buffer, clamping the start to 0
	 * instead of flooring. Example: if cameraX - originX is 50, column 1 is drawn at 36 - 50 =
	 * -14. As in mode 2, 0 is empty and other values are the frame plus one.
	 */
	public static void drawGround(Graphics graphics) {
		int startCol = cameraX - originX;
		int startRow = cameraY - originY;
		int col;
		if ((col = startCol / tileSize) < 0) {
			col = 0;
		}

		int row;
		if ((row = startRow / tileSize) < 0) {
			row = 0;
		}

		int endCol;
		if ((endCol = (startCol + GameScreen.screenWidth) / tileSize) >= tileGrid[0].length) {
			endCol = tileGrid[0].length - 1;
		}

		int endRow;
		if ((endRow = (startRow + GameScreen.screenHeight) / tileSize) >= tileGrid.length) {
			endRow = tileGrid.length - 1;
		}

		int offsetX = col * tileSize - startCol;
		int offsetY = row * tileSize - startRow;
		int drawX = offsetX;

		for (int r = row; r <= endRow; ++r) {
			for (int c = col; c <= endCol; ++c) {
				int tileIndex;
				if ((tileIndex = tileGrid[r][c]) < 0) {
					tileIndex += 256;
				}

				if (--tileIndex >= 0) {
					Animation.drawFrame(graphics, drawX, offsetY, tileSprite, tileIndex, tileVariant);
				}

				drawX += tileSize;
			}

			drawX = offsetX;
			offsetY += tileSize;
		}

	}

	/**
	 * Picks a target camera position for viewMode. When ready is set, the camera eases toward it;
	 * otherwise it jumps there. It then applies shake, clamps to the map limits and derives the
	 * parallax offset of every slot.
	 */
	public static void updateCamera() {
		Actor target = SpriteList.cameraTarget;
		int spacing = 0;
		int targetCameraY;
		int targetCameraX = spacing;
		targetCameraY = spacing;
		if (target != null) {
			int targetPosX = target.posX;
			int targetPosY = target.posY;
			spacing = 0;
			targetCameraX = spacing;
			switch (viewMode) {
				case 0:
					int orientation;
					// values[2] == 2 puts the target a third of the way from the left of the
					// screen; any other value puts it two thirds of the way.
					if ((orientation = target.values[2]) == 2) {
						spacing = targetPosX - GameScreen.screenWidth / 3;
					} else {
						spacing = targetPosX - (GameScreen.screenWidth << 1) / 3;
					}

					targetCameraX = spacing;
					// When the target leaves the band between one fifth and four fifths down the
					// screen, the line is reset so the target sits four fifths down.
					if (targetPosY < cameraTargetY + GameScreen.screenHeight / 5) {
						cameraTargetY = targetPosY - (GameScreen.screenHeight << 2) / 5;
					} else if (targetPosY > cameraTargetY + (GameScreen.screenHeight << 2) / 5) {
						cameraTargetY = targetPosY - (GameScreen.screenHeight << 2) / 5;
					}

					targetCameraY = cameraTargetY;
					break;
				case 1:
					if ((spacing = target.values[2]) == 2) {
						targetCameraX = targetPosX - GameScreen.screenWidth / 3;
					} else {
						targetCameraX = targetPosX - (GameScreen.screenWidth << 1) / 3;
					}

					targetCameraY = targetPosY - GameScreen.screenHeight / 3;
					break;
				case 2:
					// Mode 2 holds the camera still, and mode 3 puts the target at the top-left
					// corner.
					targetCameraX = cameraX;
					targetCameraY = cameraY;
					break;
				case 3:
					targetCameraX = targetPosX;
					targetCameraY = targetPosY;
			}

			if (ready) {
				if (cameraX != targetCameraX) {
					// The camera moves an eighth of the gap in x and a sixth in y on each call,
					// falling back to one pixel once the step rounds to zero; a gap of 20 gives a
					// step of 2 and a gap of 5 gives 1. Because >> rounds down, a negative x gap
					// never hits the fallback.
					if ((spacing = targetCameraX - cameraX >> 3) == 0) {
						spacing = (targetCameraX - cameraX) / Math.abs(targetCameraX - cameraX);
					}

					cameraX += spacing;
				}

				if (cameraY != targetCameraY) {
					if ((spacing = (targetCameraY - cameraY) / 6) == 0) {
						spacing = (targetCameraY - cameraY) / Math.abs(targetCameraY - cameraY);
					}

					cameraY += spacing;
				}

				// Even while easing, the camera snaps so the target is never lower than four
				// fifths down the screen.
				if (targetPosY > cameraY + (GameScreen.screenHeight << 2) / 5) {
					cameraTargetY = cameraY = targetPosY - (GameScreen.screenHeight << 2) / 5;
				}
			} else {
				// Without ready the camera jumps to its target at once, which resetView relies on.
				cameraX = targetCameraX;
				cameraY = targetCameraY;
			}
		}

		if (shakeTimer > 0) {
			--shakeTimer;
			cameraX += Rng.nextInt(-11, 11);
			cameraY += Rng.nextInt(-11, 11);
		}

		// x is clamped only when the map is at least a screen wide; y is raised to originY only in
		// mode 1, but is always capped at maxCameraY.
		if (maxCameraX >= originX) {
			if (cameraX < originX) {
				cameraX = originX;
			} else if (cameraX > maxCameraX) {
				cameraX = maxCameraX;
			}
		}

		if (mode == 1 && maxCameraY >= originY && cameraY < originY) {
			cameraY = originY;
		}

		if (cameraY > maxCameraY) {
			cameraY = maxCameraY;
		}

		for (spacing = 0; spacing < layerOffsetX.length; ++spacing) {
			// Example: cameraX 400 at scale 50 gives an offset of 200. For y, the camera's bottom
			// edge is scaled and the screen height is then subtracted.
			layerOffsetX[spacing] = cameraX * layerScale[spacing] / 100;
			layerOffsetY[spacing] = (cameraY + GameScreen.screenHeight) * layerScale[spacing] / 100 - GameScreen.screenHeight;
		}

		// Only the last slot is checked, because drawForeground reads that slot for layer 3; a
		// change there marks the cached strip for redraw.
		if (lastOffsetX != layerOffsetX[layerOffsetX.length - 1]
			|| lastOffsetY != layerOffsetY[layerOffsetX.length - 1]) {
			dirty = true;
			lastOffsetX = layerOffsetX[layerOffsetX.length - 1];
			lastOffsetY = layerOffsetY[layerOffsetX.length - 1];
		}

		for (spacing = 0; spacing < 3; ++spacing) {
			if (layerY[spacing] != 9999) {
				// Layer i reads its offsets from slot i + 2.
				layerScreenY[spacing] = layerBase[spacing] - layerOffsetY[spacing + 2];
			}
		}

	}

	/**
	 * Treats the buffer as a screen-sized image that wraps at its edges. After a camera move it
	 * redraws only the newly exposed strips, then blits the buffer four times, shifted by wrapX
	 * and wrapY, so the pieces join into one screen.
	 */
	public static void drawLayers(Graphics graphics) {
		int fromX2 = 0;
		int fromY2 = 0;
		int width2 = 0;
		int height2 = 0;
		int offsetX2 = 0;
		int offsetY2 = 0;
		int fromX3 = 0;
		int fromY3 = 0;
		int width3 = 0;
		int height3 = 0;
		int offsetX3 = 0;
		int offsetY3 = 0;
		int currentX = cameraX;
		int previousX = lastCameraX;
		int deltaX = currentX - previousX;
		int deltaY = cameraY - lastCameraY;
		if (deltaX != 0 || deltaY != 0) {
			int offsetY1;
			int offsetX1;
			int width1;
			int height1;
			int fromX1;
			int fromY1;
			// the buffer wraps around, so only the newly exposed strips are redrawn
			if (Math.abs(deltaX) < GameScreen.screenWidth && Math.abs(deltaY) < GameScreen.screenHeight) {
				// Moving the wrap origin by the camera delta keeps old content at the same world
				// position; wrapX 230 plus deltaX 20 with width 240 gives 10.
				if ((wrapX = (wrapX += deltaX) % GameScreen.screenWidth) < 0) {
					wrapX += GameScreen.screenWidth;
				}

				if ((wrapY = (wrapY += deltaY) % GameScreen.screenHeight) < 0) {
					wrapY += GameScreen.screenHeight;
				}

				// Each sign case sets up to three rectangles: a vertical strip for the x move, a
				// horizontal strip for the y move and the corner between them. The from values are
				// world coordinates and the offset values are buffer positions.
				if (deltaX >= 0 && deltaY >= 0) {
					int keptWidth = GameScreen.screenWidth - deltaX;
					int keptHeight = GameScreen.screenHeight - deltaY;
					fromX1 = currentX + keptWidth;
					fromY1 = cameraY;
					width1 = deltaX;
					height1 = keptHeight;
					offsetX1 = wrapX - deltaX;
					offsetY1 = wrapY;
					fromX2 = currentX;
					fromY2 = cameraY + keptHeight;
					width2 = keptWidth;
					height2 = GameScreen.screenHeight - keptHeight;
					offsetX2 = wrapX;
					offsetY2 = wrapY - height2;
					fromX3 = fromX1;
					fromY3 = cameraY + keptHeight;
					width3 = GameScreen.screenWidth - keptWidth;
					height3 = GameScreen.screenHeight - keptHeight;
					offsetX3 = wrapX - width3;
					offsetY3 = wrapY - height3;
				} else if (deltaX >= 0 && deltaY < 0) {
					int keptWidth = GameScreen.screenWidth - deltaX;
					int keptHeight = GameScreen.screenHeight + deltaY;
					fromX1 = currentX + keptWidth;
					fromY1 = lastCameraY;
					width1 = deltaX;
					height1 = keptHeight;
					offsetX1 = wrapX - deltaX;
					offsetY1 = wrapY - keptHeight;
					fromX2 = currentX;
					fromY2 = cameraY;
					width2 = keptWidth;
					height2 = -deltaY;
					offsetX2 = wrapX;
					offsetY2 = wrapY;
					fromX3 = fromX1;
					fromY3 = cameraY;
					width3 = deltaX;
					height3 = height2;
					offsetX3 = wrapX - width1;
					offsetY3 = wrapY;
				} else if (deltaX < 0 && deltaY >= 0) {
					int keptWidth = GameScreen.screenWidth + deltaX;
					int keptHeight = GameScreen.screenHeight - deltaY;
					fromX1 = currentX;
					fromY1 = cameraY;
					width1 = -deltaX;
					height1 = keptHeight;
					offsetX1 = wrapX;
					offsetY1 = wrapY;
					fromX2 = previousX;
					fromY2 = cameraY + keptHeight;
					width2 = keptWidth;
					height2 = deltaY;
					offsetX2 = wrapX - keptWidth;
					offsetY2 = wrapY - deltaY;
					fromX3 = fromX1;
					fromY3 = cameraY + keptHeight;
					width3 = width1;
					height3 = deltaY;
					offsetX3 = wrapX;
					offsetY3 = wrapY - height2;
				} else {
					int keptWidth = GameScreen.screenWidth + deltaX;
					int keptHeight = GameScreen.screenHeight + deltaY;
					fromX1 = currentX;
					fromY1 = lastCameraY;
					width1 = -deltaX;
					height1 = keptHeight;
					offsetX1 = wrapX;
					offsetY1 = wrapY - keptHeight;
					fromX2 = previousX;
					fromY2 = cameraY;
					width2 = keptWidth;
					height2 = -deltaY;
					offsetX2 = wrapX - keptWidth;
					offsetY2 = wrapY;
					fromX3 = fromX1;
					fromY3 = cameraY;
					width3 = width1;
					height3 = height2;
					offsetX3 = wrapX;
					offsetY3 = wrapY;
				}
			} else {
				// A jump of a full screen or more redraws the whole view into a buffer with the
				// wrap reset, and rectangles 2 and 3 stay zero-sized.
				offsetY1 = 0;
				offsetX1 = 0;
				wrapY = 0;
				wrapX = 0;
				width1 = GameScreen.screenWidth;
				height1 = GameScreen.screenHeight;
				fromX1 = cameraX;
				fromY1 = cameraY;
			}

			// Zero-sized strips, as on a purely horizontal or vertical move, are skipped.
			if (width1 != 0 && height1 != 0) {
				drawTiled(offsetX1, offsetY1, fromX1, fromY1, width1, height1);
			}

			if (width2 != 0 && height2 != 0) {
				drawTiled(offsetX2, offsetY2, fromX2, fromY2, width2, height2);
			}

			if (width3 != 0 && height3 != 0) {
				drawTiled(offsetX3, offsetY3, fromX3, fromY3, width3, height3);
			}
		}

		// Anchor 20 is TOP|LEFT, and the four copies placed at minus the wrap and at screen size
		// minus the wrap together cover the screen.
		graphics.drawImage(buffer, -wrapX, -wrapY, 20);
		graphics.drawImage(buffer, GameScreen.screenWidth - wrapX, -wrapY, 20);
		graphics.drawImage(buffer, -wrapX, GameScreen.screenHeight - wrapY, 20);
		graphics.drawImage(buffer, GameScreen.screenWidth - wrapX, GameScreen.screenHeight - wrapY, 20);
		// Storing the camera here lets the next call draw only the change since this frame.
		lastCameraX = cameraX;
		lastCameraY = cameraY;
	}

	/**
	 * Runs updateCamera with ready cleared so the camera snaps into place, then fills the whole
	 * buffer and zeroes the wrap so drawLayers starts from a complete, aligned view.
	 */
	public static void resetView() {
		boolean oldReady = ready;
		ready = false;
		updateCamera();
		ready = oldReady;
		drawTiled(0, 0, cameraX, cameraY, GameScreen.screenWidth, GameScreen.screenHeight);
		lastCameraX = cameraX;
		lastCameraY = cameraY;
		wrapY = wrapX = 0;
	}

	/**
	 * The visible band runs from the largest edge among earlier layers with a non-zero flag down
	 * to the smallest edge among earlier layers with flag 0; if those edges cross, nothing is
	 * drawn.
	 */
	public static void drawLayer(Graphics graphics, int layerIndex) {
		if (layerY[layerIndex] != 9999) {
			int width = spriteSize[layerIndex << 1];
			int height = spriteSize[(layerIndex << 1) + 1];
			int x;
			if (layerOffsetX[layerIndex + 2] >= 0) {
				// A negative offset needs the extra width so x stays at or left of 0; an offset of
				// -30 with width 100 gives -70.
				x = -layerOffsetX[layerIndex + 2] % width;
			} else {
				x = -(width + layerOffsetX[layerIndex + 2] % width);
			}

			int y = layerY[layerIndex] - layerOffsetY[layerIndex + 2];
			int bottom = y + height;
			int maxBottom = 0;
			int minTop = GameScreen.screenHeight;

			for (int above = layerIndex - 1; above >= 0; --above) {
				int itemY = layerScreenY[above];
				if (layerY[above] != 9999) {
					if (layerFlag[above] == 0) {
						if (itemY < minTop) {
							minTop = itemY;
						}
					} else if (itemY > maxBottom) {
						maxBottom = itemY;
					}
				}
			}

			if (maxBottom > minTop) {
				return;
			}

			boolean topVisible = true;
			// The strip is drawn unless it lies wholly below or wholly above the visible band.
			if (y > minTop || bottom < maxBottom) {
				topVisible = false;
			}

			int fillVisible = 1;
			int bottomY = 0;
			int bottomHeight = 0;
			// Flag 0 fills the layer color from the strip's bottom down to the band's bottom;
			// other flags fill from the band's top down to the strip's top.
			if (layerFlag[layerIndex] == 0) {
				bottomY = 0;
				if (bottom > minTop) {
					fillVisible = 0;
				} else if (bottom < maxBottom) {
					bottomY = maxBottom;
				} else {
					bottomY = bottom;
				}

				bottomHeight = minTop - bottomY;
			} else if (y < maxBottom) {
				fillVisible = 0;
			} else {
				bottomY = maxBottom;
				if (y > minTop) {
					bottomHeight = minTop - maxBottom;
				} else {
					bottomHeight = y - maxBottom;
				}
			}

			if (topVisible) {
				do {
					Animation.drawFrame(graphics, x, y, spriteId, layerIndex, spriteTileSet);
				} while ((x += width) < GameScreen.screenWidth);
			}

			if (fillVisible != 0) {
				graphics.setColor(layerColor[layerIndex]);
				graphics.fillRect(0, bottomY, GameScreen.screenWidth, bottomHeight);
			}

		}
	}

	public static void clearState() {
		buffer = null;
		waypoints = null;
		tileGrid = null;
		viewMode = 0;
		shakeTimer = 0;
		overlay = null;
		// -99999 makes the next offset comparison in updateCamera differ, so the foreground strip
		// is redrawn.
		lastOffsetY = lastOffsetX = -99999;
		dirty = true;
	}

	/**
	 * Paints layer 3 between the bands of layers 0 to 2, using the same rule as drawLayer: sky
	 * color above the strip, then the strip from the cached buffer with the overlay on top, then
	 * layer 3's color below.
	 */
	public static void drawForeground(Graphics graphics) {
		int layerY3Adjusted = layerY[3] - layerOffsetY[5];
		int bottom = layerY3Adjusted + spriteSize[7];
		int maxTop = 0;
		int minBottom = GameScreen.screenHeight;

		for (int layer = 2; layer >= 0; --layer) {
			int screenY = layerScreenY[layer];
			if (layerY[layer] != 9999) {
				if (layerFlag[layer] == 0) {
					if (screenY < minBottom) {
						minBottom = screenY;
					}
				} else if (screenY > maxTop) {
					maxTop = screenY;
				}
			}
		}

		if (maxTop > minBottom) {
			return;
		}

		if (layerY3Adjusted > maxTop) {
			int fillHeight;
			if (layerY3Adjusted < minBottom) {
				fillHeight = layerY3Adjusted - maxTop;
			} else {
				fillHeight = minBottom - maxTop;
			}

			graphics.setColor(skyColor);
			graphics.fillRect(0, maxTop, GameScreen.screenWidth, fillHeight);
		}

		if (layerY3Adjusted <= minBottom && bottom >= maxTop) {
			// The strip is redrawn into the buffer at y 0 only after the offsets change; otherwise
			// the cached image is reused.
			if (dirty) {
				int tileWidth = spriteSize[6];
				int xPos;
				if (layerOffsetX[5] >= 0) {
					xPos = -layerOffsetX[5] % tileWidth;
				} else {
					xPos = -(tileWidth + layerOffsetX[5] % tileWidth);
				}

				do {
					Animation.drawFrame(bufferGraphics, xPos, 0, spriteId, 3, spriteTileSet);
				} while ((xPos += tileWidth) < GameScreen.screenWidth);

				dirty = false;
			}

			graphics.drawImage(buffer, 0, layerY3Adjusted, 20);
			if (overlay != null) {
				int overlayWidth = spriteSize[6];
				int overlayX;
				if (layerOffsetX[5] >= 0) {
					overlayX = -layerOffsetX[5] % overlayWidth;
				} else {
					overlayX = -(overlayWidth + layerOffsetX[5] % overlayWidth);
				}

				// The overlay is drawn only past frame 0, but it is advanced on every call where
				// the strip is visible, since load turned automatic advance off.
				if (overlay.frame > 0) {
					do {
						overlay.draw(graphics, overlayX, layerY3Adjusted, spriteTileSet);
					} while ((overlayX += overlayWidth) < GameScreen.screenWidth);
				}

				overlay.advance();
			}
		}

		if (bottom < minBottom) {
			int fillTop;
			if (bottom < maxTop) {
				fillTop = maxTop;
			} else {
				fillTop = bottom;
			}

			graphics.setColor(layerColor[3]);
			graphics.fillRect(0, fillTop, GameScreen.screenWidth, minBottom - fillTop);
		}

	}

	/**
	 * The cast to an unchecked type parameter lets a checked exception pass the compiler, and the
	 * RuntimeException return type lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
