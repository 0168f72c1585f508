/*
 * Exercises the main menu's own items in name order on one shared game: the start state, language
 * choice, the sound and vibration toggles and their stored settings, help and about, the three
 * extras links, and exit, which ends the game and so has to run last. Before the game starts, the
 * links are pointed at the local score server on port 8765, and their requests are checked in the
 * captured console output.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The menus: start, language, toggles, help and about, extras links, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest extends GameDriver {
	@BeforeClass
	public static void startGame() throws Exception {
		// the extras links are settings; Game.setting falls back to the system properties
		System.setProperty("LINK1_URL", "http://127.0.0.1:8765/link1");
		System.setProperty("LINK2_URL", "http://127.0.0.1:8765/link2");
		System.setProperty("MORE_GAMES_URL", "http://127.0.0.1:8765/more");
		start();
	}

	@Test
	public void job01StartReachesMainMenu() throws Exception {
		assertEquals(1, GameScreen.nextScreen);
		assertFalse(soundOn());
		// The cell's image tracks the sound toggle: 17 while off, 16 while on, as job09 shows.
		assertEquals(17, cellImage(15));
		assertEquals(0, Main.languageIndex);
		assertEquals(0, stored().languageIndex);
		assertEquals(1, HistoryList.size());
		assertEquals("PLAYER", HistoryList.getName(0));
		// With a default of -1, reading 0 shows the index was actually stored.
		assertEquals(0, Platform.load("currentProfileInd", -1));
	}

	@Test
	public void job02ChooseLanguage() throws Exception {
		menu(19);
		waitFor(71);
		// DOWN picks the second language, index 1; UP later returns to index 0.
		press(DOWN);
		press(FIRE);
		waitFor(1);
		assertEquals(1, Main.languageIndex);
		assertEquals(1, stored().languageIndex);
		assertEquals("Выйти из игры?", Strings.get("EXITQ"));
		menu(19);
		waitFor(71);
		press(UP);
		press(FIRE);
		waitFor(1);
		assertEquals(0, stored().languageIndex);
		assertEquals("Quit the game?", Strings.get("EXITQ"));
	}

	@Test
	public void job09ToggleSoundVibrationTips() throws Exception {
		menu(15);
		until(() -> soundOn());
		assertTrue(soundOn());
		assertEquals(16, cellImage(15));
		menu(15);
		until(() -> !soundOn());
		assertFalse(soundOn());
		assertEquals(17, cellImage(15));
		boolean vibration = Audio.vibration;
		menu(16);
		until(() -> Audio.vibration != vibration);
		assertEquals(!vibration, Audio.vibration);
		assertEquals(vibration ? 19 : 18, cellImage(16));
		menu(2);
		waitFor(8);
		press(OK);
		waitFor(48);
		press(FIRE);
		waitFor(101);
		press(OK);
		waitFor(59, 15000);
		assertFalse(GameScreen.tipsOn);
		// With a default of true, reading false shows the value came from the store.
		assertFalse(Platform.load("nadoHint", true));
		// The stored vibraOn is 1 or 0 for the toggled state.
		assertEquals(vibration ? 0 : 1, Platform.load("vibraOn", -1));
		press(OK);
		waitFor(6);
		press(OK);
		waitFor(41);
		// DOWN then FIRE in the in-game menu reaches screen 42, the same one leaving a level
		// shows, and OK confirms it.
		press(DOWN);
		press(FIRE);
		waitFor(42);
		press(OK);
		waitFor(1, 15000);
	}

	@Test
	public void job18HelpAndAbout() throws Exception {
		menu(6);
		waitFor(2);
		assertTrue(shown().startsWith("Left/right: walk."));
		press(BACK);
		waitFor(1);
		// Back returns to the main menu with the cell that opened the page still selected.
		assertEquals(6, selectedCell());
		menu(7);
		waitFor(4);
		assertTrue(shown().startsWith("Platformer (1.0) A platformer"));
		press(BACK);
		waitFor(1);
		assertEquals(7, selectedCell());
	}

	@Test
	public void job19ExtrasLinks() throws Exception {
		menu(11);
		menu(10);
		menu(12);
		long end = System.currentTimeMillis() + 5000;
		// The more-games link is fired last, so its line is the one waited for.
		while (!out.toString().contains("following URL: http://127.0.0.1:8765/more") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		String printed = out.toString();
		assertTrue(printed.contains("following URL: http://127.0.0.1:8765/link1"));
		assertTrue(printed.contains("following URL: http://127.0.0.1:8765/link2"));
		assertTrue(printed.contains("following URL: http://127.0.0.1:8765/more"));
		// MicroEmulator's platformRequest answers false (the MIDlet need not exit first), so the game stays
		assertEquals(1, GameScreen.nextScreen);
		assertTrue(Main.running);
	}

	@Test
	public void job20Exit() throws Exception {
		press(BACK);
		// A pending sync shows screen 97 first, which Back passes.
		if (GameScreen.syncRequested) {
			waitFor(97);
			press(BACK);
		}
		waitFor(3);
		press(OK);
		// Confirming exit must end the game thread within 10 s.
		Main.thread.join(10000);
		assertFalse(Main.thread.isAlive());
		assertFalse(Main.running);
		assertTrue(GameScreen.exiting);
	}


	/** The image of the main-menu cell with this id (the icon shows the toggle's state). */
	private static int cellImage(int id) throws Exception {
		long[][] cells = (long[][]) get(ColumnGrid.class, "cells");
		for (int column = 0; column < cells.length; column++) {
			for (int row = 0; row < cells[column].length; row++) {
				if ((int) (cells[column][row] & 0xFFFF) == id) {
					// A cell packs its id in the low 16 bits and its image in the next 16.
					return (int) (cells[column][row] >>> 16 & 0xFFFF);
				}
			}
		}
		return -1;
	}

	private static int selectedCell() throws Exception {
		long[][] cells = (long[][]) get(ColumnGrid.class, "cells");
		int column = ((Integer) get(ColumnGrid.class, "selectedColumn")).intValue();
		int row = ((Integer) get(ColumnGrid.class, "selectedRow")).intValue();
		return (int) (cells[column][row] & 0xFFFF);
	}

	/** The text of the text box, its lines joined by spaces. */
	private static String shown() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < GameScreen.textBox.items.size(); i++) {
			text.append(i > 0 ? " " : "").append(GameScreen.textBox.items.elementAt(i));
		}
		return text.toString();
	}

	/** The current profile as its record in the store holds it. */
	private static Progress stored() {
		Progress profile = new Progress();
		// A fresh Progress loaded by id and name holds only what the record store has, not what is
		// in memory.
		assertTrue(profile.loadEntry(new String[] { "" + Progress.current.getId(), Progress.current.getPlayerName() }));
		return profile;
	}
}
