import static org.junit.Assert.*;

import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Online and shop: send a score and view the global scores (and sync the achievements), buy super charges and a respawn
 * (unpaid), tell a friend by SMS. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopOnlineJobsTest extends GameDriver {
	@BeforeClass
	public static void startGame() throws Exception {
		start();
	}

	@Test
	public void job14SendScoreAndViewGlobalScores() throws Exception {
		// For up to 90 seconds: hold right while the level runs (screen 6) and press OK on the
		// other screens the loop names, until screen 48 comes.
		startLevel(1);
		long end = System.currentTimeMillis() + 90000;
		while (GameScreen.nextScreen != 48 && System.currentTimeMillis() < end) {
			if (GameScreen.nextScreen == 6) {
				hold(RIGHT, 1000);
			} else if (GameScreen.nextScreen == 13 || GameScreen.nextScreen == 29 || GameScreen.nextScreen == 36) {
				press(OK);
			}
			Thread.sleep(100);
		}
		waitFor(48);
		press(BACK);
		waitFor(1);
		// levelStats[0][0] is level 1's first value, so a positive total means the level was won
		// with a score.
		int total = Progress.current.levelStats[0][0];
		assertTrue("level 1 won with a score", total > 0);
		String name = Progress.current.getPlayerName();
		menu(8);
		waitFor(15);
		press(OK);
		waitFor(16);
		press(FIRE);
		waitFor(40);
		// As the assertion messages read, [0] is the score sent and [1] the rank.
		int[] rank = (int[]) get(GameScreen.class, "scoreList");
		assertTrue("sent score", rank[0] >= total);
		assertTrue("rank", rank[1] >= 1);
		press(BACK);
		waitFor(15);
		press(OK);
		waitFor(16);
		press(DOWN);
		press(FIRE);
		waitFor(68);
		// own is the first negative entry, or the last slot; e.g. counts {5, 3, -120} gives own 2.
		// That row must carry the player's name, minus the sent score and the rank.
		int[] counts = (int[]) get(GameScreen.class, "completedCounts");
		int own = 0;
		while (own < counts.length - 1 && counts[own] >= 0) {
			own++;
		}
		assertEquals(name, ((String[]) get(GameScreen.class, "rankNames"))[own]);
		assertEquals(-rank[0], counts[own]);
		assertEquals(rank[1], ((int[]) get(GameScreen.class, "rankIds"))[own]);
		press(OK);
		waitFor(15);
		press(BACK);
		waitFor(1);
		// A fresh score leaves the profile unsynced; the achievements screen flow below must set
		// it.
		assertFalse(Progress.current.isSynced());
		menu(20);
		waitFor(20);
		press(OK);
		waitFor(100);
		press(OK);
		waitFor(20);
		assertTrue("achievements sent", Progress.current.isSynced());
		press(BACK);
		waitFor(1);
	}

	/** Leaves level 1 running (screen 6) for the respawn test. */
	@Test
	public void job15BuySuperChargesUnpaid() throws Exception {
		// The bank starts at 0; out is reset so the only SMS text checked is this purchase's.
		startLevel(1);
		assertEquals(0, Progress.current.bank);
		out.reset();
		hold(FIRE, 1500);
		waitFor(93);
		press(OK);
		Alert alert = (Alert) waitForDisplayable(Alert.class);
		assertEquals(Strings.get("BILLING_UNPAID"), alert.getString());
		assertTrue(out.toString().contains("SMS to sms://7777: 0 " + Progress.current.getId()));
		pressCommand(alert, Command.OK);
		waitFor(6);
		// After the unpaid alert the canvas is current again and the bank is unchanged.
		assertSame(Main.canvas, Display.getDisplay(Main.instance).getCurrent());
		assertEquals(0, Progress.current.bank);
	}

	/** Continues the level that the charges test leaves: three losses after the checkpoint, the third one offers to buy respawns. */
	@Test
	public void job16BuyRespawnUnpaid() throws Exception {
		// Walks right in half-second steps for up to 30 seconds until a checkpoint is set; the
		// next two losses are answered with OK back to the level, the third shows screen 66.
		long end = System.currentTimeMillis() + 30000;
		while (GameScreen.checkpointId < 0 && System.currentTimeMillis() < end) {
			hold(RIGHT, 500);
		}
		assertTrue("checkpoint reached", GameScreen.checkpointId >= 0);
		hold(RIGHT, 2500);
		waitFor(65, 90000);
		press(OK);
		waitFor(6);
		hold(RIGHT, 3000);
		waitFor(65, 90000);
		press(OK);
		waitFor(6);
		hold(RIGHT, 3000);
		waitFor(66, 90000);
		// Reset just before OK so only the respawn's SMS with product 1 is searched.
		out.reset();
		press(OK);
		Alert alert = (Alert) waitForDisplayable(Alert.class);
		assertEquals(Strings.get("BILLING_UNPAID"), alert.getString());
		assertTrue(out.toString().contains("SMS to sms://7777: 1 " + Progress.current.getId()));
		pressCommand(alert, Command.OK);
		waitFor(34);
		// The unpaid respawn must leave opened[0] false.
		assertFalse(Progress.current.opened[0]);
		press(FIRE);
		press(OK);
		waitFor(15);
		press(BACK);
		waitFor(48);
		press(BACK);
		waitFor(1);
	}

	@Test
	public void job17TellFriendBySms() throws Exception {
		// invitesSent must grow by exactly one after the SMS to the typed number.
		int invites = Progress.current.invitesSent;
		menu(9);
		waitFor(91);
		out.reset();
		press(OK);
		Form form = (Form) waitForDisplayable(Form.class);
		((TextField) form.get(0)).setString("5551234");
		pressCommand(form, Command.OK);
		waitFor(92);
		assertTrue(out.toString().contains("SMS to sms://5551234: " + Strings.get("TFT")));
		assertEquals(invites + 1, Progress.current.invitesSent);
		press(BACK);
		waitFor(1);
	}

	/** Waits until the display shows a native screen of this type (the game thread waits for its command). */
	private static Displayable waitForDisplayable(Class type) throws InterruptedException {
		// Polls every 20 ms for up to 10 seconds; on timeout the assertion message names what is
		// shown instead.
		long end = System.currentTimeMillis() + 10000;
		Displayable current = Display.getDisplay(Main.instance).getCurrent();
		while (!type.isInstance(current) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			current = Display.getDisplay(Main.instance).getCurrent();
		}
		assertTrue("shown: " + current, type.isInstance(current));
		return current;
	}

	/** Presses the soft key that holds the screen's command of this type, as MicroEmulator does for a user. */
	private static void pressCommand(Displayable screen, int type) throws Exception {
		// getCommands is not public on Displayable, hence the reflection. The first command of the
		// type is delivered through the display access, then 300 ms let the game thread react;
		// with none, the test fails.
		java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector list = (Vector) commands.invoke(screen);
		for (int i = 0; i < list.size(); i++) {
			Command command = (Command) list.elementAt(i);
			if (command.getCommandType() == type) {
				MIDletBridge.getMIDletAccess(Main.instance).getDisplayAccess().commandAction(command, screen);
				Thread.sleep(300);
				return;
			}
		}
		fail("no command of type " + type + " on " + screen);
	}
}
