/*
 * Backend: a stand-in for the app's REST backend (the server behind DhApi2Singleton's base URL), which
 * can't be had. A JDK-only HTTP server (com.sun.net.httpserver) on 127.0.0.1 that keeps its records in
 * memory, seeded from the JSON files of stubs/backend/data, and answers the Retrofit paths of the app's
 * parts in the JSON shapes the app parses. Each part's routes are a small table (a Part in Parts.ALL).
 * Started by the start command (main: port, data folder) and by tests in-process (start(0) ... stop()).
 * See stubs/backend/README.md.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Backend {

    /** A route's work: returns a JsonElement (sent as JSON, status 200) or a {@link Raw}; throws {@link Req#fail}. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One part's route table: registers its routes on the backend. Listed in {@link Parts#ALL}. */
    public interface Part {
        void routes(Backend b);
    }

    /** A non-JSON answer (an uploaded file served back). */
    public static final class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type == null ? "application/octet-stream" : type;
        }
    }

    private static final class Route {
        final String method;
        final String[] segs;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.segs = split(path);
            this.open = open;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Query names a collection list reads as paging, search and id filters (not as field filters). */
    static final Set<String> SEARCH = Set.of("search", "q", "query", "searchString", "searchWords");
    static final Set<String> RESERVED = Set.of("page", "page_size", "ids", "ids[]", "sort",
            "search", "q", "query", "searchString", "searchWords");
    public static final int DEFAULT_PAGE_SIZE = 20;

    public final Store store;
    private final List<Route> routes = new ArrayList<>();
    /** token -> user id; login issues, logout removes. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private HttpServer server;
    private String url;
    private boolean log;
    private File dataDir;
    private static Backend shared;

    private Backend(Store store) {
        this.store = store;
        open("GET", "files/{id}/{name}", r -> {
            Req.Upload u = store.file(r.param("id"));
            if (u == null) throw Req.fail(404, "No such file");
            return new Raw(u.bytes, u.type);
        });
        for (Part p : Parts.ALL) p.routes(this);
    }

    // region start and stop

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed data of {@link #dataDir()}. */
    public static Backend start(int port) {
        return start(port, dataDir());
    }

    public static Backend start(int port, File dataDir) {
        Backend b = new Backend(Store.load(dataDir));
        b.dataDir = dataDir;
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Backend can't listen on port " + port, e);
        }
        b.server.createContext("/", b::serve);
        b.server.start();
        b.url = "http://127.0.0.1:" + b.server.getAddress().getPort() + "/";
        return b;
    }

    /**
     * One backend per class loader for tests that need its URL before the Application starts (a test
     * Application calls AppEnvironment.point(this, Backend.shared()) first); reset() it between tests.
     */
    public static synchronized Backend shared() {
        if (shared == null) shared = start(0);
        return shared;
    }

    /**
     * Back to the seed data: the records are reloaded. Issued tokens stay valid, as a server's sessions
     * outlive a test: work that the previous test's app left running must not be answered 401 (which logs
     * the next test's user out); a test of an invalid token revokes it.
     */
    public synchronized void reset() {
        store.reload(dataDir);
    }

    /** The base URL the app's environment setting takes, ending with a slash. */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** Usage: Backend PORT [DATA_FOLDER]. Runs until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = args.length > 1 ? new File(args[1]) : dataDir();
        Backend b = start(port, data);
        b.log = true;
        System.out.println("backend listening on " + b.url() + " with data from " + data);
    }

    /**
     * The seed folder: the system property backend.data, else stubs/backend/data found from the working
     * directory upwards (tests run with the project root as working directory).
     */
    public static File dataDir() {
        String prop = System.getProperty("backend.data");
        if (prop != null && !prop.isEmpty()) return new File(prop);
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/backend/data");
            if (f.isDirectory()) return f;
        }
        return new File("stubs/backend/data");
    }

    // endregion

    // region tokens

    /** Issues a new token for the user (what a login does); tests may call it to start logged in. */
    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public void revokeToken(String token) {
        if (token != null) tokens.remove(token);
    }

    /** The user a token belongs to, or null. Accepts "Bearer x" and a bare "x". */
    public JsonObject userForToken(String token) {
        if (token == null) return null;
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        String id = tokens.get(token);
        return id == null ? null : store.find("users", id);
    }

    // endregion

    // region route table

    public Backend get(String path, Handler h) {
        return route("GET", path, false, h);
    }

    public Backend post(String path, Handler h) {
        return route("POST", path, false, h);
    }

    public Backend put(String path, Handler h) {
        return route("PUT", path, false, h);
    }

    public Backend delete(String path, Handler h) {
        return route("DELETE", path, false, h);
    }

    /** A route that needs no token (login, sign-up, version check...); the caller is still known if it sends one. */
    public Backend open(String method, String path, Handler h) {
        return route(method, path, true, h);
    }

    /** path: segments separated by '/', a "{name}" segment matches any one segment (Req.param(name)). */
    public Backend route(String method, String path, boolean open, Handler h) {
        routes.add(new Route(method, path, open, h));
        return this;
    }

    /**
     * The common case in one line: GET path (list: paging, search, ids and field filters), GET path/{id},
     * POST path, PUT path/{id}, DELETE path/{id} over the stored set named by the fixed segments, answering
     * {listKey: [...], pagination} and {itemKey: {...}}. Tune the returned {@link Collection}.
     */
    public Collection collection(String path, String listKey, String itemKey) {
        Collection c = new Collection(this, path, listKey, itemKey);
        get(path, c::list);
        get(path + "/{id}", c::show);
        post(path, c::create);
        put(path + "/{id}", c::update);
        delete(path + "/{id}", c::remove);
        return c;
    }

    /** GET path answers the stored document (a data file holding one JSON object) as it is. */
    public Backend document(String path, String name) {
        return get(path, r -> store.doc(name));
    }

    // endregion

    // region answers

    /** {key: value} plus success, the envelope of a single record. */
    public static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        o.addProperty("success", true);
        return o;
    }

    public static JsonObject success(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    /**
     * One page of items as the app's DhApi2Pagination reads it: {listKey: [...], pagination: {total, per_page,
     * current_page, last_page, next_page_url, prev_page_url, from, to}}. Paging query: page (from 1) and
     * page_size (default 20); with neither, all items on one page.
     */
    public static JsonObject page(Req r, String listKey, List<JsonElement> items) {
        String pageStr = r.query("page"), sizeStr = r.query("page_size");
        int total = items.size();
        int size = sizeStr != null ? Math.max(1, number(sizeStr))
                : pageStr != null ? DEFAULT_PAGE_SIZE : Math.max(1, total);
        int page = pageStr != null ? Math.max(1, number(pageStr)) : 1;
        int last = Math.max(1, (total + size - 1) / size);
        int from = Math.min(total, (page - 1) * size), to = Math.min(total, from + size);
        JsonArray arr = new JsonArray();
        for (JsonElement e : items.subList(from, to)) arr.add(e);
        JsonObject p = new JsonObject();
        p.addProperty("total", total);
        p.addProperty("per_page", String.valueOf(size));
        p.addProperty("current_page", page);
        p.addProperty("last_page", last);
        p.addProperty("next_page_url", page < last ? r.urlWithPage(page + 1, size) : null);
        p.addProperty("prev_page_url", page > 1 ? r.urlWithPage(page - 1, size) : null);
        p.addProperty("from", to > from ? from + 1 : 0);
        p.addProperty("to", to);
        JsonObject o = new JsonObject();
        o.add(listKey, arr);
        o.add("pagination", p);
        return o;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw Req.fail(422, "Not a number: " + s);
        }
    }

    // endregion

    // region serving

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Object result;
            synchronized (this) {
                result = dispatch(ex);
            }
            if (result instanceof Raw) {
                out = ((Raw) result).bytes;
                type = ((Raw) result).type;
            } else {
                out = GSON.toJson(result == null ? success(null) : (JsonElement) result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Req.Fail f) {
            status = f.status;
            JsonObject o = new JsonObject();
            o.addProperty("message", f.getMessage());
            o.addProperty("success", false);
            out = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = ("{\"message\":\"Server error: " + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        String[] segs = split(ex.getRequestURI().getRawPath());
        Route best = null;
        int bestParams = Integer.MAX_VALUE;
        boolean pathKnown = false;
        for (Route rt : routes) {
            int params = match(rt.segs, segs);
            if (params < 0) continue;
            pathKnown = true;
            if (rt.method.equals(ex.getRequestMethod()) && params < bestParams) {
                best = rt;
                bestParams = params;
            }
        }
        if (best == null) {
            throw new Req.Fail(pathKnown ? 405 : 404, "No route for " + ex.getRequestMethod() + " " + String.join("/", segs));
        }
        Req r = new Req(this, ex, segs, best.segs);
        if (!best.open && r.user == null) throw new Req.Fail(401, "Unauthenticated.");
        return best.handler.handle(r);
    }

    /** -1 if no match, else the number of {param} segments used. */
    private static int match(String[] pattern, String[] segs) {
        if (pattern.length != segs.length) return -1;
        int params = 0;
        for (int i = 0; i < segs.length; i++) {
            if (pattern[i].startsWith("{")) params++;
            else if (!pattern[i].equals(segs[i])) return -1;
        }
        return params;
    }

    static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        if (p.isEmpty()) return new String[0];
        String[] s = p.split("/+");
        for (int i = 0; i < s.length; i++) s[i] = decode(s[i]);
        return s;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    static List<String> csv(List<String> values) {
        List<String> out = new ArrayList<>();
        for (String v : values) for (String s : v.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    static List<String> list(String... s) {
        return Arrays.asList(s);
    }

    // endregion
}
