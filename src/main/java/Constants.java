// The library's configuration (Settings' table over the JAD/manifest properties) and its own dialog texts.
import javax.microedition.midlet.MIDlet;

final class Constants {
	static final int CHOICE_TITLE = 0;
	static final int CONFIRM_LABEL = 1;
	static final int CANCEL_LABEL = 2;
	static final int ERROR_TEXT = 3;
	static final int SUCCESS_TEXT = 4;

	// binary constants of the library (stripped in this tree as its other byte-array constants are)
	static final Object BINARY_TABLE = new byte[][] { {}, {}, {}, {}, {} };

	// the languages of the library texts: codes, the Strings keys of their names, and the texts
	private static final String[] CODES = { "en", "ru" };
	private static final String[] NAME_KEYS = { "LANG_EN", "LANG_RU" };
	// [language][CHOICE_TITLE..SUCCESS_TEXT]
	private static final String[][] LABELS = { { "Choose", "OK", "Cancel", "Error", "Done" },
			{ "Выбор", "OK", "Отмена", "Ошибка", "Готово" } };
	/**
	 * Rows use the same index order as LABELS, CHOICE_TITLE..SUCCESS_TEXT, so each language needs
	 * exactly five texts in that order.
	 */
	private static final String[][] MESSAGES = { { "Choose how to pay", "OK", "Cancel", "The purchase failed, error",
			"Thank you, the purchase is done." },
			{ "Выберите способ оплаты", "OK", "Отмена", "Покупка не удалась, ошибка", "Спасибо, покупка совершена." } };

	private static int language = 0;
	/**
	 * The texts are English until reload picks another language.
	 */
	private static String[] labels = LABELS[0];
	private static String[] messages = MESSAGES[0];

	private Constants() {
	}

	static void put(Object key, Object value) {
		Settings.getTable().put(key, value);
	}

	static Object get(Object key) {
		return Settings.getTable().get(key);
	}

	// the setting key from the table, else the JAD/manifest property: "1"/"true"/"yes" or "0"/"false"/"no", else def
	static boolean getFlag(String key, boolean def) {
		String value = lookup(key);
		if (value != null) {
			// Trimmed and lower-cased first, so " TRUE " counts as true; any other text gives def.
			value = value.trim().toLowerCase();
			if (value.equals("1") || value.equals("true") || value.equals("yes")) {
				return true;
			}
			if (value.equals("0") || value.equals("false") || value.equals("no")) {
				return false;
			}
		}
		return def;
	}

	// the setting key as an int from the table, else the JAD/manifest property, else def
	static int getInt(String key, int def) {
		String value = lookup(key);
		if (value != null) {
			try {
				// A value that doesn't parse gives def; the property is not tried after a table
				// value.
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
			}
		}
		return def;
	}

	private static String lookup(String key) {
		Object value = Settings.getTable().get(key);
		// A table value of type IntValue or String wins over the property; any other type falls
		// through to it.
		if (value instanceof IntValue) {
			return String.valueOf(((IntValue) value).getValue());
		}
		if (value instanceof String) {
			return (String) value;
		}
		try {
			MIDlet midlet = Main.getMidlet();
			if (midlet != null) {
				return midlet.getAppProperty(key);
			}
		} catch (Exception e) {
		}
		return null;
	}

	// short text of a dialog element (titles, buttons)
	static String getLabel(int id) {
		// id must be CHOICE_TITLE..SUCCESS_TEXT (0..4); any other index throws
		// ArrayIndexOutOfBoundsException.
		return labels[id];
	}

	// message text shown to the player
	static String getMessage(int id) {
		return messages[id];
	}

	// reloads the library texts in language (an index of getCodes()); -1 takes the game's chosen language
	static void reload(int index) {
		if (index < 0) {
			index = Main.languageIndex;
		}
		// An index out of range keeps the current language, but the arrays are still set from it.
		if (index >= 0 && index < CODES.length) {
			language = index;
		}
		labels = LABELS[language];
		messages = MESSAGES[language];
	}

	static boolean hasLanguages() {
		return CODES.length > 1;
	}

	static String[] getCodes() {
		return CODES;
	}

	static String[] getNameKeys() {
		return NAME_KEYS;
	}
}
