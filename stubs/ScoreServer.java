// Server stand-in: the online scores (Game's score client), the billing confirmation (StartupTask) and the licence server (NoticeHelper.verify), kept in memory.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Every answer of the score client's paths is HTTP 200 (anything else is a network error to the game):
 *   GET  /scores?board=B[&name=N&score=S]   keeps the best score of (B, N) when S is given; answers every row of B,
 *                                          best first, one a line: "rank name score"
 *   POST /profile?name=N  (body)            keeps the body;  GET /profile?name=N answers it, or an empty body
 *   GET  /achievements?name=N&done=0101...  keeps the string (one '0'/'1' an achievement)
 *   GET  /table?board=B&name=N&...          the table of B as an HTML page (for the browser)
 *   GET  /billing?product=P&id=ID           "UNPAID", unless this JVM called markPaid(P, ID) (a test's own call)
 *   /licence, or any request with the licence header X-Install: HTTP 403, always (the licence check never passes)
 * The paths take no doubled leading slash (the JDK server refuses "//scores" with 400: Game.serverUrl drops the setting's trailing "/").
 */
public class ScoreServer {
	private static final Map<String, Map<String, Integer>> scores = new HashMap<String, Map<String, Integer>>();
	private static final Map<String, byte[]> profiles = new HashMap<String, byte[]>();
	private static final Map<String, String> achievements = new HashMap<String, String>();
	private static final Set<String> paid = new HashSet<String>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("ScoreServer: http://127.0.0.1:" + port + "/");
	}

	// starts the server on 127.0.0.1:port (a test may start it in its own JVM and stop() it)
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (RuntimeException e) {
					send(exchange, 500, "text/plain", e.toString());
				}
			}
		});
		server.start();
		return server;
	}

	// the only way a purchase becomes paid: a test's own call in the server's JVM
	public static synchronized void markPaid(int product, int id) {
		paid.add(product + " " + id);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String raw = exchange.getRequestURI().toString();
		int mark = raw.indexOf('?');
		String path = mark < 0 ? raw : raw.substring(0, mark);
		String query = mark < 0 ? "" : raw.substring(mark + 1);
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		Map<String, String> params = parse(query);
		String method = exchange.getRequestMethod();
		byte[] body = read(exchange.getRequestBody());
		System.out.println("ScoreServer: " + method + " /" + path + (query.length() > 0 ? "?" + query : "")
				+ (body.length > 0 ? " (" + body.length + " bytes)" : ""));
		if (path.startsWith("licen") || exchange.getRequestHeaders().getFirst("X-Install") != null) {
			send(exchange, 403, "text/plain", "refused");
			return;
		}
		synchronized (ScoreServer.class) {
			if (path.equals("scores")) {
				String board = value(params, "board");
				String name = params.get("name");
				String score = params.get("score");
				if (name != null && score != null) {
					int value = Integer.parseInt(score.trim());
					Map<String, Integer> table = scores.get(board);
					if (table == null) {
						table = new HashMap<String, Integer>();
						scores.put(board, table);
					}
					Integer best = table.get(name);
					if (best == null || best.intValue() < value) {
						table.put(name, Integer.valueOf(value));
					}
				}
				StringBuilder text = new StringBuilder();
				List<String[]> rows = rows(board);
				for (int i = 0; i < rows.size(); i++) {
					text.append(rows.get(i)[0]).append(' ').append(rows.get(i)[1]).append(' ').append(rows.get(i)[2]).append('\n');
				}
				send(exchange, 200, "text/plain; charset=UTF-8", text.toString());
			} else if (path.equals("profile")) {
				String name = value(params, "name");
				if (method.equals("POST")) {
					profiles.put(name, body);
					send(exchange, 200, "text/plain", "");
				} else {
					byte[] data = profiles.get(name);
					send(exchange, 200, "application/octet-stream", data == null ? new byte[0] : data);
				}
			} else if (path.equals("achievements")) {
				achievements.put(value(params, "name"), value(params, "done"));
				send(exchange, 200, "text/plain", "");
			} else if (path.equals("table")) {
				String board = value(params, "board");
				String name = value(params, "name");
				StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Scores</title></head><body><h1>")
						.append(escape(board)).append("</h1><table border=\"1\"><tr><th>#</th><th>Name</th><th>Score</th></tr>\n");
				List<String[]> rows = rows(board);
				for (int i = 0; i < rows.size(); i++) {
					String[] row = rows.get(i);
					html.append(row[1].equals(name) ? "<tr style=\"font-weight:bold\">" : "<tr>").append("<td>").append(row[0])
							.append("</td><td>").append(escape(row[1])).append("</td><td>").append(row[2]).append("</td></tr>\n");
				}
				html.append("</table></body></html>\n");
				send(exchange, 200, "text/html; charset=UTF-8", html.toString());
			} else if (path.equals("billing")) {
				boolean isPaid = paid.contains(value(params, "product").trim() + " " + value(params, "id").trim());
				send(exchange, 200, "text/plain", isPaid ? "PAID" : "UNPAID");
			} else {
				send(exchange, 404, "text/plain", "not found: /" + path);
			}
		}
	}

	// rows {rank, name, score} of board, best first (equal scores by name)
	private static List<String[]> rows(String board) {
		Map<String, Integer> table = scores.get(board);
		List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>();
		if (table != null) {
			entries.addAll(table.entrySet());
		}
		Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
			public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
				int order = b.getValue().compareTo(a.getValue());
				return order != 0 ? order : a.getKey().compareTo(b.getKey());
			}
		});
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 0; i < entries.size(); i++) {
			rows.add(new String[] { String.valueOf(i + 1), entries.get(i).getKey(), String.valueOf(entries.get(i).getValue()) });
		}
		return rows;
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int equals = pairs[i].indexOf('=');
			if (equals > 0) {
				params.put(URLDecoder.decode(pairs[i].substring(0, equals), "UTF-8"),
						URLDecoder.decode(pairs[i].substring(equals + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static String value(Map<String, String> params, String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		while ((count = in.read(buffer)) >= 0) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
		send(exchange, code, type, text.getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
