import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;

/** The shipped content as the code reads it: Animation's frame data and boxes, a level's objects and collision. */
public class ContentTest {
	@BeforeClass
	public static void loadCommon() throws Exception {
		windowlessDevice();
		// as GameScreen's start does: the canvas, then common.dat and animation set 0
		Main.canvas = new GameView2();
		GameView2.width = GameScreen.screenWidth = 240;
		GameView2.height = GameScreen.screenHeight = 320;
		// All three loaders share one stream, each reading on from where the previous one stopped.
		// Their order must match the file.
		DataInputStream common = new DataInputStream(CryptoUtil.openResource("/graphics/common.dat"));
		SpriteList.load(common);
		Animation2.load(common);
		CryptoUtil.load(common);
		Animation.load("/graphics/anims", 0);
	}

	/** A device without a window, so that images and the device font can be made. */
	static void windowlessDevice() {
		// The display needs the context in its constructor, so the proxy reads parts at call time.
		// It returns null for every other method.
		final Object[] parts = new Object[2];
		EmulatorContext context = (EmulatorContext) Proxy.newProxyInstance(ContentTest.class.getClassLoader(),
				new Class[] { EmulatorContext.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						String name = method.getName();
						return name.equals("getDeviceDisplay") ? parts[0] : name.equals("getDeviceFontManager") ? parts[1] : null;
					}
				});
		parts[0] = new J2SEDeviceDisplay(context);
		parts[1] = new J2SEFontManager();
		J2SEDevice device = new J2SEDevice();
		device.init(context);
		// Images and fonts made after this come from the windowless device.
		DeviceFactory.setDevice(device);
	}

	private static void assertBounds(int[] expected, int anim, int frame) {
		assertArrayEquals("anim " + anim + " frame " + frame, expected, Animation.getBounds(anim, frame));
	}

	@Test
	public void setsHoldTheFramesTheScreensDraw() {
		Animation.load("/graphics/anims", 8);
		Animation.load("/graphics/anims", 14);
		// Anim ids are (set << 10) + anim: 8193 = 8 * 1024 + 1 is set 8's anim 1, and 14336 is set
		// 14's anim 0. Ids under 1024 are set 0, which is loaded in loadCommon.
		int[][] counts = { { 22, 34 }, { 23, 25 }, { 29, 4 }, { 8193, 25 }, { 8195, 6 }, { 14336, 42 } };
		for (int i = 0; i < counts.length; i++) {
			assertEquals("anim " + counts[i][0], counts[i][1], Animation.getFrameCount(counts[i][0]));
		}
		// The bound 34 is the frame count asserted for anim 22 above.
		for (int frame = 0; frame < 34; frame++) {
			assertNotNull("anim 22 frame " + frame, Animation.getBounds(22, frame));
		}
	}

	@Test
	public void framesGiveTheBoxesAndEventsTheCodeUses() {
		assertBounds(new int[] { 0, 0, 36, 36 }, 19, 1); // the level's floor tile (TileMap.tileSize)
		assertBounds(new int[] { -18, -72, 36, 72 }, 27, 0); // the exit door stands on its point
		// the event field of anim 23 frame 0: the rectangle that places the gold counter
		assertArrayEquals(new int[] { 52, 20, 0, 0 }, SpriteList.decodeBox(Animation.getFrameEvent(23, 0)));
		assertEquals(0xFFF, Animation.getFrameEvent(22, 0)); // no event
	}

	@Test
	public void charactersHaveBothFacingsOfTheirAnimations() {
		// Each row is {set, first anim, last anim}, and the range is inclusive.
		int[][] needed = { { 1, 0, 21 }, { 5, 0, 19 }, { 7, 0, 21 }, { 10, 0, 19 }, { 11, 12, 19 }, { 15, 13, 18 } };
		for (int i = 0; i < needed.length; i++) {
			Animation.load("/graphics/anims", needed[i][0]);
			for (int anim = needed[i][1]; anim <= needed[i][2]; anim++) {
				assertTrue("set " + needed[i][0] + " anim " + anim,
						Animation.getFrameCount((needed[i][0] << 10) + anim) > 0);
			}
		}
	}

	@Test
	public void levelLoadsItsCharactersSolidsAndExit() throws Exception {
		// as GameScreen.resetLevel reads it
		GameScreen.exitConditions[0] = -1;
		SpriteList.reset();
		DataInputStream level = new DataInputStream(CryptoUtil.openResource("/graphics/level1.dat"));
		// The layout is: a byte count of sets, then the set ids, the tile map, a short actor
		// count, the actors, then end of file.
		for (int n = level.readByte(); n > 0; n--) {
			Animation.load("/graphics/anims", level.readByte());
		}
		TileMap.load(level);
		Actor exit = null;
		for (int n = level.readShort(); n > 0; n--) {
			Actor actor = SpriteList.acquire();
			actor.load(level);
			if (actor.objType == 370) {
				assertNull("one exit", exit);
				exit = actor;
			}
		}
		// read() returns -1 only if nothing follows the last actor.
		assertEquals(-1, level.read());
		Actor player = GameScreen.player;
		assertSame(GameScreen.rightUnit, player);
		assertEquals(0, player.objType);
		assertEquals(0, GameScreen.leftUnit.objType);
		assertNotSame(GameScreen.leftUnit, player);
		// the player stands on the floor and can walk
		assertFalse(TileGrid.tryMove(player, -1, 1, false));
		assertTrue(TileGrid.tryMove(player, 2, 4, false));
		// the exit is armed, and sees the player once it stands in it
		assertNotNull(exit);
		assertEquals(0, GameScreen.exitConditions[0]);
		exit.update();
		assertEquals(0, GameScreen.exitConditions[0]);
		// This puts the player on the exit's point before the second update.
		player.setPosition(exit.posX, exit.posY);
		exit.update();
		assertEquals(1, GameScreen.exitConditions[0]);
	}

	/**
	 * Every level file loads as GameScreen.resetLevel reads it (each init takes just its params), and together the levels
	 * hold every type that Actor.setAction sets up and no other actor spawns.
	 */
	@Test
	public void levelsLoadAndHoldEveryPlacedType() throws Exception {
		java.util.Set<Integer> types = new java.util.TreeSet<Integer>();
		// Pass 20 loads level12b, so this covers levels 1 to 19 plus 12b.
		for (int n = 1; n <= 20; n++) {
			// The statics are reset so each level loads as if it were the first.
			GameScreen.leftUnit = GameScreen.rightUnit = null;
			java.util.Arrays.fill(GameScreen.exitConditions, (byte) -1);
			SpriteList.reset();
			// The buffered stream provides mark/reset. 32 bytes of mark cover the 25 skipped bytes
			// plus the 2-byte type.
			DataInputStream level = new DataInputStream(new java.io.BufferedInputStream(
					CryptoUtil.openResource("/graphics/level" + (n == 20 ? "12b" : "" + n) + ".dat")));
			for (int sets = level.readByte(); sets > 0; sets--) {
				int set = level.readByte();
				// Sets shared by several levels are loaded once.
				if (!Animation.isLoaded(set)) {
					Animation.load("/graphics/anims", set);
				}
			}
			TileMap.load(level);
			for (int count = level.readShort(); count > 0; count--) {
				level.mark(32);
				level.skipBytes(25); // the boxes, position, animations and layer before the type
				types.add((int) level.readShort());
				level.reset();
				SpriteList.acquire().load(level);
			}
			assertEquals("level " + n, -1, level.read());
		}
		// The check runs one way: a type found in the levels but absent from this list does not
		// fail.
		int[] placed = { 1, 2, 3, 4, 5, 6, 30, 34, 35, 40, 60, 62, 91, 92, 100, 101, 110, 111, 120, 160, 170, 180, 190, 201,
				202, 203, 204, 205, 210, 280, 300, 301, 302, 303, 330, 350, 351, 352, 360, 370, 371, 372, 373, 374, 375, 410,
				420, 440, 460, 560, 570, 580, 590, 600, 610, 620, 630, 640, 650, 660, 671, 672, 673, 680, 690, 700, 710, 720,
				730, 740, 760, 770, 810, 811, 820, 830, 840 };
		for (int i = 0; i < placed.length; i++) {
			assertTrue("type " + placed[i], types.contains(placed[i]));
		}
	}

	/** A level of mode 0 without its foreground (layer 3) or any other layer loads. */
	@Test
	public void levelWithoutItsForegroundLoads() throws Exception {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		short[] head = { 0, 0, 640, 640 }; // the grid
		for (int i = 0; i < head.length; i++) {
			out.writeShort(head[i]);
		}
		out.writeByte(0); // mode 0
		short[] tiles = { 0, 0, 1, 1, 19 }; // origin, one column, one row, the tile sprite
		for (int i = 0; i < tiles.length; i++) {
			out.writeShort(tiles[i]);
		}
		out.write(new byte[] { 0, 0 }); // tile variant, the row
		out.write(new byte[12]); // layer scales
		out.writeShort(19);
		out.writeByte(0);
		for (int layer = 0; layer < 4; layer++) {
			out.writeShort(9999); // absent
		}
		out.writeInt(0x88CCFF); // sky
		out.writeShort(-1); // no overlay
		out.writeShort(0); // no tile layers
		// The test passes if load throws nothing; there is no assertion.
		TileMap.load(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
	}

	/** The main menu's grid built again while a column is open paints its new cells. */
	@Test
	public void menuGridRebuiltWhileAColumnIsOpenPaints() {
		Animation.load("/graphics/anims", 8);
		// The first build opens column 0. The second build then runs with that column open, and
		// its grid is painted.
		for (int build = 0; build < 2; build++) {
			ColumnGrid.configure(0, 0, 240, 300, 8193, -1);
			ColumnGrid.addColumn(0, 0);
			ColumnGrid.addCell(0, 7, 6);
			if (build == 0) {
				ColumnGrid.selectById(7); // opens column 0
			}
		}
		ColumnGrid.paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
	}

	/** The colour a frame shows at the middle of its box, drawn as the screens draw it. */
	private static int colour(int anim, int frame) {
		int[] box = Animation.getBounds(anim, frame);
		javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(100, 100);
		Animation.drawFrame(image.getGraphics(), 50, 50, anim, frame, 0);
		int[] pixel = new int[1];
		// The point is the box centre relative to the draw point (50, 50). For anim 27 frame 0,
		// box {-18, -72, 36, 72}, this is (50, 14), so a box must fit the 100 by 100 image.
		image.getRGB(pixel, 0, 1, 50 + box[0] + box[2] / 2, 50 + box[1] + box[3] / 2, 1, 1);
		// The alpha byte is masked off, so only RGB is compared.
		return pixel[0] & 0xFFFFFF;
	}

	/** A cursor, a highlight or a current-entry mark differs from what it is drawn over; locked differs from done. */
	@Test
	public void marksStandApartFromWhatTheyAreDrawnOver() {
		Animation.load("/graphics/anims", 8);
		Animation.load("/graphics/anims", 14);
		java.util.Set<Integer> cells = new java.util.HashSet<Integer>();
		for (int frame = 0; frame < 25; frame++) {
			assertNotEquals("menu cell " + frame, colour(8197, 0), colour(8193, frame));
			if (frame < 5) {
				cells.add(colour(8193, frame));
			}
		}
		// The first five menu frames must all show distinct colours.
		assertEquals("the main cells", 5, cells.size());
		for (int frame = 2; frame < 6; frame++) {
			assertNotEquals("level cell " + frame, colour(8194, 0), colour(8195, frame));
		}
		assertNotEquals("a level not done / done", colour(8195, 2), colour(8195, 3));
		assertNotEquals("the list's highlight / panel", colour(23, 12), colour(23, 6));
		assertNotEquals("the current profile / panel", colour(22, 24), colour(23, 6));
		assertNotEquals("the current profile / highlight", colour(22, 24), colour(23, 12));
		assertNotEquals("the achievements' cursor / tile", colour(8194, 0), colour(14336, 0));
		assertNotEquals("an achievement locked / done", colour(14336, 41), colour(14336, 0));
	}

	/** The splash loads, and Audio loads and starts every sound GameScreen names (SMTYPE 0: .mid). */
	@Test
	public void logoAndSoundsLoad() throws Exception {
		assertNotNull(javax.microedition.lcdui.Image.createImage(CryptoUtil.openResource("/graphics/logo.png")));
		// soundPaths is private, so it is read by reflection.
		java.lang.reflect.Field field = GameScreen.class.getDeclaredField("soundPaths");
		field.setAccessible(true);
		String[] paths = (String[]) field.get(null);
		Audio audio = new Audio(null, null, paths, 0, true);
		Audio.enabled = true;
		for (int i = 0; i < paths.length; i++) {
			audio.play(i, 1);
			assertTrue(paths[i], audio.isPlaying(i));
		}
		audio.close();
	}
}
