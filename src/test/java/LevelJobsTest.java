/*
 * Drives a level from start to end through the shared GameDriver session: picking and starting
 * level 1, walking, the story dialog, jumps, stomps and actor switches, then pausing, aborting,
 * winning levels 1 and 2, and losing level 3. The tests run in name order and each starts where
 * the previous one left the game, so job03 to job05 share one running level 1. The private helpers
 * read the game's statics and its last drawn frame to check what the keys did.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Levels: pick a level and start it, play, pause and resume, abort, finish, lose. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelJobsTest extends GameDriver {
	/**
	 * start() returns at once when the game already runs in this JVM, so it reaches the main menu
	 * only on its first call.
	 */
	@BeforeClass
	public static void startGame() throws Exception {
		start();
	}

	/** Leaves level 1 running (screen 6). */
	@Test
	public void job03PickLevelWithNameEntryAndStart() throws Exception {
		menu(2);
		// Here Play must pass screen 8, which OK answers; startLevel answers it only when it
		// shows.
		waitFor(8);
		press(OK);
		waitFor(48);
		// FIRE starts the level already selected on the map, which the assertion below shows to be
		// level 1.
		press(FIRE);
		waitFor(101);
		// BACK answers the tips question No, as startLevel does.
		press(BACK);
		waitFor(59, 15000);
		press(OK);
		waitFor(6);
		assertEquals(1, GameScreen.level);
		assertEquals(0, GameScreen.player.objType);
	}

	/** Plays on in level 1, the story NPC's dialog on the way first; leaves it running. */
	@Test
	public void job04PlayLevel() throws Exception {
		Actor player = GameScreen.player;
		// RIGHT is held by hand rather than with walkTo, which would page through the dialog this
		// test wants to read.
		Main.canvas.keyPressed(RIGHT);
		waitFor(13);
		Main.canvas.keyReleased(RIGHT);
		assertEquals("the first speaker's line", Strings.get("STR6"), shown());
		// More than 1000 pixels of the panel colour in the last frame count as the speech panel
		// being drawn.
		assertTrue("the speech panel is drawn", pixels(0xB1EBFA) > 1000);
		press(BACK);
		Thread.sleep(300);
		assertEquals("Back: the next line", Strings.get("STR7"), shown());
		assertEquals(13, GameScreen.nextScreen);
		press(OK);
		for (long end = System.currentTimeMillis() + 3000; GameScreen.nextScreen == 13 && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		assertEquals("OK skips the last line, the panel does not slide out", 6, GameScreen.nextScreen);
		assertNull("the NPC has spoken", SpriteList.findByType(460));
		walkTo(450);
		// Three pickups give 15, so 5 each; the later drop to 12 is the enemy's hit taking 3.
		assertEquals("three gold pickups", 15, GameScreen.coins);
		assertEquals("two signs", 2, GameScreen.bonusEarned);
		press(UP);
		assertTrue("jumps", until(player, 1, 330, 2000));
		assertTrue("lands", until(player, 0, 360, 4000));
		walkTo(620);
		assertTrue("checkpoint", GameScreen.checkpointId >= 0);
		Main.canvas.keyPressed(RIGHT);
		for (long end = System.currentTimeMillis() + 10000; GameScreen.coins == 15 && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		Main.canvas.keyReleased(RIGHT);
		assertEquals("the enemy's hit", 12, GameScreen.coins);
		Main.canvas.keyPressed(UP);
		for (long end = System.currentTimeMillis() + 20000; SpriteList.findByType(760) != null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		Main.canvas.keyReleased(UP);
		assertNull("stomped", SpriteList.findByType(760));
		assertTrue("lands", until(player, 0, 360, 4000));
		// Back hands control to the other actor, so the reference taken at the start must no
		// longer be the player.
		press(BACK);
		Thread.sleep(300);
		assertNotSame("switched", player, GameScreen.player);
		player = GameScreen.player;
		assertEquals(1, player.values[14]);
		press(FIRE);
		assertTrue("ability: high jump into a ground pound", until(player, 100, 400, 3000));
		assertTrue("lands", until(player, 0, 360, 4000));
		// The charge is set directly so the held FIRE has one to spend; it must then be 0.
		GameScreen.superCharges = 1;
		hold(FIRE, 1000);
		assertEquals("super ability: the charge is spent", 0, GameScreen.superCharges);
		assertEquals(101, player.state);
		assertEquals(6, GameScreen.nextScreen);
	}

	/** Leaves level 1 running. */
	@Test
	public void job05PauseAndResume() throws Exception {
		press(OK);
		waitFor(41);
		pick(4);
		waitFor(98);
		press(BACK);
		waitFor(41);
		pick(5);
		waitFor(99);
		press(BACK);
		waitFor(41);
		// The three toggles are captured first so the assertions hold whatever their starting
		// values.
		boolean tips = GameScreen.tipsOn;
		boolean sound = soundOn();
		boolean vibration = Audio.vibration;
		pick(6);
		until(() -> GameScreen.tipsOn != tips);
		pick(1);
		until(() -> soundOn() != sound);
		pick(2);
		until(() -> Audio.vibration != vibration);
		assertEquals(!tips, GameScreen.tipsOn);
		assertEquals(!sound, soundOn());
		assertEquals(!vibration, Audio.vibration);
		assertEquals(41, GameScreen.nextScreen);
		// The tick count read while paused must be passed within 500 ms of resuming.
		int frames = GameScreen.levelTicks;
		press(BACK);
		waitFor(6);
		Thread.sleep(500);
		assertTrue("runs again", GameScreen.levelTicks > frames);
	}

	@Test
	public void job06AbortLevel() throws Exception {
		press(OK);
		waitFor(41);
		// Item 0 leaves the level and OK confirms on 42; nothing of the level is kept: levelsDone
		// stays 0, its stat stays -1 and the profile is not active.
		pick(0);
		waitFor(42);
		press(OK);
		waitFor(1);
		assertEquals(0, Progress.current.levelsDone);
		assertEquals(-1, Progress.current.levelStats[0][1]);
		assertFalse(Progress.current.active);
	}

	@Test
	public void job07FinishLevel() throws Exception {
		startLevel(1);
		assertFalse("level 1 has no achievement", finish());
		int effect = Progress.current.levelStats[0][1];
		assertEquals("all gold and the enemy", 3, GameScreen.starRating(effect));
		assertEquals("level 2 unlocked", 1, Progress.current.levelsDone);
		assertEquals(2, ((Integer) get(GameScreen.class, "selectedLevel")).intValue());
		Progress before = Progress.current;
		// Selecting the current history entry reloads the profile into a new object, so matching
		// values show the win was saved.
		assertTrue(HistoryList.selectEntry(HistoryList.currentIndex()));
		assertNotSame(before, Progress.current);
		assertEquals("saved", 1, Progress.current.levelsDone);
		assertEquals(effect, Progress.current.levelStats[0][1]);
		// FIRE starts level 2, now selected; no tips question is waited for, just as startLevel
		// waits for one only on level 1.
		press(FIRE);
		waitFor(59, 15000);
		press(OK);
		waitFor(6);
		assertTrue("achievement pop-up", finish());
		assertTrue("all stars on a level after the first", Progress.current.isDone(33));
		assertEquals(2, Progress.current.levelsDone);
		press(BACK);
		waitFor(1);
	}

	/** Leaves the main menu. */
	@Test
	public void job08LoseLevel() throws Exception {
		startLevel(3);
		walkTo(800);
		// The first two losses show screen 65 and OK resumes at the checkpoint; the third shows 66
		// instead.
		waitFor(65, 60000);
		press(OK);
		waitFor(6);
		assertTrue("respawned at the checkpoint", GameScreen.coins > 0 && GameScreen.player.posX < 700);
		walkTo(800);
		waitFor(65, 60000);
		press(OK);
		waitFor(6);
		walkTo(800);
		waitFor(66, 60000);
		press(BACK);
		waitFor(34);
		press(OK);
		Thread.sleep(500);
		press(OK);
		waitFor(15);
		String[] names = (String[]) get(GameScreen.class, "names");
		int row = java.util.Arrays.asList(names).indexOf(get(GameScreen.class, "defaultName"));
		// The row for the default name holds the sum of the first stats of levels 1 and 2, both
		// won in job07.
		assertEquals("the table keeps the best total", Progress.current.levelStats[0][0] + Progress.current.levelStats[1][0], ((int[]) get(GameScreen.class, "scores"))[row]);
		press(BACK);
		waitFor(48);
		assertEquals(2, Progress.current.levelsDone);
		assertEquals(-1, Progress.current.levelStats[2][1]);
		press(BACK);
		waitFor(1);
	}

	/** In a level: walks into the enemy's range while it is far, hops until it is stomped, walks to the exit and through the results to the map. */
	private static boolean finish() throws Exception {
		walkTo(740);
		// Waits until the enemy is at x 920 or beyond before walking up to 800.
		for (long end = System.currentTimeMillis() + 10000; SpriteList.findByType(760).posX < 920 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		walkTo(800);
		Main.canvas.keyPressed(UP);
		for (long end = System.currentTimeMillis() + 20000; SpriteList.findByType(760) != null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		Main.canvas.keyReleased(UP);
		assertTrue("lands", until(GameScreen.player, 0, 360, 4000));
		Thread.sleep(1500);
		Main.canvas.keyPressed(RIGHT);
		// Holding RIGHT reaches the exit; screen 29 is where resultsToMap takes over.
		waitFor(29, 60000);
		Main.canvas.keyReleased(RIGHT);
		return resultsToMap();
	}

	/** Waits until the actor is in the state (and, on the ground state, at y; else above y). */
	private static boolean until(Actor actor, int state, int y, long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
			// State 1 is met by height alone (posY below y), state 0 needs the state and exactly
			// y, and any other state ignores y.
			if (state == 1 ? actor.posY < y : actor.state == state && (state != 0 || actor.posY == y)) {
				return true;
			}
		}
		return false;
	}

	/** The story dialog's text, its wrapped lines joined. */
	private static String shown() {
		return String.join(" ", (java.util.List<String>) GameScreen.textBox.items);
	}

	/** How many pixels of the last frame drawn have this colour. */
	private static int pixels(int rgb) throws Exception {
		java.lang.reflect.Field field = javax.microedition.lcdui.game.GameCanvas.class.getDeclaredField("offscreenBuffer");
		field.setAccessible(true);
		javax.microedition.lcdui.Image image = (javax.microedition.lcdui.Image) field.get(Main.canvas);
		int[] data = new int[image.getWidth() * image.getHeight()];
		// getRGB yields ARGB values; the mask drops the alpha byte so rgb is compared as a plain
		// 24-bit colour.
		image.getRGB(data, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		int count = 0;
		for (int i = 0; i < data.length; i++) {
			count += (data[i] & 0xFFFFFF) == rgb ? 1 : 0;
		}
		return count;
	}
}
