import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/**
 * Starts the game in MicroEmulator in this JVM (Headless, system class loader, so the test sees the game's statics)
 * with the score stand-in beside it, and drives it with key and pointer events as GameView2 receives them.
 * Each test class runs in a JVM of its own (surefire reuseForks=false) with the record stores wiped first.
 */
class GameDriver {
	static final int OK = -6, BACK = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static boolean started;

	/** Starts the game once per JVM and answers the first-run prompts up to the main menu. */
	static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		started = true;
		// The record stores are wiped before the emulator starts, so the first-run prompts always
		// appear.
		delete(new File(System.getProperty("user.home"), ".microemulator"));
		try {
			ScoreServer.start(8765);
		} catch (java.net.BindException e) {
			// another test run on this machine serves the port
		}
		final PrintStream console = System.out;
		// Only println(String) is copied to the console; every other print goes to out alone.
		System.setOut(new PrintStream(out, true) {
			public void println(String s) {
				super.println(s);
				console.println(s);
			}
		});
		new Thread() {
			public void run() {
				org.microemu.app.Headless.main(new String[] { "--propertiesjad", "Main.jad", "--appclassloader", "system", "Main" });
			}
		}.start();
		long end = System.currentTimeMillis() + 20000;
		// Screen 71 appears on some runs only and is answered with FIRE. Screen 43 then takes OK,
		// which leads to screen 1.
		while (GameScreen.nextScreen != 71 && GameScreen.nextScreen != 43 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		if (GameScreen.nextScreen == 71) {
			press(FIRE);
		}
		waitFor(43);
		press(OK);
		waitFor(1);
	}

	static void press(int key) throws InterruptedException {
		Main.canvas.keyPressed(key);
		Thread.sleep(60);
		Main.canvas.keyReleased(key);
		Thread.sleep(100);
	}

	static void hold(int key, long ms) throws InterruptedException {
		Main.canvas.keyPressed(key);
		Thread.sleep(ms);
		Main.canvas.keyReleased(key);
		Thread.sleep(100);
	}

	static void tap(int x, int y) throws InterruptedException {
		Main.canvas.pointerPressed(x, y);
		Thread.sleep(60);
		Main.canvas.pointerReleased(x, y);
		Thread.sleep(100);
	}

	static void waitFor(int screen) throws InterruptedException {
		waitFor(screen, 10000);
	}

