/*
 * OnCallRoutes: the routes of the on-call, hotlines, notes and web-page parts in the backend stand-in
 * (stubs/backend, which replaces the app's unavailable REST backend).
 * Seeds: oncall_groups (groups, sub-groups by parent_id, uploads), oncall_members (group_id, user_id of
 * users or a name of their own, directory_user_id, active, admin), hotlines (the hotline document),
 * notes (user_id owned) and web_pages (name -> type and body, served with a token at pages/{name}).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class OnCallRoutes implements Backend.Part {

    private static final String GROUPS = "oncall_groups";
    private static final String MEMBERS = "oncall_members";

    @Override
    public void routes(Backend b) {
        b.get("on_call/groups", r -> groups(b, r, null))
                .get("on_call/groups/search", r -> groups(b, r, Backend.lower(r.query("q"))))
                .get("on_call/groups/{id}", r -> group(b, r))
                .get("on_call/groups/{id}/users", r -> usersToMessage(b, r))
                .get("on_call/me/groups", r -> myGroups(b, r))
                .post("on_call/me/groups/{id}", r -> setActive(b, r))
                .get("on_call/me", r -> status(b, r))
                .document("hotlines", "hotlines")
                .get("pages/{name}", r -> page(b, r));

        Collection notes = new Collection(b, "notes", "notes", "note").owned("user_id").search("title", "body").sort("-date");
        b.get("notes", notes::list)
                .get("notes/{id}", notes::show)
                .delete("notes/{id}", notes::remove)
                .post("notes", r -> saveNote(b, r, null))
                .put("notes/{id}", r -> saveNote(b, r, notes.find(r)))
                .post("notes/upload_image", r -> {
                    Req.Upload image = r.files().get("image");
                    if (image == null || image.bytes.length == 0) throw Req.fail(422, "No image was sent");
                    return Backend.wrap("image", new JsonPrimitive(b.store.saveFile(b, image)));
                });
    }

    // region on call

    /** Top-level groups, or with a search term every group whose name contains it. */
    private static Object groups(Backend b, Req r, String search) {
        JsonArray out = new JsonArray();
        for (JsonElement e : b.store.all(GROUPS)) {
            JsonObject g = e.getAsJsonObject();
            boolean keep = search == null ? Store.str(g.get("parent_id")) == null
                    : Backend.lower(Store.str(g.get("name"))).contains(search);
            if (keep) out.add(groupJson(b, g, null));
        }
        return Backend.wrap("groups", out);
    }

    /** The group, its sub-groups and its people split into active, admins and inactive. */
    private static Object group(Backend b, Req r) {
        JsonObject g = findGroup(b, r.param("id"));
        JsonArray subGroups = new JsonArray();
        for (JsonElement e : b.store.all(GROUPS)) {
            if (r.param("id").equals(Store.str(e.getAsJsonObject().get("parent_id")))) {
                subGroups.add(groupJson(b, e.getAsJsonObject(), null));
            }
        }
        JsonObject users = new JsonObject();
        users.add("active", people(b, g, "active"));
        users.add("admins", people(b, g, "admin"));
        users.add("inactive", people(b, g, "inactive"));
        JsonObject o = Backend.wrap("group", groupJson(b, g, null));
        o.add("groups", subGroups);
        o.add("users", users);
        return o;
    }

    /** Whom "message" reaches: the active people, or the admins when nobody is on call. */
    private static Object usersToMessage(Backend b, Req r) {
        JsonObject g = findGroup(b, r.param("id"));
        JsonArray active = people(b, g, "active");
        return Backend.wrap("items", active.size() > 0 ? active : people(b, g, "admin"));
    }

    /** The caller's groups, each with the caller's own on-call switch as "active". */
    private static Object myGroups(Backend b, Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject m : memberships(b, r.userId())) {
            JsonObject g = b.store.find(GROUPS, Store.str(m.get("group_id")));
            if (g != null) out.add(groupJson(b, g, m));
        }
        return Backend.wrap("groups", out);
    }

    private static Object setActive(Backend b, Req r) {
        JsonObject g = findGroup(b, r.param("id"));
        JsonElement active = r.body().get("active");
        if (active == null || !active.isJsonPrimitive()) throw Req.fail(422, "active is required");
        for (JsonObject m : memberships(b, r.userId())) {
            if (r.param("id").equals(Store.str(m.get("group_id")))) {
                m.addProperty("active", active.getAsBoolean());
                return Backend.wrap("group", groupJson(b, g, m));
            }
        }
        throw Req.fail(404, "You are not a member of " + Store.str(g.get("name")));
    }

    /** "On call: A, B" for the groups the caller is active in, else "Off call". */
    private static Object status(Backend b, Req r) {
        List<String> names = new ArrayList<>();
        for (JsonObject m : memberships(b, r.userId())) {
            JsonObject g = b.store.find(GROUPS, Store.str(m.get("group_id")));
            if (g != null && isTrue(m, "active")) names.add(Store.str(g.get("name")));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", names.isEmpty() ? "Off call" : "On call: " + String.join(", ", names));
        o.addProperty("success", true);
        return o;
    }

    private static JsonObject findGroup(Backend b, String id) {
        JsonObject g = b.store.find(GROUPS, id);
        if (g == null) throw Req.fail(404, "No on-call group with id " + id);
        return g;
    }

    /** The group as the app reads it; has_users_available says whether anyone is on call now. */
    private static JsonObject groupJson(Backend b, JsonObject g, JsonObject membership) {
        JsonObject o = new JsonObject();
        o.add("id", g.get("id"));
        o.add("name", g.get("name"));
        o.add("description", g.get("description"));
        o.addProperty("active", membership != null && isTrue(membership, "active"));
        o.addProperty("has_users_available", people(b, g, "active").size() > 0);
        JsonArray uploads = new JsonArray();
        if (g.has("uploads")) {
            for (JsonElement e : g.getAsJsonArray("uploads")) {
                JsonObject u = e.getAsJsonObject().deepCopy();
                u.addProperty("url", b.url() + "pages/" + Store.str(u.remove("page")));
                uploads.add(u);
            }
        }
        o.add("uploads", uploads);
        return o;
    }

    /** The group's people of one kind: active, inactive (members not on call) or admin. */
    private static JsonArray people(Backend b, JsonObject g, String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : b.store.all(MEMBERS)) {
            JsonObject m = e.getAsJsonObject();
            if (!Store.str(g.get("id")).equals(Store.str(m.get("group_id")))) continue;
            boolean admin = isTrue(m, "admin"), active = isTrue(m, "active");
            boolean keep = "admin".equals(kind) ? admin : !admin && ("active".equals(kind) == active);
            if (keep) out.add(person(b, m));
        }
        return out;
    }

    private static JsonObject person(Backend b, JsonObject m) {
        JsonObject user = m.has("user_id") ? b.store.find("users", Store.str(m.get("user_id"))) : null;
        JsonObject source = user != null ? user : m;
        JsonObject p = new JsonObject();
        p.add("user_id", m.get("user_id"));
        p.add("directory_user_id", m.get("directory_user_id"));
        p.add("first_name", source.get("first_name"));
        p.add("last_name", source.get("last_name"));
        p.addProperty("active", isTrue(m, "active") || isTrue(m, "admin"));
        return p;
    }

    private static List<JsonObject> memberships(Backend b, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.store.all(MEMBERS)) {
            JsonObject m = e.getAsJsonObject();
            if (userId.equals(Store.str(m.get("user_id"))) && !isTrue(m, "admin")) out.add(m);
        }
        return out;
    }

    private static boolean isTrue(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    // endregion

    // region notes and pages

    /**
     * Creates (existing == null) or updates the caller's note from the sent title, body and media; the
     * date is the save time in seconds. A note with neither text nor media is refused.
     */
    private static Object saveNote(Backend b, Req r, JsonObject existing) {
        JsonObject sent = r.body();
        String title = Store.str(sent.get("title")), body = Store.str(sent.get("body")), media = Store.str(sent.get("media"));
        if (isBlank(title) && isBlank(body) && isBlank(media)) throw Req.fail(422, "A note needs a title, a text or an image");
        JsonObject note = existing != null ? existing : new JsonObject();
        note.addProperty("title", title == null ? "" : title);
        note.addProperty("body", body == null ? "" : body);
        note.addProperty("media", media == null ? "" : media);
        note.addProperty("date", String.valueOf(System.currentTimeMillis() / 1000));
        if (existing == null) {
            note.addProperty("user_id", r.userId());
            b.store.insert("notes", note);
        }
        return Backend.wrap("note", note);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A stored web page (or file) by name, for callers with a token. */
    private static Object page(Backend b, Req r) {
        JsonObject pages = b.store.doc("web_pages");
        if (!pages.has(r.param("name"))) throw Req.fail(404, "No page " + r.param("name"));
        JsonObject p = pages.getAsJsonObject(r.param("name"));
        return new Backend.Raw(Store.str(p.get("body")).getBytes(StandardCharsets.UTF_8), Store.str(p.get("type")));
    }

    // endregion
}
