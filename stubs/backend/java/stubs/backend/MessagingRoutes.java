/*
 * MessagingRoutes: the messaging part's routes in the backend stand-in (stubs/backend, which replaces the
 * app's unavailable REST backend): threads and their messages, new thread, reply, forward, delete,
 * recipient search, the add-recipient tabs, user groups, on-call groups and the messaging terms.
 * Seeds: messaging_threads, messaging_messages, messaging_groups, messaging_on_call_groups,
 * messaging_tabs, messaging_terms; people are the records of users.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class MessagingRoutes implements Backend.Part {

    private static final String THREADS = "messaging_threads";
    private static final String MESSAGES = "messaging_messages";
    private static final String GROUPS = "messaging_groups";

    @Override
    public void routes(Backend b) {
        b.get("messages/threads", r -> threads(r, b))
                .get("messages/threads/{id}", r -> thread(r, b))
                .delete("messages/threads/{id}", r -> deleteThread(r, b))
                .get("messages/threads/{id}/recipients", r -> Backend.wrap("recipients", participants(b, myThread(r, b))))
                .post("messages/threads", r -> newThread(r, b))
                .post("messages/threads/{id}/reply", r -> reply(r, b))
                .post("messages/threads/{id}/forward", r -> forward(r, b))
                .document("messages/terms", "messaging_terms")
                .document("messages/tabs", "messaging_tabs")
                .get("messages/users", r -> users(r, b))
                .get("messages/groups", r -> groups(r, b, b.store.all(GROUPS), true))
                .post("messages/groups", r -> saveGroup(r, b, new JsonObject()))
                .put("messages/groups/{id}", r -> saveGroup(r, b, myGroup(r, b)))
                .delete("messages/groups/{id}", r -> {
                    b.store.remove(GROUPS, Store.str(myGroup(r, b).get("id")));
                    return Backend.success("Group deleted");
                })
                .get("messages/on_call_groups", r -> groups(r, b, b.store.all("messaging_on_call_groups"), false));
    }

    // region threads

    /**
     * The caller's threads, newest first: filter all (default), received (a message to the caller), sent
     * (a message from the caller) or unread; search looks in the subject and the message texts.
     */
    private static Object threads(Req r, Backend b) {
        String me = r.userId(), filter = r.query("filter"), search = Backend.lower(r.query("search"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : b.store.all(THREADS)) {
            JsonObject t = e.getAsJsonObject();
            List<JsonObject> msgs = messages(b, t);
            if (!isParticipant(t, me) || has(t.getAsJsonArray("deleted_for"), me) || msgs.isEmpty()) continue;
            boolean received = false, sent = false, unread = false, found = search.isEmpty()
                    || Backend.lower(Store.str(t.get("subject"))).contains(search);
            for (JsonObject m : msgs) {
                boolean fromMe = me.equals(Store.str(m.get("sender_id")));
                sent |= fromMe;
                received |= !fromMe;
                unread |= !fromMe && readAt(m, me) == 0;
                found |= Backend.lower(Store.str(m.get("message"))).contains(search);
            }
            boolean keep = "received".equals(filter) ? received : "sent".equals(filter) ? sent
                    : "unread".equals(filter) ? unread : true;
            if (keep && found) mine.add(t);
        }
        mine.sort(Comparator.comparingLong((JsonObject t) -> lastTime(b, t)).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject t : mine) out.add(threadJson(b, t, me));
        return Backend.page(r, "threads", out);
    }

    /** One page of a thread's messages, newest first; reading marks them read for the caller. */
    private static Object thread(Req r, Backend b) {
        JsonObject t = myThread(r, b);
        String me = r.userId();
        long now = now();
        List<JsonElement> out = new ArrayList<>();
        List<JsonObject> msgs = messages(b, t);
        for (int i = msgs.size() - 1; i >= 0; i--) {
            JsonObject m = msgs.get(i);
            if (!me.equals(Store.str(m.get("sender_id"))) && readAt(m, me) == 0) reads(m).addProperty(me, now);
            out.add(messageJson(b, m, me));
        }
        JsonObject answer = Backend.page(r, "messages", out);
        JsonObject thread = threadJson(b, t, me);
        thread.add("messages", answer.get("messages").deepCopy());
        answer.add("thread", thread);
        return answer;
    }

    /** Gone from the caller's list only; the other participants keep it. */
    private static Object deleteThread(Req r, Backend b) {
        JsonObject t = myThread(r, b);
        if (!t.has("deleted_for")) t.add("deleted_for", new JsonArray());
        t.getAsJsonArray("deleted_for").add(r.userId());
        return Backend.success("Thread deleted");
    }

    /** Body: {users: [id], directory_users: [id], subject, message: {message, reminder_seconds, notification_type, media, location, lat, long}}. */
    private static Object newThread(Req r, Backend b) {
        JsonObject body = r.body();
        List<String> to = recipients(b, body);
        if (to.isEmpty()) throw Req.fail(422, "Add at least one recipient.");
        String subject = Store.str(body.get("subject"));
        if (subject == null || subject.trim().isEmpty()) throw Req.fail(422, "Enter a subject.");
        JsonObject t = createThread(b, subject, r.userId(), to);
        addMessage(b, t, r.userId(), to, messageBody(body), null);
        return Backend.wrap("thread_id", t.get("id"));
    }

    /** A new message in the thread to the users sent, or to everyone else in it when none are sent. */
    private static Object reply(Req r, Backend b) {
        JsonObject t = myThread(r, b);
        List<String> to = recipients(b, r.body());
        if (to.isEmpty()) {
            for (JsonElement p : t.getAsJsonArray("participants")) if (!r.userId().equals(p.getAsString())) to.add(p.getAsString());
        }
        for (String id : to) if (!isParticipant(t, id)) t.getAsJsonArray("participants").add(id);
        t.remove("deleted_for");
        addMessage(b, t, r.userId(), to, messageBody(r.body()), null);
        return Backend.wrap("thread_id", t.get("id"));
    }

    /** A new thread to the users sent, carrying the message sent and, below it, the thread's last message and media. */
    private static Object forward(Req r, Backend b) {
        JsonObject source = myThread(r, b);
        List<String> to = recipients(b, r.body());
        if (to.isEmpty()) throw Req.fail(422, "Add at least one recipient.");
        List<JsonObject> msgs = messages(b, source);
        JsonObject last = msgs.get(msgs.size() - 1);
        String subject = Store.str(r.body().get("subject"));
        JsonObject t = createThread(b, subject == null || subject.isEmpty() ? Store.str(source.get("subject")) : subject, r.userId(), to);
        addMessage(b, t, r.userId(), to, messageBody(r.body()), last);
        return Backend.wrap("thread_id", t.get("id"));
    }

    private static JsonObject createThread(Backend b, String subject, String me, List<String> to) {
        JsonObject t = new JsonObject();
        t.addProperty("subject", subject);
        JsonArray people = new JsonArray();
        people.add(me);
        for (String id : to) if (!id.equals(me)) people.add(id);
        t.add("participants", people);
        t.addProperty("system_message", false);
        return b.store.insert(THREADS, t);
    }

    private static void addMessage(Backend b, JsonObject t, String me, List<String> to, JsonObject sent, JsonObject forwarded) {
        JsonObject m = new JsonObject();
        m.add("thread_id", t.get("id"));
        m.addProperty("sender_id", me);
        JsonArray rec = new JsonArray();
        for (String id : to) rec.add(id);
        m.add("recipients", rec);
        m.addProperty("sent", now());
        String text = Store.str(sent.get("message"));
        if (forwarded != null) text = (text == null ? "" : text + "\n\n") + "---\n" + Store.str(forwarded.get("message"));
        m.addProperty("message", text == null ? "" : text);
        String type = Store.str(sent.get("notification_type"));
        m.addProperty("notification_type", type == null ? "normal" : type);
        m.addProperty("reminder_seconds", sent.has("reminder_seconds") ? sent.get("reminder_seconds").getAsInt() : 0);
        m.add("location", sent.has("location") ? sent.get("location") : null);
        JsonArray media = sent.has("media") && sent.get("media").isJsonArray() ? sent.getAsJsonArray("media") : new JsonArray();
        if (forwarded != null && forwarded.has("media")) media.addAll(forwarded.getAsJsonArray("media"));
        m.add("media", media);
        m.add("reads", new JsonObject());
        b.store.insert(MESSAGES, m);
    }

    private static JsonObject messageBody(JsonObject body) {
        return body.has("message") && body.get("message").isJsonObject() ? body.getAsJsonObject("message") : new JsonObject();
    }

    /** The existing users named by users (user ids) and directory_users (matched on directory_user_id). */
    private static List<String> recipients(Backend b, JsonObject body) {
        Set<String> out = new LinkedHashSet<>();
        for (String key : new String[]{"users", "directory_users"}) {
            if (!body.has(key) || !body.get(key).isJsonArray()) continue;
            for (JsonElement id : body.getAsJsonArray(key)) {
                JsonObject u = key.equals("users") ? b.store.find("users", Store.str(id))
                        : b.store.findBy("users", "directory_user_id", Store.str(id));
                if (u != null) out.add(Store.str(u.get("id")));
            }
        }
        return new ArrayList<>(out);
    }

    private static JsonObject myThread(Req r, Backend b) {
        JsonObject t = b.store.find(THREADS, r.param("id"));
        if (t == null || !isParticipant(t, r.userId()) || has(t.getAsJsonArray("deleted_for"), r.userId())) {
            throw Req.fail(404, "No thread with id " + r.param("id"));
        }
        return t;
    }

    /** The thread's messages, oldest first. */
    private static List<JsonObject> messages(Backend b, JsonObject t) {
        List<JsonObject> out = new ArrayList<>();
        String id = Store.str(t.get("id"));
        for (JsonElement e : b.store.all(MESSAGES)) {
            if (id.equals(Store.str(e.getAsJsonObject().get("thread_id")))) out.add(e.getAsJsonObject());
        }
        out.sort(Comparator.comparingLong(m -> m.get("sent").getAsLong()));
        return out;
    }

    private static long lastTime(Backend b, JsonObject t) {
        List<JsonObject> msgs = messages(b, t);
        return msgs.isEmpty() ? 0 : msgs.get(msgs.size() - 1).get("sent").getAsLong();
    }

    /** DhThread: id, subject, last_message_time, message_count, most_recent_message, system_message. */
    private static JsonObject threadJson(Backend b, JsonObject t, String me) {
        List<JsonObject> msgs = messages(b, t);
        JsonObject o = new JsonObject();
        o.add("id", t.get("id"));
        o.add("subject", t.get("subject"));
        o.addProperty("last_message_time", lastTime(b, t));
        o.addProperty("message_count", msgs.size());
        if (!msgs.isEmpty()) o.add("most_recent_message", messageJson(b, msgs.get(msgs.size() - 1), me));
        o.addProperty("system_message", t.has("system_message") && t.get("system_message").getAsBoolean());
        return o;
    }

    /**
     * DhMessage: id, thread_id, sender_id, sender, recipients (each with its read time), media, sent, message,
     * read (when the caller read it; a message of the caller's own counts as read when sent), notification_type,
     * location.
     */
    private static JsonObject messageJson(Backend b, JsonObject m, String me) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "thread_id", "sender_id", "sent", "message", "notification_type", "location"}) {
            o.add(k, m.get(k));
        }
        String sender = Store.str(m.get("sender_id"));
        o.add("sender", sender(b, sender, 0));
        JsonArray rec = new JsonArray();
        for (JsonElement id : m.getAsJsonArray("recipients")) rec.add(sender(b, id.getAsString(), readAt(m, id.getAsString())));
        o.add("recipients", rec);
        JsonArray media = new JsonArray();
        for (JsonElement id : m.getAsJsonArray("media")) {
            JsonObject item = b.store.find("uploads", Store.str(id));
            if (item != null) media.add(item);
        }
        o.add("media", media);
        o.addProperty("read", me.equals(sender) ? m.get("sent").getAsLong() : readAt(m, me));
        return o;
    }

    private static JsonArray participants(Backend b, JsonObject t) {
        JsonArray out = new JsonArray();
        for (JsonElement id : t.getAsJsonArray("participants")) out.add(sender(b, id.getAsString(), 0));
        return out;
    }

    /** DhSender: id, directory_user_id, first_name, last_name, read. */
    private static JsonObject sender(Backend b, String id, long read) {
        JsonObject u = b.store.find("users", id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        if (u != null) {
            o.add("directory_user_id", u.get("directory_user_id"));
            o.add("first_name", u.get("first_name"));
            o.add("last_name", u.get("last_name"));
        }
        o.addProperty("read", read);
        return o;
    }

    private static JsonObject reads(JsonObject m) {
        if (!m.has("reads")) m.add("reads", new JsonObject());
        return m.getAsJsonObject("reads");
    }

    private static long readAt(JsonObject m, String user) {
        JsonElement at = reads(m).get(user);
        return at == null ? 0 : at.getAsLong();
    }

    private static boolean isParticipant(JsonObject t, String user) {
        return has(t.getAsJsonArray("participants"), user);
    }

    private static boolean has(JsonArray ids, String id) {
        if (ids == null) return false;
        for (JsonElement e : ids) if (id.equals(Store.str(e))) return true;
        return false;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // endregion

    // region recipients and groups

    /** Everyone but the caller whose name matches search, as DhSender, paged when page is sent. */
    private static Object users(Req r, Backend b) {
        String me = r.userId(), search = Backend.lower(r.query("search"));
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : b.store.all("users")) {
            JsonObject u = e.getAsJsonObject();
            String id = Store.str(u.get("id"));
            String name = Backend.lower(Store.str(u.get("first_name")) + " " + Store.str(u.get("last_name")));
            if (!id.equals(me) && name.contains(search)) out.add(sender(b, id, 0));
        }
        return Backend.page(r, "users", out);
    }

    /** DhGroup: id, name, users and admins as DhSender; own = the caller's user groups only. */
    private static Object groups(Req r, Backend b, List<JsonElement> all, boolean own) {
        String search = Backend.lower(r.query("search"));
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject g = e.getAsJsonObject();
            if (own && !r.userId().equals(Store.str(g.get("user_id")))) continue;
            if (!Backend.lower(Store.str(g.get("name"))).contains(search)) continue;
            JsonObject o = new JsonObject();
            o.add("id", g.get("id"));
            o.add("name", g.get("name"));
            for (String key : new String[]{"users", "admins"}) {
                JsonArray people = new JsonArray();
                if (g.has(key)) for (JsonElement id : g.getAsJsonArray(key)) people.add(sender(b, Store.str(id), 0));
                o.add(key, people);
            }
            out.add(o);
        }
        return Backend.wrap("groups", out);
    }

    /** Body: {name, users: [id]}; a group needs a name and at least one existing user. */
    private static Object saveGroup(Req r, Backend b, JsonObject g) {
        String name = r.str("name");
        List<String> users = recipients(b, r.body());
        if (name == null || name.trim().isEmpty()) throw Req.fail(422, "Enter a group name.");
        if (users.isEmpty()) throw Req.fail(422, "Add at least one user to the group.");
        g.addProperty("name", name);
        JsonArray ids = new JsonArray();
        for (String id : users) ids.add(id);
        g.add("users", ids);
        if (!g.has("id")) {
            g.addProperty("user_id", r.userId());
            b.store.insert(GROUPS, g);
        }
        return Backend.wrap("group", g);
    }

    private static JsonObject myGroup(Req r, Backend b) {
        JsonObject g = b.store.find(GROUPS, r.param("id"));
        if (g == null || !r.userId().equals(Store.str(g.get("user_id")))) throw Req.fail(404, "No group with id " + r.param("id"));
        return g;
    }

    // endregion
}
