// Stand-in for the app's backend API (the real server can't be had): serves /api-v3/ from in-memory state seeded by seed.json.
package soccer.tutor.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Runs an HTTP server on the loopback address that answers paths under /api-v3/ from in-memory
 * maps built once from a seed JSON file, covering catalogue items, subscriptions with their
 * contents, and users with their products, subscriptions, devices, bookmarks and clipboards. Each
 * request body is read first, then routing and every state change run under one lock on the
 * instance. route dispatches on the first decoded path segment, and each handler either returns a
 * Res or throws Fail, which handle turns into a JSON error body. Other exceptions become a 400
 * response. Download and stream bytes are rebuilt by Blobs on every call, with a separate demo
 * variant.
 */
public class StubBackend {
    static final String PREFIX = "/api-v3/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[] BASIC = {"Username", "Password", "Firstname", "Lastname", "CountryCode", "LanguageCode"};

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject seed, settings;
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>(), subs = new LinkedHashMap<>();
    private final Map<String, JsonObject> items = new HashMap<>();
    private final Map<Integer, Integer> subOf = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> pushTokens = new HashMap<>();
    private final Map<String, Set<String>> licences = new HashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final List<JsonObject> outbox = new ArrayList<>();
    private final AtomicInteger seq = new AtomicInteger(1000);

    private static final class User {
        JsonObject info;
        final Set<Integer> products = new LinkedHashSet<>();
        final Map<Integer, String> subs = new LinkedHashMap<>();
        final List<JsonObject> devices = new ArrayList<>(), bookmarks = new ArrayList<>(), clipboards = new ArrayList<>();
    }

    private static final class Res {
        int code;
        Object json;
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        final Map<String, String> headers = new HashMap<>();
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object json;

        Fail(int code, Object json) {
            super("HTTP " + code, null, false, false);
            this.code = code;
            this.json = json;
        }

        Fail(int code) {
            this(code, null);
        }
    }

    private StubBackend(int port, Path seedFile) throws IOException {
        seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        settings = seed.getAsJsonObject("Settings");
        for (JsonElement e : seed.getAsJsonArray("Products")) {
            products.put(num(e, "Id"), e.getAsJsonObject());
            items.put("0:" + num(e, "Id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("Subscriptions")) {
            subs.put(num(e, "Id"), e.getAsJsonObject());
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("Contents")) {
                items.put("1:" + num(c, "Id"), c.getAsJsonObject());
                subOf.put(num(c, "Id"), num(e, "Id"));
                for (JsonElement x : c.getAsJsonObject().getAsJsonArray("ExtraContents")) {
                    items.put("2:" + num(x, "Id"), x.getAsJsonObject());
                    subOf.put(num(x, "Id"), num(e, "Id"));
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("Users")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            User u = new User();
            o.remove("Products").getAsJsonArray().forEach(p -> u.products.add(p.getAsInt()));
            o.remove("Subscriptions").getAsJsonArray().forEach(s -> u.subs.put(num(s, "Id"), str(s.getAsJsonObject(), "ExpiresOn")));
            for (JsonElement c : o.remove("Clipboards").getAsJsonArray()) {
                JsonObject cb = c.getAsJsonObject();
                cb.addProperty("UserId", num(o, "Id"));
                for (JsonElement p : cb.getAsJsonArray("Pages")) {
                    p.getAsJsonObject().addProperty("ClipboardId", num(cb, "ClipboardId"));
                    p.getAsJsonObject().addProperty("AddToStart", false);
                    p.getAsJsonObject().addProperty("PageImageFound", true);
                }
                u.clipboards.add(cb);
            }
            u.info = o;
            users.put(num(o, "Id"), u);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this::handle);
        server.setExecutor(pool);
    }

    public static StubBackend start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("stub.seed", "stubs/backend/seed.json")));
    }

