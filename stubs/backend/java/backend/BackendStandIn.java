// Part of the backend stand-in: a small working replacement of the app's REST backend, which can't be had here.
// The HTTP server (JDK HttpServer on 127.0.0.1, free port): checks X-App-Token, finds the user of the Bearer
// token, dispatches "/v1/..." to the routes and answers JSON; "/files/<name>" serves uploaded and seed images.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendStandIn {
    public final State state;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Router router = new Router();

    private BackendStandIn(HttpServer server, State state) {
        this.server = server;
        this.state = state;
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts the server on 127.0.0.1 with a free port and the seed files in stubs/backend/ (system property
     *  "elinup.backend.dir" can name another folder; relative paths resolve against the working dir). */
    public static BackendStandIn start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            State state = new State("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            File dir = new File(System.getProperty("elinup.backend.dir", "stubs/backend"));
            for (String name : new String[]{"seed.json", "seed-shop.json"}) {
                File f = new File(dir, name);
                if (f.isFile()) state.load(f);
                else System.err.println("[backend stand-in] seed file missing: " + f.getAbsolutePath());
            }
            BackendStandIn b = new BackendStandIn(server, state);
            AccountRoutes.register(b.router, state);
            GiftRoutes.register(b.router, state);
            CardRoutes.register(b.router, state);
            NotificationRoutes.register(b.router, state);
            ProfileRoutes.register(b.router, state);
            ShopRoutes.register(b.router, state);
            server.createContext("/", b::serve);
            server.setExecutor(b.pool);
            server.start();
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public String baseUrl() {
        return state.root + "v1/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status;
        Object answer;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            if (path.startsWith("/files/") && ex.getRequestMethod().equals("GET")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if (!path.startsWith("/v1/")) throw new ApiError(404, "Not found.");
            Req req = new Req(ex.getRequestMethod().toUpperCase(), path.substring(4), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), raw);
            if (!State.APP_TOKEN.equals(req.header("X-App-Token"))) throw new ApiError(403, "Invalid app token.");
            Route route = router.match(req.method, req.path, req.params);
            if (route == null) throw new ApiError(404, "Not found.");
            synchronized (state) {
                String auth = req.header("Authorization");
                if (auth != null && auth.startsWith("Bearer ") && auth.length() > 7) {
                    req.token = auth.substring(7).trim();
                    JsonObject t = state.find("tokens", "token", req.token);
                    if (t != null) req.user = state.find("users", "user_id", t.get("user_id").getAsInt());
                }
                answer = route.handle(req);
            }
            status = 200;
        } catch (ApiError e) {
            status = e.status;
            answer = Json.obj("message", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = Json.obj("message", "Server error: " + e);
        }
        if (answer == null) answer = Json.data(true);
        send(ex, status, "application/json; charset=utf-8", Json.GSON.toJson(Json.tree(answer)).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data = state.file(name);
        if (data != null) {
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
            send(ex, 200, type, data);
        } else if (name.endsWith(".png")) {
            send(ex, 200, "image/png", placeholderPng(name.hashCode()));
        } else {
            send(ex, 404, "application/json; charset=utf-8", "{\"message\":\"Not found.\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 32x32 PNG of one colour (derived from the name): the seed's images, which this server stands in for. */
    static byte[] placeholderPng(int seed) throws IOException {
        int size = 32;
        byte r = (byte) (80 + (seed & 0x7f)), g = (byte) (80 + ((seed >> 8) & 0x7f)), b = (byte) (80 + ((seed >> 16) & 0x7f));
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            pixels.write(0);
            for (int x = 0; x < size; x++) {
                pixels.write(r);
                pixels.write(g);
                pixels.write(b);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(pixels.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int32(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
