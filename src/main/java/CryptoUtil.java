// The library's general utility: resources, record stores, text helpers, timing, blocking dialogs, SMS/browser/HTTP and settings load.
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

final class CryptoUtil {
	private CryptoUtil() {
	}

	// ---- resources

	// a resource of the jar, or null when it is missing
	static InputStream openResource(String name) {
		return CryptoUtil.class.getResourceAsStream(name);
	}

	// ---- record stores: one store per name, its record 1 holds the data

	// writes data as record 1 of the store name, creating the store; false when that fails
	static boolean saveRecord(String name, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			// Record ids start at 1, so in an empty store the added record is record 1 and later
			// saves overwrite it.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			Utils.close(store);
		}
	}

	// a reader over record 1 of the store name, or null when the store is missing or empty
	static DataReader openRecord(String name) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			if (store.getNumRecords() == 0) {
				return null;
			}
			byte[] data = store.getRecord(1);
			// getRecord gives null for a record with no data, and that reads as an empty stream.
			return new DataReader(new ByteArrayInputStream(data == null ? new byte[0] : data));
		} catch (Exception e) {
			return null;
		} finally {
			Utils.close(store);
		}
	}

	static void deleteRecord(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
	}

	static void closeReader(DataReader reader) {
		Utils.close(reader);
	}

	// closing flushes the writer into its stream
	static void closeWriter(DataWriter writer) {
		Utils.close(writer);
	}

	// ---- text

	// the parts of text between separators; a trailing empty part is dropped, as String.split does
	static String[] split(String text, char separator) {
		Vector parts = new Vector();
		int start = 0;
		int index;
		while ((index = text.indexOf(separator, start)) >= 0) {
			parts.addElement(text.substring(start, index));
			start = index + 1;
		}
		// Examples: "a,b," gives {"a","b"}, "a,,b" gives {"a","","b"}, and "" gives {""}.
		if (start < text.length() || parts.size() == 0) {
			parts.addElement(text.substring(start));
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	static int parseInt(String text, int def) {
		try {
			// A null text throws inside the try, so it gives def as well.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return def;
		}
	}

	// the string that data holds: UTF-8 when utf8, else the platform's default encoding; null gives ""
	static String decode(byte[] data, boolean utf8) {
		if (data == null) {
			return "";
		}
		if (utf8) {
			try {
				return new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		// Also the fallback when the platform has no UTF-8.
		return new String(data);
	}

	// ---- timing

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	// ---- settings: the part of /graphics/common.dat after the Animation2 programs

	// s16 n; n x (UTF key, UTF value), each put into Strings' settings
	static void load(DataInputStream in) throws IOException {
		// A negative count reads nothing.
		int count = in.readShort();
		for (int i = 0; i < count; i++) {
			String key = in.readUTF();
			String value = in.readUTF();
			Strings.put(key, value);
		}
	}

	// ---- profile events of the library

	// a profile other than the current one changed (a purchase was applied to it): the screen shows it anew
	static void notifyChange() {
		refresh();
	}

	// the current profile changed: repaint the game's canvas with its data
	static void refresh() {
		Canvas canvas = Engine.getCanvas();
		if (canvas != null) {
			canvas.repaint();
		}
	}

	// a profile was disposed: its memory is given back
	static void clear() {
		System.gc();
	}

	// ---- licence (the game's dead checkExitRequest): true when the saved entry is a licence key that the check refuses
	static boolean verify(Object entry) {
		// Only a byte[] entry is checked; null or any other type gives false.
		return entry instanceof byte[] && NoticeHelper.verify((byte[]) entry).getValue() < 0;
	}

	// ---- blocking dialogs, shown over the game's canvas; the calling thread waits until the player answers

	// a choice of items; the index chosen with ok, or -1 with cancel
	static int showChoice(String title, String text, String[] items, String ok, String cancel) {
		Form form = new Form(title == null ? "" : title);
		if (text != null) {
			form.append(new StringItem(null, text));
		}
		ChoiceGroup group = new ChoiceGroup(null, ChoiceGroup.EXCLUSIVE, items, null);
		form.append(group);
		Command okCommand = new Command(ok == null ? "OK" : ok, Command.OK, 1);
		form.addCommand(okCommand);
		if (cancel != null) {
			form.addCommand(new Command(cancel, Command.CANCEL, 2));
		}
		Command chosen = waitFor(form);
		return chosen == okCommand ? group.getSelectedIndex() : -1;
	}

	static void showAlert(String title, String message, String ok) {
		Alert alert = new Alert(title == null ? "" : title, message, null, null);
		alert.setTimeout(Alert.FOREVER);
		alert.addCommand(new Command(ok == null ? "OK" : ok, Command.OK, 1));
		waitFor(alert);
	}

	// shows screen, waits for its first command, then gives the display back to the game's canvas
	private static Command waitFor(Displayable screen) {
		MIDlet midlet = Main.getMidlet();
		if (midlet == null) {
			// Nothing is shown without a MIDlet; showChoice then gives -1, because null never
			// equals okCommand.
			return null;
		}
		Answer answer = new Answer();
		screen.setCommandListener(answer);
		Display display = Display.getDisplay(midlet);
		display.setCurrent(screen);
		// Blocks the caller. commandAction must come from another thread, so this must not run on
		// the thread that delivers commands.
		Command chosen = answer.await();
		// The canvas comes back whatever was chosen, including after an interrupted wait.
		display.setCurrent(Engine.getCanvas());
		return chosen;
	}

	private static final class Answer implements CommandListener {
		private Command chosen;

		public synchronized void commandAction(Command command, Displayable screen) {
			// Only the first command counts; later ones are ignored.
			if (chosen == null) {
				chosen = command;
				notifyAll();
			}
		}

		synchronized Command await() {
			while (chosen == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					// An interrupt ends the wait with chosen still null, which showChoice turns
					// into -1.
					break;
				}
			}
			return chosen;
		}
	}

	// a transient notice over the game (NoticeHelper paints it)
	static void showPopup(String message) {
		NoticeHelper.showMessage(message);
	}

	// ---- SMS, browser and HTTP

	static boolean sendSms(String number, String text) {
		return NoticeHelper.sendText("sms://" + number, text);
	}

	// true when the platform opened url (the game then quits, as MIDP asks)
	static boolean openUrl(String url) {
		return NoticeHelper.openBrowser(url);
	}

	// the body of the answer to method (GET or POST) on url, with body sent when not null; IOException unless HTTP 200
	static byte[] httpRequest(String url, String method, byte[] body) throws IOException {
		HttpConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
			connection.setRequestMethod(method == null ? HttpConnection.GET : method);
			if (body != null) {
				// Set before the body is written, while the request headers can still be changed.
				connection.setRequestProperty("Content-Length", String.valueOf(body.length));
				out = connection.openOutputStream();
				out.write(body);
				out.flush();
			}
			// This sends the request; the answer is read only on HTTP 200.
			int code = connection.getResponseCode();
			if (code != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			in = connection.openInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			// read gives -1 at the end of the body; a read of 0 bytes keeps the loop going.
			while ((read = in.read(buffer)) >= 0) {
				result.write(buffer, 0, read);
			}
			return result.toByteArray();
		} finally {
			// The streams close before their connection, on success and on an exception alike.
			Utils.close(out);
			Utils.close(in);
			Utils.close(connection);
		}
	}
}
