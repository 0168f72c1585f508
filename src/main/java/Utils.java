// Helpers of the library's notice and licence code (NoticeHelper): closing, text wrapping, XOR crypt, properties, connections.
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

final class Utils {
	// the time of the current frame, in ms: GameView2's render sets it every frame (the notice expires against it)
	static long currentTime = 0L;

	private Utils() {
	}

	// closes a connection, record store or stream; null-safe, errors are ignored
	static void close(Object resource) {
		// A null resource matches no branch and does nothing.
		try {
			if (resource instanceof Connection) {
				((Connection) resource).close();
			} else if (resource instanceof RecordStore) {
				((RecordStore) resource).closeRecordStore();
			} else if (resource instanceof InputStream) {
				((InputStream) resource).close();
			} else if (resource instanceof OutputStream) {
				((OutputStream) resource).close();
			}
		} catch (Exception e) {
		}
	}

	// breaks text into lines no wider than width in font, at spaces and at '\n'; a Vector of Strings
	static Vector wrapText(String text, Font font, int width) {
		Vector lines = new Vector();
		if (text == null) {
			return lines;
		}
		int start = 0;
		// `<=` makes a trailing '\n' give a final empty line, and empty text give one empty line.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			wrapParagraph(text.substring(start, end), font, width, lines);
			start = end + 1;
		}
		return lines;
	}

	private static void wrapParagraph(String paragraph, Font font, int width, Vector lines) {
		String line = "";
		int position = 0;
		while (position < paragraph.length()) {
			int space = paragraph.indexOf(' ', position);
			String word = paragraph.substring(position, space < 0 ? paragraph.length() : space);
			position = space < 0 ? paragraph.length() : space + 1;
			String candidate = line.length() == 0 ? word : line + " " + word;
			// A word wider than width is not split. It gets a line of its own, which can overflow
			// width.
			if (line.length() > 0 && font.stringWidth(candidate) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = candidate;
			}
		}
		// This always adds the last line, so an empty paragraph still yields one line.
		lines.addElement(line);
	}

	static String[] toLines(Vector lines) {
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	// XOR of the text's bytes with key (repeated); encrypt: text is plain UTF-8 text,
	// otherwise text holds one cipher byte per char; null text gives no bytes
	static byte[] crypt(String text, byte[] key, boolean encrypt) {
		if (text == null) {
			return new byte[0];
		}
		byte[] data;
		if (encrypt) {
			try {
				data = text.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				// If UTF-8 is unsupported, the platform default encoding is used.
				data = text.getBytes();
			}
		} else {
			data = new byte[text.length()];
			for (int i = 0; i < data.length; i++) {
				// Only the low 8 bits of each char are kept. Chars above 0xFF lose their high
				// bits.
				data[i] = (byte) text.charAt(i);
			}
		}
		// A null or empty key returns the bytes unchanged. Otherwise key bytes repeat: with a
		// 2-byte key, data bytes 0, 1, 2 use key bytes 0, 1, 0.
		if (key != null && key.length > 0) {
			for (int i = 0; i < data.length; i++) {
				data[i] ^= key[i % key.length];
			}
		}
		return data;
	}

	// a JAD/manifest property of the MIDlet, or null
	static String readProperty(String name) {
		MIDlet midlet = (MIDlet) Main.getMidlet();
		return midlet == null ? null : midlet.getAppProperty(name);
	}

	static Connection openConnection(String url, int mode) throws IOException {
		return Connector.open(url, mode);
	}
}
