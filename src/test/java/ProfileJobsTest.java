/*
 * Covers profiles in name order on the shared game: adding, switching and deleting a profile,
 * clearing progress, paging achievements and reading the local score table. Level 1 is won by
 * winLevel1, which holds RIGHT to the exit and pages the results; cellShown and stored read the
 * menu grid and the stored profile.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Profiles: manage profiles, clear progress, view achievements, view the local score table. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileJobsTest extends GameDriver {
	@BeforeClass
	public static void startGame() throws Exception {
		start();
	}

	@Test
	public void job10ManageProfiles() throws Exception {
		menu(17);
		waitFor(8);
		press(BACK);
		waitFor(49);
		press(OK);
		waitFor(50);
		press(FIRE);
		waitFor(8);
		// FIRE and OK on screen 8 yield the new name PLAYERA, stored as profile 1 and made
		// current.
		press(FIRE);
		press(OK);
		waitFor(49);
		assertEquals(2, HistoryList.size());
		assertEquals("PLAYERA", HistoryList.getName(1));
		assertEquals("PLAYERA", Progress.current.getPlayerName());
		assertEquals(1, Platform.load("currentProfileInd", -1));
		press(UP);
		// UP and FIRE on the list switch back to profile 0, saved as the current index.
		press(FIRE);
		until(() -> "PLAYER".equals(Progress.current.getPlayerName()));
		assertEquals("PLAYER", Progress.current.getPlayerName());
		assertEquals(0, Platform.load("currentProfileInd", -1));
		press(DOWN);
		press(OK);
		waitFor(50);
		// DOWN and FIRE on screen 50 lead to 51, whose OK removes PLAYERA and leaves only PLAYER.
		press(DOWN);
		press(FIRE);
		waitFor(51);
		press(OK);
		waitFor(49);
		assertEquals(1, HistoryList.size());
		assertEquals("PLAYER", HistoryList.getName(0));
		assertEquals("PLAYER", Progress.current.getPlayerName());
		press(BACK);
		waitFor(1);
	}

	@Test
	public void job11ClearProgress() throws Exception {
		winLevel1();
		assertEquals(1, Progress.current.levelsDone);
		// Cell 18 is in the grid after a win and gone once progress is cleared.
		assertTrue(cellShown(18));
		menu(18);
		waitFor(96);
		press(OK);
		waitFor(1);
		assertEquals(0, Progress.current.levelsDone);
		assertFalse(Progress.current.active);
		assertEquals(-1, stored().levelStats[0][1]);
		assertEquals(0, stored().levelsDone);
		// Clearing also drops the profile's entry from the stored scores.
		assertFalse(Platform.load("scores", "").indexOf("PLAYER:") >= 0);
		assertFalse(cellShown(18));
	}

	@Test
	public void job12ViewAchievements() throws Exception {
		menu(20);
		waitFor(20);
		// Achievements open on the first rank and RIGHT moves to the next; the title is the rank
		// and its text joined by a colon.
		assertEquals(0, gridSelection());
		assertEquals(Strings.get("RANK0") + ": " + Strings.get("RANKTXT0"), get(GameScreen.class, "rankTitle"));
		press(RIGHT);
		until(() -> gridSelection() == 1);
		assertEquals(1, gridSelection());
		assertEquals(Strings.get("RANK1") + ": " + Strings.get("RANKTXT1"), get(GameScreen.class, "rankTitle"));
		press(BACK);
		waitFor(1);
	}

	@Test
	public void job13ViewLocalScoreTable() throws Exception {
		winLevel1();
		// job11 cleared progress, so this win alone makes the total.
		int total = Progress.current.levelStats[0][0];
		assertTrue(total > 0);
		menu(8);
		waitFor(15);
		String[] names = (String[]) get(GameScreen.class, "names");
		int[] scores = (int[]) get(GameScreen.class, "scores");
		assertEquals("PLAYER", names[0]);
		assertEquals(total, scores[0]);
		// The stored scores start with this profile's name:total| entry.
		assertTrue(Platform.load("scores", "").startsWith("PLAYER:" + total + "|"));
		press(BACK);
		waitFor(1);
	}

	/** Play, level 1 with tips, RIGHT held to the exit, then the results (and pop-ups) up to the map and back to the menu. */
	private static void winLevel1() throws Exception {
		menu(2);
		waitFor(48);
		press(FIRE);
		waitFor(101);
		press(BACK);
		waitFor(59, 15000);
		press(OK);
		waitFor(6);
		Main.canvas.keyPressed(RIGHT);
		long end = System.currentTimeMillis() + 90000;
		// Screens 6, 12 and 13 are still inside the level; at 13 OK skips the dialog and RIGHT is
		// pressed again to walk on.
		while ((GameScreen.nextScreen == 6 || GameScreen.nextScreen == 12 || GameScreen.nextScreen == 13) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
			if (GameScreen.nextScreen == 13) { // the story NPC's dialog on the way: skipped, then on
				press(OK);
				Main.canvas.keyPressed(RIGHT);
			}
		}
		Main.canvas.keyReleased(RIGHT);
		end = System.currentTimeMillis() + 60000;
		// Every 500 ms the results are paged, Back on screen 20 and OK on 29, 33 and 36, until the
		// map shows.
		while (GameScreen.nextScreen != 48 && System.currentTimeMillis() < end) {
			Thread.sleep(500);
			int screen = GameScreen.nextScreen;
			if (screen == 20) {
				press(BACK);
			} else if (screen == 29 || screen == 33 || screen == 36) {
				press(OK);
			}
		}
		waitFor(48);
		press(BACK);
		waitFor(1);
	}

	private static int gridSelection() {
		try {
			return ((Integer) get(GameScreen.class, "gridSelection")).intValue();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	private static boolean cellShown(int id) throws Exception {
		long[][] cells = (long[][]) get(ColumnGrid.class, "cells");
		for (int column = 0; column < cells.length; column++) {
			for (int row = 0; row < cells[column].length; row++) {
				if ((int) (cells[column][row] & 0xFFFF) == id) {
					return true;
				}
			}
		}
		return false;
	}

	/** The current profile as its record in the store holds it. */
	private static Progress stored() {
		Progress profile = new Progress();
		assertTrue(profile.loadEntry(new String[] { "" + Progress.current.getId(), Progress.current.getPlayerName() }));
		return profile;
	}
}
