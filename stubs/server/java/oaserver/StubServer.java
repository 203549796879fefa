// Stand-in for the app's REST server: the real backend can't be had, so this small server keeps
// in-memory tables seeded from stubs/server/seed.json, stores what the app posts and answers from
// that storage. It listens on 127.0.0.1 only. Routes live in one class per module (UserModule...).
package oaserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** A route's work: returns null (204), a Raw (bytes as they are) or anything Gson writes. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A body sent as it is, with its content type. */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.segments = path.split("/");
            this.open = open;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || segments.length != path.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) params.put(s.substring(1, s.length() - 1), path[i]);
                else if (!s.equals(path[i])) return null;
            }
            return params;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final List<Route> routes = new ArrayList<>();
    private final Store store;
    private final Uploads uploads;
    private HttpServer server;
    private ExecutorService executor;

    private StubServer(Store store) {
        this.store = store;
        this.uploads = new Uploads(this);
        UserModule.register(this);
        ReservationModule.register(this);
        NotificationModule.register(this);
        LockModule.register(this);
        DocumentModule.register(this);
        FinanceModule.register(this);
        LeaveModule.register(this);
        ApprovalModule.register(this);
        WorkModule.register(this);
        SafeModule.register(this);
        ExamModule.register(this);
        StudentModule.register(this);
        LiveModule.register(this);
    }

    /** Starts in-process on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(Store.load(openSeed()));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/", s::dispatch);
        // One worker: requests are handled one at a time, so the tables need no locking.
        s.executor = Executors.newSingleThreadExecutor();
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server listening on " + s.url());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The server address as the app's setting spells it, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** Changes the version that loadReady announces (seeded with 17, the app's own code). */
    public void setVersion(int latestVersion, int minVersion, String latestVersionName, String content) {
        runLocked(() -> {
            Store.Version v = store.version;
            v.latestVersion = latestVersion;
            v.minVersion = minVersion;
            v.latestVersionName = latestVersionName;
            v.content = content;
        });
    }

    Uploads uploads() {
        return uploads;
    }

    /** A route that needs a known Token header (401 otherwise). Path relative to api/. */
    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** A route reachable without a token (the user is still resolved when a known token is sent). */
    void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    private void runLocked(Runnable r) {
        try {
            executor.submit(r).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static InputStream openSeed() throws IOException {
        String prop = System.getProperty("oaserver.seed");
        if (prop != null) return new FileInputStream(prop);
        for (String p : new String[]{"stubs/server/seed.json", "seed.json", "../seed.json"}) {
            File f = new File(p);
            if (f.isFile()) return new FileInputStream(f);
        }
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json not found (set -Doaserver.seed=<file>)");
        return in;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/api/")) {
                api(ex, method, path.substring(5));
            } else if (path.startsWith("/up/") && method.equals("GET")) {
                Uploads.Stored f = uploads.get(path.substring(4));
                if (f == null) send(ex, 404, error("文件不存在"));
                else send(ex, 200, new Raw(f.type, f.bytes));
            } else if (path.equals("/files/" + store.version.fileName()) && method.equals("GET")) {
                send(ex, 200, new Raw("application/vnd.android.package-archive", store.version.apkBytes()));
            } else {
                send(ex, 404, error("Not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, error("服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String path) throws Exception {
        String[] parts = path.split("/");
        for (Route route : routes) {
            Map<String, String> params = route.match(method, parts);
            if (params == null) continue;
            Req r = new Req(ex, params, uploads);
            String token = r.header("Token");
            r.token = token;
            r.user = token == null ? null : store.userByToken(token);
            if (!route.open && r.user == null) {
                send(ex, 401, error(token == null ? "请先登录" : "登录已失效，请重新登录"));
                return;
            }
            Object result;
            try {
                result = route.handler.handle(r);
            } catch (Req.HttpError e) {
                send(ex, e.status, error(e.getMessage()));
                return;
            }
            for (Map.Entry<String, String> h : r.responseHeaders.entrySet())
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            send(ex, result == null ? 204 : 200, result);
            return;
        }
        send(ex, 404, error("no such endpoint: " + method + " api/" + path));
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        return o;
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes;
        String type;
        if (body instanceof Raw) {
            bytes = ((Raw) body).bytes;
            type = ((Raw) body).type;
        } else {
            bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
