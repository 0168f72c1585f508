// Holder of the library's configuration table (keys to String, byte[] or IntValue values); Constants reads and writes it.
import java.util.Hashtable;

final class Settings {
	private static final Hashtable table = new Hashtable();

	private Settings() {
	}

	static Hashtable getTable() {
		return table;
	}
}
