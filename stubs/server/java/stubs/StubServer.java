// Stand-in for the app's servers, on loopback (README: Stubs). One HTTP server answers for every host the
// app names once `kids.server` points at it: the content service (/api/...), the account service
// (/alps/fa.sec), the upgrade service (/command/sec.do, /apk/), the push login (/push/login, with
// PushServer as its TCP side) and the static files (pictures, media as silent MP3s, lyrics). Its catalogue is its own data file,
// stubs/catalogue.json; "{base}" in it becomes this server's address.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import unnamed.AppConfig;

public final class StubServer {
    private final HttpServer server;
    private final JsonObject catalogue;
    private final int pageSize;
    /** The sticky reports received (path + form), in order. */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    /** Every request line received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int[] upgrade = {0, 1, 1, 1};
    private volatile int mediaRate;
    /** The push server's TCP side; the login below hands out its port. */
    public final PushServer push;
    /** The push secret in the app's manifest (PUSH_APP_SECRET), which the login checks. */
    static final String PUSH_SECRET = "p7Rk2Vd9Lq4Xw1Zc";

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        push = new PushServer();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String text;
        try (InputStreamReader in = new InputStreamReader(
                StubServer.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            for (int n; (n = in.read(buf)) > 0; ) sb.append(buf, 0, n);
            text = sb.toString();
        }
        catalogue = new JsonParser().parse(text.replace("{base}", base)).getAsJsonObject();
        pageSize = catalogue.get("pageSize").getAsInt();
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The newest version the update check offers. */
    public void setLatestVersion(long versionCode) {
        catalogue.getAsJsonObject("version").addProperty("versionCode", versionCode);
    }

    /**
     * The upgrade the upgrade service offers: its versionCode (0 = none) and strategy (seq = order,
     * style = alert style, processStyle = download style).
     */
    public void setUpgrade(int versionCode, int seq, int style, int processStyle) {
        upgrade = new int[]{versionCode, seq, style, processStyle};
    }

    /** Media is sent at this many bytes a second, as over a slow mobile network; 0 sends it at once. */
    public void setMediaRate(int bytesPerSecond) {
        mediaRate = bytesPerSecond;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        try {
            push.stop();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stub server on " + s.base());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            String raw = "POST".equals(ex.getRequestMethod()) ? new String(readAll(ex), StandardCharsets.UTF_8) : "";
            if (path.equals("/push/login")) {
                requests.add("POST " + path + " " + raw);
                send(ex, 200, "application/json", pushLogin(ex.getRequestHeaders().getFirst("Authorization"), raw)
                        .toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            q.putAll(form(raw));
            requests.add(ex.getRequestMethod() + " " + path + " " + q);
            if (path.startsWith("/api/")) {
                JsonElement res = api(path, q);
                if (res == null) {
                    send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                } else {
                    JsonObject body = new JsonObject();
                    body.addProperty("code", 200);
                    body.add("res", res);
                    send(ex, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/alps/fa.sec")) {
                send(ex, 200, "application/json", account(q).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/command/sec.do")) {
                send(ex, 200, "application/json", upgrade(q, base()).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk(path));
            } else if (path.startsWith("/pic/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/media/")) {
                byte[] media = mp3(path);
                ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
                ex.sendResponseHeaders(200, media.length);
                try (OutputStream out = ex.getResponseBody()) {
                    int step = mediaRate > 0 ? mediaRate / 10 : media.length;
                    for (int i = 0; i < media.length; i += step) {
                        out.write(media, i, Math.min(step, media.length - i));
                        out.flush();
                        if (mediaRate > 0) Thread.sleep(100);
                    }
                }
            } else if (path.endsWith(".html") || path.endsWith("/")) {
                String name = path.replaceAll("(\\.html|/)$", "");
                name = name.substring(name.lastIndexOf('/') + 1);
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>"
                        + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/audios/lyric/")) {
                send(ex, 200, "text/plain", lyric(path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- content service ----

    private JsonElement api(String path, Map<String, String> q) {
        switch (path) {
            case "/api/check/update": {
                JsonObject v = catalogue.getAsJsonObject("version");
                JsonObject res = new JsonObject();
                boolean newer = v.get("versionCode").getAsLong() > Long.parseLong(q.getOrDefault("currentVersion", "0"));
                res.addProperty("apkUrl", newer ? v.get("apkUrl").getAsString() : "");
                res.addProperty("des", newer ? v.get("des").getAsString() : "");
                res.addProperty("forceUpdate", newer && v.get("forceUpdate").getAsBoolean());
                return res;
            }
            case "/api/tab/list1":
                return page(q.get("pageId"), offset(q));
            case "/api/singlton/vedios": {
                List<JsonObject> singles = new ArrayList<>();
                for (JsonElement v : catalogue.getAsJsonArray("videos")) singles.add(item("v:" + v.getAsJsonObject().get("contentId")));
                return videoList(new JsonArray(), singles, offset(q));
            }
            case "/api/aibums/list": {
                JsonObject album = find("videoAlbums", "albumId", q.get("aibumsId"));
                JsonArray res = new JsonArray();
                if (album != null) for (JsonElement id : album.getAsJsonArray("videos")) {
                    JsonObject video = item("v:" + id.getAsInt());
                    video.addProperty("albumId", album.get("albumId").getAsInt());
                    res.add(video);
                }
                return res;
            }
            case "/api/audio/albums/list": {
                JsonObject album = find("audioAlbums", "albumId", q.get("aibumsId"));
                JsonObject res = new JsonObject();
                List<JsonObject> tracks = new ArrayList<>();
                if (album != null) {
                    JsonObject header = new JsonObject();
                    header.addProperty("des", album.get("des").getAsString());
                    header.addProperty("albumPic", pic("a" + album.get("albumId")));
                    res.add("header", header);
                    for (JsonElement t : album.getAsJsonArray("tracks")) tracks.add(track(album, t.getAsJsonObject()));
                }
                res.add("content", slice(tracks, offset(q)));
                return res;
            }
            case "/api/picbooks": {
                JsonObject book = find("picbooks", "contentId", q.get("picid"));
                JsonArray res = new JsonArray();
                if (book != null) for (int i = 1; i <= book.get("pages").getAsInt(); i++) {
                    JsonObject p = new JsonObject();
                    p.addProperty("pic", pic("p" + book.get("contentId") + "_" + i));
                    p.addProperty("audio", base() + "/media/picbook_" + book.get("contentId") + "_" + i + ".mp3");
                    res.add(p);
                }
                return res;
            }
            case "/api/setClick":
            case "/api/setAllClick":
            case "/api/report/user/info":
            case "/api/report/push/info":
                reports.add(path + " " + q);
                return new JsonObject();
            case "/api/search/list":
                return videoList(new JsonArray(), search(q.get("keyword"), 0), offset(q));
            case "/api/search/type/list": {
                int type = Integer.parseInt(q.getOrDefault("type", "0"));
                if (type == 0) {
                    TreeSet<Integer> types = new TreeSet<>();
                    for (JsonObject o : search(q.get("keyword"), 0)) types.add(o.get("type").getAsInt());
                    StringBuilder sb = new StringBuilder();
                    for (int t : types) sb.append(sb.length() > 0 ? "_" : "").append(t);
                    JsonObject header = new JsonObject();
                    header.addProperty("type", sb.toString());
                    JsonObject res = new JsonObject();
                    res.add("header", header);
                    return res;
                }
                List<JsonObject> found = search(q.get("keyword"), type);
                if (type == 1) {
                    JsonObject res = new JsonObject();
                    res.add("content", slice(found, offset(q)));
                    return res;
                }
                return videoList(new JsonArray(), found, offset(q));
            }
            case "/api/hot/search/list": {
                JsonArray list = new JsonArray();
                for (JsonElement k : catalogue.getAsJsonArray("hotKeywords")) {
                    JsonObject o = new JsonObject();
                    o.add("name", k);
                    list.add(o);
                }
                JsonObject res = new JsonObject();
                res.add("list", list);
                return res;
            }
            case "/api/getAllConfig":
                return catalogue.get("config");
            case "/api/settings":
                return catalogue.get("settings");
            default:
                return null;
        }
    }

    private JsonElement page(String pageId, int offset) {
        JsonObject page = catalogue.getAsJsonObject("pages").getAsJsonObject(pageId);
        if (page == null) return videoList(new JsonArray(), Collections.<JsonObject>emptyList(), offset);
        // header sections: [0] banners, [1] the grid; a page without banners has none
        JsonArray header = new JsonArray();
        if (page.getAsJsonArray("banner").size() > 0) header.add(items(page.getAsJsonArray("banner")));
        if (page.has("key")) {
            // the songs section's first page: banners, then rows of albums under their titles
            JsonObject content = new JsonObject();
            content.add("key", page.get("key"));
            JsonArray value = new JsonArray();
            for (JsonElement row : page.getAsJsonArray("value")) value.add(items(row.getAsJsonArray()));
            content.add("value", value);
            JsonObject res = new JsonObject();
            res.add("header", header);
            res.add("content", content);
            return res;
        }
        if (header.size() > 0 && page.getAsJsonArray("grid").size() > 0) header.add(items(page.getAsJsonArray("grid")));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement ref : page.getAsJsonArray("list")) list.add(item(ref.getAsString()));
        return videoList(header, list, offset);
    }

    private JsonObject videoList(JsonArray header, List<JsonObject> all, int offset) {
        JsonObject res = new JsonObject();
        res.add("header", header);
        res.add("content", slice(all, offset));
        return res;
    }

    private JsonObject slice(List<JsonObject> all, int offset) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, offset); i < Math.min(all.size(), offset + pageSize); i++) list.add(all.get(i));
        JsonObject content = new JsonObject();
        content.add("list", list);
        content.addProperty("count", all.size());
        return content;
    }

    private JsonArray items(JsonArray refs) {
        JsonArray out = new JsonArray();
        for (JsonElement ref : refs) out.add(item(ref.getAsString()));
        return out;
    }

    /** The video album that holds a video (its files are named with that id), 0 for a single video. */
    private int albumOf(String videoId) {
        for (JsonElement a : catalogue.getAsJsonArray("videoAlbums"))
            for (JsonElement v : a.getAsJsonObject().getAsJsonArray("videos"))
                if (v.getAsString().equals(videoId)) return a.getAsJsonObject().get("albumId").getAsInt();
        return 0;
    }

    /** One list row in the shape the beans read: pt 0 single / 1 album; type 1 audio, 2 video, 3 picture book. */
    private JsonObject item(String ref) {
        String kind = ref.substring(0, ref.indexOf(':'));
        String id = ref.substring(ref.indexOf(':') + 1);
        JsonObject o = new JsonObject();
        switch (kind) {
            case "v": {
                JsonObject v = find("videos", "contentId", id);
                o.addProperty("pt", 0);
                o.addProperty("type", 2);
                o.addProperty("contentId", Integer.parseInt(id));
                o.addProperty("videoName", v.get("videoName").getAsString());
                o.addProperty("videoPic", pic("v" + id));
                o.addProperty("albumPic", pic("v" + id));
                o.addProperty("albumName", v.get("videoName").getAsString());
                o.addProperty("playUrl", base() + "/media/video_" + albumOf(id) + "_" + id + "_0.mp4");
                o.addProperty("playCount", v.get("playCount").getAsString());
                o.addProperty("hasShare", v.has("hasShare") && v.get("hasShare").getAsBoolean());
                o.addProperty("des", v.get("videoName").getAsString());
                return o;
            }
            case "va": {
                JsonObject a = find("videoAlbums", "albumId", id);
                album(o, 2, a, a.getAsJsonArray("videos").size());
                return o;
            }
            case "a": {
                JsonObject a = find("audioAlbums", "albumId", id);
                album(o, 1, a, a.getAsJsonArray("tracks").size());
                o.addProperty("des", a.get("des").getAsString());
                return o;
            }
            case "t": {
                for (JsonElement e : catalogue.getAsJsonArray("audioAlbums")) {
                    for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tracks")) {
                        if (t.getAsJsonObject().get("contentId").getAsString().equals(id)) {
                            JsonObject tr = track(e.getAsJsonObject(), t.getAsJsonObject());
                            o = tr.deepCopy();
                            o.addProperty("pt", 0);
                            o.addProperty("type", 1);
                            o.addProperty("videoName", tr.get("audioName").getAsString());
                            o.addProperty("videoPic", tr.get("albumPic").getAsString());
                            return o;
                        }
                    }
                }
                return o;
            }
            default: {
                JsonObject b = find("picbooks", "contentId", id);
                o.addProperty("pt", 0);
                o.addProperty("type", 3);
                o.addProperty("contentId", Integer.parseInt(id));
                o.addProperty("videoName", b.get("videoName").getAsString());
                o.addProperty("videoPic", pic("p" + id + "_1"));
                o.addProperty("albumPic", pic("p" + id + "_1"));
                o.addProperty("albumName", b.get("videoName").getAsString());
                o.addProperty("playCount", b.get("playCount").getAsString());
                o.addProperty("playUrl", base() + "/api/picbooks?picid=" + id);
                return o;
            }
        }
    }

    private void album(JsonObject o, int type, JsonObject a, int count) {
        o.addProperty("pt", 1);
        o.addProperty("type", type);
        o.addProperty("albumId", a.get("albumId").getAsInt());
        o.addProperty("albumName", a.get("albumName").getAsString());
        o.addProperty("albumPic", pic("a" + a.get("albumId")));
        o.addProperty("albumCount", count);
        o.addProperty("videoName", a.get("albumName").getAsString());
        o.addProperty("videoPic", pic("a" + a.get("albumId")));
    }

    private JsonObject track(JsonObject album, JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("contentId", t.get("contentId").getAsInt());
        o.addProperty("audioName", t.get("audioName").getAsString());
        o.addProperty("time", t.get("time").getAsInt());
        o.addProperty("playCount", t.get("playCount").getAsString());
        o.addProperty("playUrl", base() + "/media/audio_" + album.get("albumId") + "_" + t.get("contentId") + "_0.mp3");
        o.addProperty("hasShare", t.has("hasShare") && t.get("hasShare").getAsBoolean());
        o.addProperty("albumId", album.get("albumId").getAsInt());
        o.addProperty("albumName", album.get("albumName").getAsString());
        o.addProperty("albumPic", pic("a" + album.get("albumId")));
        return o;
    }

    /** Everything whose name holds the keyword; type 0 = all kinds, else only that kind. */
    private List<JsonObject> search(String keyword, int type) {
        List<JsonObject> out = new ArrayList<>();
        if (keyword == null || keyword.isEmpty()) return out;
        List<String> refs = new ArrayList<>();
        for (JsonElement v : catalogue.getAsJsonArray("videos")) refs.add("v:" + v.getAsJsonObject().get("contentId"));
        for (JsonElement a : catalogue.getAsJsonArray("videoAlbums")) refs.add("va:" + a.getAsJsonObject().get("albumId"));
        for (JsonElement a : catalogue.getAsJsonArray("audioAlbums"))
            for (JsonElement t : a.getAsJsonObject().getAsJsonArray("tracks")) refs.add("t:" + t.getAsJsonObject().get("contentId"));
        for (JsonElement b : catalogue.getAsJsonArray("picbooks")) refs.add("p:" + b.getAsJsonObject().get("contentId"));
        for (String ref : refs) {
            JsonObject o = item(ref);
            String name = o.has("audioName") ? o.get("audioName").getAsString() : o.get("videoName").getAsString();
            if (name.contains(keyword) && (type == 0 || o.get("type").getAsInt() == type)) out.add(o);
        }
        return out;
    }

    private JsonObject find(String list, String key, String id) {
        for (JsonElement e : catalogue.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private String pic(String name) {
        return base() + "/pic/" + name + ".png";
    }

    private static int offset(Map<String, String> q) {
        return Integer.parseInt(q.getOrDefault("offset", "0"));
    }

    // ---- account service: checks the envelope's sign, opens ed, answers by pid ----

    private JsonObject account(Map<String, String> q) throws Exception {
        JsonObject reply = new JsonObject();
        if (!signed(q)) {
            reply.addProperty("retCd", "-1");
            reply.addProperty("retMsg", "bad sign");
            return reply;
        }
        JsonObject ed = open(Base64.getDecoder().decode(q.get("ed")));
        requests.add("account ed " + ed);
        reply.addProperty("retCd", "0");
        reply.addProperty("retMsg", "ok");
        switch (q.get("pid")) {
            case "09000101": // register the device
                reply.addProperty("dhid", "dh" + Integer.toHexString(String.valueOf(ed.get("aid")).hashCode()));
                break;
            case "09000201": // sign in with an auth code: the account's user info
                reply.addProperty("avatar", pic("avatar"));
                reply.addProperty("name", "家长" + ed.get("authCode").getAsString());
                reply.addProperty("gender", 1);
                reply.addProperty("province", "北京");
                break;
            case "09000202": // token report
                reply.addProperty("text", ed.get("token").getAsString());
                break;
            default: // bind the child's info
                break;
        }
        return reply;
    }

    /** The envelope's sign: base64 MD5 of the other values in key order, then the sign key. */
    private static boolean signed(Map<String, String> q) throws Exception {
        Map<String, String> signed = new LinkedHashMap<>(q);
        String sign = signed.remove("sign");
        String[] keys = signed.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(signed.get(k));
        sb.append(AppConfig.signKey);
        String expected = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
        return sign != null && sign.equals(expected) && q.get("ed") != null;
    }

    /** Opens ed: AES/CBC with the app's key and IV, space padded, URL encoded JSON. */
    private static JsonObject open(byte[] ed) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AppConfig.encryptKey.getBytes(), "AES"),
                new IvParameterSpec(AppConfig.encryptIv.getBytes()));
        String json = URLDecoder.decode(new String(cipher.doFinal(ed), StandardCharsets.UTF_8).trim(), "UTF-8");
        return new JsonParser().parse(json).getAsJsonObject();
    }

    // ---- upgrade service: the same envelope with ed in hex; answers when its version is newer ----

    private JsonObject upgrade(Map<String, String> q, String base) throws Exception {
        JsonObject reply = new JsonObject();
        if (!signed(q)) {
            reply.addProperty("retCd", "-1");
            reply.addProperty("retMsg", "bad sign");
            return reply;
        }
        String hex = q.get("ed");
        byte[] ed = new byte[hex.length() / 2];
        for (int i = 0; i < ed.length; i++) ed[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        JsonObject params = open(ed);
        requests.add("upgrade ed " + params);
        int version = Integer.parseInt(params.get("version").getAsString());
        reply.addProperty("checkPoint", params.get("checkPoint").getAsString());
        if (upgrade[0] <= version) {
            reply.addProperty("retCd", "1");
            reply.addProperty("retMsg", "no upgrade");
            return reply;
        }
        String name = "/apk/kids-" + upgrade[0] + ".apk";
        byte[] apk = apk(name);
        reply.addProperty("retCd", "0");
        reply.addProperty("retMsg", "ok");
        reply.addProperty("versionCode", upgrade[0]);
        reply.addProperty("versionName", "1." + upgrade[0]);
        reply.addProperty("url", base + name);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) md5.append(String.format("%02x", b));
        reply.addProperty("md5", md5.toString());
        reply.addProperty("size", apk.length);
        reply.addProperty("upgradeTitle", "新版本 1." + upgrade[0]);
        reply.addProperty("upgradeBody", "新增儿歌和绘本");
        reply.addProperty("cancelTitle", "以后再说");
        reply.addProperty("confirmTitle", "立即更新");
        reply.addProperty("seq", upgrade[1]);
        reply.addProperty("style", upgrade[2]);
        reply.addProperty("processStyle", upgrade[3]);
        return reply;
    }

    // ---- push login: checks the Basic auth (app id and secret), answers a push id, a token and the TCP endpoint ----

    private JsonObject pushLogin(String auth, String body) {
        JsonObject req = new JsonParser().parse(body).getAsJsonObject();
        String appId = req.get("appId").getAsString();
        String expected = "Basic " + Base64.getEncoder().encodeToString((appId + ":" + PUSH_SECRET).getBytes(StandardCharsets.UTF_8));
        JsonObject reply = new JsonObject();
        if (!expected.equals(auth == null ? null : auth.trim())) {
            reply.addProperty("retCd", 1);
            return reply;
        }
        long pushId = 100000000L + Math.abs(req.get("dhid").getAsString().hashCode() % 900000000L);
        push.setPushId(pushId);
        reply.addProperty("retCd", 0);
        reply.addProperty("epd", 3600);
        reply.addProperty("time", System.currentTimeMillis());
        reply.addProperty("pushId", String.valueOf(pushId));
        reply.addProperty("token", "tk" + pushId);
        JsonArray sp = new JsonArray();
        JsonObject endpoint = new JsonObject();
        endpoint.addProperty("ip", "127.0.0.1");
        endpoint.addProperty("port", push.port());
        sp.add(endpoint);
        reply.add("sp", sp);
        return reply;
    }

    /** The APK the upgrade names: a small file made from its name. */
    public static byte[] apk(String path) {
        byte[] seed = ("stub apk " + path + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[4096];
        for (int i = 0; i < out.length; i++) out[i] = seed[i % seed.length];
        return out;
    }

    // ---- static files, made here ----

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * Silent MPEG-1 Layer III: 144-byte frames (32 kbit/s, 32 kHz, mono) of 36 ms each; a minute for
     * a video, so that it plays on through a run, a second for the rest.
     */
    private static byte[] mp3(String path) {
        int frames = (path.contains("/video_") ? 60000 : 1000) / 36;
        ByteBuffer b = ByteBuffer.allocate(frames * 144);
        for (int i = 0; i < frames; i++) b.putInt(i * 144, 0xFFFB18C0);
        return b.array();
    }

    private static String lyric(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".lrc", "");
        return "[00:00.00]" + name + "\n[00:02.00]啦啦啦\n[00:04.00]" + name + "\n";
    }

    // ---- HTTP helpers ----

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
