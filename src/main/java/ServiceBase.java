// The base of a profile: its key/value store of ints, saved with the profile, and the library's menu screen.
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

abstract class ServiceBase {
	// the library's menu screen; its item 3 shows the billing state
	private static Screen screen = null;

	private final Hashtable values = new Hashtable();

	protected ServiceBase() {
	}

	static final Screen getScreen() {
		// The class lock makes concurrent first callers share a single Screen rather than each
		// building one.
		synchronized (ServiceBase.class) {
			if (screen == null) {
				screen = new Screen(new MenuItem[] { new MenuItem(), new MenuItem(),
						new MenuItem(), new MenuItem() });
			}
			return screen;
		}
	}

	// the int stored under key, or def when there is none
	final int getInt(String key, int def) {
		synchronized (values) {
			Integer value = (Integer) values.get(key);
			return value == null ? def : value.intValue();
		}
	}

	// stores value under key; saveNow writes the profile at once, else it goes with the next save()
	final void putInt(String key, int value, boolean saveNow) {
		synchronized (values) {
			values.put(key, new Integer(value));
		}
		// save() runs after the lock is released; if it calls writeValues, that method takes the
		// lock again for the write.
		if (saveNow) {
			save();
		}
	}

	// writes the profile to the record store; false when it could not be written
	public abstract boolean save();

	// the store as the profile record holds it: int count; count x (string key, int value)
	final void writeValues(DataWriter out) throws IOException {
		// The lock is held for the whole write, so the count written always matches the number of
		// pairs that follow.
		synchronized (values) {
			out.writeInt(values.size());
			Enumeration keys = values.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				out.writeString(key);
				out.writeInt(((Integer) values.get(key)).intValue());
			}
		}
	}

	final void readValues(DataReader in) throws IOException {
		synchronized (values) {
			// Keys absent from the record do not survive a read. If a read fails part-way, only
			// the pairs read before the failure remain.
			values.clear();
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				String key = in.readString();
				values.put(key, new Integer(in.readInt()));
			}
		}
	}
}
