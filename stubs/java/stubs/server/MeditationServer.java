// A replacement for the app's REST server: serves MeditationApi, its media links and Vimeo's /me/videos from stubs/data/catalogue.json.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The catalogue is read once from catalogue.json (system property stubs.data, else stubs/data or
 * ../stubs/data under the working dir); what users do is kept in memory until reset(). Requests
 * carry the user's key as "Authorization: Token key" (NetworkUtil.getAuthHeaders); errors answer
 * {"_err_no","_err_message"} with a 4xx status. The SSO token is Base64 of "email:password".
 */
public class MeditationServer {

    static final long DAY = 24 * 3600 * 1000L;
    static MeditationServer instance;

    final ObjectMapper mapper = new ObjectMapper();
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    final SimpleDateFormat amzFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH);
    final JsonNode data;
    final String base;
    final HttpServer http;
    final List<Object[]> routes = new ArrayList<>();
    final Set<String> mediaPaths = new HashSet<>();
    final Map<String, String> mediaTitles = new HashMap<>();

    final Map<Integer, User> users = new HashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final List<Map<String, Object>> tickets = new ArrayList<>();
    final List<Map<String, Object>> purchases = new ArrayList<>();
    final List<String> requests = new ArrayList<>();
    int nextId = 1;
    String minimumVersion;
    long linkLifetime;
    int productVersion, onlineProductVersion;
    final Map<String, String> settings = new HashMap<>();

    static class User {
        final Map<Integer, Long> library = new LinkedHashMap<>();
        final List<ObjectNode> favourites = new ArrayList<>();
        final List<ObjectNode> history = new ArrayList<>();
        final Map<Integer, ObjectNode> answers = new LinkedHashMap<>();
        ObjectNode notifications;
        long lastLogin;
    }

    static class Fail extends RuntimeException {
        final int status, code;
        final boolean vimeo;

        Fail(int status, int code, String message, boolean vimeo) {
            super(message);
            this.status = status;
            this.code = code;
            this.vimeo = vimeo;
        }

        Fail(int status, int code, String message) {
            this(status, code, message, false);
        }
    }

    interface Handler {
        Object handle(Matcher path, Map<String, String> query, JsonNode body, Integer user) throws Exception;
    }

    public static synchronized MeditationServer start() {
        if (instance == null) {
            try {
                instance = new MeditationServer(Integer.getInteger("stubs.port", 18080));
            } catch (IOException e) {
                throw new IllegalStateException("replacement server did not start", e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("Replacement server at " + start().baseUrl());
        Thread.currentThread().join();
    }

    MeditationServer(int port) throws IOException {
        data = mapper.readTree(dataFile());
        collectMedia(data);
        for (JsonNode v : data.path("videos")) {
            mediaPaths.add("/media/video/" + v.path("id").asInt() + ".m3u8");
            mediaPaths.add("/media/video/" + v.path("id").asInt() + "_sd.wav");
        }
        amzFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        base = "http://127.0.0.1:" + port + "/";
        defineRoutes();
        reset();
        // Robolectric loads this class once per sandbox: the JVM-wide property lets a later copy take the port over.
        Object previous = System.getProperties().get("stubs.server.http");
        if (previous instanceof HttpServer) {
            ((HttpServer) previous).stop(0);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        System.getProperties().put("stubs.server.http", http);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "meditation-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::exchange);
        http.start();
    }

    static File dataFile() {
        String property = System.getProperty("stubs.data");
        if (property != null) {
            return new File(property);
        }
        for (String dir : new String[]{"stubs/data", "../stubs/data"}) {
            File file = new File(dir, "catalogue.json");
            if (file.isFile()) {
                return file;
            }
        }
        throw new IllegalStateException("no stubs/data/catalogue.json under " + System.getProperty("user.dir"));
    }

    void collectMedia(JsonNode node) {
        if (node.isTextual() && node.asText().startsWith("/media/")) {
            mediaPaths.add(node.asText());
        }
        if (node.has("file") && node.has("title")) {
            mediaTitles.put(node.get("file").asText(), node.get("title").asText());
        }
        for (JsonNode child : node) {
            collectMedia(child);
        }
    }

    // ---------------------------------------------------------------- for tests

    public String baseUrl() {
        return base;
    }

    /** Forgets what users did and restores the data file's settings. */
    public synchronized void reset() {
        users.clear();
        sessions.clear();
        tickets.clear();
        purchases.clear();
        requests.clear();
        minimumVersion = data.path("api").path("platform_requirements").path("android").path("minimum_client_version_needed").asText();
        linkLifetime = 3600;
        productVersion = data.path("versions").path("product_version").asInt();
        onlineProductVersion = data.path("versions").path("online_product_version").asInt();
        settings.clear();
        data.path("settings").fields().forEachRemaining(e -> settings.put(e.getKey(), e.getValue().asText()));
    }

    /** Stops answering, as an unreachable server; the next start() listens again. */
    public void stop() {
        synchronized (MeditationServer.class) {
            http.stop(0);
            System.getProperties().remove("stubs.server.http");
            instance = null;
        }
    }

    public synchronized void setMinimumVersion(String version) {
        minimumVersion = version;
    }

    /** Seconds a media link stays valid from when it is handed out; negative gives expired links. */
    public synchronized void setLinkLifetime(long seconds) {
        linkLifetime = seconds;
    }

    public synchronized void setProductVersions(int product, int onlineProduct) {
        productVersion = product;
        onlineProductVersion = onlineProduct;
    }

    public synchronized void setSetting(String name, String value) {
        settings.put(name, value);
    }

    /** The token the sign-in stand-in hands to auth/login_sso. */
    public static String ssoToken(String email, String password) {
        return Base64.getEncoder().encodeToString((email + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** Signs a known user in as auth/login_sso would and returns the user key (_user_token). */
    public synchronized String signIn(String email) {
        for (JsonNode u : data.path("users")) {
            if (u.path("email").asText().equalsIgnoreCase(email)) {
                return login(mapper.createObjectNode().put("sso_token", ssoToken(email, u.path("password").asText())))
                        .path("_user_token").asText();
            }
        }
        throw new IllegalArgumentException("unknown user " + email);
    }

    /** A known user's record of the data file (id, email, first_name...). */
    public synchronized JsonNode user(String email) {
        for (JsonNode u : data.path("users"))
            if (u.path("email").asText().equalsIgnoreCase(email))
                return u;
        throw new IllegalArgumentException("unknown user " + email);
    }

    public synchronized boolean isSignedIn(int userId) {
        return sessions.containsValue(userId);
    }

    public synchronized List<Map<String, Object>> tickets() {
        return new ArrayList<>(tickets);
    }

    public synchronized List<Map<String, Object>> purchases() {
        return new ArrayList<>(purchases);
    }

    /** Entries as "type/id", e.g. "tracks/1011", newest last. */
    public synchronized List<String> favourites(int userId) {
        return entries(user(userId).favourites);
    }

    /** Entries as "type/id", newest first. */
    public synchronized List<String> history(int userId) {
        return entries(user(userId).history);
    }

    public synchronized List<Map<String, Object>> answers(int userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (ObjectNode a : user(userId).answers.values()) {
            list.add(toMap(a));
        }
        return list;
    }

    public synchronized Map<String, Object> notifications(int userId) {
        return toMap(user(userId).notifications);
    }

    public synchronized Set<Integer> library(int userId) {
        return new LinkedHashSet<>(user(userId).library.keySet());
    }

    /** "METHOD path?query" of every request since reset(). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    List<String> entries(List<ObjectNode> list) {
        List<String> out = new ArrayList<>();
        for (ObjectNode e : list) {
            out.add(e.path("type").asText() + "/" + e.path("item").asInt());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> toMap(JsonNode node) {
        return mapper.convertValue(node, Map.class);
    }

    // ---------------------------------------------------------------- HTTP

    void route(String method, String regex, boolean auth, Handler handler) {
        routes.add(new Object[]{method, Pattern.compile(regex), auth, handler});
    }

    void exchange(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring(1);
        String rawQuery = ex.getRequestURI().getRawQuery();
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        try {
            synchronized (this) {
                requests.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            }
            if (path.startsWith("media/")) {
                media(ex, "/" + path, query);
                return;
            }
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonNode body = in.length == 0 ? mapper.createObjectNode() : mapper.readTree(in);
            for (Object[] r : routes) {
                Matcher m = ((Pattern) r[1]).matcher(path);
                if (r[0].equals(method) && m.matches()) {
                    byte[] out;
                    synchronized (this) {
                        Integer user = userOf(ex);
                        if ((Boolean) r[2] && user == null) {
                            throw new Fail(401, 10, "Not signed in");
                        }
                        out = mapper.writeValueAsBytes(((Handler) r[3]).handle(m, query, body, user));
                    }
                    send(ex, 200, "application/json", out);
                    return;
                }
            }
            throw new Fail(404, 20, "No such endpoint: " + method + " " + path);
        } catch (Fail f) {
            ObjectNode error = f.vimeo
                    ? mapper.createObjectNode().put("error", f.getMessage()).put("error_code", f.code)
                    : mapper.createObjectNode().put("_err_no", f.code).put("_err_message", f.getMessage());
            send(ex, f.status, "application/json", mapper.writeValueAsBytes(error));
        } catch (Exception e) {
            ObjectNode error = mapper.createObjectNode().put("_err_no", 1).put("_err_message", String.valueOf(e));
            send(ex, e instanceof IOException ? 400 : 500, "application/json", mapper.writeValueAsBytes(error));
        }
    }

    void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    Integer userOf(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Token ") ? sessions.get(auth.substring(6).trim()) : null;
    }

    // ---------------------------------------------------------------- data

    JsonNode find(String list, String key, int value) {
        for (JsonNode n : data.path(list)) {
            if (n.path(key).asInt() == value) {
                return n;
            }
        }
        return null;
    }

    JsonNode product(int id) {
        JsonNode p = find("products", "id", id);
        if (p == null) {
            throw new Fail(404, 20, "No product " + id);
        }
        return p;
    }

    JsonNode track(int id) {
        JsonNode t = find("tracks", "id", id);
        if (t == null) {
            throw new Fail(404, 20, "No track " + id);
        }
        return t;
    }

    /** The product and the session of a program session id (a "sessions" favourite or history entry; LessonsFragment sends the session's id). */
    JsonNode[] session(int sessionId) {
        for (JsonNode p : data.path("products")) {
            for (JsonNode s : p.path("sessions")) {
                if (s.path("id").asInt() == sessionId) {
                    return new JsonNode[]{p, s};
                }
            }
        }
        throw new Fail(404, 20, "No session " + sessionId);
    }

    List<JsonNode> tracksOf(int productId) {
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode t : data.path("tracks")) {
            if (t.path("product_id").asInt() == productId) {
                list.add(t);
            }
        }
        return list;
    }

    User user(int id) {
        return users.computeIfAbsent(id, key -> {
            JsonNode u = find("users", "id", id);
            if (u == null) {
                throw new Fail(404, 20, "No user " + id);
            }
            User state = new User();
            long since = parseDate(u.path("created_on").asText());
            for (JsonNode p : u.path("library")) {
                state.library.put(p.asInt(), since);
            }
            state.notifications = u.path("notifications").deepCopy();
            return state;
        });
    }

    User self(int pathUser, Integer user) {
        if (user != pathUser) {
            throw new Fail(403, 11, "Not your account");
        }
        return user(user);
    }

    boolean owns(Integer user, int productId) {
        return user != null && user(user).library.containsKey(productId);
    }

    long parseDate(String text) {
        try {
            return dateFormat.parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad date in data: " + text);
        }
    }

    String date(long time) {
        return dateFormat.format(time);
    }

    String link(String path) {
        return base + path.substring(1);
    }

    /** Track files carry Expires=, section files X-Amz-Date/X-Amz-Expires (both forms DateUtils.isUrlExpired reads). */
    synchronized String signed(String path, boolean amz) {
        long now = System.currentTimeMillis();
        return amz
                ? link(path) + "?X-Amz-Date=" + amzFormat.format(now) + "&X-Amz-Expires=" + linkLifetime
                : link(path) + "?Expires=" + (now / 1000 + linkLifetime);
    }

    synchronized boolean linkValid(Map<String, String> query) {
        long now = System.currentTimeMillis();
        try {
            if (query.containsKey("X-Amz-Expires")) {
                return amzFormat.parse(query.get("X-Amz-Date")).getTime() + Long.parseLong(query.get("X-Amz-Expires")) * 1000 > now;
            }
            return query.containsKey("Expires") && Long.parseLong(query.get("Expires")) * 1000 > now;
        } catch (ParseException | RuntimeException e) {
            return false;
        }
    }

    /** Plain /media/ paths (images, share links) become absolute links. */
    JsonNode expand(JsonNode node) {
        if (node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> it = node.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                if (e.getValue().isTextual() && e.getValue().asText().startsWith("/media/")) {
                    e.setValue(mapper.getNodeFactory().textNode(link(e.getValue().asText())));
                } else {
                    expand(e.getValue());
                }
            }
        } else if (node.isArray()) {
            for (JsonNode child : node) {
                expand(child);
            }
        }
        return node;
    }

    /** A free challenge's window for its product, or null: [period start, period end]. */
    long[] freeWindow(int productId) {
        for (JsonNode f : data.path("free_challenges")) {
            if (f.path("product_id").asInt() == productId) {
                long now = System.currentTimeMillis();
                return new long[]{now + (long) (f.path("free_period_start_days").asDouble() * DAY), now + (long) (f.path("free_period_end_days").asDouble() * DAY)};
            }
        }
        return null;
    }

    /** A product as lists and products/{id} give it: a program's sessions come only with renderProgram. */
    ObjectNode renderProduct(JsonNode p) {
        ObjectNode o = p.deepCopy();
        o.remove("sessions");
        o.put("product_id", p.path("id").asInt());
        return (ObjectNode) expand(o);
    }

    /** users/{u}/program/{p} (MainActivity.loadLessons): the product with its sessions, as the user may see them. */
    ObjectNode renderProgram(JsonNode p, Integer user) {
        ObjectNode o = p.deepCopy();
        int id = p.path("id").asInt();
        o.put("product_id", id);
        Long since = user != null ? user(user).library.get(id) : null;
        for (JsonNode session : o.path("sessions")) {
            boolean active = since != null && System.currentTimeMillis() >= since + session.path("delay_day").asLong() * DAY;
            ((ObjectNode) session).put("product_id", id).put("activeToUser", active);
            for (JsonNode section : session.path("lessons")) {
                ((ObjectNode) section).put("session_id", session.path("id").asInt()).put("activeToUser", active);
                ArrayNode files = (ArrayNode) section.path("files");
                if (!active) {
                    files.removeAll();
                }
                for (JsonNode file : files) {
                    ((ObjectNode) file).put("file", signed(file.path("file").asText(), true));
                }
            }
        }
        return (ObjectNode) expand(o);
    }

    ObjectNode renderTrack(JsonNode t, Integer user) {
        ObjectNode o = t.deepCopy();
        int productId = t.path("product_id").asInt();
        o.remove("questions");
        o.remove("sample");
        o.put("name", t.path("title").asText());
        o.put("challenge_id", product(productId).path("challenge_id").asInt());
        long now = System.currentTimeMillis();
        boolean free = false;
        long[] window = freeWindow(productId);
        if (window != null) {
            long start = window[0] + (t.path("day").asInt() - 1) * DAY;
            o.put("free_start", date(start)).put("free_end", date(window[1]));
            free = start < now && now < window[1];
        }
        boolean available = free || t.path("sample").asInt() == 1 || owns(user, productId);
        o.put("available", available ? 1 : 0);
        if (available) {
            o.put("file", signed(t.path("file").asText(), false));
        } else {
            o.remove("file");
        }
        return (ObjectNode) expand(o);
    }

    ObjectNode collection(Iterable<? extends JsonNode> items) {
        ObjectNode o = mapper.createObjectNode();
        ArrayNode list = o.putArray("_collection");
        for (JsonNode item : items) {
            list.add(item);
        }
        return o;
    }

    List<JsonNode> filter(JsonNode list, String key, int value) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode n : list) {
            if (key == null || n.path(key).asInt() == value) {
                out.add(n);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- endpoints

    void defineRoutes() {
        route("GET", "api", false, (m, q, b, u) -> {
            ObjectNode o = data.path("api").deepCopy();
            ((ObjectNode) o.path("platform_requirements").path("android")).put("minimum_client_version_needed", minimumVersion);
            return o;
        });
        route("GET", "api/sync", false, (m, q, b, u) -> mapper.createObjectNode().put("product_version", productVersion)
                .put("online_product_version", onlineProductVersion).put("help_version", data.path("help").path("version").asInt()));
        route("GET", "help/category", false, (m, q, b, u) -> collection(filter(data.path("help").path("categories"), null, 0)));
        route("GET", "help", false, (m, q, b, u) -> collection(filter(data.path("help").path("items"), null, 0)));
        route("GET", "help/highlighted", false, (m, q, b, u) -> collection(filter(data.path("help").path("items"), "highlighted", 1)));
        route("GET", "help/platform/(\\d+)", false, (m, q, b, u) ->
                collection(filter(data.path("help").path("items"), "platform", Integer.parseInt(m.group(1)))));
        route("GET", "help/version", false, (m, q, b, u) -> mapper.createObjectNode().put("help_version", data.path("help").path("version").asInt()));
        route("GET", "settings/([^/]+)", false, (m, q, b, u) -> {
            if (!settings.containsKey(m.group(1))) {
                throw new Fail(404, 20, "No setting " + m.group(1));
            }
            return mapper.createObjectNode().put("name", m.group(1)).put("value", settings.get(m.group(1)));
        });
        route("GET", "challenges/current", false, (m, q, b, u) -> freeChallenge("english", u));
        route("GET", "challenges/current/spanish", false, (m, q, b, u) -> freeChallenge("spanish", u));
        route("GET", "challenges/(\\d+)", false, (m, q, b, u) -> {
            JsonNode p = find("products", "challenge_id", Integer.parseInt(m.group(1)));
            if (p == null) {
                throw new Fail(404, 20, "No challenge " + m.group(1));
            }
            return mapper.createObjectNode().put("style", p.path("style").asText(""));
        });
        // products/all?format=&type= and products?sample_enabled=1&format=2: every query key filters.
        route("GET", "products(/all)?", false, (m, q, b, u) -> {
            List<JsonNode> list = new ArrayList<>();
            for (JsonNode p : data.path("products")) {
                boolean match = true;
                for (Map.Entry<String, String> e : q.entrySet()) {
                    match &= p.path(e.getKey()).asText().equals(e.getValue());
                }
                if (match) {
                    list.add(renderProduct(p));
                }
            }
            return collection(list);
        });
        route("GET", "products/(\\d+)", false, (m, q, b, u) -> renderProduct(product(Integer.parseInt(m.group(1)))));
        route("GET", "products/(\\d+)/tracks", false, (m, q, b, u) -> tracks(Integer.parseInt(m.group(1)), u));
        route("GET", "users/(\\d+)/library/(\\d+)/tracks", true, (m, q, b, u) -> {
            self(Integer.parseInt(m.group(1)), u);
            int productId = Integer.parseInt(m.group(2));
            if (!owns(u, productId)) {
                throw new Fail(403, 12, "Product " + productId + " is not in your library");
            }
            return tracks(productId, u);
        });
        route("GET", "users/(\\d+)/library", true, (m, q, b, u) -> {
            List<JsonNode> list = new ArrayList<>();
            for (int productId : self(Integer.parseInt(m.group(1)), u).library.keySet()) {
                list.add(renderProduct(product(productId)));
            }
            return collection(list);
        });
        route("GET", "users/(\\d+)/program/(\\d+)", true, (m, q, b, u) -> {
            self(Integer.parseInt(m.group(1)), u);
            JsonNode p = product(Integer.parseInt(m.group(2)));
            if (p.path("type").asInt() != 4 || !owns(u, p.path("id").asInt())) {
                throw new Fail(403, 12, "Program " + m.group(2) + " is not in your library");
            }
            return renderProgram(p, u);
        });
        route("POST", "favorites/(tracks|sessions)/(\\d+)", true, (m, q, b, u) -> mark(user(u).favourites, m, false));
        route("DELETE", "favorites/(tracks|sessions)/(\\d+)", true, (m, q, b, u) -> {
            if (!user(u).favourites.removeIf(e -> e.path("type").asText().equals(m.group(1)) && e.path("item").asText().equals(m.group(2)))) {
                throw new Fail(404, 20, "Not a favourite");
            }
            return mapper.createObjectNode();
        });
        route("POST", "history/(tracks|sessions)/(\\d+)", true, (m, q, b, u) -> mark(user(u).history, m, true));
        route("GET", "favorites", true, (m, q, b, u) -> recents(user(u).favourites, u));
        route("GET", "history", true, (m, q, b, u) -> recents(user(u).history, u));
        route("GET", "osticket/topics", false, (m, q, b, u) -> collection(filter(data.path("topics"), null, 0)));
        route("POST", "osticket/create_ticket", false, (m, q, b, u) -> {
            JsonNode topic = find("topics", "id", b.path("topic_id").asInt());
            if (topic == null || !topic.path("isEnabled").asBoolean() || !topic.path("isActive").asBoolean()) {
                throw new Fail(400, 21, "Topic " + b.path("topic_id").asInt() + " takes no tickets");
            }
            Map<String, Object> ticket = toMap(b);
            ticket.put("id", nextId++);
            ticket.put("date", date(System.currentTimeMillis()));
            tickets.add(ticket);
            return mapper.createObjectNode();
        });
        route("POST", "auth/login(_sso)?", false, (m, q, b, u) -> login(b));
        route("POST", "auth/refresh_login", true, (m, q, b, u) -> {
            user(u).lastLogin = System.currentTimeMillis();
            return mapper.createObjectNode();
        });
        route("GET", "auth/logout", true, (m, q, b, u) -> {
            sessions.values().removeIf(id -> id.equals(u));
            return mapper.createObjectNode();
        });
        route("POST", "users/(\\d+)/journal/(\\d+)", true, (m, q, b, u) -> {
            User self = self(Integer.parseInt(m.group(1)), u);
            int questionId = b.path("question_id").asInt();
            JsonNode track = trackOfQuestion(questionId);
            for (ObjectNode a : self.answers.values()) {
                if (a.path("question_id").asInt() == questionId) {
                    throw new Fail(409, 25, "Question " + questionId + " is already answered");
                }
            }
            ObjectNode answer = mapper.createObjectNode().put("id", nextId++).put("answer", b.path("answer").asText())
                    .put("product_id", track.path("product_id").asInt()).put("question_id", questionId)
                    .put("track_id", track.path("id").asInt()).put("date", date(System.currentTimeMillis()));
            self.answers.put(answer.path("id").asInt(), answer);
            return answer;
        });
        route("PUT", "users/(\\d+)/journal/(\\d+)", true, (m, q, b, u) -> {
            ObjectNode answer = self(Integer.parseInt(m.group(1)), u).answers.get(b.path("answer_id").asInt());
            if (answer == null) {
                throw new Fail(404, 20, "No answer " + b.path("answer_id").asInt());
            }
            return answer.put("answer", b.path("answer").asText()).put("date", date(System.currentTimeMillis()));
        });
        route("GET", "users/(\\d+)/journal/(\\d*)", true, (m, q, b, u) -> {
            User self = self(Integer.parseInt(m.group(1)), u);
            List<JsonNode> list = new ArrayList<>();
            for (JsonNode p : data.path("products")) {
                boolean wanted = m.group(2).isEmpty() ? self.library.containsKey(p.path("id").asInt())
                        : p.path("challenge_id").asText().equals(m.group(2));
                for (JsonNode t : wanted ? tracksOf(p.path("id").asInt()) : List.<JsonNode>of()) {
                    if (t.path("questions").size() > 0) {
                        list.add(journal(p, t, self));
                    }
                }
            }
            return collection(list);
        });
        route("GET", "users/(\\d+)/notifications", true, (m, q, b, u) -> self(Integer.parseInt(m.group(1)), u).notifications);
        route("PUT", "users/(\\d+)/notifications", true, (m, q, b, u) -> {
            ObjectNode stored = self(Integer.parseInt(m.group(1)), u).notifications;
            for (String key : new String[]{"active_daily", "active_promotions", "active_new_challenge"}) {
                if (b.hasNonNull(key)) {
                    stored.put(key, b.get(key).asText());
                }
            }
            return stored;
        });
        // The body names the Play product (its sku or gplay_product_id); the product joins the library.
        route("POST", "purchases/android", true, (m, q, b, u) -> {
            for (JsonNode p : data.path("products")) {
                for (JsonNode value : b) {
                    if (value.asText().equals(p.path("gplay_product_id").asText()) || value.asText().equals(p.path("sku").asText())) {
                        Map<String, Object> purchase = toMap(b);
                        purchase.put("user_id", u);
                        purchase.put("product_id", p.path("id").asInt());
                        purchases.add(purchase);
                        user(u).library.putIfAbsent(p.path("id").asInt(), System.currentTimeMillis());
                        return mapper.createObjectNode().put("product_id", p.path("id").asInt());
                    }
                }
            }
            throw new Fail(404, 20, "The purchase names no known product");
        });
        // Answers without any token and does not check an Authorization header, whereas Vimeo's
        // API needs an authenticated request for its /me endpoints.
        route("GET", "me/videos/(\\d+)", false, (m, q, b, u) -> video(Integer.parseInt(m.group(1))));
    }

    ObjectNode tracks(int productId, Integer user) {
        product(productId);
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode t : tracksOf(productId)) {
            list.add(renderTrack(t, user));
        }
        return collection(list);
    }

    ObjectNode freeChallenge(String language, Integer user) {
        JsonNode f = data.path("free_challenges").path(language);
        ObjectNode o = f.deepCopy();
        long now = System.currentTimeMillis();
        for (String key : new String[]{"pre_reg_start", "pre_reg_end", "free_period_start", "free_period_end"}) {
            o.remove(key + "_days");
            o.put(key, date(now + (long) (f.path(key + "_days").asDouble() * DAY)));
        }
        o.remove("product_id");
        ObjectNode product = renderProduct(product(f.path("product_id").asInt()));
        product.set("tracks", tracks(f.path("product_id").asInt(), user).get("_collection"));
        o.set("product", product);
        return (ObjectNode) expand(o);
    }

    /** Adds a favourite (once) or a history entry (moved to the front). */
    ObjectNode mark(List<ObjectNode> list, Matcher m, boolean recent) {
        int item = Integer.parseInt(m.group(2));
        if (m.group(1).equals("tracks")) {
            track(item);
        } else {
            session(item);
        }
        Predicate<ObjectNode> same = e -> e.path("type").asText().equals(m.group(1)) && e.path("item").asInt() == item;
        if (recent) {
            list.removeIf(same);
        } else if (list.stream().anyMatch(same)) {
            throw new Fail(409, 23, "Already a favourite");
        }
        list.add(recent ? 0 : list.size(), mapper.createObjectNode().put("id", nextId++).put("type", m.group(1)).put("item", item)
                .put("date", date(System.currentTimeMillis())));
        return mapper.createObjectNode();
    }

    ObjectNode recents(List<ObjectNode> list, Integer user) {
        List<JsonNode> out = new ArrayList<>();
        for (ObjectNode e : list) {
            int item = e.path("item").asInt();
            boolean isTrack = e.path("type").asText().equals("tracks");
            JsonNode p = isTrack ? product(track(item).path("product_id").asInt()) : session(item)[0];
            ObjectNode product = renderProduct(p);
            ObjectNode o = mapper.createObjectNode().put("id", e.path("id").asInt()).put("product_id", p.path("id").asInt())
                    .put("challenge_id", p.path("challenge_id").asInt()).put("date", e.path("date").asText());
            o.set("product", product);
            if (isTrack) {
                o.put("lesson_id", 0).put("track_id", item).set("track", renderTrack(track(item), user));
            } else {
                o.put("lesson_id", item).put("track_id", 0)
                        .putObject("lesson").put("id", item).put("title", session(item)[1].path("title").asText());
            }
            out.add(o);
        }
        return collection(out);
    }

    JsonNode trackOfQuestion(int questionId) {
        for (JsonNode t : data.path("tracks")) {
            for (JsonNode question : t.path("questions")) {
                if (question.path("id").asInt() == questionId) {
                    return t;
                }
            }
        }
        throw new Fail(404, 20, "No question " + questionId);
    }

    ObjectNode journal(JsonNode p, JsonNode t, User self) {
        ObjectNode o = mapper.createObjectNode().put("track_id", t.path("id").asInt()).put("day", t.path("day").asInt())
                .put("challenge_id", p.path("challenge_id").asInt()).put("product_id", p.path("id").asInt())
                .put("image", link(t.path("image").asText()));
        ArrayNode questions = o.putArray("questions");
        for (JsonNode question : t.path("questions")) {
            ObjectNode qa = questions.addObject().put("id", question.path("id").asInt()).put("question", question.path("question").asText())
                    .put("track_id", t.path("id").asInt()).put("product_id", p.path("id").asInt()).put("weight", question.path("weight").asInt());
            qa.putNull("user_answer");
            for (ObjectNode a : self.answers.values()) {
                if (a.path("question_id").asInt() == question.path("id").asInt()) {
                    qa.set("user_answer", a);
                }
            }
        }
        return o;
    }

    ObjectNode login(JsonNode body) {
        String[] credentials = new String(Base64.getMimeDecoder().decode(body.path("sso_token").asText()), StandardCharsets.UTF_8).split(":", 2);
        for (JsonNode u : data.path("users")) {
            if (credentials.length == 2 && u.path("email").asText().equalsIgnoreCase(credentials[0].trim())
                    && u.path("password").asText().equals(credentials[1])) {
                int id = u.path("id").asInt();
                User state = user(id);
                long previous = state.lastLogin == 0 ? System.currentTimeMillis() : state.lastLogin;
                state.lastLogin = System.currentTimeMillis();
                String key = UUID.randomUUID().toString().replace("-", "");
                sessions.put(key, id);
                return mapper.createObjectNode().put("id", id)
                        .put("name", u.path("first_name").asText() + " " + u.path("last_name").asText())
                        .put("_user_token", key).put("purchases", state.library.size())
                        .put("last_login", (int) (previous / 1000)).put("created_on", (int) (parseDate(u.path("created_on").asText()) / 1000))
                        .put("first_name", u.path("first_name").asText()).put("last_name", u.path("last_name").asText())
                        .put("email", u.path("email").asText()).put("active", 1);
            }
        }
        throw new Fail(401, 22, "Wrong e-mail or password");
    }

    ObjectNode video(int id) {
        JsonNode v = find("videos", "id", id);
        if (v == null) {
            throw new Fail(404, 5000, "The requested video couldn't be found.", true);
        }
        ObjectNode o = v.deepCopy();
        o.remove("id");
        o.put("uri", "/videos/" + id).put("link", link("/media/videos/" + id));
        ArrayNode files = o.putArray("files");
        files.addObject().put("quality", "hls").put("type", "video/mp4").put("width", v.path("width").asInt())
                .put("height", v.path("height").asInt()).put("link", signed("/media/video/" + id + ".m3u8", false));
        files.addObject().put("quality", "sd").put("type", "video/mp4").put("width", v.path("width").asInt())
                .put("height", v.path("height").asInt()).put("link", signed("/media/video/" + id + "_sd.wav", false));
        return o;
    }

    // ---------------------------------------------------------------- media

    void media(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        if (!mediaPaths.contains(path)) {
            throw new Fail(404, 20, "No media " + path);
        }
        String kind = path.split("/")[2];
        if (!kind.equals("images") && !linkValid(query)) {
            throw new Fail(403, 30, "Link expired");
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (kind) {
            case "images":
                send(ex, 200, "image/png", png(path.hashCode()));
                break;
            case "audio":
                send(ex, 200, "audio/wav", wav(path.hashCode()));
                break;
            case "pdf":
                send(ex, 200, "application/pdf", pdf(mediaTitles.getOrDefault(path, name)));
                break;
            case "video":
                if (name.endsWith(".m3u8")) {
                    String sd = signed(path.replace(".m3u8", "_sd.wav"), false);
                    send(ex, 200, "application/vnd.apple.mpegurl",
                            ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\n" + sd + "\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "audio/wav", wav(path.hashCode()));
                }
                break;
            default:
                throw new Fail(404, 20, "Not a file: " + path);
        }
    }

    /** Two seconds of a tone, 8 kHz 16-bit mono; the pitch differs per file. */
    static byte[] wav(int seed) {
        int rate = 8000, samples = rate * 2;
        double pitch = 330 + Math.floorMod(seed, 8) * 55;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * pitch * i / rate) * 8000));
        }
        return b.array();
    }

    /** A plain 64x64 PNG in a light colour; the hue differs per file. */
    static byte[] png(int seed) throws IOException {
        int size = 64;
        int rgb = java.awt.Color.HSBtoRGB(Math.floorMod(seed, 360) / 360f, 0.35f, 0.95f);
        byte[] pixel = {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) {
                    z.write(pixel);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A one-page PDF showing the title. */
    static byte[] pdf(String title) {
        String text = "BT /F1 20 Tf 72 720 Td (" + title.replaceAll("[()\\\\]", "").replaceAll("[^\\x20-\\x7E]", "?") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
