// Strings: the game's settings (/translate) and texts (/translateloc), read from UTF-8 KEY=VALUE lines.
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/*
 * File format (both files): UTF-8 text, one KEY=VALUE a line; blank lines and lines starting with '#' are skipped;
 * the value is everything after the first '=', kept as written (only a trailing '\r' is dropped).
 * /translateloc may hold several translations: a line "[code]" starts the texts of the language "code";
 * texts before any "[code]" line belong to the language "en". getTranslations() lists the codes in file order.
 * Lookup: get looks in the selected translation, then in the settings; getInt/getColor look in the
 * settings, then in the texts. A missing key gives the key itself (get) or the caller's default.
 */
public final class Strings {
	private static Hashtable settings = new Hashtable();
	private static Vector codes = new Vector();
	private static Vector tables = new Vector();
	private static Hashtable texts = new Hashtable();

	// Reads the settings file; replace drops the settings read or put before.
	public static void load(String path, boolean replace) throws IOException {
		if (replace) {
			// Replacing makes a new table rather than clearing the old one. Lines read later are
			// added over it, and the last value wins for a repeated key.
			settings = new Hashtable();
		}
		String content = read(path);
		int start = 0;
		while (start < content.length()) {
			// Lines are split on '\n' only. A '\r' before it is removed in parseLine (and by trim
			// for headers).
			int end = content.indexOf('\n', start);
			if (end < 0) {
				end = content.length();
			}
			parseLine(content.substring(start, end), settings);
			start = end + 1;
		}
	}

	// Reads the texts file with all its translations and selects the first; replace drops the texts read before.
	public static void loadStrings(String path, boolean replace) throws IOException {
		if (replace) {
			codes = new Vector();
			tables = new Vector();
			texts = new Hashtable();
		}
		String content = read(path);
		// An existing "en" table is reused, but none is created yet. Any line before the first
		// header creates it, even a blank or '#' line.
		Hashtable table = tableFor("en", false);
		int start = 0;
		while (start < content.length()) {
			int end = content.indexOf('\n', start);
			if (end < 0) {
				end = content.length();
			}
			String line = content.substring(start, end);
			String header = line.trim();
			start = end + 1;
			// The length must be over 2, so "[]" is not a header; it has no '=', so parseLine
			// drops it. Naming a code that is already listed adds to that code's existing table.
			if (header.length() > 2 && header.charAt(0) == '[' && header.charAt(header.length() - 1) == ']') {
				table = tableFor(header.substring(1, header.length() - 1).trim(), true);
			} else {
				if (table == null) {
					table = tableFor("en", true);
				}
				parseLine(line, table);
			}
		}
		// An additive load keeps the current selection unless no texts were selected yet.
		if (tables.size() > 0 && (replace || texts.isEmpty())) {
			selectTranslation(0);
		}
	}

	// Reads the texts file and selects translation number lang (the file lists them in the order of the language menu).
	public static void loadStrings(String path, int lang, boolean replace) throws IOException {
		loadStrings(path, replace);
		// An out-of-range lang leaves the selection loadStrings made.
		if (lang >= 0 && lang < tables.size()) {
			selectTranslation(lang);
		}
	}

	// Language codes of the translations read, in file order.
	public static String[] getTranslations() {
		String[] result = new String[codes.size()];
		codes.copyInto(result);
		return result;
	}

	public static void selectTranslation(int index) {
		if (index >= 0 && index < tables.size()) {
			// The selected table is the one held in tables, so later loads into that code show at
			// once.
			texts = (Hashtable) tables.elementAt(index);
		}
	}

	public static String get(String key) {
		return get(key, key);
	}

	public static String get(String key, String def) {
		String value = (String) texts.get(key);
		if (value == null) {
			value = (String) settings.get(key);
		}
		return value == null ? def : value;
	}

	public static int getInt(String key, int def) {
		String value = find(key);
		if (value == null) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// Colour as hex RRGGBB ("#" or "0x" prefix allowed).
	public static int getColor(String key, int def) {
		String value = find(key);
		if (value == null) {
			return def;
		}
		value = value.trim();
		if (value.startsWith("#")) {
			value = value.substring(1);
		} else if (value.startsWith("0x") || value.startsWith("0X")) {
			value = value.substring(2);
		}
		try {
			// Parsing as long lets eight hex digits pass. The cast keeps the low 32 bits, so
			// "FF000000" gives -16777216.
			return (int) Long.parseLong(value, 16);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static void put(String key, String value) {
		settings.put(key, value);
	}

	public static void putFlag(String key, boolean value) {
		settings.put(key, value ? "1" : "0");
	}

	private static String find(String key) {
		String value = (String) settings.get(key);
		if (value == null) {
			value = (String) texts.get(key);
		}
		return value;
	}

	private static Hashtable tableFor(String code, boolean create) {
		int index = codes.indexOf(code);
		if (index >= 0) {
			return (Hashtable) tables.elementAt(index);
		}
		if (!create) {
			return null;
		}
		Hashtable table = new Hashtable();
		codes.addElement(code);
		tables.addElement(table);
		return table;
	}

	private static void parseLine(String line, Hashtable table) {
		line = trimEnd(line);
		if (line.length() == 0 || line.charAt(0) == '#') {
			return;
		}
		int eq = line.indexOf('=');
		// eq == 0 means an empty key; such a line is skipped just like a line with no '='. The key
		// is trimmed, but the value is not.
		if (eq <= 0) {
			return;
		}
		table.put(line.substring(0, eq).trim(), line.substring(eq + 1));
	}

	private static String trimEnd(String line) {
		int end = line.length();
		while (end > 0 && line.charAt(end - 1) == '\r') {
			end--;
		}
		return end == line.length() ? line : line.substring(0, end);
	}

	private static String read(String path) throws IOException {
		InputStream in = CryptoUtil.openResource(path);
		if (in == null) {
			throw new IOException("resource missing: " + path);
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			String content = new String(bytes.toByteArray(), "UTF-8");
			// Without this, a leading byte-order mark would become part of the first key.
			if (content.length() > 0 && content.charAt(0) == '\uFEFF') {
				content = content.substring(1);
			}
			return content;
		} finally {
			in.close();
		}
	}
}
