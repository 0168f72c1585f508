import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 3-8: pick a level and start it, play, pause and resume, abort, finish, lose. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelJobsTest extends GameDriver {
	@BeforeClass
	public static void startGame() throws Exception {
		start();
	}

	@Test
	public void job03PickLevelWithNameEntryAndStart() throws Exception {
		menu(2);
		waitFor(8);
		press(OK);
		waitFor(48);
		press(FIRE);
		waitFor(101);
		press(BACK);
		waitFor(59, 15000);
		press(OK);
		waitFor(6);
		assertEquals(1, GameScreen.level);
		assertEquals(0, GameScreen.activeMenu.objType);
	}
}
