/*
 * Store: the in-memory records of the backend stand-in (stubs/backend, which replaces the app's
 * unavailable REST backend). Each data file NAME.json seeds the record set NAME: a JSON array is a
 * collection of records with an "id", a JSON object is a document. Uploaded files are kept here too.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {

    private final Map<String, JsonElement> sets = new ConcurrentHashMap<>();
    private final Map<String, Req.Upload> files = new ConcurrentHashMap<>();

    static Store load(File dir) {
        Store s = new Store();
        s.reload(dir);
        return s;
    }

    void reload(File dir) {
        sets.clear();
        files.clear();
        File[] seeds = dir == null ? null : dir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) return;
        for (File f : seeds) {
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                sets.put(f.getName().substring(0, f.getName().length() - 5), JsonParser.parseString(text));
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Bad seed file " + f, e);
            }
        }
    }

    /** The collection NAME (created empty if no seed names it). Changes to it are kept. */
    public JsonArray list(String name) {
        return sets.computeIfAbsent(name, n -> new JsonArray()).getAsJsonArray();
    }

    /** The collection's records as a modifiable copy of the list (the records themselves are shared). */
    public List<JsonElement> all(String name) {
        List<JsonElement> out = new ArrayList<>();
        list(name).forEach(out::add);
        return out;
    }

    /** The document NAME (created empty if no seed names it). */
    public JsonObject doc(String name) {
        return sets.computeIfAbsent(name, n -> new JsonObject()).getAsJsonObject();
    }

    public JsonObject find(String name, String id) {
        for (JsonElement e : list(name)) {
            if (e.isJsonObject() && id != null && id.equals(str(e.getAsJsonObject().get("id")))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The first record whose field equals value (case-insensitive), or null. */
    public JsonObject findBy(String name, String field, String value) {
        for (JsonElement e : list(name)) {
            if (e.isJsonObject() && value != null && value.equalsIgnoreCase(str(e.getAsJsonObject().get(field)))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Adds the record with the next free id: a number if the collection's ids are numbers, else a
     * numeric string.
     */
    public JsonObject insert(String name, JsonObject record) {
        JsonArray arr = list(name);
        long max = 0;
        boolean numeric = false;
        for (JsonElement e : arr) {
            JsonElement id = e.getAsJsonObject().get("id");
            if (id == null || !id.isJsonPrimitive()) continue;
            numeric = id.getAsJsonPrimitive().isNumber();
            try {
                max = Math.max(max, Long.parseLong(id.getAsString()));
            } catch (NumberFormatException ignored) {
                // a non-numeric id takes no part in numbering
            }
        }
        if (numeric) record.addProperty("id", max + 1);
        else record.addProperty("id", String.valueOf(max + 1));
        arr.add(record);
        return record;
    }

    /** Copies the fields of changes onto the record (a JSON null removes the field); "id" stays. */
    public static JsonObject merge(JsonObject record, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (e.getKey().equals("id")) continue;
            if (e.getValue().isJsonNull()) record.remove(e.getKey());
            else record.add(e.getKey(), e.getValue());
        }
        return record;
    }

    public boolean remove(String name, String id) {
        JsonArray arr = list(name);
        for (int i = 0; i < arr.size(); i++) {
            if (id.equals(str(arr.get(i).getAsJsonObject().get("id")))) {
                arr.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Keeps an uploaded file and returns the URL it is served back at (GET files/{id}/{name}, no token). */
    public String saveFile(Backend b, Req.Upload upload) {
        String id = String.valueOf(files.size() + 1);
        files.put(id, upload);
        String name = upload.filename == null || upload.filename.isEmpty() ? "file" : upload.filename;
        return b.url() + "files/" + id + "/" + Backend.encode(name);
    }

    Req.Upload file(String id) {
        return files.get(id);
    }

    /** A JSON value as a string (numbers and booleans too), or null. */
    public static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
