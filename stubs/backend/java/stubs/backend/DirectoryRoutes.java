/*
 * DirectoryRoutes: the backend stand-in's routes for the directory and the phonebook
 * (com.ixlato.physician.directory). Seeds: directory_types (the tabs of each directory), directory_user,
 * directory_department, directory_group (one set per item type, so bookmarks of "directory_<type>" find
 * them), phonebooks (each user's entries). A directory entry is stored as plain data (titles, phones,
 * addresses, email, url, pager, notes) and answered as the detail "fields" the app reads, each with its
 * "type" first.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers the HTTP handlers for directory tabs, group listings, entry details, the caller's own
 * entry, image upload, paging, and per-user phonebooks, all reading and writing record sets
 * through b.store. The listing routes gather a tab with tab (the type's own set plus the groups
 * tagged with that item type), then cut each record down with listItems. The detail routes turn a
 * stored record into the ordered "fields" array built by fields. The phonebook routes only see
 * records whose user_id matches the caller's. They answer with copies that drop user_id and add
 * formatted_name. Phone numbers are stored as digits only.
 */
final class DirectoryRoutes implements Backend.Part {

    @Override
    public void routes(Backend b) {
        // GET directories/types?directory_name= -> {types: [{name, value}]}
        b.get("directories/types", r -> {
            JsonArray types = new JsonArray();
            for (JsonElement e : b.store.list("directory_types")) {
                JsonObject t = e.getAsJsonObject();
                if (!Store.str(t.get("directory_name")).equals(r.query("directory_name"))) continue;
                JsonObject o = new JsonObject();
                o.add("name", t.get("name"));
                o.add("value", t.get("value"));
                types.add(o);
            }
            return Backend.wrap("types", types);
        });
        // GET directories/{type}/paginated?search=&page=&page_size= -> {items, pagination}: the tab's top
        // level (its groups and the items in no group), or with a search every item and group of the tab
        // whose name holds it, by name.
        b.get("directories/{type}/paginated", r -> {
            String type = r.param("type");
            String search = r.query("search") == null ? "" : Backend.lower(r.query("search"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : tab(b, type)) {
                String group = Store.str(o.get("directory_group_id"));
                if (search.isEmpty() ? group == null || group.isEmpty()
                        : Backend.lower(Store.str(o.get("name"))).contains(search)) {
                    found.add(o);
                }
            }
            found.sort(Comparator.comparing(o -> Backend.lower(Store.str(o.get("name")))));
            return Backend.page(r, "items", listItems(found));
        });
        // GET directories?directory_group_id=&directory_item_type= -> {items}: the groups and items inside
        // one group of a tab.
        b.get("directories", r -> {
            String group = r.query("directory_group_id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : tab(b, r.query("directory_item_type"))) {
                if (group != null && group.equals(Store.str(o.get("directory_group_id")))) found.add(o);
            }
            JsonArray items = new JsonArray();
            listItems(found).forEach(items::add);
            return Backend.wrap("items", items);
        });
        // GET directories/items?directory_item_id=&directory_item_type= -> {fields}
        b.get("directories/items", r -> {
            String type = r.query("directory_item_type");
            JsonObject item = type == null ? null : b.store.find("directory_" + type, r.query("directory_item_id"));
            if (item == null) throw Req.fail(404, "No such directory entry");
            return Backend.wrap("fields", fields(item));
        });
        // GET directories/me -> {fields} of the caller's own entry
        b.get("directories/me", r -> Backend.wrap("fields", fields(me(b, r))));
        // POST directories/upload_image (multipart image) -> {image_url}
        b.post("directories/upload_image", r -> {
            Req.Upload image = r.files().get("image");
            if (image == null || image.bytes.length == 0) throw Req.fail(422, "No image was sent");
            return Backend.wrap("image_url", new JsonPrimitive(b.store.saveFile(b, image)));
        });
        // PUT directories?directory_item_type=user {notes, phones, addresses, image}: the caller's entry;
        // a phone of type "Pager" is the entry's pager, an empty image keeps the picture.
        b.put("directories", r -> {
            if (!"user".equals(r.query("directory_item_type"))) throw Req.fail(422, "Only user entries can be edited");
            JsonObject me = me(b, r);
            JsonObject body = r.body();
            if (body.has("notes") && !body.get("notes").isJsonNull()) me.add("notes", body.get("notes"));
            String image = r.str("image");
            if (image != null && !image.isEmpty()) me.addProperty("picture", image);
            if (body.has("addresses") && body.get("addresses").isJsonArray()) {
                JsonArray addresses = new JsonArray();
                for (JsonElement e : body.getAsJsonArray("addresses")) {
                    JsonObject a = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"name", "street", "city", "state", "zip"}) o.add(k, a.get(k));
                    addresses.add(o);
                }
                me.add("addresses", addresses);
            }
            if (body.has("phones") && body.get("phones").isJsonArray()) {
                JsonArray phones = new JsonArray();
                JsonObject pager = null;
                for (JsonElement e : body.getAsJsonArray("phones")) {
                    JsonObject p = e.getAsJsonObject();
                    String number = digits(Store.str(p.get("number")));
                    if (number.isEmpty()) throw Req.fail(422, "A phone number is required");
                    if ("pager".equalsIgnoreCase(Store.str(p.get("type")))) {
                        pager = new JsonObject();
                        pager.addProperty("number", number);
                        pager.addProperty("active", true);
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.add("type", p.get("type"));
                    o.addProperty("number", number);
                    o.add("extension", p.get("extension"));
                    phones.add(o);
                }
                me.add("phones", phones);
                if (pager == null) me.remove("pager");
                else me.add("pager", pager);
            }
            return Backend.success("Directory entry saved");
        });
        // POST directories/page/{id} {message}: pages the entry's pager; a pager out of service answers
        // {success: false, message}.
        b.post("directories/page/{id}", r -> {
            JsonObject item = b.store.find("directory_user", r.param("id"));
            if (item == null || !item.has("pager")) throw Req.fail(404, "No pager for this entry");
            String message = r.str("message");
            if (message == null || message.trim().isEmpty()) throw Req.fail(422, "The message is required");
            JsonObject pager = item.getAsJsonObject("pager");
            if (!pager.has("active") || !pager.get("active").getAsBoolean()) {
                JsonObject o = new JsonObject();
                o.addProperty("success", false);
                o.addProperty("message", Store.str(item.get("name")) + "'s pager is out of service");
                return o;
            }
            JsonObject page = new JsonObject();
            page.addProperty("directory_id", r.param("id"));
            page.add("pager", pager.get("number"));
            page.addProperty("message", message.trim());
            page.addProperty("user_id", r.userId());
            b.store.insert("directory_pages", page);
            return Backend.success("Page sent");
        });

        // GET phonebooks -> {phonebooks}: the caller's entries by name
        b.get("phonebooks", r -> {
            List<JsonObject> mine = phonebook(b, r);
            mine.sort(Comparator.comparing(o -> Backend.lower(formattedName(o))));
            JsonArray out = new JsonArray();
            mine.forEach(o -> out.add(answer(o)));
            return Backend.wrap("phonebooks", out);
        });
        // GET phonebooks/{id} -> {phonebook}
        b.get("phonebooks/{id}", r -> Backend.wrap("phonebook", answer(entry(b, r, r.param("id")))));
        // POST phonebooks {directory_user_id}: adds a directory person to the caller's phonebook (not
        // editable); answers the new entry itself.
        b.post("phonebooks", r -> {
            String id = r.str("directory_user_id");
            JsonObject user = id == null ? null : b.store.find("directory_user", id);
            if (user == null) throw Req.fail(422, "No such directory entry");
            for (JsonObject o : phonebook(b, r)) {
                if (id.equals(Store.str(o.get("directory_user_id")))) throw Req.fail(422, "Already in your phonebook");
            }
            JsonObject o = new JsonObject();
            o.addProperty("user_id", r.userId());
            o.addProperty("directory_user_id", id);
            o.add("firstname", user.get("first_name"));
            o.add("lastname", user.get("last_name"));
            JsonArray titles = user.has("titles") ? user.getAsJsonArray("titles") : new JsonArray();
            o.add("title", titles.size() > 0 ? titles.get(0) : null);
            o.add("suffix", user.get("suffix"));
            o.add("image", user.get("picture"));
            o.add("phones", user.has("phones") ? user.get("phones").deepCopy() : new JsonArray());
            o.add("addresses", user.has("addresses") ? user.get("addresses").deepCopy() : new JsonArray());
            o.add("email", user.get("email"));
            o.add("url", user.get("url"));
            o.addProperty("editable", false);
            return answer(b.store.insert("phonebooks", o));
        });
        // DELETE phonebooks?ids=a,b: removes those of the caller's entries
        b.delete("phonebooks", r -> {
            List<String> ids = Backend.csv(r.queryAll("ids"));
            if (ids.isEmpty()) throw Req.fail(422, "No entries were chosen");
            for (JsonObject o : phonebook(b, r)) {
                if (ids.contains(Store.str(o.get("id")))) b.store.remove("phonebooks", Store.str(o.get("id")));
            }
            return Backend.success("Removed from your phonebook");
        });
        // POST directory_users, PUT directory_users/{id}: a phonebook entry made by hand
        b.post("directory_users", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", r.userId());
            o.addProperty("editable", true);
            return Backend.wrap("phonebook", answer(b.store.insert("phonebooks", manual(r, o))));
        });
        b.put("directory_users/{id}", r -> {
            JsonObject o = entry(b, r, r.param("id"));
            if (!o.get("editable").getAsBoolean()) throw Req.fail(422, "This entry comes from the directory");
            return Backend.wrap("phonebook", answer(manual(r, o)));
        });
    }

    /** The items of a tab: those of the type's own set, and the groups of that tab. */
    private static List<JsonObject> tab(Backend b, String type) {
        List<JsonObject> out = new ArrayList<>();
        if (type == null) return out;
        for (JsonElement e : b.store.list("directory_" + type)) out.add(e.getAsJsonObject());
        if (!type.equals("group")) {
            for (JsonElement e : b.store.list("directory_group")) {
                JsonObject g = e.getAsJsonObject();
                if (type.equals(Store.str(g.get("directory_item_type")))) out.add(g);
            }
        }
        return out;
    }

    /** The list form of items: {type, id, name, directory_group_id, directory_group_name, user_id}. */
    private static List<JsonElement> listItems(List<JsonObject> items) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : items) {
            JsonObject i = new JsonObject();
            for (String k : new String[]{"type", "id", "name", "directory_group_id", "directory_group_name", "user_id"}) {
                if (o.has(k)) i.add(k, o.get(k));
            }
            out.add(i);
        }
        return out;
    }

    private static JsonObject me(Backend b, Req r) {
        JsonObject me = b.store.findBy("directory_user", "user_id", r.userId());
        if (me == null) throw Req.fail(404, "You have no directory entry");
        return me;
    }

    /** The detail fields of an entry, each with its "type" first, as FieldsDeserializer reads them. */
    private static JsonArray fields(JsonObject item) {
        JsonArray fields = new JsonArray();
        JsonObject header = field("header", Store.str(item.get("name")));
        JsonObject data = new JsonObject();
        data.add("title", item.has("titles") ? item.get("titles") : new JsonArray());
        data.add("picture", item.get("picture"));
        data.add("notes", item.get("notes"));
        header.add("data", data);
        fields.add(header);
        if (item.has("phones")) {
            for (JsonElement e : item.getAsJsonArray("phones")) {
                JsonObject p = e.getAsJsonObject();
                String number = Store.str(p.get("number"));
                String ext = Store.str(p.get("extension"));
                JsonObject f = field("phone", Store.str(p.get("type")));
                f.addProperty("data", formatted(number) + (ext == null || ext.isEmpty() ? "" : " ext. " + ext));
                f.addProperty("phone", number);
                f.addProperty("extension", ext);
                fields.add(f);
            }
        }
        if (item.has("pager")) {
            JsonObject f = field("pager", "Pager");
            f.addProperty("data", formatted(Store.str(item.getAsJsonObject("pager").get("number"))));
            f.add("directory_id", item.get("id"));
            f.add("directory_name", item.get("name"));
            fields.add(f);
        }
        if (item.has("email") && !item.get("email").isJsonNull()) {
            JsonObject f = field("email", "Email");
            f.add("data", item.get("email"));
            fields.add(f);
        }
        if (item.has("addresses")) {
            for (JsonElement e : item.getAsJsonArray("addresses")) {
                JsonObject f = field("address", Store.str(e.getAsJsonObject().get("name")));
                f.add("data", e);
                fields.add(f);
            }
        }
        if (item.has("url") && !item.get("url").isJsonNull()) {
            JsonObject f = field("url", "Website");
            f.add("data", item.get("url"));
            fields.add(f);
        }
        if (item.has("user_id") && !item.get("user_id").isJsonNull()) {
            JsonObject f = field("message", "Send a secure message");
            JsonObject m = new JsonObject();
            m.add("id", item.get("user_id"));
            m.add("first_name", item.get("first_name"));
            m.add("last_name", item.get("last_name"));
            f.add("data", m);
            fields.add(f);
        }
        return fields;
    }

    private static JsonObject field(String type, String name) {
        JsonObject f = new JsonObject();
        f.addProperty("type", type);
        f.addProperty("name", name);
        return f;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** 10 digits as (555) 201-0001, anything else as it is. */
    private static String formatted(String number) {
        String d = digits(number);
        return d.length() == 10 ? "(" + d.substring(0, 3) + ") " + d.substring(3, 6) + "-" + d.substring(6) : number;
    }

    private static List<JsonObject> phonebook(Backend b, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.store.list("phonebooks")) {
            JsonObject o = e.getAsJsonObject();
            if (r.userId().equals(Store.str(o.get("user_id")))) out.add(o);
        }
        return out;
    }

    private static JsonObject entry(Backend b, Req r, String id) {
        JsonObject o = b.store.find("phonebooks", id);
        if (o == null || !r.userId().equals(Store.str(o.get("user_id")))) throw Req.fail(404, "No phonebook entry " + id);
        return o;
    }

    /** Copies a hand-made entry's fields from the body; first and last name are required. */
    private static JsonObject manual(Req r, JsonObject o) {
        String first = r.str("firstname"), last = r.str("lastname");
        if (first == null || first.trim().isEmpty() || last == null || last.trim().isEmpty()) {
            throw Req.fail(422, "The first name and last name are required");
        }
        JsonObject body = r.body();
        for (String k : new String[]{"firstname", "lastname", "title", "suffix", "email", "url"}) {
            String v = r.str(k);
            o.addProperty(k, v == null || v.trim().isEmpty() ? null : v.trim());
        }
        JsonArray phones = new JsonArray();
        if (body.has("phones") && body.get("phones").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("phones")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("number", digits(Store.str(p.get("number"))));
                if (!p.get("number").getAsString().isEmpty()) phones.add(p);
            }
        }
        o.add("phones", phones);
        o.add("addresses", body.has("addresses") && body.get("addresses").isJsonArray() ? body.get("addresses") : new JsonArray());
        return o;
    }

    private static String formattedName(JsonObject o) {
        String name = (nz(o.get("firstname")) + " " + nz(o.get("lastname"))).trim();
        String suffix = nz(o.get("suffix"));
        return suffix.isEmpty() ? name : name + ", " + suffix;
    }

    private static String nz(JsonElement e) {
        String s = Store.str(e);
        return s == null ? "" : s;
    }

    /** An entry as the app reads it: the stored fields plus formatted_name. */
    private static JsonObject answer(JsonObject o) {
        JsonObject a = o.deepCopy();
        a.remove("user_id");
        a.addProperty("formatted_name", formattedName(o));
        return a;
    }
}
