import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;

/** Strings' settings and texts (test files: a UTF-8 BOM and CRLF lines), BitmapFont.format and wrapText. */
public class TextTest {
	private static BitmapFont font;

	@BeforeClass
	public static void deviceFont() throws Exception {
		// a device without a window; the game uses the device font (DFVAL=1)
		final Object[] parts = new Object[2];
		EmulatorContext context = (EmulatorContext) Proxy.newProxyInstance(TextTest.class.getClassLoader(),
				new Class[] { EmulatorContext.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						String name = method.getName();
						return name.equals("getDeviceDisplay") ? parts[0] : name.equals("getDeviceFontManager") ? parts[1] : null;
					}
				});
		parts[0] = new J2SEDeviceDisplay(context);
		parts[1] = new J2SEFontManager();
		J2SEDevice device = new J2SEDevice();
		device.init(context);
		DeviceFactory.setDevice(device);
		font = new BitmapFont("/fonts/fontstd_");
		font.useSystemFont = true;
	}

	private static void assertLines(String[] expected, Vector lines) {
		String[] actual = new String[lines.size()];
		lines.copyInto(actual);
		assertArrayEquals(expected, actual);
	}

	@Test
	public void settingsAndTextsAreReadAsWritten() throws Exception {
		Strings.load("/settings.txt", true);
		assertEquals("http://h/?a=b", Strings.get("URL"));
		assertEquals("MISSING", Strings.get("MISSING"));
		assertNull(Strings.get("MISSING", null));
		Strings.loadStrings("/texts.txt", true);
		assertEquals("hello", Strings.get("T"));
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
		assertEquals("5 of 3", BitmapFont.format("{1} of {0}", args));
		assertEquals("[]", BitmapFont.format("[{2}]", args));
		assertEquals("{x} {3", BitmapFont.format("{x} {{0}", args));
	}

	@Test
	public void wrapTextBreaksAtSpacesParagraphsAndSoftHyphens() {
		assertLines(new String[] { "one two" }, font.wrapText("one two", 1000));
		assertLines(new String[] { "one", "two" }, font.wrapText("one^two", 1000));
		int width = font.getStringWidth("aaa bbb");
		assertLines(new String[] { "aaa bbb", "ccc" }, font.wrapText("aaa bbb ccc", width));
		width = Math.max(font.getStringWidth("abcdef-"), font.getStringWidth("abcdef|"));
		assertLines(new String[] { "abcdef-", "ghijkl" }, font.wrapText("abcdef~ghijkl", width));
	}
}
