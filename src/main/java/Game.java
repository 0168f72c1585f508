// The player profile (abstract; Progress is the game's): its record, achievements, purchases, the shop and online queries, the score client.
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public abstract class Game extends PurchaseManager {
	// version of the record that save() writes; Progress.load reads version 1 as the old 19x4 table
	private static final int VERSION = 2;
	// the music channel played while a profile is synced (the menu track)
	private static final int MENU_CHANNEL = 20;

	// error codes of the online members (ErrorCodeException); texts are the settings NET_ERROR_<code>
	static final int ERR_NETWORK = 1;
	static final int ERR_ANSWER = 2;
	static final int ERR_NO_DATA = 3;
	static final int ERR_OFFLINE = 4;
	// the profile could not be written to the record store
	static final int ERR_STORE = 5;

	// feature bits of hasFeature
	private static final long FEATURE_GLOBAL_TABLE = 2L;
	private static final long FEATURE_MORE_GAMES = 256L;

	// tell-a-friend messages sent from this profile
	public int invitesSent = 0;
	// the profile has a record in the store
	public boolean hasSave = false;

	private int id = -1;
	private String name = null;
	// one bit an achievement (41)
	private long achievements = 0L;
	// the achievements have been sent since the last change
	private boolean synced = false;

	public Game() {
		super();
	}

	// ---- hooks of the game's profile

	protected abstract void dispose();

	// makes this profile the current one
	protected abstract void register();

	protected abstract void load(DataReader in, int version) throws IOException;

	protected abstract void save(DataWriter out) throws IOException;

	// load/save without the language: the form sent to the server
	protected abstract void loadLegacy(DataReader in, int version) throws IOException;

	protected abstract void saveLegacy(DataWriter out) throws IOException;

	// takes the better of this profile and game
	protected abstract void mergeFrom(Game game);

	// a notice pushed by the library: text, SMS number, SMS text, URL
	protected abstract void report(String tag, String text, String number, String smsText, String url);

	protected abstract void applyPenalty(int product, int status, int handler);

	// ---- the profile and its record

	public final int getId() {
		return id;
	}

	public final String getPlayerName() {
		return name;
	}

	// entry = {id, name} as HistoryList keeps it
	final void setEntry(String[] entry) {
		// An id that can't be parsed becomes -1.
		id = CryptoUtil.parseInt(entry[0], -1);
		name = entry[1];
	}

	private String recordName() {
		// There is one record for each id, for example "<storagePath>_3" for id 3.
		return new StringBuffer().append(HistoryList.storagePath()).append('_').append(id).toString();
	}

	// writes the record: int version; long achievements; boolean synced; int invitesSent; the key/value store; the game's data
	public final boolean save() {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataWriter out = new DataWriter(stream);
			out.writeInt(VERSION);
			out.writeLong(achievements);
			out.writeBoolean(synced);
			out.writeInt(invitesSent);
			writeValues(out);
			save(out);
			CryptoUtil.closeWriter(out);
			// hasSave is set only when the store accepts the record. Any exception on the way
			// makes save() answer false.
			if (CryptoUtil.saveRecord(recordName(), stream.toByteArray())) {
				hasSave = true;
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	// reads the profile of entry; a profile with no record yet keeps its new state; false when the record can't be read
	final boolean loadEntry(String[] entry) {
		setEntry(entry);
		DataReader in = CryptoUtil.openRecord(recordName());
		// No record yet is not an error: the profile keeps its new state and the call answers
		// true.
		if (in == null) {
			hasSave = false;
			return true;
		}
		try {
			// These reads must follow the order of the writes in save(). The version is handed on
			// to the game's load.
			int version = in.readInt();
			achievements = in.readLong();
			synced = in.readBoolean();
			invitesSent = in.readInt();
			readValues(in);
			load(in, version);
			hasSave = true;
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			CryptoUtil.closeReader(in);
		}
	}

	final void open() {
		register();
	}

	final void unload() {
		dispose();
	}

	final void delete() {
		CryptoUtil.deleteRecord(recordName());
		hasSave = false;
	}

	// the achievements go with the progress (Progress.clear)
	protected final void clearAchievements() {
		achievements = 0L;
		// After a reset, the achievements count as unsent.
		synced = false;
	}

	// ---- achievements

	public final boolean isDone(int index) {
		// Java uses only the low six bits of a long shift, so the index must be 0..63 to name a
		// distinct bit.
		return (achievements & (1L << index)) != 0;
	}

	public final void markDone(int index) {
		// Marking an achievement that is already done leaves the synced flag as it is.
		if (!isDone(index)) {
			achievements |= 1L << index;
			synced = false;
		}
	}

	// ---- purchases

	public final boolean purchase(int product) {
		return handleEvent(product);
	}

	protected final void onPurchaseResult(int product, int status, int handler) {
		applyPenalty(product, status, handler);
	}

	protected final int getChannel() {
		return MENU_CHANNEL;
	}

	// ---- links of the extras menu

	// the promotion entry of the menu (the setting PROMO_URL), or null
	public final Object getSavedEntry() {
		return setting("PROMO_URL");
	}

	public final String getMoreGamesUrl() {
		return setting("MORE_GAMES_URL");
	}

	// ---- static shop and online queries

	// the text of an online error code
	static final String errorMessage(int code) {
		String text = setting("NET_ERROR_" + code);
		if (text == null) {
			// Without a NET_ERROR text, the message is the error label followed by the code, for
			// example "<label> 4".
			text = new StringBuffer().append(Constants.getLabel(Constants.ERROR_TEXT)).append(' ').append(code).toString();
		}
		return text;
	}

	// a score server is set
	static final boolean isOnline() {
		return setting("SCORE_URL") != null;
	}

	// a way to pay is registered
	static final boolean isShopEnabled() {
		return PurchaseManager.hasHandlers();
	}

	static final boolean canBuy(int product) {
		return PurchaseManager.hasHandlerFor(product);
	}

	// the payment handler with that id is registered (2: the application store, else SMS)
	static final boolean hasPaymentMethod(int handler) {
		return PurchaseManager.isActivated(handler);
	}

	// the URL of link n: the setting LINK<n>_URL
	static final String getLink(int n) {
		return setting("LINK" + n + "_URL");
	}

	// every bit of mask is a feature that is there: 2 the global score table, 256 more games
	static final boolean hasFeature(long mask) {
		long features = 0L;
		if (isOnline()) {
			features |= FEATURE_GLOBAL_TABLE;
		}
		if (setting("MORE_GAMES_URL") != null) {
			features |= FEATURE_MORE_GAMES;
		}
		// A mask of 0 answers false. A mask with several bits needs all of them, so 258 needs both
		// the score server and the more-games link.
		return mask != 0L && (features & mask) == mask;
	}

	// how the global table shows: 1 in the game, 0 or 2 in the browser (setting SCORE_MODE)
	static final int getScoreMode() {
		return Strings.getInt("SCORE_MODE", 1);
	}

	// the support page that the about screen opens (setting SUPPORT_URL), or null
	static final String getSupportUrl() {
		return setting("SUPPORT_URL");
	}

	// a setting: the settings file, the library's table, else a system property; null when none is set
	static final String setting(String key) {
		String value = Strings.get(key);
		// An empty value, or one equal to its own key, counts as unset, and the lookup falls
		// through to the next source.
		if (value == null || value.length() == 0 || value.equals(key)) {
			Object other = Constants.get(key);
			value = other instanceof String ? (String) other : System.getProperty(key);
		}
		// Blank values become null, and any other value is returned trimmed.
		return value == null || value.trim().length() == 0 ? null : value.trim();
	}

	// ---- the score client: HTTP to the setting SCORE_URL

	// the address a server setting gives, without its trailing '/' (the paths joined to it start with '/'), or null
	static final String serverUrl(String key) {
		String url = setting(key);
		while (url != null && url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url == null || url.length() == 0 ? null : url;
	}

	// keeps score as the one to send for board; loadRank sends it
	public final void setScore(String board, int score) {
		putInt("_SC_" + board, score, false);
	}

	// sends the kept score and answers {score, rank, players, best}, -1000 where unknown
	public final int[] loadRank(String board) throws ErrorCodeException {
		int score = getInt("_SC_" + board, -1000);
		StringBuffer query = new StringBuffer().append("/scores?board=").append(encode(board)).append("&name=")
				.append(encode(name));
		// A score of -1000 means none was kept, so none is sent.
		if (score != -1000) {
			query.append("&score=").append(score);
		}
		String[][] table = parseTable(request(query.toString(), "GET", null));
		// The value -1000 stands for unknown. The player count is the number of rows, and "best"
		// is the score of the first row.
		int[] result = { score, -1000, table.length, table.length > 0 ? CryptoUtil.parseInt(table[0][2], -1000) : -1000 };
		for (int i = 0; i < table.length; i++) {
			// The player's row is the first whose name matches exactly.
			if (table[i][1].equals(name)) {
				// If the server's score for the player can't be parsed, the kept score stays.
				result[0] = CryptoUtil.parseInt(table[i][2], score);
				result[1] = CryptoUtil.parseInt(table[i][0], -1000);
				putInt("_RK_" + board, result[1], true);
				break;
			}
		}
		return result;
	}

	public final boolean hasRank(String board) {
		return getInt("_RK_" + board, -1000) != -1000;
	}

	// rows {rank, name, score, "*" for this player else ""}: top rows from start, then above/below rows around this player
	public final String[][] getTable(String board, int start, int top, int above, int below) throws ErrorCodeException {
		String[][] table = parseTable(request("/scores?board=" + encode(board), "GET", null));
		int own = -1;
		for (int i = 0; i < table.length; i++) {
			if (table[i][1].equals(name)) {
				own = i;
				break;
			}
		}
		Vector rows = new Vector();
		for (int i = 0; i < table.length; i++) {
			// A row is kept when it falls in [start, start+top) or in [own-above, own+below], and
			// it is added once even where the two windows overlap. For example, start 0, top 3,
			// own 10, above 1 and below 1 give rows 0, 1, 2, 9, 10 and 11. When the player is not
			// in the table, only the top window applies.
			if ((i >= start && i < start + top) || (own >= 0 && i >= own - above && i <= own + below)) {
				table[i][3] = i == own ? "*" : "";
				rows.addElement(table[i]);
			}
		}
		String[][] result = new String[rows.size()][];
		rows.copyInto(result);
		return result;
	}

	// the page of the table for the browser, or null when offline
	public final String getTableUrl(String board, int start, int top, int above, int below) {
		String base = serverUrl("SCORE_URL");
		if (base == null) {
			return null;
		}
		return new StringBuffer().append(base).append("/table?board=").append(encode(board)).append("&name=")
				.append(encode(name)).append("&start=").append(start).append("&top=").append(top).append("&above=")
				.append(above).append("&below=").append(below).toString();
	}

	// sends the profile (int version; long achievements; the game's data without the language)
	public final void upload() throws ErrorCodeException {
		byte[] data;
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataWriter out = new DataWriter(stream);
			out.writeInt(VERSION);
			// The sent form omits synced, invitesSent and the key/value store. download() reads it
			// back in this order.
			out.writeLong(achievements);
			saveLegacy(out);
			CryptoUtil.closeWriter(out);
			data = stream.toByteArray();
		} catch (IOException e) {
			// A failure to build the data is reported as ERR_ANSWER.
			throw new ErrorCodeException(ERR_ANSWER);
		}
		request("/profile?name=" + encode(name), "POST", data);
	}

	// fetches the profile sent before and takes the better of it and this one
	public final void download() throws ErrorCodeException {
		byte[] data = request("/profile?name=" + encode(name), "GET", null);
		if (data.length == 0) {
			throw new ErrorCodeException(ERR_NO_DATA);
		}
		Game remote = HistoryList.newPlayer();
		// The remote copy takes this profile's id and name but is never read from or written to
		// the store.
		remote.setEntry(new String[] { "" + id, name });
		DataReader in = new DataReader(new ByteArrayInputStream(data));
		try {
			int version = in.readInt();
			remote.achievements = in.readLong();
			remote.loadLegacy(in, version);
		} catch (IOException e) {
			throw new ErrorCodeException(ERR_ANSWER);
		} finally {
			CryptoUtil.closeReader(in);
		}
		// The profile is marked unsynced only when the remote profile adds an achievement this one
		// lacks.
		if ((achievements | remote.achievements) != achievements) {
			achievements |= remote.achievements;
			synced = false;
		}
		mergeFrom(remote);
		// The merged profile is written at once. A failed write is reported as ERR_STORE.
		if (!save()) {
			throw new ErrorCodeException(ERR_STORE);
		}
	}

	// sends the achievements: done = one '0' or '1' an achievement
	public final void syncRanks() throws ErrorCodeException {
		StringBuffer done = new StringBuffer();
		for (int i = 0; i < 41; i++) {
			done.append(isDone(i) ? '1' : '0');
		}
		request("/achievements?name=" + encode(name) + "&done=" + done, "GET", null);
		// The profile is marked synced only after the request returns, because request throws on
		// any failure. The flag is then saved with the record.
		synced = true;
		if (!save()) {
			throw new ErrorCodeException(ERR_STORE);
		}
	}

	public final boolean isSynced() {
		return synced;
	}

	private static byte[] request(String path, String method, byte[] body) throws ErrorCodeException {
		String base = serverUrl("SCORE_URL");
		if (base == null) {
			throw new ErrorCodeException(ERR_OFFLINE);
		}
		try {
			byte[] answer = CryptoUtil.httpRequest(base + path, method, body);
			// A null answer becomes an empty array, which download() reports as ERR_NO_DATA.
			return answer == null ? new byte[0] : answer;
		} catch (Exception e) {
			// Any failure of the HTTP call is reported as ERR_NETWORK.
			throw new ErrorCodeException(ERR_NETWORK);
		}
	}

	// lines "rank name score" (the name may hold spaces) into rows {rank, name, score, ""}
	private static String[][] parseTable(byte[] answer) throws ErrorCodeException {
		String[] lines = CryptoUtil.split(CryptoUtil.decode(answer, true), '\n');
		Vector rows = new Vector();
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() == 0) {
				continue;
			}
			int first = line.indexOf(' ');
			int last = line.lastIndexOf(' ');
			// The rank runs up to the first space and the score follows the last space. The name
			// lies between them, so a line needs at least two spaces and a non-empty rank. For
			// example, "3 Ann Lee 1200" becomes {"3", "Ann Lee", "1200", ""}.
			if (first <= 0 || last <= first) {
				throw new ErrorCodeException(ERR_ANSWER);
			}
			rows.addElement(new String[] { line.substring(0, first), line.substring(first + 1, last).trim(),
					line.substring(last + 1), "" });
		}
		String[][] result = new String[rows.size()][];
		rows.copyInto(result);
		return result;
	}

	// URL-encodes text as UTF-8
	private static String encode(String text) {
		StringBuffer result = new StringBuffer();
		byte[] bytes;
		try {
			bytes = (text == null ? "" : text).getBytes("UTF-8");
		} catch (IOException e) {
			bytes = text.getBytes();
		}
		String hex = "0123456789ABCDEF";
		for (int i = 0; i < bytes.length; i++) {
			// The & 0xff masks the byte to 0..255 so that the shift and the table lookup below see
			// no negative values. A space becomes %20, and 'é' (UTF-8 C3 A9) becomes %C3%A9.
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_'
					|| b == '.' || b == '~') {
				result.append((char) b);
			} else {
				result.append('%').append(hex.charAt(b >> 4)).append(hex.charAt(b & 15));
			}
		}
		return result.toString();
	}
}
