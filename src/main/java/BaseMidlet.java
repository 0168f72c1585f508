// BaseMidlet: the MIDlet base of Main; holds the library's statics that the game and NoticeHelper read as Main.x.
import javax.microedition.midlet.MIDlet;

public abstract class BaseMidlet extends MIDlet {
	// display size (set by Platform.setup)
	public static int screenWidth;
	public static int screenHeight;
	// the notice box leaves a wider margin (w/4 instead of w/8)
	static boolean wideMargin = false;

	// ---- licence path (NoticeHelper.verify/checkDevice). No key is made for it: nothing here can ever validate.
	static String installId = "";
	static String deviceId = "";
	// the JAD property holding the download URL, and the prefix an install URL must have
	static final byte[] sourceProperty = "MIDlet-Jar-URL".getBytes();
	static final byte[] urlPrefix = "http://".getBytes();
	// record 1 of the licence store before and after an activation
	static final byte[] initialRecord = "new".getBytes();
	static final byte[] activatedRecord = "activated".getBytes();
	// keys of the outcome in Settings.getTable()
	static final byte[] statusKey = "lic.status".getBytes();
	static final byte[] propertyKey = "lic.property".getBytes();
	// the decrypted licence server address that means "no server"
	static final byte[] blockedValue = new byte[0];
	static final byte[] headerName = "X-Install".getBytes();
	static final byte[] headerValue = "1".getBytes();
	static final byte[] propertyName = "MIDlet-Vendor".getBytes();
	static final byte[] expectedProperty = new byte[0];
	static final KeyHolder keyHolder = new KeyHolder();

	protected BaseMidlet() {
		super();
	}

	// what Engine.register stored
	public static MIDlet getMidlet() {
		return Engine.getMidlet();
	}

	// the licence code before the check; verify flips its sign when it refuses
	static int getLicenseCode() {
		return 1;
	}

	// salt around installId in the answer the licence server must give
	static String getPrefix() {
		return "lic:";
	}

	static String getSuffix() {
		return ":lic";
	}

	// repaints the game while the library blocks its thread (dialogs, loading)
	protected abstract void refreshCanvas();

	// holder of the licence decryption key: there is none
	static final class KeyHolder {
		byte[] getKey() {
			return null;
		}
	}
}
