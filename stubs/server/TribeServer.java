/*
 * Stand-in for the app's backend, which cannot be had: the API server on api-buluo.tribeapp.example
 * (every ApiService endpoint), the account server on api.tribeapp.example (AuthApi), the file and
 * download host, and the web host the share links point at. An in-memory HTTP server (JDK
 * com.sun.net.httpserver + Gson) on 127.0.0.1:80; the code's host names reach it through
 * stubs/hosts (-Djdk.net.hosts.file). Api does the work on the Store; nothing is answered from a
 * fixed table.
 *
 * Tests and the start command call TribeServer.start() (idempotent) and stop(). The operator calls
 * below (lastCode, signIn, reviewCircle, blockCircle, publishRelease, state, reset) stand for the
 * SMS gateway's log and the back office; a copy of this class loaded by another class loader
 * (another Robolectric sandbox) reaches the running server through /__stub/ on the same port; a
 * server of another process on the port is never used: start() waits until that process lets the
 * port go.
 * -Dtribe.server.log=true prints every API request and its answer.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TribeServer {

    public static final int PORT = Integer.getInteger("tribe.server.port", 80);
    static final String OP = "/__stub/";

    /** This process ("pid@host"): a server answering ping with another one belongs to another JVM. */
    static final String JVM = java.lang.management.ManagementFactory.getRuntimeMXBean().getName();

    private static TribeServer current;

    private HttpServer http;          // null: a handle on a server started by another class loader
    private ExecutorService executor;
    private final Api api;

    private TribeServer(Api api) {
        this.api = api;
    }

    /**
     * Starts the server, or returns the one this JVM already runs (in this or another class loader).
     * While another process holds the port, waits for it (up to 10 minutes).
     */
    public static synchronized TribeServer start() {
        if (current != null && current.alive()) return current;
        long giveUp = System.currentTimeMillis() + 10 * 60 * 1000L;
        boolean told = false;
        while (true) {
            TribeServer s = new TribeServer(new Api(new Store()));
            try {
                s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
                s.executor = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "tribe-server");
                    t.setDaemon(true);
                    return t;
                });
                s.http.setExecutor(s.executor);
                s.http.createContext("/", s::handle);
                s.http.start();
                System.out.println("[server] listening on 127.0.0.1:" + PORT);
                current = s;
                return s;
            } catch (BindException e) {
                TribeServer handle = new TribeServer(null);
                if (handle.alive()) {
                    current = handle;
                    return handle;
                }
                if (System.currentTimeMillis() > giveUp)
                    throw new IllegalStateException("port " + PORT + " stays taken by another process", e);
                if (!told) System.out.println("[server] port " + PORT + " is held by another process; waiting");
                told = true;
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        } else if (alive()) {
            remote("stop", new JsonObject());
            for (int i = 0; i < 100 && alive(); i++) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        synchronized (TribeServer.class) {
            if (current == this) current = null;
        }
    }

    /** The last phone code the server sent to this number (as the SMS gateway's log shows it), or null. */
    public String lastCode(String phone) {
        JsonObject a = new JsonObject();
        a.addProperty("phone", phone);
        JsonElement c = op("code", a).get("code");
        return c == null || c.isJsonNull() ? null : c.getAsString();
    }

    /** Opens an account for this phone if it has none and signs it in: the syncInfo answer (token, user). */
    public JsonObject signIn(String phone) {
        JsonObject a = new JsonObject();
        a.addProperty("phone", phone);
        return op("signin", a);
    }

    /** The back office's review of a created circle: passed (listed) or refused. */
    public void reviewCircle(int circleId, boolean pass) {
        JsonObject a = new JsonObject();
        a.addProperty("circleId", circleId);
        a.addProperty("pass", pass);
        op("review", a);
    }

    /** The back office blocks a circle for a violation (status 10); its page then shows only the notice. */
    public void blockCircle(int circleId) {
        JsonObject a = new JsonObject();
        a.addProperty("circleId", circleId);
        op("block", a);
    }

    /** Publishes an app version for a platform (2 = Android); appSync offers it, /download serves the apk. */
    public void publishRelease(int platform, int versionCode, String versionName, String title, String content,
                               int updateType, byte[] apk) {
        JsonObject a = new JsonObject();
        a.addProperty("platform", platform);
        a.addProperty("versionCode", versionCode);
        a.addProperty("versionName", versionName);
        a.addProperty("title", title);
        a.addProperty("content", content);
        a.addProperty("updateType", updateType);
        a.addProperty("apk", java.util.Base64.getEncoder().encodeToString(apk));
        op("release", a);
    }

    /** The whole state as JSON (users, circles, members, posts, comments, likes, notices, reports ...). */
    public JsonObject state() {
        return op("state", new JsonObject());
    }

    /** Forgets everything. */
    public void reset() {
        op("reset", new JsonObject());
    }

    private JsonObject op(String name, JsonObject args) {
        return api != null ? api.op(name, args, this) : remote(name, args);
    }

    private boolean alive() {
        if (http != null) return true;
        if (api != null) return false;
        try {
            JsonElement jvm = remote("ping", new JsonObject()).get("jvm");
            return jvm != null && JVM.equals(jvm.getAsString());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static JsonObject remote(String name, JsonObject args) {
        try {
            URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), PORT, OP + name);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(3000);
            c.setReadTimeout(10000);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(args.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(Req.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = Req.readAll(ex.getRequestBody());
            boolean head = "HEAD".equals(ex.getRequestMethod());   // a GET without the body
            Req req = new Req(head ? "GET" : ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Host"), ex.getRequestHeaders().getFirst("Authorization"),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            Api.Reply reply;
            if (req.path.startsWith(OP)) {
                JsonObject args = req.json;
                reply = Api.Reply.json(api.op(req.path.substring(OP.length()), args, this));
            } else {
                reply = api.serve(req);
            }
            if (Boolean.getBoolean("tribe.server.log") && !req.path.equals(OP + "ping"))
                System.out.println("[server] " + req.method + " " + req.path + " " + req.query + req.json + req.form + " -> " + reply.status
                        + " " + (reply.contentType.startsWith("application/json")
                        ? new String(reply.body, StandardCharsets.UTF_8) : reply.body.length + " bytes"));
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 || head ? -1 : reply.body.length);
            if (reply.body.length > 0 && !head) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
            if (req.path.equals(OP + "stop")) {
                new Thread(this::stop).start();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = ("{\"code\":500,\"msg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(500, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        } finally {
            ex.close();
        }
    }

    /** Runs the server until the process ends. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }
}
