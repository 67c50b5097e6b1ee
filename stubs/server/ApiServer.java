/* Stand-in for the app's backend (not available): a small HTTP server that answers every
 * app.network.ApiService endpoint with the {code,msg,data} envelope. Replies are computed from the
 * request and from the catalog it ships (data/catalog.json, data/files/), or from what clients
 * sent (users, albums, uploads kept in memory). Start: java server.ApiServer [port] [dataDir]. */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {
    public static final int PAGE_SIZE = 10;
    /** The envelope's code for a missing or unknown token. */
    public static final int BAD_TOKEN = 1001;

    private final File dataDir;
    private final JsonObject catalog;
    private final HttpServer http;
    private final String base;
    private final Map<String, JsonObject> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> usersByCode = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> albums = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> ossTokens = new ConcurrentHashMap<>();
    private int nextAlbumId = 1;

    public ApiServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.catalog = new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, "catalog.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Each theme zip's MD5, as the app checks it after a download.
        for (JsonElement template : catalog.getAsJsonArray("templates")) {
            for (JsonElement item : template.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject theme = item.getAsJsonObject();
                if (theme.has("dataUrl")) theme.addProperty("dataMd5", md5(new File(dataDir, theme.get("dataUrl").getAsString())));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        ApiServer server = new ApiServer(port, data).start();
        System.out.println("API server stand-in at " + server.getBaseUrl());
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL for the app (system property app.baseUrl). */
    public String getBaseUrl() {
        return base;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                File file = new File(new File(dataDir, "files"), path.substring(6).replace("..", ""));
                send(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            if (path.startsWith("oss/")) {
                oss(ex, path.substring(4));
                return;
            }
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            JsonObject user = usersByToken.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
            Object data = route(path, q, user);
            envelope(ex, 1, "ok", data);
        } catch (ApiError e) {
            envelope(ex, e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            envelope(ex, -1, String.valueOf(e), null);
        }
    }

    private Object route(String path, Map<String, String> q, JsonObject user) {
        switch (path) {
            case "user/info": return login(q, user);
            case "home": return home();
            case "theme/types": return list(catalog.getAsJsonArray("themeTypes"));
            case "music/types": return list(catalog.getAsJsonArray("musicTypes"));
            case "music/list": return page(filter(catalog.getAsJsonArray("music"), "typeId", q.get("typeId")), q);
            case "music/search": return page(search(q.get("q")), q);
            case "video/templates": return page(filter(templates(), "typeId", q.get("typeId")), q);
            case "tool/templates": return toolTemplates(q.get("themeId"));
            case "video/export": return exportParams(q.get("themeId"));
            case "app/config": return absolute(catalog.get("config").deepCopy());
            case "app/update": return update(intParam(q, "versionCode", 0));
            case "resource": return resource(q.get("id"));
            case "upload/token": return uploadToken(required(user));
            case "user/notice": return notice(required(user), intParam(q, "noticeId", 0), intParam(q, "accept", 0));
            case "album/list": return page(new ArrayList<>(albums(required(user))), q);
            case "album/save": return saveAlbum(required(user), q);
            case "album/delete": return deleteAlbum(required(user), q.get("albumId"));
            default: throw new ApiError(404, "no endpoint " + path);
        }
    }

    private JsonObject login(Map<String, String> q, JsonObject user) {
        String code = q.get("code");
        if (isEmpty(code)) {
            if (user != null) {
                return user;
            }
            throw new ApiError(BAD_TOKEN, "Please sign in");
        }
        if (usersByCode.containsKey(code)) {
            throw new ApiError(BAD_TOKEN, "This sign-in has expired, please sign in again");
        }
        JsonObject known = new JsonObject();
        known.addProperty("uid", "u" + (usersByCode.size() + 1));
        known.addProperty("nickname", "User " + (usersByCode.size() + 1));
        known.addProperty("createTime", String.valueOf(System.currentTimeMillis() / 1000));
        known.addProperty("noticeSwitch", 0);
        usersByCode.put(code, known);
        String token = UUID.randomUUID().toString();
        known.addProperty("token", token);
        known.addProperty("tokenEndTime", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        usersByToken.put(token, known);
        return known;
    }

    private JsonObject home() {
        JsonObject home = new JsonObject();
        JsonArray banner = new JsonArray();
        JsonArray recommend = new JsonArray();
        for (JsonElement t : templates()) {
            if (t.getAsJsonObject().has("banner") && t.getAsJsonObject().get("banner").getAsBoolean()) banner.add(t);
            if (t.getAsJsonObject().has("recommend") && t.getAsJsonObject().get("recommend").getAsBoolean()) recommend.add(t);
        }
        home.add("banner", banner);
        home.add("videoalbum", templates());
        home.add("recommend", recommend);
        return home;
    }

    private JsonObject toolTemplates(String themeId) {
        JsonArray found = templates();
        if (!isEmpty(themeId)) {
            // The template given by its own id or by the id of one of its themes.
            JsonArray matching = new JsonArray();
            for (JsonElement t : found) {
                boolean match = themeId.equals(t.getAsJsonObject().get("id").getAsString());
                for (JsonElement item : t.getAsJsonObject().getAsJsonArray("items")) {
                    match |= themeId.equals(item.getAsJsonObject().get("id").getAsString());
                }
                if (match) matching.add(t);
            }
            found = matching;
        }
        JsonObject data = list(found);
        data.addProperty("hasAllThemes", isEmpty(themeId));
        data.addProperty("needClearCache", false);
        return data;
    }

    /**
     * Both parameter sets (the app needs both), each sized to the requested template: its size
     * scaled so that the long side is the set's own, in the template's orientation.
     */
    private JsonObject exportParams(String themeId) {
        JsonObject item = null;
        for (JsonElement t : catalog.getAsJsonArray("templates")) {
            for (JsonElement i : t.getAsJsonObject().getAsJsonArray("items")) {
                if (i.getAsJsonObject().get("id").getAsString().equals(themeId)) item = i.getAsJsonObject();
            }
        }
        JsonObject params = catalog.getAsJsonObject("exportParams");
        JsonObject data = new JsonObject();
        data.add("freeExportParams", sized(params.getAsJsonObject("free"), item));
        data.add("HDExportParams", sized(params.getAsJsonObject("hd"), item));
        return data;
    }

    private static JsonObject sized(JsonObject params, JsonObject item) {
        JsonObject out = params.deepCopy();
        if (item == null) return out;
        int side = Math.max(out.get("width").getAsInt(), out.get("height").getAsInt());
        int width = item.get("width").getAsInt();
        int height = item.get("height").getAsInt();
        // Even sizes, as encoders want them.
        out.addProperty("width", width >= height ? side : side * width / height / 2 * 2);
        out.addProperty("height", width >= height ? side * height / width / 2 * 2 : side);
        return out;
    }

    /** The newest version above the caller's; none (an empty object) when it is up to date. */
    private JsonObject update(int versionCode) {
        JsonObject best = null;
        for (JsonElement v : catalog.getAsJsonArray("versions")) {
            int code = v.getAsJsonObject().get("versionCode").getAsInt();
            if (code > versionCode && (best == null || code > best.get("versionCode").getAsInt())) {
                best = v.getAsJsonObject();
            }
        }
        JsonObject data = new JsonObject();
        if (best != null) {
            data.add("version", absolute(best.deepCopy()));
            data.addProperty("showRedDot", 1);
        }
        return data;
    }

    private JsonObject resource(String id) {
        for (String kind : new String[]{"templates", "music"}) {
            for (JsonElement e : catalog.getAsJsonArray(kind)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return absolute(e.getAsJsonObject().deepCopy());
                }
            }
        }
        throw new ApiError(404, "no resource " + id);
    }

    private JsonObject uploadToken(JsonObject user) {
        String secret = UUID.randomUUID().toString();
        ossTokens.put(secret, user.get("uid").getAsString());
        JsonObject token = new JsonObject();
        token.addProperty("bucket", "albums");
        token.addProperty("endpoint", base + "oss");
        token.addProperty("domain", base + "oss/albums");
        token.addProperty("prefix", user.get("uid").getAsString());
        token.addProperty("expired", System.currentTimeMillis() / 1000 + 3600);
        JsonObject aliyun = new JsonObject();
        aliyun.addProperty("accessKeyId", "local-" + user.get("uid").getAsString());
        aliyun.addProperty("accessKeySecret", UUID.randomUUID().toString());
        aliyun.addProperty("securityToken", secret);
        token.add("aliyun", aliyun);
        return token;
    }

    private JsonObject notice(JsonObject user, int noticeId, int accept) {
        int bit = 1 << noticeId;
        int flags = user.get("noticeSwitch").getAsInt();
        user.addProperty("noticeSwitch", accept == 1 ? flags | bit : flags & ~bit);
        return user;
    }

    private JsonObject saveAlbum(JsonObject user, Map<String, String> q) {
        List<JsonObject> mine = albums(user);
        String id = q.get("albumId");
        JsonObject album = null;
        for (JsonObject a : mine) {
            if (a.get("id").getAsString().equals(id)) album = a;
        }
        if (album == null) {
            if (!isEmpty(id)) throw new ApiError(404, "no album " + id);
            album = new JsonObject();
            synchronized (this) {
                album.addProperty("id", String.valueOf(nextAlbumId++));
            }
            album.addProperty("time", System.currentTimeMillis() / 1000);
            album.addProperty("browseCount", 0);
            mine.add(0, album);
        }
        for (String key : new String[]{"themeId", "name", "coverUrl", "videoUrl"}) {
            if (!isEmpty(q.get(key))) album.addProperty(key, q.get(key));
        }
        JsonObject share = new JsonObject();
        share.addProperty("type", 1);
        share.addProperty("title", album.has("name") ? album.get("name").getAsString() : "");
        share.add("content", catalog.getAsJsonObject("config").getAsJsonObject("appShareInfo").get("content"));
        share.addProperty("img", album.has("coverUrl") ? album.get("coverUrl").getAsString() : "");
        share.addProperty("link", base + "files/share.html?album=" + album.get("id").getAsString());
        album.add("share", share);
        return album;
    }

    private JsonObject deleteAlbum(JsonObject user, String id) {
        if (!albums(user).removeIf(a -> a.get("id").getAsString().equals(id))) {
            throw new ApiError(404, "no album " + id);
        }
        return new JsonObject();
    }

    private void oss(HttpExchange ex, String key) throws IOException {
        if ("PUT".equals(ex.getRequestMethod())) {
            String owner = ossTokens.get(String.valueOf(ex.getRequestHeaders().getFirst("x-oss-security-token")));
            if (owner == null || !key.startsWith("albums/" + owner + "/")) {
                send(ex, 403, "AccessDenied".getBytes(StandardCharsets.UTF_8));
                return;
            }
            uploads.put(key, readAll(ex.getRequestBody()));
            ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(uploads.get(key))) + "\"");
            send(ex, 200, new byte[0]);
        } else {
            byte[] body = uploads.get(key);
            send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body);
        }
    }

    private List<JsonObject> albums(JsonObject user) {
        return albums.computeIfAbsent(user.get("uid").getAsString(), k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    private JsonArray templates() {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray("templates")) out.add(absolute(e.getAsJsonObject().deepCopy()));
        return out;
    }

    private static String md5(File file) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonArray search(String keyword) {
        JsonArray out = new JsonArray();
        String k = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        for (JsonElement e : catalog.getAsJsonArray("music")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("name").getAsString().toLowerCase(Locale.ROOT).contains(k)
                    || m.get("author").getAsString().toLowerCase(Locale.ROOT).contains(k)) out.add(absolute(m.deepCopy()));
        }
        return out;
    }

    private JsonArray filter(JsonArray all, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (isEmpty(value) || o.has(field) && o.get(field).getAsString().equals(value)) out.add(absolute(o.deepCopy()));
        }
        return out;
    }

    /** Page numbers start at 1 (0 counts as 1); past the end the list is empty. */
    private JsonObject page(Iterable<? extends JsonElement> items, Map<String, String> q) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : items) all.add(e);
        int page = Math.max(1, intParam(q, "page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) out.add(all.get(i));
        return list(out);
    }

    private static JsonObject list(JsonArray items) {
        JsonObject data = new JsonObject();
        data.add("list", items);
        return data;
    }

    /** Relative "files/..." values become URLs of this server. */
    private <T extends JsonElement> T absolute(T element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("files/")) {
                    e.setValue(new com.google.gson.JsonPrimitive(base + v.getAsString()));
                } else {
                    absolute(v);
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement v : element.getAsJsonArray()) absolute(v);
        }
        return element;
    }

    private static JsonObject required(JsonObject user) {
        if (user == null) throw new ApiError(BAD_TOKEN, "Your sign-in has expired");
        return user;
    }

    private void envelope(HttpExchange ex, int code, String msg, Object data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", data instanceof JsonElement ? (JsonElement) data : null);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
