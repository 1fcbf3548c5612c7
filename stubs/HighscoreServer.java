/*
 * Stand-in for the game's online highscore server, which is not part of this project. It keeps
 * users, scores with their replays per level id (such as hts://-mp1) and the ticker messages in
 * memory and answers UiManager's requests from what it holds.
 *
 * Protocol (HTTP on 127.0.0.1, every answer is status 200): the body starts with one status line,
 * "OK", "NO <reason>" (the name or password is refused) or "ERR <reason>"; after the line's '\n'
 * come text lines or, for a replay, the replay's bytes.
 *   GET  /register?name=N&pw=P           -> OK | NO name taken
 *   GET  /login?name=N&pw=P              -> OK | NO unknown user | NO wrong password
 *   GET  /scores?level=L&name=N&pw=P     -> OK, then rows "id\tname\tm:ss.hh", best first
 *   GET  /replay?level=L&id=I&name=N&pw=P -> OK, then the replay's bytes | ERR no such replay
 *   POST /upload?level=L&time=MS&name=N&pw=P, body the replay -> as /scores, with the new score
 *   GET  /ticker                         -> OK, then one message a line
 * Start: java -cp target/classes HighscoreServer PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HighscoreServer implements HttpHandler {
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, List<Score>> levels = new HashMap<>();
    private final List<String> ticker = new ArrayList<>();
    private long nextId = 1;

    private static final class Score {
        long id, time;
        String name;
        byte[] replay;
    }

    private HighscoreServer() {
        ticker.add("Welcome to the online races");
        ticker.add("Upload a finished race to enter the highscores");
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port, see getAddress()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HighscoreServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Highscore server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        byte[] reply = answer(exchange.getRequestURI().getPath(), query, body.toByteArray());
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private byte[] answer(String path, Map<String, String> query, byte[] body) throws IOException {
        String name = query.get("name"), pw = query.get("pw");
        if (path.equals("/ticker")) {
            return text("OK", ticker);
        }
        if (path.equals("/register")) {
            if (name == null || name.length() == 0 || pw == null) {
                return text("ERR name and password needed", null);
            }
            if (users.containsKey(name)) {
                return text("NO name taken", null);
            }
            users.put(name, pw);
            ticker.add(name + " joined the online races");
            return text("OK", null);
        }
        if (!users.containsKey(name)) {
            return text("NO unknown user", null);
        }
        if (!users.get(name).equals(pw)) {
            return text("NO wrong password", null);
        }
        if (path.equals("/login")) {
            return text("OK", null);
        }
        String level = query.get("level");
        if (level == null) {
            return text("ERR no level", null);
        }
        List<Score> scores = levels.computeIfAbsent(level, k -> new ArrayList<>());
        if (path.equals("/replay")) {
            for (Score s : scores) {
                if (String.valueOf(s.id).equals(query.get("id"))) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(text("OK", null));
                    out.write(s.replay);
                    return out.toByteArray();
                }
            }
            return text("ERR no such replay", null);
        }
        if (path.equals("/upload")) {
            long time = Long.parseLong(query.get("time"));
            Score mine = null;
            for (Score s : scores) {
                if (s.name.equals(name)) {
                    mine = s;
                }
            }
            // One score per user and level: the better time stays.
            if (mine == null || time < mine.time) {
                if (mine == null) {
                    mine = new Score();
                    mine.name = name;
                    scores.add(mine);
                }
                mine.id = nextId++;
                mine.time = time;
                mine.replay = body;
                scores.sort((a, b) -> Long.compare(a.time, b.time));
                ticker.add(name + " drove " + format(time) + " on " + level);
            }
        } else if (!path.equals("/scores")) {
            return text("ERR unknown request", null);
        }
        List<String> rows = new ArrayList<>();
        for (Score s : scores) {
            rows.add(s.id + "\t" + s.name + "\t" + format(s.time));
        }
        return text("OK", rows);
    }

    private static String format(long ms) {
        long seconds = ms / 1000 % 60, hundredths = ms / 10 % 100;
        return ms / 60000 + ":" + (seconds < 10 ? "0" : "") + seconds + "." + (hundredths < 10 ? "0" : "") + hundredths;
    }

    private static byte[] text(String status, List<String> lines) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(status).append('\n');
        if (lines != null) {
            for (String line : lines) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString().getBytes("UTF-8");
    }
}