    public static StubBackend start(int port, Path seedFile) throws IOException {
        StubBackend b = new StubBackend(port, seedFile);
        b.server.start();
        return b;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8181);
        System.out.println("Stub backend on http://127.0.0.1:" + b.getPort() + PREFIX);
    }

    private void handle(HttpExchange x) {
        Res r;
        byte[] b, body;
        try {
            body = x.getRequestBody().readAllBytes();
        } catch (IOException e) {
            x.close();
            return;
        }
        synchronized (this) {
            try {
                r = route(x, body);
            } catch (Fail f) {
                r = res(f.code, f.json != null ? f.json : obj("Message", "HTTP " + f.code));
            } catch (Exception e) {
                e.printStackTrace();
                r = res(400, obj("Message", "Bad request"));
            }
            b = r.bytes != null ? r.bytes : r.json == null ? new byte[0] : GSON.toJson(r.json).getBytes(StandardCharsets.UTF_8);
        }
        try {
            Headers h = x.getResponseHeaders();
            h.set("Content-Type", r.type);
            r.headers.forEach(h::set);
            if (x.getRequestMethod().equals("HEAD")) {
                h.set("Content-Length", String.valueOf(b.length));
                x.sendResponseHeaders(r.code, -1);
            } else {
                x.sendResponseHeaders(r.code, b.length == 0 ? -1 : b.length);
                x.getResponseBody().write(b);
            }
        } catch (IOException ignored) {
        } finally {
            x.close();
        }
    }

    private Res route(HttpExchange x, byte[] body) throws Exception {
        String m = x.getRequestMethod().equals("HEAD") ? "GET" : x.getRequestMethod();
        String[] s = x.getRequestURI().getRawPath().substring(PREFIX.length()).replaceAll("^/+", "").split("/");
        for (int i = 0; i < s.length; i++) s[i] = dec(s[i]);
        Map<String, String> q = query(x.getRequestURI().getRawQuery());
        switch (s[0]) {
            // catalogue and settings
            case "GetConfigFlags":
                need(m, "GET");
                return res(200, seed.get("ConfigFlags"));
            case "ContentTypes":
                need(m, "GET");
                return res(200, seed.get("ContentTypes"));
            case "Countries":
                need(m, "GET");
                return res(200, seed.get("Countries"));
            case "Languages": {
                need(m, "GET");
                auth(x, false);
                JsonArray out = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("Languages")) {
                    JsonObject l = e.getAsJsonObject().deepCopy();
                    l.addProperty("FlagURL", base(x) + "Images/flag_" + str(l, "Code") + ".png");
                    out.add(l);
                }
                return res(200, out);
            }
            case "Sections": {
                need(m, "GET");
                String lc = lang(q);
                JsonArray out = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("Sections")) {
                    if (!lc.equalsIgnoreCase(str(e.getAsJsonObject(), "LanguageCode"))) continue;
                    JsonObject sec = e.getAsJsonObject().deepCopy();
                    for (JsonElement c : sec.getAsJsonArray("Categories")) {
                        JsonArray ps = new JsonArray();
                        c.getAsJsonObject().remove("ProductIds").getAsJsonArray().forEach(id -> ps.add(product(x, id.getAsInt(), true)));
                        c.getAsJsonObject().add("Products", ps);
                    }
                    out.add(sec);
                }
                return res(200, out);
            }
            case "PopularProducts": {
                need(m, "GET");
                String lc = lang(q);
                int type = num(q.getOrDefault("oType", "0"));
                JsonArray out = new JsonArray();
                for (JsonObject p : products.values())
                    if (p.get("Popular").getAsBoolean() && lc.equalsIgnoreCase(str(p, "LanguageCode")) && (type == 0 || num(p, "ContentType") == type))
                        out.add(product(x, num(p, "Id"), true));
                return res(200, out);
            }
            case "PurchasedProducts": {
                need(m, "GET");
                JsonArray out = new JsonArray();
                auth(x, true).products.forEach(id -> out.add(product(x, id, false)));
                return res(200, out);
            }
            case "Subscriptions":
                need(m, "GET");
                return subscriptions(x, s, q);
            case "Contact": {
                need(m, "GET");
                if (s.length < 2 || !s[1].equals("FAQs")) throw new Fail(404);
                return res(200, obj("Success", true, "FAQs", sorted(list(seed.getAsJsonArray("FAQs")))));
            }
            case "Images":
                need(m, "GET");
                if (s.length < 2) throw new Fail(404);
                return raw(200, "image/png", images.computeIfAbsent(s[1].replace(".png", ""), Blobs::png));
            case "Account":
                return account(x, m, s, q, body);
            case "DeviceManagement":
                return devices(x, m, s, body);
            case "Bookmarks":
                return bookmarks(x, m, s, body);
            case "Clipboard":
                return clipboard(x, m, s, body);
            case "Support":
                return support(x, m, body);
            case "PushNotification":
                return push(x, m, body);
            case "Download":
                need(m, "GET");
                return download(x, s, q);
            case "web":
            case "stream":
                need(m, "GET");
                return stream(x);
            default:
                throw new Fail(404);
        }
    }

    // subscriptions: purchased (auth), samples per language, expired list
    private Res subscriptions(HttpExchange x, String[] s, Map<String, String> q) {
        JsonArray out = new JsonArray();
        if (s.length > 1) {
            if (!s[1].equals("GetExpiredList")) throw new Fail(404);
            auth(x, true).subs.forEach((id, exp) -> {
                if (expired(exp)) out.add(obj("Id", id, "ExpiryDate", exp));
            });
        } else if (q.containsKey("LanguageCode")) {
            auth(x, false);
            for (JsonObject sub : subs.values())
                if (q.get("LanguageCode").equalsIgnoreCase(str(sub, "LanguageCode"))) out.add(subscription(x, sub, null));
        } else {
            auth(x, true).subs.forEach((id, exp) -> out.add(subscription(x, subs.get(id), exp)));
        }
        return res(200, out);
    }

    private JsonObject subscription(HttpExchange x, JsonObject sub, String expires) {
        JsonObject o = sub.deepCopy();
        o.addProperty("ImageURL", base(x) + "Images/s" + num(o, "Id") + ".png");
        if (expires != null) {
            o.addProperty("ExpiresOn", expires);
            o.addProperty("ExpiryDate", expires);
        }
        JsonArray cs = new JsonArray();
        for (JsonElement c : sub.getAsJsonArray("Contents")) {
            JsonObject v = view(x, c.getAsJsonObject(), "c", expires == null);
            JsonArray ex = new JsonArray();
            c.getAsJsonObject().getAsJsonArray("ExtraContents").forEach(e -> ex.add(view(x, e.getAsJsonObject(), "c", expires == null)));
            v.add("ExtraContents", ex);
            cs.add(v);
        }
        o.add("Contents", cs);
        return o;
    }

    private JsonObject product(HttpExchange x, int id, boolean demo) {
        if (!products.containsKey(id)) throw new Fail(404);
        return view(x, products.get(id), "p", demo);
    }

    private JsonObject view(HttpExchange x, JsonObject item, String kind, boolean demo) {
        JsonObject o = item.deepCopy();
        o.remove("Pages");
        o.remove("Popular");
        String img = base(x) + "Images/" + kind + num(o, "Id");
        o.addProperty("ImageURL", img + ".png");
        if (num(o, "ContentType") == 2) o.addProperty("VideoPoster", img + "_poster.png");
        if (o.has("Filename")) o.addProperty("FileSize", (file(item, demo).length + 1023) / 1024 + " KB");
        return o;
    }

    private byte[] file(JsonObject item, boolean demo) {
        String title = str(item, "Title");
        if (num(item, "ContentType") != 1) return Blobs.video(title, demo ? 2048 : 8192);
        int pages = Math.max(1, num(item, "Pages"));
        return Blobs.pdf(demo ? title + " (sample)" : title, demo ? Math.min(pages, num(settings, "DemoPages")) : pages);
    }

    // account: login, register, update, delete, password recovery, profile image
    private Res account(HttpExchange x, String m, String[] s, Map<String, String> q, byte[] body) throws IOException {
        if (s.length == 1) {
            switch (m) {
                case "GET":
                    return res(200, user(auth(x, true)));
                case "POST": {
                    JsonObject b = json(body);
                    if (blank(str(b, "Username")) || blank(str(b, "Password"))) throw new Fail(400);
                    if (find(str(b, "Username")) != null) throw new Fail(409);
                    User u = new User();
                    int id = seq.incrementAndGet();
                    JsonObject info = new JsonObject();
                    for (String k : BASIC) if (b.has(k)) info.add(k, b.get(k));
                    if (blank(str(info, "LanguageCode"))) info.addProperty("LanguageCode", lang(new HashMap<>()));
                    u.info = obj("Id", id, "BasicInfo", info, "HideBuyButton", false, "ProfileImage", "");
                    users.put(id, u);
                    return res(201, user(u));
                }
                case "PUT": {
                    User u = auth(x, true);
                    JsonObject b = json(body), info = u.info.getAsJsonObject("BasicInfo");
                    User other = find(str(b, "Username"));
                    if (other != null && other != u) throw new Fail(409);
                    for (String k : BASIC) {
                        if (!b.has(k) || b.get(k).isJsonNull()) continue;
                        if (blank(str(b, k)) && (k.equals("Username") || k.equals("Password"))) throw new Fail(400);
                        info.add(k, b.get(k));
                    }
                    return res(200, user(u));
                }
                case "DELETE": {
                    User u = auth(x, true);
                    users.values().remove(u);
                    pushTokens.values().removeIf(p -> num(p, "UserId") == num(u.info, "Id"));
                    return res(200, null);
                }
                default:
                    throw new Fail(405);
            }
        }
        if (s[1].equals("RecoverPassword")) {
            need(m, "GET");
            User u = find(q.get("Username"));
            if (u == null) throw new Fail(404);
            outbox.add(obj("ToAddress", str(u.info.getAsJsonObject("BasicInfo"), "Username"), "Subject", "Password recovery", "SentOn", now()));
            return res(200, obj("Message", "Password sent"));
        }
        if (s[1].equals("UploadProfileImage")) {
            need(m, "POST");
            User u = auth(x, true);
            Blobs.Part photo = Blobs.multipart(x.getRequestHeaders().getFirst("Content-Type"), body).get("photo");
            if (photo == null || ImageIO.read(new ByteArrayInputStream(photo.data)) == null) throw new Fail(400);
            u.info.addProperty("ProfileImage", Base64.getEncoder().encodeToString(photo.data));
            return res(200, obj("Success", true));
        }
        throw new Fail(404);
    }

    private JsonObject user(User u) {
        JsonObject o = u.info.deepCopy();
        o.addProperty("WelcomeMessage", "Welcome, " + str(o.getAsJsonObject("BasicInfo"), "Firstname"));
        o.addProperty("NavigateTo", u.products.isEmpty() && u.subs.isEmpty() ? 0 : 1);
        if (!o.has("ClipboardPageCountLimit")) o.addProperty("ClipboardPageCountLimit", num(settings, "ClipboardPageCountLimit"));
        return o;
    }

    // devices: list per group, register (per-group limit), rename, delete
    private Res devices(HttpExchange x, String m, String[] s, byte[] body) {
        User u = auth(x, true);
        if (s.length < 2) throw new Fail(404);
        if (s[1].equals("GetRegisteredDevices")) {
            need(m, "GET");
            JsonArray groups = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("DeviceGroups")) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.remove("DeviceTypeIds");
                JsonArray ds = new JsonArray();
                for (JsonObject d : u.devices) if (group(num(d, "DeviceTypeId")) == e) ds.add(d);
                g.add("RegisteredDevices", ds);
                groups.add(g);
            }
            return res(200, obj("DeviceGroups", groups));
        }
        if (s[1].equals("Register")) {
            need(m, "POST");
            JsonObject b = json(body);
            int type = num(b, "DeviceTypeId") != 0 ? num(b, "DeviceTypeId") : num(header(x, "Device-Type-ID", "0"));
            String udid = blank(str(b, "DeviceUDID")) ? x.getRequestHeaders().getFirst("Device-UDID") : str(b, "DeviceUDID");
            JsonObject g = group(type);
            if (g == null || blank(udid)) throw new Fail(400);
            for (JsonObject d : u.devices) if (udid.equals(str(d, "DeviceUDID"))) return res(300, d);
            if (u.devices.stream().filter(d -> group(num(d, "DeviceTypeId")) == g).count() >= num(g, "DevicesAllowed")) throw new Fail(403);
            JsonObject d = obj("RegistrationId", seq.incrementAndGet(), "DeviceTypeId", type,
                    "DeviceName", blank(str(b, "DeviceName")) ? "Device" : str(b, "DeviceName"), "DeviceUDID", udid, "AddedOn", now());
            u.devices.add(d);
            return res(201, d);
        }
        if (s[1].equals("Rename")) {
            need(m, "POST");
            JsonObject b = json(body), d = byId(u.devices, "RegistrationId", num(b, "RegistrationId"));
            if (blank(str(b, "DeviceName"))) throw new Fail(400);
            d.addProperty("DeviceName", str(b, "DeviceName"));
            return res(200, null);
        }
        need(m, "DELETE");
        u.devices.remove(byId(u.devices, "RegistrationId", num(s[1])));
        return res(200, null);
    }

    private JsonObject group(int type) {
        for (JsonElement g : seed.getAsJsonArray("DeviceGroups"))
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("DeviceTypeIds")) if (t.getAsInt() == type) return g.getAsJsonObject();
        return null;
    }

    // bookmarks: per user, merged by (ContentID, ContentClass, DownloadContent), newer LastUpdatedOn wins
    private Res bookmarks(HttpExchange x, String m, String[] s, byte[] body) {
        User u = auth(x, true);
        int uid = num(u.info, "Id");
        if (s.length < 2) throw new Fail(404);
        if (!s[1].equals(String.valueOf(uid))) throw new Fail(403);
        if (m.equals("GET")) return res(200, u.bookmarks);
        if (!m.equals("POST") && !m.equals("PUT")) throw new Fail(405);
        JsonArray out = new JsonArray(), missing = new JsonArray();
        for (JsonElement e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject(), st = null;
            for (JsonObject o : u.bookmarks)
                if ((num(b, "Id") > 0 && num(o, "Id") == num(b, "Id"))
                        || (num(o, "ContentID") == num(b, "ContentID") && num(o, "ContentClass") == num(b, "ContentClass") && num(o, "DownloadContent") == num(b, "DownloadContent")))
                    st = o;
            if (st == null) {
                if (m.equals("PUT") && num(b, "Id") > 0) {
                    missing.add(b);
                    continue;
                }
                st = obj("Id", seq.incrementAndGet(), "ContentID", num(b, "ContentID"), "ContentClass", num(b, "ContentClass"), "DownloadContent", num(b, "DownloadContent"));
                u.bookmarks.add(st);
            } else if (time(str(st, "LastUpdatedOn")).isAfter(time(str(b, "LastUpdatedOn")))) {
                out.add(st);
                continue;
            }
            for (String k : new String[]{"BookmarksList", "CurrentIndex", "LastUpdatedOn", "isOpen"}) if (b.has(k)) st.add(k, b.get(k));
            st.addProperty("UserId", uid);
            st.addProperty("status", 1);
            out.add(st);
        }
        if (missing.size() > 0) throw new Fail(404, missing);
        return res(m.equals("POST") ? 201 : 200, out);
    }

    // clipboards and their pages, per user
    private Res clipboard(HttpExchange x, String m, String[] s, byte[] body) {
        User u = auth(x, true);
        if (s.length < 2) throw new Fail(404);
        switch (s[1]) {
            case "Create": {
                need(m, "POST");
                JsonObject b = json(body);
                if (blank(str(b, "ClipboardName"))) throw new Fail(400);
                int order = num(b, "DisplayOrder") > 0 ? num(b, "DisplayOrder") : u.clipboards.size() + 1;
                for (JsonObject c : u.clipboards) if (num(c, "DisplayOrder") >= order) c.addProperty("DisplayOrder", num(c, "DisplayOrder") + 1);
                JsonObject c = obj("ClipboardId", seq.incrementAndGet(), "UserId", num(u.info, "Id"), "ClipboardName", str(b, "ClipboardName"),
                        "AddedOn", now(), "ModifiedOn", now(), "DisplayOrder", order, "Pages", new JsonArray());
                u.clipboards.add(c);
                return res(201, c);
            }
            case "Update": {
                need(m, "PUT");
                JsonObject b = json(body), c = byId(u.clipboards, "ClipboardId", num(b, "ClipboardId"));
                if (!blank(str(b, "ClipboardName"))) c.addProperty("ClipboardName", str(b, "ClipboardName"));
                c.addProperty("ModifiedOn", now());
                return res(200, null);
            }
            case "Reorder": {
                need(m, "POST");
                JsonArray ids = json(body).getAsJsonArray("ClipboardIds");
                for (int i = 0; i < ids.size(); i++) byId(u.clipboards, "ClipboardId", ids.get(i).getAsInt()).addProperty("DisplayOrder", i + 1);
                return res(200, null);
            }
            default:
        }
        if (s.length == 2 && m.equals("GET")) {
            JsonArray out = new JsonArray();
            for (JsonObject c : num(s[1]) == 0 ? u.clipboards : List.of(byId(u.clipboards, "ClipboardId", num(s[1])))) {
                JsonObject o = c.deepCopy();
                o.add("Pages", sorted(list(c.getAsJsonArray("Pages"))));
                out.add(o);
            }
            return res(200, sorted(list(out)));
        }
        JsonObject c = byId(u.clipboards, "ClipboardId", num(s[1]));
        List<JsonObject> pages = list(c.getAsJsonArray("Pages"));
        if (s.length == 2) {
            need(m, "DELETE");
            u.clipboards.remove(c);
            return res(200, null);
        }
        c.addProperty("ModifiedOn", now());
        if (s[2].equals("ReorderPages")) {
            need(m, "POST");
            JsonArray ids = json(body).getAsJsonArray("ClipboardPageIds");
            for (int i = 0; i < ids.size(); i++) byId(pages, "ClipboardPageId", ids.get(i).getAsInt()).addProperty("DisplayOrder", i + 1);
            return res(200, null);
        }
        if (s[2].equals("AddPage")) {
            need(m, "POST");
            JsonObject b = json(body);
            boolean demo = b.has("IsDemo") && b.get("IsDemo").getAsBoolean(), start = b.has("AddToStart") && b.get("AddToStart").getAsBoolean();
            for (JsonObject p : pages)
                if (num(p, "ContentId") == num(b, "ContentId") && num(p, "PageNo") == num(b, "PageNo") && p.get("IsDemo").getAsBoolean() == demo) return res(300, p);
            if (!products.containsKey(num(b, "ContentId"))) throw new Fail(404);
            if (pages.size() >= num(user(u), "ClipboardPageCountLimit")) throw new Fail(403);
            if (!demo) {
                if (!u.products.contains(num(b, "ContentId"))) throw new Fail(403);
                long used = u.clipboards.stream().flatMap(cb -> list(cb.getAsJsonArray("Pages")).stream())
                        .filter(p -> num(p, "ContentId") == num(b, "ContentId") && !p.get("IsDemo").getAsBoolean()).count();
                int limit = num(products.get(num(b, "ContentId")), "ClipboardLimit");
                if (limit > 0 && used >= limit) throw new Fail(403);
            }
            if (start) for (JsonObject p : pages) p.addProperty("DisplayOrder", num(p, "DisplayOrder") + 1);
            JsonObject p = obj("ClipboardPageId", seq.incrementAndGet(), "ClipboardId", num(c, "ClipboardId"), "ContentId", num(b, "ContentId"),
                    "IsDemo", demo, "PageNo", num(b, "PageNo"), "Notes", blank(str(b, "Notes")) ? "" : str(b, "Notes"), "AddedOn", now(),
                    "ModifiedOn", now(), "DisplayOrder", start ? 1 : pages.size() + 1, "AddToStart", start, "PageImageFound", true);
            c.getAsJsonArray("Pages").add(p);
            return res(201, p);
        }
        if (!s[2].equals("Page") || s.length < 4) throw new Fail(404);
        JsonObject p = byId(pages, "ClipboardPageId", num(s[3]));
        if (m.equals("PUT")) {
            JsonObject b = json(body);
            if (b.has("Notes")) p.add("Notes", b.get("Notes"));
            p.addProperty("ModifiedOn", now());
            return res(200, null);
        }
        need(m, "DELETE");
        c.getAsJsonArray("Pages").remove(p);
        return res(200, null);
    }

    // support messages and push tokens, kept in memory
    private Res support(HttpExchange x, String m, byte[] body) {
        if (m.equals("GET")) return res(200, outbox);
        need(m, "POST");
        auth(x, false);
        Map<String, Blobs.Part> parts = Blobs.multipart(x.getRequestHeaders().getFirst("Content-Type"), body);
        if (!parts.containsKey("data")) throw new Fail(400);
        JsonObject d = JsonParser.parseString(new String(parts.get("data").data, StandardCharsets.UTF_8)).getAsJsonObject();
        for (String k : new String[]{"Name", "ToAddress", "Body"}) if (blank(str(d, k))) throw new Fail(400);
        Blobs.Part f = parts.get("files");
        if (f != null) {
            d.addProperty("Attachment", f.filename);
            d.addProperty("AttachmentSize", f.data.length);
        }
        d.addProperty("ReceivedOn", now());
        outbox.add(d);
        return res(200, obj("Success", true));
    }

    private Res push(HttpExchange x, String m, byte[] body) {
        JsonObject b = json(body);
        String token = str(b, "PushNotificationUDID");
        if (blank(token)) throw new Fail(400);
        if (m.equals("DELETE")) {
            if (pushTokens.remove(token) == null) throw new Fail(404);
            return res(200, null);
        }
        need(m, "POST");
        JsonObject r = pushTokens.get(token);
        int code = r == null ? 201 : 200;
        if (r == null) {
            r = obj("PushNotificationDeviceUDID", token, "RegistrationId", seq.incrementAndGet(), "DeviceTypeId", num(header(x, "Device-Type-ID", "0")));
            pushTokens.put(token, r);
        }
        r.addProperty("UserId", num(b, "userId"));
        r.addProperty("Timezone", b.has("Timezone") ? b.get("Timezone").getAsFloat() : 0);
        return res(code, r);
    }

    // downloads (HEAD/GET; originals of books encrypted with a per-download Token) and video streams
    private Res download(HttpExchange x, String[] s, Map<String, String> q) throws Exception {
        if (s.length < 2 || !(s[1].equals("Original") || s[1].equals("Demo"))) throw new Fail(404);
        boolean demo = s[1].equals("Demo");
        int id = num(q.getOrDefault("ContentId", "")), dc = num(q.getOrDefault("DownloadContent", "0"));
        JsonObject item = items.get(dc + ":" + id);
        if (item == null || blank(str(item, "Filename"))) throw new Fail(404);
        User u = auth(x, !demo);
        if (demo) {
            if (dc > 0 && !subs.get(subOf.get(id)).get("AvailableToSell").getAsBoolean()) throw new Fail(403);
            return raw(200, type(item), file(item, true));
        }
        String udid = x.getRequestHeaders().getFirst("Device-UDID");
        if (u.devices.stream().noneMatch(d -> str(d, "DeviceUDID").equals(udid))) throw new Fail(406);
        if (!owns(u, dc, id)) throw new Fail(403);
        JsonObject g = group(num(header(x, "Device-Type-ID", "0")));
        Set<String> used = licences.computeIfAbsent(num(u.info, "Id") + ":" + dc + ":" + id + ":" + (g == null ? 0 : num(g, "DeviceGroupId")), k -> new HashSet<>());
        if (!used.contains(udid) && used.size() >= num(settings, "LicensesPerDeviceType")) throw new Fail(402);
        used.add(udid);
        if (num(item, "ContentType") != 1 || dc == 2) return raw(200, type(item), file(item, false));
        String token = UUID.randomUUID().toString();
        Res r = raw(200, "application/octet-stream", Blobs.encrypt(file(item, false), token));
        r.headers.put("Token", token);
        return r;
    }

    private Res stream(HttpExchange x) {
        int dc = num(header(x, "DownloadContent", "0")), id = num(header(x, "ContentID", "")), cls = num(header(x, "ContentClass", "0"));
        JsonObject item = items.get(dc + ":" + id);
        if (item == null || blank(str(item, "Filename"))) throw new Fail(404);
        if (cls == 0) {
            User u = login(header(x, "Username", ""), header(x, "Password", ""));
            if (u == null) throw new Fail(401);
            if (!owns(u, dc, id)) throw new Fail(403);
        }
        byte[] data = file(item, cls != 0);
        String range = x.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) return raw(200, type(item), data);
        String[] ab = range.substring(6).split("-", -1);
        int a = num(ab[0]), b = ab[1].isEmpty() ? data.length - 1 : Math.min(num(ab[1]), data.length - 1);
        if (a > b) throw new Fail(416);
        Res r = raw(206, type(item), Arrays.copyOfRange(data, a, b + 1));
        r.headers.put("Content-Range", "bytes " + a + "-" + b + "/" + data.length);
        return r;
    }

    private boolean owns(User u, int dc, int id) {
        if (dc == 0) return u.products.contains(id);
        String exp = u.subs.get(subOf.get(id));
        return u.subs.containsKey(subOf.get(id)) && !expired(exp);
    }

    private static String type(JsonObject item) {
        return num(item, "ContentType") == 1 ? "application/pdf" : "video/mp4";
    }

    // helpers
    private User auth(HttpExchange x, boolean required) {
        String h = x.getRequestHeaders().getFirst("Authorization");
        if (blank(h)) {
            if (required) throw new Fail(401);
            return null;
        }
        User u = null;
        try {
            String c = new String(Base64.getDecoder().decode(h.replaceFirst("^Basic ", "").trim()), StandardCharsets.UTF_8);
            int i = c.indexOf(':');
            if (h.startsWith("Basic ") && i > 0) u = login(c.substring(0, i), c.substring(i + 1));
        } catch (IllegalArgumentException ignored) {
        }
        if (u == null) throw new Fail(401);
        return u;
    }

    private User login(String name, String password) {
        User u = find(name);
        return u != null && str(u.info.getAsJsonObject("BasicInfo"), "Password").equals(password) ? u : null;
    }

    private User find(String name) {
        for (User u : users.values()) if (str(u.info.getAsJsonObject("BasicInfo"), "Username").equalsIgnoreCase(name)) return u;
        return null;
    }

    private String lang(Map<String, String> q) {
        if (!blank(q.get("LanguageCode"))) return q.get("LanguageCode");
        for (JsonElement l : seed.getAsJsonArray("Languages")) if (l.getAsJsonObject().get("Default").getAsBoolean()) return str(l.getAsJsonObject(), "Code");
        return "en";
    }

    private String base(HttpExchange x) {
        String host = x.getRequestHeaders().getFirst("Host");
        return "http://" + (blank(host) ? "127.0.0.1:" + getPort() : host) + PREFIX;
    }

    private static JsonObject byId(Collection<JsonObject> list, String key, int id) {
        for (JsonObject o : list) if (num(o, key) == id) return o;
        throw new Fail(404);
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private static JsonArray sorted(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.stream().sorted(Comparator.comparingInt(o -> num(o, "DisplayOrder"))).forEach(a::add);
        return a;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Res res(int code, Object json) {
        Res r = new Res();
        r.code = code;
        r.json = json;
        return r;
    }

    private static Res raw(int code, String type, byte[] bytes) {
        Res r = res(code, null);
        r.type = type;
        r.bytes = bytes;
        return r;
    }

    private static void need(String method, String expected) {
        if (!method.equals(expected)) throw new Fail(405);
    }

    private static String header(HttpExchange x, String name, String def) {
        String v = x.getRequestHeaders().getFirst(name);
        return v == null ? def : v;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static int num(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(404);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(ISO);
    }

    private static LocalDateTime time(String v) {
        return v == null ? LocalDateTime.MIN : LocalDateTime.parse(v.replace("Z", "").split("\\.")[0]);
    }

    private static boolean expired(String v) {
        return v != null && time(v).isBefore(LocalDateTime.now(ZoneOffset.UTC));
    }

    private static String dec(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
        return q;
    }
}
