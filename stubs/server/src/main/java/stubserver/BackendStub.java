package stubserver;

import com.pellalix.budget.core.json.JSONModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * BackendStub is a stand-in for the app's backend, which can't be had here. It is a small working
 * replacement written from the app's callers and its request/response models: it answers the
 * endpoints the app calls (ServerApiImpl) over HTTP on 127.0.0.1, with the app's JSON wire format
 * (the app's own model classes are compiled in), the "Authorization: Token=..." check (401 when
 * wrong), and real state kept in memory or in a JSON file named on the command line.
 * It has no mail: letters (verification, restore) are written with their links to its log, and
 * opening a link on the stub does what the letter says. Billing is a licence server's stand-in and
 * always refuses; Google sign-in is refused (there is no Google to check a token with).
 *
 * Settings (argument or system property): --port N (stub.port, required; 0 picks a free port),
 * --state FILE (stub.state), --dictionaries FILE (stub.dictionaries: the app's
 * res/raw/base_dictionaries_json, by default src/main/res/raw/base_dictionaries_json under the
 * working directory), --log FILE (stub.log; the log also goes to standard output).
 * When it listens it prints one line "READY http://127.0.0.1:PORT/".
 */
public final class BackendStub {

    /** One endpoint: whether it needs a login token, and what it does. */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    record Endpoint(boolean needsToken, Handler handler) {
    }

    /** What a handler gets: the caller's session (null on open endpoints) and the request body. */
    static final class Call {
        final State.Session session;
        final State.User user;
        final String body;

        Call(State.Session session, State.User user, String body) {
            this.session = session;
            this.user = user;
            this.body = body;
        }

        <T extends JSONModel> T body(Class<T> type) throws Exception {
            T model = type.getDeclaredConstructor().newInstance();
            if (body != null && !body.isBlank() && !body.trim().equals("null")) {
                try {
                    model.readFromJson(body);
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException("unreadable " + type.getSimpleName() + ": " + e.getMessage(), e);
                }
            }
            return model;
        }
    }

    /** Raw JSON text answer (the one Gson-mapped endpoint). */
    record RawJson(String text) {
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Object lock = new Object();
    private final Path stateFile;
    private final PrintStream logFile;
    private HttpServer server;
    private int port;
    final State state;
    final Api api;

    BackendStub(Path stateFile, Path dictionariesFile, Path logPath) throws IOException {
        this.stateFile = stateFile;
        this.logFile = logPath == null ? null : new PrintStream(new FileOutputStream(logPath.toFile(), true), true, StandardCharsets.UTF_8);
        this.state = State.load(stateFile);
        this.api = new Api(this, state, Data.load(dictionariesFile));
        api.register(endpoints);
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (!args[i].startsWith("--")) {
                throw new IllegalArgumentException("Unexpected argument " + args[i]);
            }
            opts.put(args[i].substring(2), args[i + 1]);
        }
        String port = setting(opts, "port");
        if (port == null) {
            System.err.println("usage: java -jar backend-stub.jar --port N [--state FILE] [--dictionaries FILE] [--log FILE]");
            System.exit(2);
        }
        BackendStub stub = new BackendStub(path(setting(opts, "state")), path(setting(opts, "dictionaries")),
                path(setting(opts, "log")));
        stub.start(Integer.parseInt(port));
        System.out.println("READY http://127.0.0.1:" + stub.port() + "/");
        System.out.flush();
    }

    private static String setting(Map<String, String> opts, String name) {
        String value = opts.get(name);
        return value != null ? value : System.getProperty("stub." + name);
    }

    private static Path path(String value) {
        return value == null ? null : Paths.get(value);
    }

    /** Starts a stub inside this JVM (for plain-JVM callers); state, dictionaries and log may be null. */
    public static BackendStub launch(int port, Path stateFile, Path dictionariesFile, Path logFile) throws IOException {
        BackendStub stub = new BackendStub(stateFile, dictionariesFile, logFile);
        stub.start(port);
        return stub;
    }

    void start(int wantedPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 50);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        port = server.getAddress().getPort();
        log("listening on 127.0.0.1:" + port + (stateFile != null ? ", state file " + stateFile : ", state in memory"));
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdown();
    }

    void log(String message) {
        String line = LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + " " + message;
        System.out.println(line);
        if (logFile != null) {
            logFile.println(line);
        }
    }

    /** Writes a letter to the log, as the stub has no mail. */
    void letter(String to, String subject, String text, String link) {
        log("LETTER to=" + to + " subject=\"" + subject + "\"\n    " + text + "\n    link: " + link);
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            if ("GET".equals(ex.getRequestMethod()) && path.equals("start")) {
                // The app's endpoint probe (roundrobin.Endpoint): any 200 means "reachable".
                send(ex, 200, "text/plain; charset=utf-8", "OK");
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && (path.equals("verify") || path.equals("restore"))) {
                String html;
                synchronized (lock) {
                    String code = query(ex).get("code");
                    html = path.equals("verify") ? api.openVerificationLink(code) : api.openRestoreLink(code);
                    save();
                }
                send(ex, 200, "text/html; charset=utf-8", "<html><body><p>" + html + "</p></body></html>");
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && path.equals("system/documents/GetPrivacyPolicy")) {
                // The about screen's privacy-policy page (a WebView on this address).
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Privacy policy</h1>"
                        + "<p>The data you enter is kept on your device and on this server to sync your budgets.</p></body></html>");
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                log(ex.getRequestMethod() + " /" + path + " -> 404");
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "POST only");
                return;
            }
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String json;
            synchronized (lock) {
                State.Session session = null;
                State.User user = null;
                if (endpoint.needsToken()) {
                    session = api.sessionFor(ex.getRequestHeaders().getFirst("Authorization"));
                    if (session == null) {
                        log("POST /" + path + " -> 401");
                        send(ex, 401, "text/plain; charset=utf-8", "You are not authorized");
                        return;
                    }
                    user = api.user(session.user_id);
                }
                Object result;
                try {
                    result = endpoint.handler().handle(new Call(session, user, body));
                } catch (org.json.JSONException | IllegalArgumentException e) {
                    log("POST /" + path + " -> 400 " + e);
                    send(ex, 400, "text/plain; charset=utf-8", "Bad request");
                    return;
                }
                // Answers hold live rows, so they are written out before the lock is released.
                json = result == null ? "{}"
                        : result instanceof RawJson raw ? raw.text()
                        : ((JSONModel) result).serializeToJson();
                save();
            }
            log("POST /" + path + " -> 200");
            send(ex, 200, "application/json; charset=utf-8", json);
        } catch (Exception e) {
            log("error: " + e);
            e.printStackTrace(System.out);
            try {
                send(ex, 500, "text/plain; charset=utf-8", "Internal error");
            } catch (IOException ignored) {
                // the answer may have been started already
            }
        }
    }

    private void save() throws IOException {
        state.save(stateFile);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> result = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static void send(HttpExchange ex, int code, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
