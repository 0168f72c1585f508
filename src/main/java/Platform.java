// Platform: the library's static facade: start-up, the MIDlet's name and version, settings in the record store, the overlay.
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class Platform {
	private static int appId;
	private static int gameId;
	private static boolean ready = false;
	// the settings store, key -> value as text
	private static Hashtable settings;

	private Platform() {
	}

	public static void setIds(int app, int game) {
		appId = app;
		gameId = game;
	}

	// starts the library: display size, settings, the purchase handler, then the profiles of profileClass
	public static void setup(int width, int height, Object listener, boolean wide, int achievements, int products, int extra,
			Class profileClass) {
		Main.screenWidth = width;
		Main.screenHeight = height;
		// Loaded before ready is set; any value saved earlier and not flushed is replaced by the
		// stored ones.
		loadSettings();
		NoticeHelper.start();
		ready = true;
		// Runs after ready = true, so profile loading already sees isReady() as true.
		HistoryList.init(profileClass);
	}

	public static String getName() {
		return property("MIDlet-Name");
	}

	public static String getVersion() {
		return property("MIDlet-Version");
	}

	private static String property(String name) {
		MIDlet midlet = Engine.getMidlet();
		String value = midlet == null ? null : midlet.getAppProperty(name);
		// A missing MIDlet or property gives "", never null.
		return value == null ? "" : value;
	}

	// ---- settings

	public static int load(String key, int def) {
		String value = setting(key);
		if (value == null) {
			return def;
		}
		// A stored value that doesn't parse also gives def.
		return CryptoUtil.parseInt(value, def);
	}

	public static String load(String key, String def) {
		String value = setting(key);
		return value == null ? def : value;
	}

	public static boolean load(String key, boolean def) {
		String value = setting(key);
		// Only an exact "true" is true; a stored "TRUE" or "1" gives false, not def.
		return value == null ? def : value.equals("true");
	}

	public static void save(String key, int value) {
		put(key, String.valueOf(value));
	}

	public static void save(String key, String value) {
		put(key, value);
	}

	public static void save(String key, boolean value) {
		put(key, value ? "true" : "false");
	}

	// writes the settings to the record store; false when they could not be written
	public static boolean flush() {
		Hashtable table = settingsTable();
		DataWriter writer = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			writer = new DataWriter(bytes);
			// Locked while written, so the count always matches the entries that follow.
			synchronized (table) {
				// Layout: int count, then count pairs of key and value strings; loadSettings reads
				// the same layout.
				writer.writeInt(table.size());
				Enumeration keys = table.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					writer.writeString(key);
					writer.writeString((String) table.get(key));
				}
			}
			writer.flush();
			// The record write runs outside the lock, from the finished bytes.
			return CryptoUtil.saveRecord(settingsName(), bytes.toByteArray());
		} catch (Exception e) {
			return false;
		} finally {
			CryptoUtil.closeWriter(writer);
		}
	}

	private static String setting(String key) {
		Hashtable table = settingsTable();
		synchronized (table) {
			return (String) table.get(key);
		}
	}

	private static void put(String key, String value) {
		Hashtable table = settingsTable();
		synchronized (table) {
			// A null value removes the key, since Hashtable takes no null values.
			if (value == null) {
				table.remove(key);
			} else {
				table.put(key, value);
			}
		}
	}

	private static Hashtable settingsTable() {
		// The first access loads the store even when setup hasn't run.
		if (settings == null) {
			loadSettings();
		}
		return settings;
	}

	private static void loadSettings() {
		Hashtable table = new Hashtable();
		DataReader reader = CryptoUtil.openRecord(settingsName());
		if (reader != null) {
			try {
				int count = reader.readInt();
				for (int i = 0; i < count; i++) {
					String key = reader.readString();
					table.put(key, reader.readString());
				}
			} catch (Exception e) {
			} finally {
				CryptoUtil.closeReader(reader);
			}
		}
		settings = table;
	}

	private static String settingsName() {
		return getStorePrefix() + "settings";
	}

	// ---- the library's overlay (NoticeHelper's notice): painted over the game, takes no input, leaves the game visible

	public static boolean coversScreen() {
		return false;
	}

	public static void paint(Graphics g) {
		NoticeHelper.paint(g);
	}

	public static boolean handleKey(int type, int keyCode) {
		return false;
	}

	public static boolean handlePointer(int type, int x, int y) {
		return false;
	}

	// true while something of the library stands in front of the game's canvas
	public static boolean isInterrupted() {
		MIDlet midlet = Engine.getMidlet();
		if (midlet == null || Engine.getCanvas() == null) {
			return false;
		}
		// True, for example, while a CryptoUtil dialog is the current screen.
		return Display.getDisplay(midlet).getCurrent() != Engine.getCanvas();
	}

	// ---- record store names

	// prefix of the profile stores (HistoryList's index and each profile)
	public static String storageRoot() {
		// The "p" prefix keeps these apart from the "s" stores: gameId 7 gives "p7_".
		return "p" + gameId + "_";
	}

	// prefix of the library's own stores (purchase queue, settings)
	public static String getStorePrefix() {
		// With appId 7 the settings store is "s7_settings".
		return "s" + appId + "_";
	}

	// ---- versions and services: this is the full game, without a licence effect

	public static boolean isDemo() {
		return false;
	}

	public static boolean isLiteVersion() {
		return false;
	}

	public static boolean isExtendedVersion() {
		return false;
	}

	// the left soft key has a menu on the score and achievement screens: the online menus
	public static boolean canContinue() {
		return Game.isOnline();
	}

	// rank lines after a sent score
	public static int getPlayerCount() {
		return 1;
	}

	// before levels 5 and on: the ad service's hook; the ad stand-in shows nothing
	public static void prepareLevel() {
	}

	// after the settings reload: applies purchase confirmations that wait in the queue
	public static void refresh() {
		PurchaseManager.processQueue();
	}

	// tell-a-friend: SMS is available
	public static boolean hasFriends() {
		return true;
	}

	// the billing queue may run: the library is started and a purchase handler is registered
	public static boolean isReady() {
		return ready;
	}

	public static boolean isEnabled() {
		return PurchaseManager.hasHandlers();
	}

	public static String decode(byte[] data) {
		return CryptoUtil.decode(data, true);
	}
}
