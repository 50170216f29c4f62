/*
 * Collection: the one-line REST collection of the backend stand-in (stubs/backend, which replaces the
 * app's unavailable REST backend): list with paging, search, ids and field filters; get; create; update;
 * delete, over the stored record set named by the path's fixed segments joined with "_". Made by Backend.collection(path, listKey, itemKey).
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class Collection {

    private final Backend b;
    final String name, listKey, itemKey;
    private String owner;
    private List<String> searchFields;
    private String sortField;
    private boolean sortDesc;

    Collection(Backend b, String path, String listKey, String itemKey) {
        this.b = b;
        StringBuilder n = new StringBuilder();
        for (String seg : Backend.split(path)) {
            if (seg.startsWith("{")) continue;
            n.append(n.length() > 0 ? "_" : "").append(seg);
        }
        this.name = n.toString();
        this.listKey = listKey;
        this.itemKey = itemKey;
    }

    /** Each caller sees and changes only the records whose field holds the caller's user id; create stamps it. */
    public Collection owned(String field) {
        owner = field;
        return this;
    }

    /** The fields the search query (search, q, query, searchString, searchWords) looks in; default: every text field. */
    public Collection search(String... fields) {
        searchFields = Arrays.asList(fields);
        return this;
    }

    /** The list's order by a field (numbers by value, else text); "-field" for descending. Default: stored order. */
    public Collection sort(String field) {
        sortDesc = field.startsWith("-");
        sortField = sortDesc ? field.substring(1) : field;
        return this;
    }

    /** The records the caller may see, filtered by the request's ids, search and field-equality query. */
    public List<JsonElement> visible(Req r) {
        List<JsonElement> out = new ArrayList<>();
        List<String> ids = Backend.csv(r.queryAll("ids"));
        ids.addAll(Backend.csv(r.queryAll("ids[]")));
        String search = null;
        for (String s : Backend.SEARCH) if (r.query(s) != null && !r.query(s).isEmpty()) search = Backend.lower(r.query(s));
        for (JsonElement e : b.store.list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (owner != null && !r.userId().equals(Store.str(o.get(owner)))) continue;
            if (!ids.isEmpty() && !ids.contains(Store.str(o.get("id")))) continue;
            if (search != null && !matches(o, search)) continue;
            if (!fieldsMatch(r, o) || !parentMatch(r, o)) continue;
            out.add(o);
        }
        if (sortField != null) {
            Comparator<JsonElement> c = Comparator.comparing(e -> key(e.getAsJsonObject().get(sortField)));
            out.sort(sortDesc ? c.reversed() : c);
        }
        return out;
    }

    private boolean matches(JsonObject o, String search) {
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            if (searchFields != null && !searchFields.contains(f.getKey())) continue;
            if (f.getValue().isJsonPrimitive() && Backend.lower(f.getValue().getAsString()).contains(search)) return true;
        }
        return false;
    }

    /** A query parameter named like a field of the record (not paging/search/ids) must equal it. */
    private static boolean fieldsMatch(Req r, JsonObject o) {
        for (Map.Entry<String, List<String>> q : r.queryMap().entrySet()) {
            if (Backend.RESERVED.contains(q.getKey()) || !o.has(q.getKey())) continue;
            if (!q.getValue().get(0).equalsIgnoreCase(String.valueOf(Store.str(o.get(q.getKey()))))) return false;
        }
        return true;
    }

    /** A {param} of the path other than {id} (threads/{thread_id}/messages) must equal the record's field. */
    private static boolean parentMatch(Req r, JsonObject o) {
        for (Map.Entry<String, String> p : r.params().entrySet()) {
            if (!p.getKey().equals("id") && !p.getValue().equals(Store.str(o.get(p.getKey())))) return false;
        }
        return true;
    }

    private static String key(JsonElement v) {
        String s = Store.str(v);
        if (s == null) return "";
        try {
            return String.format("%020.4f", Double.parseDouble(s) + 1e15);
        } catch (NumberFormatException e) {
            return Backend.lower(s);
        }
    }

    /** The caller's record by the route's {id}, or a 404. */
    public JsonObject find(Req r) {
        JsonObject o = b.store.find(name, r.param("id"));
        if (o == null || !parentMatch(r, o) || owner != null && !r.userId().equals(Store.str(o.get(owner)))) {
            throw Req.fail(404, "No " + itemKey + " with id " + r.param("id"));
        }
        return o;
    }

    /** The record sent: the body itself, or the object under itemKey if the body wraps it. */
    private JsonObject sent(Req r) {
        JsonObject body = r.body();
        if (body.size() == 1 && body.has(itemKey) && body.get(itemKey).isJsonObject()) return body.getAsJsonObject(itemKey);
        return body;
    }

    Object list(Req r) {
        return Backend.page(r, listKey, visible(r));
    }

    Object show(Req r) {
        return Backend.wrap(itemKey, find(r));
    }

    Object create(Req r) {
        JsonObject o = sent(r).deepCopy();
        o.remove("id");
        if (owner != null) o.addProperty(owner, r.userId());
        r.params().forEach((k, v) -> {
            if (!k.equals("id")) o.addProperty(k, v);
        });
        return Backend.wrap(itemKey, b.store.insert(name, o));
    }

    Object update(Req r) {
        JsonObject changes = sent(r).deepCopy();
        if (owner != null) changes.remove(owner);
        r.params().keySet().forEach(changes::remove);
        return Backend.wrap(itemKey, Store.merge(find(r), changes));
    }

    Object remove(Req r) {
        b.store.remove(name, Store.str(find(r).get("id")));
        return Backend.success(null);
    }
}
