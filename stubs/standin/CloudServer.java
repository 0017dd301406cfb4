// Stand-in for the cloud servers (backup, sync, album, drive, space, config, httpdns APIs): one small HTTP
// server on 127.0.0.1 (the JDK's com.sun.net.httpserver) on a free port. Each part routes the endpoints that its
// jobs call in its own <Part>Handlers class, keeping what is uploaded and answering from what it holds.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class CloudServer {

    public interface Handler {
        Response handle(Request r) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers = new HashMap<>();
        public final byte[] body;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery();
            for (Map.Entry<String, java.util.List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            body = readAll(ex.getRequestBody());
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String param(String name) {
            if (query == null) return null;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (key.equals(name)) {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new HashMap<>();

        /** Adds a response header. */
        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        private Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return json(200, json);
        }

        public static Response json(int status, String json) {
            return new Response(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }

        public static Response bytes(int status, String contentType, byte[] body) {
            return new Response(status, contentType, body);
        }
    }

    private static CloudServer instance;

    private final HttpServer server;
    private final TreeMap<String, Handler> routes = new TreeMap<>();

    private CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        install();
    }

    /** Each part's handlers. */
    private void install() {
        DiskHandlers.install(this);
        SpaceHandlers.install(this);
        ConfigHandlers.install(this);
        StartHandlers.install(this);
        AlbumHandlers.install(this);
        SyncHandlers.install(this);
        BackupHandlers.install(this);
        AccountHandlers.install(this);
        WebHandlers.install(this);
        UpgradeHandlers.install(this);
        MetaDataHandlers.install(this);
        CkNetHandlers.install(this);
        CloudKitIOHandlers.install(this);
        PrefsHandlers.install(this);
        SyncModuleHandlers.install(this);
        AlbumDataHandlers.install(this);
        OperateHandlers.install(this);
        MarketHandlers.install(this);
        RedDotHandlers.install(this);
        HomeHandlers.install(this);
    }

    public static synchronized CloudServer get() {
        if (instance == null) {
            try {
                instance = new CloudServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public synchronized void route(String pathPrefix, Handler h) {
        routes.put(pathPrefix, h);
    }

    private synchronized Handler find(String path) {
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        Response res;
        try {
            Request req = new Request(ex);
            Handler h = find(req.path);
            res = h == null ? Response.json(404, "{\"code\":404,\"msg\":\"no route " + req.path + "\"}") : h.handle(req);
        } catch (Exception e) {
            res = Response.json(500, "{\"code\":500,\"msg\":\"" + e + "\"}");
        }
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        res.headers.forEach(ex.getResponseHeaders()::set);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