	/** Waits until the game shows the screen; fails with the screen it shows instead. */
	static void waitFor(int screen, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (GameScreen.nextScreen != screen && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// After a timeout, the failure reports the screen actually shown. The sleep that follows
		// lets that screen settle.
		org.junit.Assert.assertEquals("screen", screen, GameScreen.nextScreen);
		Thread.sleep(150);
	}

	/** On the main menu: moves to the cell with this id with the arrow keys and fires it. */
	static void menu(int id) throws Exception {
		// The low 16 bits of each cell hold its id.
		long[][] cells = (long[][]) get(ColumnGrid.class, "cells");
		for (int i = 0; i < 6; i++) {
			press(DOWN); // back to the main cells: Left does nothing in an open first column
		}
		for (int column = 0; column < cells.length; column++) {
			for (int row = 0; row < cells[column].length; row++) {
				if ((int) (cells[column][row] & 0xFFFF) == id) {
					// Pressing LEFT once per column reaches column 0 from any column.
					for (int i = 0; i < cells.length; i++) {
						press(LEFT);
					}
					for (int i = 0; i < column; i++) {
						press(RIGHT);
					}
					for (int i = 0; i < row; i++) {
						press(UP);
					}
					press(FIRE);
					return;
				}
			}
		}
		org.junit.Assert.fail("no menu cell " + id);
	}

	/**
	 * From the main menu: Play, the level map, then level n (its tips question answered No), up to the game. Right and
	 * left walk the top row of each episode's map, down goes to the row of n.
	 */
	static void startLevel(int n) throws Exception {
		menu(2);
		// Screen 8 may come between the menu and the map (48) and is answered with OK.
		if (GameScreen.nextScreen == 8) {
			press(OK);
		}
		waitFor(48);
		int[] at = mapRow(n);
		// Move UP until the selection is in row 0. Every loop here stops after 30 presses.
		for (int i = 0; i < 30 && mapRow(selected())[0] > 0; i++) {
			press(UP);
		}
		// Walk along row 0 to the column whose top level is at[1].
		for (int i = 0; i < 30 && selected() != at[1]; i++) {
			press(selected() < at[1] ? RIGHT : LEFT);
		}
		for (int i = 0; i < at[0]; i++) {
			press(DOWN);
		}
		press(FIRE);
		if (n == 1) {
			waitFor(101);
			press(BACK);
		}
		// Loading can take up to 15 s. Screen 59 then takes OK to reach the game (6).
		waitFor(59, 15000);
		press(OK);
		waitFor(6);
	}

	/** Walks right to x; a story dialog on the way is paged through with Back (its panel slides out, 58) to the game. */
	static void walkTo(int x) throws Exception {
		Main.canvas.keyPressed(RIGHT);
		for (long end = System.currentTimeMillis() + 20000; GameScreen.player.posX < x && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			if (GameScreen.nextScreen == 13) {
				// RIGHT is released while the dialog is shown and pressed again once the game is
				// back.
				Main.canvas.keyReleased(RIGHT);
				for (int i = 0; i < 5 && GameScreen.nextScreen == 13; i++) {
					press(BACK);
					Thread.sleep(200);
				}
				waitFor(6);
				Main.canvas.keyPressed(RIGHT);
			}
		}
		Main.canvas.keyReleased(RIGHT);
		org.junit.Assert.assertTrue("walked to " + x, GameScreen.player.posX >= x);
		Thread.sleep(200);
	}

	/** In the in-game menu: moves to the item with this data and fires it. */
	static void pick(int data) throws Exception {
		for (int i = 0; i < 10 && GameScreen.textBox.getItemData(GameScreen.textBox.selectedIndex) != data; i++) {
			int before = GameScreen.textBox.selectedIndex;
			press(DOWN);
			// Wait for the selection to move, so the next check sees the new item.
			until(() -> GameScreen.textBox.selectedIndex != before);
		}
		org.junit.Assert.assertEquals(data, GameScreen.textBox.getItemData(GameScreen.textBox.selectedIndex));
		press(FIRE);
	}

	/** From the results of a won level through its pop-ups to the level map; tells whether an achievement popped up. */
	static boolean resultsToMap() throws Exception {
		boolean popup = false;
		for (long end = System.currentTimeMillis() + 60000; GameScreen.nextScreen != 48 && System.currentTimeMillis() < end;) {
			popup |= GameScreen.nextScreen == 36;
			// Screen 20 is left with BACK, every other screen with OK. The whole loop is capped at
			// 60 s.
			press(GameScreen.nextScreen == 20 ? BACK : OK);
			Thread.sleep(300);
		}
		waitFor(48);
		return popup;
	}

	private static int selected() throws Exception {
		return ((Integer) get(GameScreen.class, "selectedLevel")).intValue();
	}

	/** The row of level n on its episode's map and the level at the top of its column. */
	private static int[] mapRow(int n) throws Exception {
		int[][][] boards = (int[][][]) get(GameScreen.class, "boards");
		for (int board = 0; board < boards.length; board++) {
			for (int row = 0; row < boards[board].length; row++) {
				for (int column = 0; column < boards[board][row].length; column++) {
					if (boards[board][row][column] == n) {
						return new int[] { row, boards[board][0][column] };
					}
				}
			}
		}
		// If n is on no board, this returns null.
		return null;
	}

	/** Waits up to 5 s for a change that comes without a screen change. */
	static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
	}

	static boolean soundOn() {
		try {
			return ((Boolean) get(GameScreen.class, "soundEnabled")).booleanValue();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A private static of the game, read for a test's assertion. */
	static Object get(Class type, String name) throws Exception {
		java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		// listFiles gives null for a plain file or a missing path, so only the delete below runs.
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		file.delete();
	}
}
