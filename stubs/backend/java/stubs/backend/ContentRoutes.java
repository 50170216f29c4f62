/*
 * ContentRoutes: the backend stand-in's routes for content (com.ixlato.lib.content3, DhContent3Service)
 * and lectures (com.ixlato.lib.lectures, DhLecturesService). Categories hold sub-categories (topics) and
 * content records; lectures belong to the caller and are listed by their completed flag.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ContentRoutes implements Backend.Part {

    @Override
    public void routes(Backend b) {
        // GET content/categories: the top-level categories (no parent_id) as topics.
        b.get("content/categories", r -> {
            JsonObject top = new JsonObject();
            top.addProperty("name", "Content");
            top.addProperty("searchable", false);
            top.add("items", entries(b, null));
            return Backend.wrap("category", top);
        });
        // GET content/categories/{id}: the category with its sub-categories and its content records.
        b.get("content/categories/{id}", r -> {
            JsonObject cat = category(b, r.param("id"));
            JsonObject out = new JsonObject();
            out.add("name", cat.get("name"));
            out.add("description", cat.get("description"));
            out.addProperty("searchable", Boolean.parseBoolean(Store.str(cat.get("searchable"))));
            out.add("search_id", cat.get("id"));
            out.add("items", entries(b, r.param("id")));
            return Backend.wrap("category", out);
        });
        // GET content/categories/{id}/search?search=: the category's entries whose name, description or
        // text holds the query (case-insensitive); an empty query gives them all.
        b.get("content/categories/{id}/search", r -> {
            category(b, r.param("id"));
            String q = r.query("search") == null ? "" : Backend.lower(r.query("search").trim());
            JsonArray found = new JsonArray();
            for (JsonElement e : entries(b, r.param("id"))) {
                JsonObject item = e.getAsJsonObject();
                JsonObject record = "content".equals(Store.str(item.get("type")))
                        ? b.store.find("content", Store.str(item.get("id"))) : item;
                if (Backend.lower(record.toString()).contains(q)) found.add(item);
            }
            return Backend.wrap("items", found);
        });
        // GET content/items/{id}: one content record with its items (text and media).
        b.get("content/items/{id}", r -> {
            JsonObject c = b.store.find("content", r.param("id"));
            if (c == null) throw Req.fail(404, "No content with id " + r.param("id"));
            JsonObject out = new JsonObject();
            out.add("name", c.get("name"));
            out.add("content_items", c.has("content_items") ? c.get("content_items") : new JsonArray());
            return Backend.wrap("content", out);
        });

        // GET lectures?completed=: the caller's lectures with that completed flag (absent = false).
        Collection lectures = new Collection(b, "lectures", "lectures", "lecture").owned("user_id").sort("time");
        b.get("lectures", r -> {
            boolean done = Boolean.parseBoolean(r.query("completed"));
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : lectures.visible(r)) {
                if (Boolean.parseBoolean(Store.str(e.getAsJsonObject().get("completed"))) == done) out.add(e);
            }
            return Backend.page(r, "lectures", out);
        });
        // POST lectures: the caller's own (custom) lecture, not completed; answers {"lectures": [it]}.
        b.post("lectures", r -> {
            JsonObject o = r.body().deepCopy();
            o.remove("id");
            if (Store.str(o.get("title")) == null || Store.str(o.get("title")).trim().isEmpty()) {
                throw Req.fail(422, "The title is required");
            }
            o.addProperty("user_id", r.userId());
            o.addProperty("custom_lecture", true);
            o.addProperty("completed", false);
            return lectureList(b.store.insert("lectures", o));
        });
        // PUT lectures/{id}: merges the sent fields into the caller's lecture.
        b.put("lectures/{id}", r -> {
            JsonObject changes = r.body().deepCopy();
            changes.remove("id");
            changes.remove("user_id");
            return lectureList(Store.merge(lectures.find(r), changes));
        });
        b.delete("lectures/{id}", r -> {
            b.store.remove("lectures", Store.str(lectures.find(r).get("id")));
            return Backend.success("Lecture deleted");
        });
    }

    private static JsonObject lectureList(JsonObject lecture) {
        JsonArray list = new JsonArray();
        list.add(lecture);
        return Backend.wrap("lectures", list);
    }

    private static JsonObject category(Backend b, String id) {
        JsonObject cat = b.store.find("content_categories", id);
        if (cat == null) throw Req.fail(404, "No category with id " + id);
        return cat;
    }

    /** The entries of a category (null: the top level): its sub-categories as topics, then its content. */
    private static JsonArray entries(Backend b, String parentId) {
        JsonArray items = new JsonArray();
        for (JsonElement e : b.store.list("content_categories")) {
            JsonObject c = e.getAsJsonObject();
            String parent = Store.str(c.get("parent_id"));
            if (parentId == null ? parent == null : parentId.equals(parent)) {
                JsonObject item = new JsonObject();
                item.add("id", c.get("id"));
                item.add("name", c.get("name"));
                item.addProperty("type", "topic");
                items.add(item);
            }
        }
        if (parentId == null) return items;
        for (JsonElement e : b.store.list("content")) {
            JsonObject c = e.getAsJsonObject();
            if (!parentId.equals(Store.str(c.get("category_id")))) continue;
            JsonObject item = new JsonObject();
            for (String k : new String[]{"id", "name", "description", "date", "thumbnail", "external_url"}) {
                if (c.has(k)) item.add(k, c.get(k));
            }
            item.addProperty("type", "content");
            items.add(item);
        }
        return items;
    }
}
