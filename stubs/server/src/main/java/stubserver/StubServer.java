package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * A stand-in for the app's servers: a small HTTP server on loopback that answers the API paths of
 * the *.example hosts from an in-memory copy of stubs/server/data.json, which the app's own calls
 * change (sessions, follows, gifts, purchases, sign-ins, posts, comments), the room chat
 * gateway on the next port (ChatGateway) and the game rooms' betting socket on the one after
 * (GameGateway). Not the real service: no payment is ever completed (an
 * order only becomes paid through markPaid, called by a test).
 * The app is pointed here with -Dsixninexiu.server=http://127.0.0.1:PORT.
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    interface Route {
        Object answer(Req r);
    }

    /** An error answer: {"code":code,"message":message}, with HTTP 400 for code 400. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its path, its parameters (query and form) and the signed-in user, if any. */
    class Req {
        final String path;
        final Map<String, String> p;
        final JsonObject me;

        Req(String path, Map<String, String> p) {
            this.path = path;
            this.p = p;
            String uid = sessions.get(String.valueOf(p.get("token")));
            me = uid == null ? null : find("users", "uid", uid);
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String need(String k) {
            if (s(k).isEmpty()) {
                throw new Fail(4001, "参数不能为空: " + k);
            }
            return s(k);
        }

        /** The signed-in user; no token or an unknown one answers code 400 (sign in again). */
        JsonObject user() {
            if (me == null) {
                throw new Fail(400, "用户信息异常，请重新登录");
            }
            return me;
        }

        long uid() {
            return me == null ? 0 : me.get("uid").getAsLong();
        }
    }

    final JsonObject db;
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    final ChatGateway chat;
    final GameGateway games;
    /** Ends PKs at their end times (Routes schedules them). */
    final java.util.concurrent.ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-timer");
        t.setDaemon(true);
        return t;
    });
    /** Ends the PK that a room is in (set by Routes); false if it is in none that runs. */
    java.util.function.Predicate<String> pkEnder = rid -> false;
    private final byte[] png;

    private StubServer(int port) throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                System.getProperty("stubserver.data", "stubs/server/data.json"))), StandardCharsets.UTF_8))
                .getAsJsonObject();
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, 0x8899cc);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        png = bytes.toByteArray();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        try {
            chat = new ChatGateway(port() + 1, this);
        } catch (IOException e) {
            http.stop(0);
            pool.shutdown();
            throw e;
        }
        try {
            games = new GameGateway(port() + 2, this);
        } catch (IOException e) {
            http.stop(0);
            pool.shutdown();
            chat.close();
            throw e;
        }
        Routes.install(this);
    }

    /** Starts the server on loopback: HTTP on port (0 picks one), the chat gateway on port + 1, the game rooms' socket on port + 2. */
    public static StubServer start(int port) throws IOException {
        for (int tries = 1; ; tries++) {
            try {
                return new StubServer(port);
            } catch (BindException e) {
                // with port 0 the free port's neighbours, the gateways', may be taken (e.g. by a parallel test JVM): pick again
                if (port != 0 || tries == 5) {
                    throw e;
                }
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's setting -Dsixninexiu.server. */
    public String address() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() throws IOException {
        http.stop(0);
        pool.shutdown();
        timer.shutdownNow();
        chat.close();
        games.close();
    }

    /** Ends the running PK that room rid is in now, as its end time would; for tests only (a PK otherwise runs its remaintime). */
    public synchronized boolean endPk(String rid) {
        return pkEnder.test(rid);
    }

    /** Marks a recharge order paid and credits its coins; for tests only (nothing the app calls completes a payment). */
    public synchronized boolean markPaid(String orderId) {
        JsonObject o = find("orders", "orderid", orderId);
        if (o == null || o.get("status").getAsInt() != 0) {
            return false;
        }
        o.addProperty("status", 1);
        o.addProperty("paidOn", java.time.LocalDate.now().toString());
        JsonObject u = find("users", "uid", o.get("uid").getAsString());
        u.addProperty("money", u.get("money").getAsLong() + o.get("num").getAsLong());
        return true;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8900);
        System.out.println("stand-in server at " + s.address() + " (chat on port " + (s.port() + 1) + ", games on " + (s.port() + 2) + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] out = null;
        int status = 200;
        String type = "application/json; charset=utf-8";
        if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)$") || path.startsWith("/public/img/")) {
            out = png;
            type = "image/png";
        } else if (path.startsWith("/mobileapp/") || path.endsWith(".html") || path.startsWith("/activity/activity_useragreement")
                || path.startsWith("/activity/activity_duanwu/mobile")) {
            out = ("<html><body><p>stand-in page " + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) {
                multipart(new String(body, StandardCharsets.ISO_8859_1), ct.substring(ct.indexOf("boundary=") + 9), p);
            } else if (body.length > 0 && body[0] == '{') { // a JSON body (the sticker SDK's), whole under "json"
                p.put("json", new String(body, StandardCharsets.UTF_8));
            } else {
                parse(new String(body, StandardCharsets.UTF_8), p);
            }
            String uid = ex.getRequestHeaders().getFirst("uid");
            JsonObject res = new JsonObject();
            synchronized (this) {
                for (Map.Entry<String, String> t : sessions.entrySet()) {
                    if (!p.containsKey("token") && t.getValue().equals(uid)) {
                        p.put("token", t.getKey());
                    }
                }
                Req r = new Req(path, p);
                try {
                    Route route = routes.get(path.replaceFirst("^/index\\.php/", "/"));
                    if (route == null) {
                        route = routes.get(path);
                    }
                    if (route == null) {
                        throw new Fail(404, "stand-in has no answer for " + path);
                    }
                    Object data = route.answer(r);
                    if (data instanceof byte[]) { // a file the stand-in makes (a track's audio) or keeps (a video)
                        out = (byte[]) data;
                        type = path.endsWith(".mp4") ? "video/mp4" : "audio/wav";
                    } else if (data instanceof JsonObject && ((JsonObject) data).has("code")) {
                        res = (JsonObject) data;
                    } else {
                        res.addProperty("code", 200);
                        res.addProperty("message", "成功");
                        res.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
                    }
                } catch (Fail f) {
                    status = f.code == 400 ? 400 : f.code == 404 ? 404 : 200;
                    res.addProperty("code", f.code);
                    res.addProperty("message", f.getMessage());
                    res.addProperty("msg", f.getMessage());
                } catch (RuntimeException e) {
                    status = 500;
                    res.addProperty("code", 500);
                    res.addProperty("message", "stand-in error: " + e);
                }
            }
            out = out != null ? out : GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Fields of a multipart form; a file's bytes stay as ISO-8859-1 text (one char a byte) under its name. */
    private static void multipart(String body, String boundary, Map<String, String> p) {
        for (String part : body.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split > 0 && name > 0 && name < split) {
                String value = part.substring(split + 4).replaceFirst("\r\n$", "");
                boolean file = part.substring(0, split).contains("filename=");
                p.put(part.substring(name + 6, part.indexOf('"', name + 6)), file ? part.substring(split + 4, part.length() - 2)
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- the data set

    JsonArray all(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    JsonObject find(String coll, String key, String value) {
        for (JsonElement e : all(coll)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    long nextId() {
        long id = db.get("nextId").getAsLong();
        db.addProperty("nextId", id + 1);
        return id;
    }

    String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("uid").getAsString());
        return token;
    }

    /** A copy of a user record without its private and bookkeeping fields. */
    static JsonObject open(JsonObject o) {
        JsonObject c = o.deepCopy();
        for (String k : new String[]{"password", "seen", "signed", "stock", "bag", "black", "friendConfig", "tags", "pkClaimed", "pkDay", "pkDanTaken", "third"}) {
            c.remove(k);
        }
        return c;
    }

    /** The user part of a chat room entry (1001) or chat line in room rid: the stored user, or the login's own fields (null without either). */
    synchronized JsonObject chatUser(long uid, String rid, JsonObject login) {
        JsonObject u = find("users", "uid", String.valueOf(uid));
        if (u == null && login == null) {
            return null;
        }
        JsonObject c = u == null ? new JsonObject() : open(u);
        c.addProperty("uid", uid);
        if (u == null) {
            c.add("nickname", login.get("nickname"));
        }
        c.addProperty("identity", identity(u));
        c.addProperty("managerlevel", manager(rid, uid) ? 1 : 0);
        JsonObject car = u == null ? null : car(u); // the car it comes in, as /room/getRoomCar parks it
        c.addProperty("carId", car == null ? 0 : car.get("id").getAsLong());
        c.addProperty("carName", car == null ? "" : car.get("carname").getAsString());
        c.add("badge", new JsonArray());
        c.add("badgeNew", new JsonArray());
        return c;
    }

    /** The car user u shows in a room: the one it rides (/user/setcar), else the last one bought, while it runs; null without one. */
    JsonObject car(JsonObject u) {
        JsonObject car = null;
        for (JsonElement e : u.has("stock") ? u.getAsJsonArray("stock") : new JsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("kind").getAsString().equals("car") && c.get("expires").getAsLong() * 1000 > System.currentTimeMillis()
                    && (!u.has("carId") || c.get("id").getAsLong() == u.get("carId").getAsLong())) {
                car = c;
            }
        }
        return car;
    }

    /** The user's identity as the chat and the user records carry it: "2" an anchor, "1" anyone else (or nobody stored). */
    static String identity(JsonObject u) {
        return u != null && u.has("is_anchor") && u.get("is_anchor").getAsInt() == 1 ? "2" : "1";
    }

    /** Whether uid is a manager of room rid (set by its anchor, /userright/setRoomManager). */
    boolean manager(String rid, long uid) {
        for (JsonElement m : all("managers")) {
            if (m.getAsJsonObject().get("rid").getAsString().equals(rid) && m.getAsJsonObject().get("uid").getAsLong() == uid) {
                return true;
            }
        }
        return false;
    }

    static JsonPrimitive num(long n) {
        return new JsonPrimitive(n);
    }
}
