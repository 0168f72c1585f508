/*
 * Tests Strings' loading of settings and texts with their typed getters and overrides, and
 * BitmapFont's format and wrapText. deviceFont builds one font with the device font switched on,
 * which the wrap widths are measured with. Strings keeps its values statically, so each settings
 * test reloads /settings.txt first.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Strings' settings and texts (test files: a UTF-8 BOM and CRLF lines), BitmapFont.format and wrapText. */
public class TextTest {
	private static BitmapFont font;

	@BeforeClass
	public static void deviceFont() throws Exception {
		ContentTest.windowlessDevice(); // the game uses the device font (DFVAL=1)
		font = new BitmapFont("/fonts/fontstd_");
		font.useSystemFont = true;
	}

	/**
	 * Copies the Vector into an array so assertArrayEquals can name the first line that differs.
	 */
	private static void assertLines(String[] expected, Vector lines) {
		String[] actual = new String[lines.size()];
		lines.copyInto(actual);
		assertArrayEquals(expected, actual);
	}

	@Test
	public void settingsAndTextsAreReadAsWritten() throws Exception {
		Strings.load("/settings.txt", true);
		assertEquals("http://h/?a=b", Strings.get("URL"));
		// With one argument a missing key comes back as the key itself; with a default it comes
		// back as that default, here null.
		assertEquals("MISSING", Strings.get("MISSING"));
		assertNull(Strings.get("MISSING", null));
		Strings.loadStrings("/texts.txt", true);
		assertEquals("hello", Strings.get("T"));
		// Selecting translation 1 switches the same key's text; reloading with index 0 brings back
		// the first text.
		Strings.selectTranslation(1);
		assertEquals("\u043f\u0440\u0438\u0432\u0435\u0442", Strings.get("T"));
		Strings.loadStrings("/texts.txt", 0, true);
		assertEquals("hello", Strings.get("T"));
	}

	@Test
	public void numbersAndColoursParseOrFallBack() throws Exception {
		Strings.load("/settings.txt", true);
		assertEquals(42, Strings.getInt("N", 0));
		assertEquals(5, Strings.getInt("BAD", 5));
		assertEquals(3, Strings.getInt("MISSING", 3));
		assertEquals(0xFF8000, Strings.getColor("C", 0));
		// A value that does not parse falls back to the given default, for colours as for ints.
		assertEquals(0x10, Strings.getColor("X", 0));
		assertEquals(7, Strings.getColor("BAD", 7));
	}

	@Test
	public void putOverridesTheFileAndFlagsReadAsOneOrZero() throws Exception {
		Strings.load("/settings.txt", true);
		Strings.put("URL", "x");
		assertEquals("x", Strings.get("URL"));
		Strings.putFlag("F", true);
		assertEquals(1, Strings.getInt("F", 0));
		Strings.putFlag("F", false);
		assertEquals(0, Strings.getInt("F", 1));
	}

	@Test
	public void formatPutsArgumentsInTheirPlaces() {
		Object[] args = { "3", Integer.valueOf(5) };
		// {n} takes args[n]; an index past the array becomes empty, and text that is not a plain
		// {digits} stays as written.
		assertEquals("5 of 3", BitmapFont.format("{1} of {0}", args));
		assertEquals("[]", BitmapFont.format("[{2}]", args));
		assertEquals("{x} {3", BitmapFont.format("{x} {{0}", args));
	}

	@Test
	public void wrapTextBreaksAtSpacesParagraphsAndSoftHyphens() {
		// ^ forces a break; a width of exactly "aaa bbb" pushes the third word down; ~ breaks as a
		// hyphen when the width fits "abcdef-" or "abcdef|".
		assertLines(new String[] { "one two" }, font.wrapText("one two", 1000));
		assertLines(new String[] { "one", "two" }, font.wrapText("one^two", 1000));
		int width = font.getStringWidth("aaa bbb");
		assertLines(new String[] { "aaa bbb", "ccc" }, font.wrapText("aaa bbb ccc", width));
		width = Math.max(font.getStringWidth("abcdef-"), font.getStringWidth("abcdef|"));
		assertLines(new String[] { "abcdef-", "ghijkl" }, font.wrapText("abcdef~ghijkl", width));
	}
}
