/*
 * Req: one request to the backend stand-in (stubs/backend, which replaces the app's unavailable REST
 * backend): path params, query, headers, the JSON / form / multipart body, uploaded files and the caller.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {

    /** An error answer: {message, success:false} with this HTTP status. */
    public static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A file of a multipart request. */
    public static final class Upload {
        public final String field, filename, type;
        public final byte[] bytes;

        Upload(String field, String filename, String type, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public final Backend backend;
    public final String method, path;
    /** The caller (a record of the users collection), or null without a valid token. */
    public final JsonObject user;
    public final String token;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, Upload> files = new LinkedHashMap<>();
    private final byte[] raw;
    private final String contentType;
    private JsonObject body;

    Req(Backend backend, HttpExchange ex, String[] segs, String[] pattern) throws IOException {
        this.backend = backend;
        this.method = ex.getRequestMethod();
        this.path = String.join("/", segs);
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) params.put(pattern[i].substring(1, pattern[i].length() - 1), segs[i]);
        }
        parseForm(ex.getRequestURI().getRawQuery(), query);
        ex.getRequestHeaders().forEach((k, v) -> headers.put(Backend.lower(k), v.isEmpty() ? "" : v.get(0)));
        this.raw = ex.getRequestBody().readAllBytes();
        this.contentType = Backend.lower(header("Content-Type"));
        this.token = header("Authorization");
        this.user = backend.userForToken(token);
    }

    public static Fail fail(int status, String message) {
        return new Fail(status, message);
    }

    public String param(String name) {
        return params.get(name);
    }

    public Map<String, String> params() {
        return params;
    }

    /** The first value of a query parameter, or null. */
    public String query(String name) {
        List<String> v = query.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public List<String> queryAll(String name) {
        return query.getOrDefault(name, new ArrayList<>());
    }

    public Map<String, List<String>> queryMap() {
        return query;
    }

    public String header(String name) {
        return headers.get(Backend.lower(name));
    }

    /** The caller's id; call only on routes that need a token. */
    public String userId() {
        return Store.str(user.get("id"));
    }

    /** The body as a JSON object: a JSON object as sent, a form's or a multipart request's text fields; never null. */
    public JsonObject body() {
        if (body != null) return body;
        body = new JsonObject();
        if (contentType.startsWith("multipart/")) {
            parseMultipart();
        } else if (contentType.startsWith("application/x-www-form-urlencoded") && !json().isJsonObject()) {
            Map<String, List<String>> m = new LinkedHashMap<>();
            parseForm(new String(raw, StandardCharsets.UTF_8), m);
            m.forEach((k, v) -> body.addProperty(k, v.get(0)));
        } else {
            JsonElement e = json();
            if (e.isJsonObject()) body = e.getAsJsonObject();
        }
        return body;
    }

    /** The raw JSON body (JsonNull when empty or not JSON). */
    public JsonElement json() {
        String s = new String(raw, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return JsonNull.INSTANCE;
        try {
            return JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    /** The body's string field, or null. */
    public String str(String field) {
        return Store.str(body().get(field));
    }

    /** The files of a multipart request by field name. */
    public Map<String, Upload> files() {
        body();
        return files;
    }

    /** The URL of this request with page and page_size replaced (for pagination's next/prev urls). */
    String urlWithPage(int page, int size) {
        StringBuilder sb = new StringBuilder(backend.url()).append(path).append("?");
        query.forEach((k, vs) -> {
            if (k.equals("page") || k.equals("page_size")) return;
            for (String v : vs) sb.append(Backend.encode(k)).append('=').append(Backend.encode(v)).append('&');
        });
        return sb.append("page=").append(page).append("&page_size=").append(size).toString();
    }

    private static void parseForm(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = Backend.decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : Backend.decode(pair.substring(eq + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** multipart/form-data: text parts become body fields, parts with a filename become files. */
    private void parseMultipart() {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = header("Content-Type").substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps bytes 1:1 to chars, so the file bytes survive the round trip
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name"), filename = attr(head, "filename"), type = null;
            for (String line : head.split("\r\n")) {
                if (Backend.lower(line).startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename != null) files.put(name, new Upload(name, filename, type, bytes));
            else body.addProperty(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
