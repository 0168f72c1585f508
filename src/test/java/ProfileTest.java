/*
 * Tests the profile library against an in-memory record store: a Progress saved and loaded in its
 * current and legacy forms, an old version-1 record read by hand, two profiles merged, refunded
 * charges taken back, HistoryList's adding, switching, naming and deleting of profiles, and
 * PurchaseManager working through a stored confirmation queue. startLibrary runs once and wires
 * the emulator bridge, settings, Platform and the score table before any test. HistoryList's
 * entries, Progress.current, GameScreen.superCharges and the store are static and outlive each
 * test, so the list tests work from relative sizes and indexes rather than from an empty list.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

/** The profile library: Progress's record and merge, HistoryList's profile list, PurchaseManager's confirmation queue. */
public class ProfileTest {
	@BeforeClass
	public static void startLibrary() throws Exception {
		// RecordStore needs MicroEmulator's record store manager; an in-memory one stands for the device's
		final MemoryRecordStoreManager stores = new MemoryRecordStoreManager();
		// The proxy answers only getRecordStoreManager, with the memory store; every other
		// MicroEmulator call gets null, so only record store access works through this bridge.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(ProfileTest.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("getRecordStoreManager") ? stores : null;
					}
				}));
		// as GameScreen's start does: settings, ids, the library with the profile class, the score table
		Strings.load("/translate", true);
		Platform.setIds(585231, 601172);
		Platform.setup(240, 320, null, false, 41, 2, 52, Progress.class);
		// initScoreTable is private and static, hence the reflection, setAccessible and a null
		// target.
		Method init = GameScreen.class.getDeclaredMethod("initScoreTable");
		init.setAccessible(true);
		init.invoke(null);
	}

	/**
	 * Returns p as the bytes save or saveLegacy writes; the round-trip test compares two such
	 * arrays byte for byte.
	 */
	private static byte[] saved(Progress p, boolean legacy) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataWriter out = new DataWriter(bytes);
		if (legacy) {
			p.saveLegacy(out);
		} else {
			p.save(out);
		}
		out.close();
		return bytes.toByteArray();
	}

	private static DataReader reader(byte[] data) {
		return new DataReader(new ByteArrayInputStream(data));
	}

	/**
	 * Sets many fields away from their defaults, including a negative bank, one opened entry and
	 * two levelStats cells, so a round trip or merge that drops any of them changes the result.
	 */
	private static Progress played() {
		Progress p = new Progress();
		p.languageIndex = 1;
		p.levelsDone = 4;
		p.bank = -2;
		p.slot = 3;
		p.state = 5;
		p.timer = 77;
		p.phase = 6;
		p.opened[7] = true;
		p.levelStats[2][0] = 3;
		p.levelStats[18][22] = 9;
		return p;
	}

	/**
	 * readCounter is declared on PurchaseManager, so invoking it on game works only when that
	 * object is a PurchaseManager, as the Progress objects passed here are.
	 */
	private static int counter(Game game, int product) throws Exception {
		Method read = PurchaseManager.class.getDeclaredMethod("readCounter", int.class);
		read.setAccessible(true);
		return ((Integer) read.invoke(game, product)).intValue();
	}

	@Test
	public void progressReadsBackWhatItWrites() throws Exception {
		Progress p = played();
		Progress q = new Progress();
		// Re-saving the loaded copy must give the original bytes, which checks every field save
		// writes without comparing fields one by one.
		q.load(reader(saved(p, false)), 2);
		assertArrayEquals(saved(p, false), saved(q, false));
		// the form sent to the server leaves the language out
		Progress r = new Progress();
		r.loadLegacy(reader(saved(p, true)), 2);
		assertArrayEquals(saved(p, true), saved(r, true));
	}

	@Test
	public void version1RecordTakesTheOldTable() throws Exception {
		// A version-1 record written by hand: three ints, then 19 rows of four ints where only row
		// 2 has stars 3 and result 100 and the others result -1, then 35 zero bytes for the fields
		// that follow.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataWriter out = new DataWriter(bytes);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(3);
		for (int i = 0; i < 19; i++) {
			out.writeInt(0);
			out.writeInt(i == 2 ? 3 : 0); // stars
			out.writeInt(i == 2 ? 100 : -1); // result
			out.writeInt(0);
		}
		out.write(new byte[4 + 1 + 1 + 4 + 2 + 4 + 19]);
		Progress p = new Progress();
		p.load(reader(bytes.toByteArray()), 1);
		// The old row lands in levelStats[2], with [2][18] set to 1, while row 3 keeps its -1
		// result.
		assertEquals(3, p.levelStats[2][0]);
		assertEquals(100, p.levelStats[2][1]);
		assertEquals(1, p.levelStats[2][18]);
		assertEquals(-1, p.levelStats[3][1]);
		assertTrue(p.isDone(33));
		assertTrue(p.active);
	}

	@Test
	public void mergeKeepsTheBestOfBothProfiles() {
		Progress mine = played();
		mine.open();
		Progress theirs = new Progress();
		theirs.levelsDone = 6;
		theirs.levelStats[2][0] = 1;
		theirs.levelStats[5][0] = 2;
		theirs.opened[8] = true;
		theirs.phase = 2;
		// Worked case: mine has levelsDone 4, [2][0] = 3, opened[7] and phase 6; theirs has 6, 1,
		// [5][0] = 2, opened[8] and phase 2; the merged profile keeps the larger of each number
		// and both opened entries: 6, 3, 2, both, 6.
		mine.mergeFrom(theirs);
		assertEquals(6, mine.levelsDone);
		assertEquals(3, mine.levelStats[2][0]);
		assertEquals(2, mine.levelStats[5][0]);
		assertTrue(mine.opened[7] && mine.opened[8]);
		assertEquals(6, mine.phase);
	}

	@Test
	public void refundTakesChargesFromTheBankThenTheLevelsStock() {
		Progress p = new Progress();
		p.bank = 7;
		// Each call with (0, 2, 2) takes five: bank 7 to 2; then bank 2 to 0 plus 3 of the 4 super
		// charges; then the last charge and four owed, leaving bank -4.
		p.applyPenalty(0, 0, 2); // paid: nothing to take back
		assertEquals(7, p.bank);
		p.applyPenalty(0, 2, 2);
		assertEquals(2, p.bank);
		// superCharges is static and shared with the game screen, so it is set here rather than on
		// the profile.
		GameScreen.superCharges = 4;
		p.applyPenalty(0, 2, 2);
		assertEquals(0, p.bank);
		assertEquals(1, GameScreen.superCharges);
		p.applyPenalty(0, 2, 2); // what can't be taken stays owed
		assertEquals(-4, p.bank);
		assertEquals(0, GameScreen.superCharges);
		assertEquals(-3, p.phase);
	}

	@Test
	public void switchingProfilesKeepsEachOnesRecord() {
		// A successful addEntry gives an index of at least 0 and makes the new profile current
		// with a fresh record; Ann's values set here must come back intact after switching away
		// and selecting her again.
		assertTrue(HistoryList.addEntry("Ann") >= 0);
		Progress.current.levelsDone = 5;
		Progress.current.markDone(3);
		Progress.current.invitesSent = 2;
		assertTrue(HistoryList.addEntry("Bob") >= 0);
		assertEquals("Bob", Progress.current.getPlayerName());
		assertEquals(0, Progress.current.levelsDone);
		assertFalse(Progress.current.isDone(3));
		assertTrue(HistoryList.selectEntry(HistoryList.indexOfName("Ann")));
		assertEquals("Ann", Progress.current.getPlayerName());
		assertEquals(5, Progress.current.levelsDone);
		assertTrue(Progress.current.isDone(3));
		assertEquals(2, Progress.current.invitesSent);
		assertEquals(HistoryList.indexOfName("Ann"), HistoryList.currentIndex());
	}

	@Test
	public void listKeepsUniqueNamesUpToTwentyAndSteps() {
		// The list may already hold profiles from earlier tests, so the fill loop stops at the cap
		// of 20 and the cleanup below trims back to this size, keeping at least one.
		int before = HistoryList.size();
		HistoryList.addEntry("Cid");
		assertEquals(-1, HistoryList.addEntry("Cid"));
		assertFalse(HistoryList.renameCurrent("Cid"));
		for (int i = 0; HistoryList.size() < 20; i++) {
			assertTrue(HistoryList.addEntry("P" + i) >= 0);
		}
		assertEquals(-1, HistoryList.addEntry("Last"));
		String[] names = HistoryList.getNames();
		assertEquals("P0", names[HistoryList.indexOfName("Cid") + 1]);
		// the last one steps to the first and back
		assertEquals(19, HistoryList.currentIndex());
		assertEquals(0, HistoryList.nextIndex());
		assertEquals(names[0], Progress.current.getPlayerName());
		assertEquals(19, HistoryList.previousIndex());
		while (HistoryList.size() > Math.max(before, 1)) {
			HistoryList.removeCurrent();
		}
	}

	@Test
	public void deletingTheCurrentProfileSelectsTheOneBefore() {
		HistoryList.addEntry("Dan");
		HistoryList.addEntry("Eve");
		Progress.current.levelsDone = 9;
		int eve = HistoryList.currentIndex();
		// removeCurrent gives the new current index, the one just before the deleted profile.
		assertEquals(eve - 1, HistoryList.removeCurrent());
		assertEquals("Dan", Progress.current.getPlayerName());
		assertEquals(-1, HistoryList.indexOfName("Eve"));
		// the list is read back from the store as it was saved
		HistoryList.entries.removeAllElements();
		HistoryList.refresh();
		assertEquals(eve, HistoryList.size());
		assertEquals(eve - 1, HistoryList.indexOfName("Dan"));
	}

	@Test(timeout = 10000)
	public void confirmationsReachTheBuyerAndCountUpOrDown() throws Exception {
		HistoryList.addEntry("Buyer");
		Progress.current.bank = 7;
		Progress.current.phase = 2;
		int buyer = Progress.current.getId();
		HistoryList.addEntry("Other");
		// the queue the billing left in the store: paid charges, then their refund by handler 2
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataWriter out = new DataWriter(bytes);
		int[] queue = { 2, 0, 0, buyer, 1, 2, 0, buyer, 2 };
		for (int i = 0; i < queue.length; i++) {
			out.writeInt(queue[i]);
		}
		out.close();
		assertTrue(CryptoUtil.saveRecord(Platform.getStorePrefix() + "AMPSL", bytes.toByteArray()));
		PurchaseManager.enqueue(1, buyer);
		PurchaseManager.processQueue();
		PurchaseManager.processQueue();
		assertEquals(0, counter(Progress.current, 0));
		assertEquals(0, counter(Progress.current, 1));
		Progress b = (Progress) HistoryList.loadEntry(buyer);
		assertEquals(0, counter(b, 0));
		assertEquals(1, counter(b, 1));
		assertEquals(2, b.bank);
		assertEquals(1, b.phase);
		assertEquals(0, CryptoUtil.openRecord(Platform.getStorePrefix() + "AMPSL").readInt());
	}
}
