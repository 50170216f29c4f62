/*
 * ForumRoutes: the backend stand-in's routes for the discussions (com.ixlato.lib.discussions,
 * IDiscussionsService). Topics and their replies are records of data/forums.json: a topic has no
 * parent_id, a reply has its topic's id as parent_id. Attached media are the media library's items
 * (data/uploads.json, MediaRoutes), looked up by id and copied into the post as the library answers them.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ForumRoutes implements Backend.Part {

    @Override
    public void routes(Backend b) {
        // GET forums[?search=]: the topics, last activity first, each with its reply count; a search
        // keeps those whose subject or content holds it (case-insensitive).
        b.get("forums", r -> {
            String q = r.query("search") == null ? null : Backend.lower(r.query("search").trim());
            List<JsonObject> topics = new ArrayList<>();
            for (JsonElement e : b.store.list("forums")) {
                JsonObject t = e.getAsJsonObject();
                if (Store.str(t.get("parent_id")) != null) continue;
                if (q != null && !Backend.lower(Store.str(t.get("subject")) + " " + Store.str(t.get("content"))).contains(q)) continue;
                topics.add(t);
            }
            topics.sort((x, y) -> Long.compare(lastPost(b, y), lastPost(b, x)));
            JsonArray out = new JsonArray();
            for (JsonObject t : topics) {
                JsonObject o = t.deepCopy();
                o.addProperty("message_count", String.valueOf(replies(b, Store.str(t.get("id"))).size()));
                o.addProperty("last_post_time", lastPost(b, t));
                out.add(o);
            }
            return Backend.wrap("topics", out);
        });
        // GET forums/{id}: the topic with its author and its replies (each with its author).
        b.get("forums/{id}", r -> {
            JsonObject t = topic(b, r.param("id"));
            JsonObject o = withUser(b, t);
            o.addProperty("last_post_time", lastPost(b, t));
            JsonArray responses = new JsonArray();
            for (JsonObject reply : replies(b, r.param("id"))) {
                JsonObject ro = withUser(b, reply);
                ro.addProperty("last_post_time", Store.str(reply.get("time")));
                responses.add(ro);
            }
            o.add("responses", responses);
            return Backend.wrap("topic", o);
        });
        // POST forums {subject, content, media}: a new topic by the caller; the subject is required.
        b.post("forums", r -> {
            insert(b, r, null);
            return Backend.success("Topic created");
        });
        // POST forums/{id} {subject, content, media}: a reply to the topic; the content is required.
        b.post("forums/{id}", r -> {
            insert(b, r, Store.str(topic(b, r.param("id")).get("id")));
            return Backend.success("Reply posted");
        });
    }

    private static void insert(Backend b, Req r, String parentId) {
        String subject = r.str("subject"), content = r.str("content");
        if (parentId == null && (subject == null || subject.trim().isEmpty())) throw Req.fail(422, "The subject is required");
        if (parentId != null && (content == null || content.trim().isEmpty())) throw Req.fail(422, "The comment is required");
        JsonObject o = new JsonObject();
        if (parentId != null) o.addProperty("parent_id", parentId);
        o.addProperty("subject", subject);
        o.addProperty("content", content == null ? "" : content);
        o.addProperty("user_id", r.userId());
        o.addProperty("views", "0");
        o.addProperty("deleted", "0");
        o.addProperty("time", System.currentTimeMillis() / 1000);
        JsonArray media = new JsonArray();
        JsonElement ids = r.body().get("media");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject m = b.store.find("uploads", Store.str(id));
                if (m == null) throw Req.fail(422, "No media with id " + Store.str(id));
                media.add(MediaRoutes.item(b, m));
            }
        }
        o.add("media", media);
        b.store.insert("forums", o);
    }

    private static JsonObject topic(Backend b, String id) {
        JsonObject t = b.store.find("forums", id);
        if (t == null || Store.str(t.get("parent_id")) != null) throw Req.fail(404, "No topic with id " + id);
        return t;
    }

    private static List<JsonObject> replies(Backend b, String topicId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.store.list("forums")) {
            JsonObject o = e.getAsJsonObject();
            if (topicId.equals(Store.str(o.get("parent_id")))) out.add(o);
        }
        return out;
    }

    private static long lastPost(Backend b, JsonObject topic) {
        long last = topic.get("time").getAsLong();
        for (JsonObject reply : replies(b, Store.str(topic.get("id")))) last = Math.max(last, reply.get("time").getAsLong());
        return last;
    }

    /** The record with "user": {id, first_name, last_name, full_name} of its author (users.json). */
    private static JsonObject withUser(Backend b, JsonObject record) {
        JsonObject o = record.deepCopy();
        JsonObject u = b.store.find("users", Store.str(record.get("user_id")));
        JsonObject user = new JsonObject();
        user.add("id", record.get("user_id"));
        if (u != null) {
            user.add("first_name", u.get("first_name"));
            user.add("last_name", u.get("last_name"));
            user.addProperty("full_name", Store.str(u.get("first_name")) + " " + Store.str(u.get("last_name")));
            if (u.has("image_url")) user.add("image_url", u.get("image_url"));
        }
        o.add("user", user);
        return o;
    }
}
