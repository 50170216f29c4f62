/*
 * BookmarkRoutes: the backend stand-in's routes for the bookmarks (com.ixlato.lib.bookmark): each
 * caller's bookmarks, listed in sections, created and removed by type and id.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BookmarkRoutes implements Backend.Part {

    @Override
    public void routes(Backend b) {
        // GET bookmarks: the caller's bookmarks grouped by type, each group after a "header" row whose
        // title comes from data/bookmark_sections.json (else the type itself).
        b.get("bookmarks", r -> {
            Map<String, List<JsonObject>> byType = new LinkedHashMap<>();
            for (JsonObject mark : mine(b, r)) {
                byType.computeIfAbsent(Store.str(mark.get("type")), t -> new ArrayList<>()).add(mark);
            }
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : byType.entrySet()) {
                JsonElement section = b.store.doc("bookmark_sections").get(e.getKey());
                rows.add(row(section == null ? e.getKey() : section.getAsString(), "header", e.getKey(), null));
                for (JsonObject mark : e.getValue()) {
                    rows.add(row(Store.str(mark.get("title")), e.getKey(), null, Store.str(mark.get("item_id"))));
                }
            }
            return Backend.wrap("bookmarks", rows);
        });
        // POST bookmarks/{type}/{id}: bookmarks an item that exists (in the store set named by the type,
        // else in data/bookmarkables.json), titled by its title or name.
        b.post("bookmarks/{type}/{id}", r -> {
            String type = r.param("type");
            String id = r.param("id");
            if (find(b, r, type, id) != null) throw Req.fail(422, "Already bookmarked");
            JsonObject item = b.store.find(type, id);
            if (item == null) {
                for (JsonElement e : b.store.list("bookmarkables")) {
                    JsonObject o = e.getAsJsonObject();
                    if (type.equals(Store.str(o.get("type"))) && id.equals(Store.str(o.get("id")))) item = o;
                }
            }
            if (item == null) throw Req.fail(404, "No such item");
            JsonElement title = item.has("title") ? item.get("title") : item.get("name");
            JsonObject mark = new JsonObject();
            mark.addProperty("user_id", r.userId());
            mark.addProperty("type", type);
            mark.addProperty("item_id", id);
            mark.addProperty("title", title == null ? type + " " + id : title.getAsString());
            b.store.insert("bookmarks", mark);
            return Backend.success("Bookmarked");
        });
        // DELETE bookmarks/{type}/{id}: removes the caller's bookmark of that item.
        b.delete("bookmarks/{type}/{id}", r -> {
            JsonObject mark = find(b, r, r.param("type"), r.param("id"));
            if (mark == null) throw Req.fail(404, "No such bookmark");
            b.store.remove("bookmarks", Store.str(mark.get("id")));
            return Backend.success("Bookmark removed");
        });
    }

    private static List<JsonObject> mine(Backend b, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.store.list("bookmarks")) {
            JsonObject o = e.getAsJsonObject();
            if (r.userId().equals(Store.str(o.get("user_id")))) out.add(o);
        }
        return out;
    }

    private static JsonObject find(Backend b, Req r, String type, String id) {
        for (JsonObject o : mine(b, r)) {
            if (type.equals(Store.str(o.get("type"))) && id.equals(Store.str(o.get("item_id")))) return o;
        }
        return null;
    }

    private static JsonObject row(String title, String type, String headerFor, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("type", type);
        o.addProperty("header_for", headerFor);
        o.addProperty("id", id);
        return o;
    }
}
