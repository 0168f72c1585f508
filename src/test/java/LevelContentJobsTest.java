import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The later levels' jobs: a level that goes on to its part b, the abilities that break things, a boss beaten. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelContentJobsTest extends GameDriver {
	@BeforeClass
	public static void startGame() throws Exception {
		start();
		Input.cheatMode = true; // CHEAT=1: every level on the map can be picked
	}

	/** Level 12: its NPCs talk, all the gold leads on to level12b, whose signs and exit win it; Back still switches. */
	@Test
	public void job21LevelGoesOnToItsPartB() throws Exception {
		startLevel(12);
		walkTo(1000);
		// Type 373 appearing marks part b as loaded. The wait is capped at 5 s.
		for (long end = System.currentTimeMillis() + 5000; SpriteList.findByType(373) == null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertNotNull("part b is loaded", SpriteList.findByType(373));
		// This is the unit not under control before the switch.
		Actor parked = GameScreen.player == GameScreen.leftUnit ? GameScreen.rightUnit : GameScreen.leftUnit;
		press(BACK);
		assertSame("switched", parked, GameScreen.player);
		assertSame("the one in control has id 0", parked, SpriteList.findById(0));
		Main.canvas.keyPressed(RIGHT);
		waitFor(29, 30000);
		Main.canvas.keyReleased(RIGHT);
		assertEquals("the signs of part b", 3, GameScreen.bonusEarned);
		assertEquals(12, GameScreen.level);
		resultsToMap();
		press(BACK);
		waitFor(1);
	}

	/** Level 10: Pin's tool breaks the box, Lucien's swing breaks the stone (610). */
	@Test
	public void job22AbilitiesBreakWhatTheyReach() throws Exception {
		startLevel(10);
		walkTo(400);
		press(FIRE);
		until(() -> SpriteList.findByType(640) == null);
		assertNull("Pin's tool broke the box", SpriteList.findByType(640));
		press(BACK);
		assertEquals(3, GameScreen.player.values[14]);
		Actor stone = SpriteList.findByType(610);
		Main.canvas.keyPressed(RIGHT);
		// Walk until the player's right edge is within 2 px of the stone's left box edge.
		for (long end = System.currentTimeMillis() + 20000; stone.getBoxLeft() - GameScreen.player.getRight() > 2 && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		Main.canvas.keyReleased(RIGHT);
		Thread.sleep(200);
		press(FIRE);
		until(() -> SpriteList.findByType(610) == null);
		assertNull("Lucien's swing broke the stone", SpriteList.findByType(610));
		assertEquals(1, GameScreen.counts[19]);
	}

	/** Level 13: Barash's dash breaks the gorilla's three blocks (830) while it shoots; the level is won. */
	@Test
	public void job23BossBeaten() throws Exception {
		press(OK);
		waitFor(41);
		pick(0); // leave the level
		waitFor(42);
		press(OK);
		waitFor(1);
		startLevel(13);
		assertNotNull(SpriteList.findByType(351));
		for (int blocks = 3; blocks > 0; blocks--) {
			// left is the count of blocks remaining after this one; it is final so the lambda can
			// use it.
			final int left = blocks - 1;
			for (int tries = 0; tries < 5 && SpriteList.countOfType(830) > left; tries++) { // a blast or a shot may stop a dash
				Actor block = SpriteList.findByType(830);
				// The dash starts 70 px left of the block. walkTo only moves right, so a player
				// already past that point dashes from where it stands.
				if (GameScreen.player.posX < block.posX - 70) {
					walkTo(block.posX - 70);
				}
				press(FIRE);
				until(() -> SpriteList.countOfType(830) == left);
			}
			assertEquals(left, SpriteList.countOfType(830));
		}
		waitFor(29, 10000);
		assertEquals(13, GameScreen.level);
	}
}
