import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite animations in static per-file tables. An animation id packs the file id above bit 10 and
 * the animation index in the low 10 bits: (3 << 10) + 5 = 3077 is animation 5 of file 3.
 */
public final class Animation {

	// SPRITE ANIMATION
	// [file id]
	// [animation id]
	// [frame id]
	// [list of tiles]:
	// <12 bits dx><12 bits dy><12 bits image id><3 bits flip>
	// dx and dy are stored with an offset of 2048,
	// bits 39-50 of the first tile hold the frame's event (a box index, 0xFFF = none)

	private static long[][][][] frames; // [file id][animation id][frame
										// id][tile]
	private static byte[][][] frameDurations; // [file id][animation id][frame id]
										// --> frame duration in ticks
	private static Image[][] images; // images for loaded files
	/**
	 * Set only when file 0 is loaded, and it sizes every per-file table.
	 */
	public static int count; // number of animation files

	public int frame;
	private int frameTicks = 1;
	private int lastFrame;
	private int lastTick;
	/**
	 * advance() adds this to frame. On overrun the frame goes back to 0, not to the remainder.
	 */
	private int step = 1; // frames to advance per step
	public boolean playing = true;
	public boolean visible = true;
	// true plays the animation once: it stops at its last frame and playing turns false (callers wait for that)
	public boolean playOnce = false;
	public boolean autoAdvance = true;
	// false draws the frame as a white silhouette (the hit flash that SpriteList draws)
	public boolean normalColors = true;

	public static boolean enabled = true;

	private int tick;
	public int animId;
	private static int[] boundsBuf = new int[4];

	private static byte[][][] animTileSets; // [file id][animation id]
										// --> tile sets used
	private static short[][][] imageIndex; // [file id][tile set id][src
											// image]
											// --> dst image id
	private static short tileCount;

	public static int loadCounter;

	static {
		// animation file names
		String[] names = { "0common", "Barash", "ButterflyBoss", "GorillaBoss", "Island", "Krosh", "logo", "Lucien",
				"menu", "Museum", "Nyusha", "Pin", "RobberBoss", "Town", "treasury", "Yozhik" };
	}

	public static void load(String file, int id) {
		DataInputStream stream = null;

		try {
			stream = new DataInputStream(CryptoUtil.openResource(file + id + ".dat"));

			// header
			if (id == 0) {
				// File 0 must be loaded first because only its header allocates the tables.
				// Loading file 0 again drops every loaded file.
				count = stream.readByte();

				frames = null;
				frameDurations = null;
				images = null;

				frames = new long[count][][][];
				frameDurations = new byte[count][][];
				images = new Image[count][];
				imageIndex = new short[count][][];
				animTileSets = new byte[count][][];

				System.gc();
			}

			// parts
			int partCount = stream.readUnsignedByte();
			// The "parts" are the file's animations: buffer and loads are indexed
			// [animation][frame], whatever the local names say.
			animTileSets[id] = new byte[partCount][];
			byte factorCount = stream.readByte(); // factor count
			short factors = stream.readShort(); // factors

			// Every entry is set to -1 (unassigned) by clearTileMap before any tile is assigned.
			imageIndex[id] = new short[factorCount][factors];

			long[][][] buffer = new long[partCount][][];
			byte[][] loads = new byte[partCount][];

			for (int part = 0; part < partCount; part++) {
				// loads
				byte loadCount = stream.readByte();
				animTileSets[id][part] = new byte[loadCount];
				for (int l = 0; l < loadCount; l++)
					animTileSets[id][part][l] = stream.readByte();

				// frames
				int frameCount = stream.readUnsignedByte();
				buffer[part] = new long[frameCount][];
				loads[part] = new byte[frameCount];

				for (int i = 0; i < frameCount; i++) {
					loads[part][i] = stream.readByte(); // frameDurations[file][part][frame]

					int recs = stream.readUnsignedByte();
					buffer[part][i] = new long[recs];

					for (int j = 0; j < recs; j++)
						buffer[part][i][j] = stream.readLong();
				}
			}

			// The tables are filled only after the whole file was read, so a failed read leaves
			// isLoaded false.
			stream.close();

			frames[id] = buffer;
			frameDurations[id] = loads;

			// reset usage map of images
			clearTileMap(id);

			System.gc();
		} catch (IOException e) {
			System.out.println("IOException during animations loading.");
			// the set stays unloaded (isLoaded is false)
			Utils.close(stream);
			return;
		}

		// Image ids must be assigned here, before loadImages drops animTileSets and sizes images
		// by tileCount.
		for (int i = 0; i < frames[id].length; ++i)
			assignTiles((id << 10) + i, -1);

		loadImages(file, id);
	}

