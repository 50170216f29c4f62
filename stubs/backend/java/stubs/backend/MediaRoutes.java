/*
 * MediaRoutes: the backend stand-in's routes (stubs/backend replaces the app's unavailable REST backend)
 * for the media part: the caller's media library (uploads), the multipart upload, and the seeded media
 * files (data/media/) served back for download, image, audio, video and PDF viewers.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class MediaRoutes implements Backend.Part {

    @Override public void routes(Backend b) {
        // GET uploads: the caller's items, newest first; PUT uploads/{id} {notes}; DELETE uploads/{id}
        b.get("uploads", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.store.all("uploads")) {
                JsonObject u = e.getAsJsonObject();
                if (r.userId().equals(Store.str(u.get("user_id")))) list.add(item(b, u));
            }
            JsonArray newest = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) newest.add(list.get(i));
            JsonObject o = Backend.wrap("uploads", newest);
            return o;
        });
        b.put("uploads/{id}", r -> {
            JsonObject u = own(b, r);
            if (!r.body().has("notes")) throw Req.fail(422, "The notes field is required.");
            u.add("notes", r.body().get("notes"));
            return Backend.success("Media updated");
        });
        b.delete("uploads/{id}", r -> {
            own(b, r);
            b.store.remove("uploads", r.param("id"));
            return Backend.success("Media deleted");
        });
        b.post("uploads/upload", r -> {
            Req.Upload file = r.files().get("file");
            if (file == null || file.bytes.length == 0) throw Req.fail(422, "The file field is required.");
            JsonObject u = new JsonObject();
            u.addProperty("user_id", r.userId());
            u.addProperty("notes", r.str("notes"));
            u.addProperty("type", file.type);
            u.addProperty("original_filename", file.filename);
            u.addProperty("url", b.store.saveFile(b, file));
            Req.Upload thumb = r.files().get("thumbnail");
            u.addProperty("thumbnail_url", thumb == null ? null : b.store.saveFile(b, thumb));
            u.addProperty("compressed", true);
            return Backend.wrap("media", item(b, b.store.insert("uploads", u)));
        });
        // the seeded files, by name (the app's viewers and the download manager fetch them)
        b.open("GET", "media/{name}", r -> {
            File f = new File(new File(Backend.dataDir(), "media"), new File(r.param("name")).getName());
            if (!f.isFile()) throw Req.fail(404, "No such file");
            try {
                return new Backend.Raw(Files.readAllBytes(f.toPath()), type(f.getName()));
            } catch (IOException e) {
                throw Req.fail(500, e.getMessage());
            }
        });
    }

    /** An upload of the caller, else 404. */
    private static JsonObject own(Backend b, Req r) {
        JsonObject u = b.store.find("uploads", r.param("id"));
        if (u == null || !r.userId().equals(Store.str(u.get("user_id")))) throw Req.fail(404, "No such media");
        return u;
    }

    /** The item as the app reads it (DhMediaLibItemImpl); a seeded "file" becomes its media/ URL. */
    static JsonObject item(Backend b, JsonObject u) {
        JsonObject o = new JsonObject();
        o.add("id", u.get("id"));
        o.add("notes", u.get("notes"));
        o.add("type", u.get("type"));
        o.add("original_filename", u.get("original_filename"));
        o.addProperty("compressed", !u.has("compressed") || u.get("compressed").getAsBoolean());
        String file = Store.str(u.get("file"));
        String thumb = Store.str(u.get("thumbnail"));
        o.addProperty("url", file != null ? b.url() + "media/" + file : Store.str(u.get("url")));
        o.addProperty("thumbnail_url", thumb != null ? b.url() + "media/" + thumb : Store.str(u.get("thumbnail_url")));
        o.add("file_path", u.get("original_filename"));
        return o;
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }
}