	public static boolean isLoaded(int setId) {
		// setId must be below count, or the index throws.
		return frames != null && frames[setId] != null;
	}

	// DRAW ANIMATION FRAME
	public static void drawFrame(Graphics g, int x, int y, int frameId, int part, int tileSet) {
		int setId = frameId >> 10;
		frameId &= 1023;

		long[][][] frames = Animation.frames[setId];
		Image[] img = images[setId];
		short[][] pack = imageIndex[setId];

		for (int i = 0; i < frames[frameId][part].length; ++i) {
			long c = frames[frameId][part][i];

			// Offsets are stored plus 2048: a raw 2040 gives dx = -8. The range is -2048..2047.
			int dx = (int) (c & 4095); // 12 bits
			dx -= 2048;

			int dy = (int) ((c >>> 12) & 4095); // 12 bits
			dy -= 2048;

			int packPos = (int) ((c >>> 24) & 4095); // 12 bits

			int flip = (int) ((c >>> 36) & 7); // 3 bits

			Image image = img[pack[tileSet][packPos]];
			// Any other value is handed to drawRegion as a Sprite transform constant.
			if (flip == 0)
				g.drawImage(image, x + dx, y + dy, Graphics.LEFT | Graphics.TOP);
			else
				g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), flip, x + dx, y + dy, Graphics.LEFT
						| Graphics.TOP);
		}
	}

	// the frame's tiles as white rectangles of their size
	private static void drawSilhouette(Graphics g, int x, int y, int frameId, int part, int tileSet) {
		int setId = frameId >> 10;
		frameId &= 1023;

		long[] tiles = Animation.frames[setId][frameId][part];
		Image[] img = images[setId];
		short[][] pack = imageIndex[setId];
		// The caller's colour is restored after the fill.
		int color = g.getColor();
		g.setColor(0xFFFFFF);

		for (int i = 0; i < tiles.length; ++i) {
			long c = tiles[i];
			int dx = (int) (c & 4095) - 2048;
			int dy = (int) ((c >>> 12) & 4095) - 2048;
			Image image = img[pack[tileSet][(int) ((c >>> 24) & 4095)]];
			int flip = (int) ((c >>> 36) & 7);
			// the rotations by 90/270 degrees swap width and height
			if (flip >= 4)
				g.fillRect(x + dx, y + dy, image.getHeight(), image.getWidth());
			else
				g.fillRect(x + dx, y + dy, image.getWidth(), image.getHeight());
		}

		g.setColor(color);
	}

	// DRAW ANIMATION CYCLE
	public Animation(int id) {
		animId = id;
		lastFrame = -1;
	}

	public final void draw(Graphics g, int x, int y, int tileSet) {
		if (visible && normalColors)
			drawFrame(g, x, y, animId, frame, tileSet);
		else if (visible)
			drawSilhouette(g, x, y, animId, frame, tileSet);

		// The drawn frame is recorded before advancing, so getEvent reports what was just shown.
		lastFrame = frame;
		lastTick = tick;

		if (playing && enabled) {
			// Durations are signed bytes. A value of 0 or below, including a stored 128..255,
			// advances on every draw.
			frameTicks = frameDurations[animId >> 10][animId & 1023][frame];

			if (autoAdvance)
				advance();
		}
	}

	public final void advance() {
		// tick counts draws. A duration of 3 shows the frame on 3 draws.
		if (++tick >= frameTicks) {
			long[][][] frames = Animation.frames[animId >> 10];
			int frameId = animId & 1023;

			tick = 0;
			frame += step;

			if (frame >= frames[frameId].length) {
				if (playOnce) {
					playing = false;
					// The animation stays on its last frame so that callers can see playing go
					// false.
					frame = frames[frameId].length - 1;
				} else {
					frame = 0;
				}
			}
		}
	}

	// GET FRAME SIZE
	public static int getFrameWidth(int frameId, int part) {
		int[] bb = getBounds(frameId, part);
		return bb[2];
	}

	public static int getFrameHeight(int frameId, int part) {
		int[] bb = getBounds(frameId, part);
		return bb[3];
	}

	/**
	 * @return количество кадров анимации
	 */
	public static int getFrameCount(int frameId) {
		return frames[frameId >> 10][frameId & 1023].length;
	}

	/**
	 * Считает габариты кадра (в пикселях).
	 * 
	 * @param frameId
	 *            ID анимации
	 * @param part
	 *            номер кадра анимации
	 * @return габариты кадра: {x, y, ширина, высота}
	 */
	public static int[] getBounds(int frameId, int part) {
		// An animation with no tiles returns {9999, 9999, -19998, -19998}.
		int minX = 9999;
		int minY = 9999;
		int maxX = -9999;
		int maxY = -9999;

		int setId = frameId >> 10;
		frameId &= 1023;

		long[][][] frames = Animation.frames[setId];
		Image[] img = images[setId];
		short[][] pack = imageIndex[setId];

		for (int i = 0; i < frames[frameId][part].length; ++i) {
			long c = frames[frameId][part][i];

			int dx = (int) (c & 4095);
			dx -= 2048;

			int dy = (int) ((c >> 12) & 4095);
			dy -= 2048;

			int index = (int) ((c >> 24) & 4095);
			byte factor;

			// The first tile set that maps this tile gives its size. Sets are assumed to hold
			// same-sized tiles.
			for (factor = 0; factor < pack.length; ++factor)
				if (pack[factor][index] >= 0)
					break;

			if (factor == pack.length) // tile is not assigned in any tile set
				return null;

			short imgId = imageIndex[setId][factor][index];

			int w = img[imgId].getWidth();
			int h = img[imgId].getHeight();

			int flip = (int) ((c >> 36) & 7); // 3 бита
			// повороты на 90/270 градусов меняют местами ширину и высоту
			if (flip == 5 || flip == 7 || flip == 6 || flip == 4) {
				int t = w;
				w = h;
				h = t;
			}

			if (dx < minX)
				minX = dx;
			if (dy < minY)
				minY = dy;
			if (dx + w > maxX)
				maxX = dx + w;
			if (dy + h > maxY)
				maxY = dy + h;
		}

		boundsBuf[0] = minX;
		boundsBuf[1] = minY;
		boundsBuf[2] = maxX - minX;
		boundsBuf[3] = maxY - minY;

		// This is a shared static buffer that the next call overwrites, so callers that keep it
		// must copy it.
		return boundsBuf;
	}

	public final int getEvent() {
		// The event is reported only on the draw that showed the frame's first tick. That is once
		// per frame showing, never before the first draw.
		if (lastFrame == -1 || lastTick > 0)
			return 0xFFF;
		else
			return getFrameEvent(animId, lastFrame);
	}

	/**
	 * Возвращает событие кадра: номер прямоугольника из common.dat (0xFFF — нет события).
	 * 
	 * @param animId
	 *            ID анимации
	 * @param frameId
	 *            номер кадра анимации
	 * @return номер прямоугольника события кадра
	 */
	public static int getFrameEvent(int animId, int frameId) {
		int setId = animId >> 10;
		// The frame needs at least one tile, because the event sits in bits 39..50 of the first
		// one.
		return (int) ((frames[setId][animId & 1023][frameId][0] >>> 39) & 0xFFF);
	}

	// DELETE ANIMATION CYCLE
	public static void unloadAll() {
		// File 0 stays loaded because it owns the table sizes.
		for (int i = 1; i < count; i++)
			unload(i);
		System.gc();
	}

	public static void unload(int setId) {
		if (!isLoaded(setId))
			return;

		frames[setId] = null;
		frameDurations[setId] = null;
		images[setId] = null;
		animTileSets[setId] = null;
		imageIndex[setId] = null;
	}

	public final void reset() {
		frame = 0;
		frameTicks = 1;
		lastFrame = -1;
		lastTick = 0;
		tick = 0;
		step = 1;
		autoAdvance = true;
		visible = true;
		playing = true;
		playOnce = false;
	}

	// CLEAR TILE MAP
	private static void clearTileMap(int id) {
		for (int i = 0; i < imageIndex[id].length; ++i)
			for (int j = 0; j < imageIndex[id][i].length; ++j)
				imageIndex[id][i][j] = -1;
		tileCount = 0;
	}

	// ADD IMAGE TO MAP
	private static void assignTiles(int frameId, int tileSet) {
		int setId = frameId >> 10;
		frameId &= 1023;

		short[][] pack = imageIndex[setId];
		byte[] parts = animTileSets[setId][frameId];
		long[][] cycle = frames[setId][frameId];
		byte factor;

		for (int i = 0; i < cycle.length; ++i) {
			for (int j = 0; j < cycle[i].length; ++j) {
				long c = cycle[i][j];
				int index = (int) ((c >> 24) & 4095);

				for (int k = 0; k < parts.length; ++k) {
					factor = parts[k];

					// Each tile set listed for the animation gets its own image id for this tile.
					// Tile 7 used with sets 0 and 2 costs two ids, and tiles shared between
					// animations reuse theirs.
					if (pack[factor][index] == -1) {
						// unassigned tile, assign new imageId
						pack[factor][index] = tileCount;
						++tileCount;
					}
				}
			}
		}
	}

	// LOAD IMAGES
	private static void loadImages(String file, int i) {
		try {
			// Tile set lists are no longer needed once ids are assigned, so memory is freed before
			// decoding.
			animTileSets[i] = null;

			DataInputStream is = new DataInputStream(CryptoUtil.openResource(file + i + ".pak"));
			ImagePak pak = new ImagePak(is);

			images[i] = new Image[tileCount];

			// преобразовываем упакованные кадры в отдельные тайлы
			short[][] pack = imageIndex[i];
			// Packed images are the outer loop, so each pak entry can be dropped once all its tile
			// sets are taken. That keeps peak memory low.
			for (int x = 0; x < pack[0].length; x++) {
				for (int y = 0; y < pack.length; y++) {
					short factor = pack[y][x];
					if (factor != -1)
						images[i][factor] = pak.getImage("" + x, "" + y, false);
				}

				pak.entries.remove("" + x);
				pak.cache.remove("" + x);

				// Redraws the loading screen every 16 packed images.
				if ((++loadCounter & 15) == 0)
					Main.canvas.render();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * @return номер первого набора тайлов, в котором есть первый тайл первого кадра анимации; -1, если такого
	 *         нет.
	 */
	public static byte findImageSet(int frameId) {
		int setId = frameId >> 10;
		frameId &= 1023;

		// Looks only at the first tile of the first frame.
		int index = (int) ((frames[setId][frameId][0][0] >>> 24) & 4095);

		for (int k = 0; k < imageIndex[setId].length; k++)
			if (imageIndex[setId][k][index] != -1)
				return (byte) k;

		return -1;
	}

	public final Animation copy() {
		// animId is overwritten below, so the 0 here is not kept.
		Animation anim = new Animation(0);

		anim.frame = frame;
		anim.frameTicks = frameTicks;
		anim.lastFrame = lastFrame;
		anim.lastTick = lastTick;
		anim.step = step;
		anim.playing = playing;
		anim.visible = visible;
		anim.playOnce = playOnce;
		anim.normalColors = normalColors;
		anim.autoAdvance = autoAdvance;
		anim.tick = tick;
		anim.animId = animId;

		return anim;
	}
}
