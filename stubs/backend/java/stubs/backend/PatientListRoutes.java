/*
 * PatientListRoutes: the backend stand-in's routes for the patient lists part (lib/patientlist/api,
 * DhPatientListService). Records: data/pl_locations.json, pl_patients.json, pl_encounters.json,
 * pl_transfers.json, pl_departments.json, pl_procedures.json, pl_codes.json, documents pl_rules.json
 * and pl_editable_fields.json; the physicians are the users (data/users.json). Patients and
 * encounters keep ids (location_id, primary_physician_id, patient_id, entered_by_id) and are answered
 * with those records filled in. Times are epoch seconds.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PatientListRoutes implements Backend.Part {

    private Backend b;

    @Override
    public void routes(Backend b) {
        this.b = b;
        b.get("locations", r -> Backend.wrap("locations", array(b.store.all("pl_locations"))));
        b.get("departments", r -> Backend.wrap("departments", array(b.store.all("pl_departments"))));
        b.get("patients/procedures", r -> Backend.wrap("procedures", array(b.store.all("pl_procedures"))));
        b.get("encounters/codes", r -> Backend.wrap("codes", array(b.store.all("pl_codes"))));
        b.get("encounters/rules", r -> Backend.wrap("rules", b.store.doc("pl_rules")));
        b.get("patients/editable-fields", r -> b.store.doc("pl_editable_fields"));

        // physicians: the users, without their passwords
        b.get("physicians/me", r -> Backend.wrap("physician", physician(r.userId())));
        b.get("physicians", r -> {
            String q = r.query("query") == null ? "" : Backend.lower(r.query("query"));
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : b.store.all("users")) {
                JsonObject p = physician(Store.str(e.getAsJsonObject().get("id")));
                String name = Backend.lower(str(p, "first_name") + " " + str(p, "last_name"));
                if (q.isEmpty() || name.contains(q)) out.add(p);
            }
            return Backend.page(r, "physicians", out);
        });

        // patients
        b.get("patients", r -> {
            String q = r.query("query") == null ? "" : Backend.lower(r.query("query"));
            String field = "mrn".equalsIgnoreCase(r.query("searchType")) ? "MRN"
                    : "financial_number".equalsIgnoreCase(r.query("searchType")) ? "financial_number" : null;
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : b.store.all("pl_patients")) {
                JsonObject p = e.getAsJsonObject();
                String text = field != null ? str(p, field) : str(p, "first_name") + " " + str(p, "last_name");
                if (!q.isEmpty() && !Backend.lower(text).contains(q)) continue;
                if (!empty(r.query("location_id")) && !r.query("location_id").equals(str(p, "location_id"))) continue;
                if (!empty(r.query("physician_id")) && !r.query("physician_id").equals(str(p, "primary_physician_id"))) continue;
                if ("true".equals(r.query("is_missed")) && missed(p).size() == 0) continue;
                out.add(patient(p));
            }
            return Backend.page(r, "patients", out);
        });
        b.get("patients/{id}", r -> Backend.wrap("patient", patient(findPatient(r.param("id")))));
        b.post("patients", r -> {
            JsonObject p = fields(r.body(), "patient");
            if (empty(str(p, "first_name")) || empty(str(p, "last_name"))) throw Req.fail(422, "The first and last name are required.");
            if (empty(str(p, "primary_physician_id"))) p.addProperty("primary_physician_id", r.userId());
            p.addProperty("created_at", now());
            return Backend.wrap("patient", patient(b.store.insert("pl_patients", p)));
        });
        b.put("patients/{id}", r -> {
            JsonObject p = findPatient(r.param("id"));
            Store.merge(p, fields(r.body(), "patient"));
            p.addProperty("updated_at", now());
            return Backend.wrap("patient", patient(p));
        });
        b.get("patients/{id}/encounters", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : encountersOf(findPatient(r.param("id")))) out.add(encounter(e.getAsJsonObject()));
            return Backend.page(r, "encounters", out);
        });
        b.get("patients/{id}/physicians", r -> {
            JsonObject p = findPatient(r.param("id"));
            JsonObject current = new JsonObject();
            current.add("primary", physician(str(p, "primary_physician_id")));
            current.add("secondary", physician(str(p, "secondary_physician_id")));
            JsonArray past = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement t : b.store.all("pl_transfers")) {
                String from = str(t.getAsJsonObject(), "from_physician_id");
                if (ids(t.getAsJsonObject().get("patient_ids")).contains(str(p, "id")) && !seen.contains(from)) {
                    seen.add(from);
                    past.add(physician(from));
                }
            }
            JsonObject o = new JsonObject();
            o.add("current", current);
            o.add("past", past);
            return o;
        });
        b.post("patients/qrCode", r -> {
            // the scan holds "MRN" or "MRN^LAST^FIRST"; a known MRN answers the patient, else a new (id-less) one
            String[] parts = str(r.body(), "data").split("\\^");
            if (parts[0].trim().isEmpty()) throw Req.fail(422, "The barcode holds no patient.");
            JsonObject known = b.store.findBy("pl_patients", "MRN", parts[0].trim());
            if (known != null) return Backend.wrap("patient", patient(known));
            JsonObject p = new JsonObject();
            p.addProperty("MRN", parts[0].trim());
            if (parts.length > 2) {
                p.addProperty("last_name", parts[1].trim());
                p.addProperty("first_name", parts[2].trim());
            }
            return Backend.wrap("patient", p);
        });

        // encounters
        b.get("encounters", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : b.store.all("pl_encounters")) out.add(encounter(e.getAsJsonObject()));
            return Backend.page(r, "encounters", out);
        });
        b.post("encounters", r -> {
            JsonObject e = fields(r.body(), "encounter");
            JsonObject known = empty(str(e, "MRN")) ? null : b.store.findBy("pl_patients", "MRN", str(e, "MRN"));
            if (empty(str(e, "patient_id")) && known != null) e.addProperty("patient_id", str(known, "id"));
            if (empty(str(e, "patient_id"))) {
                // a new patient's encounter brings the patient along
                JsonObject p = new JsonObject();
                for (String k : new String[]{"first_name", "last_name", "MRN", "location_id", "room_number", "gender", "date_of_birth"}) {
                    if (e.has(k)) p.add(k, e.get(k));
                }
                p.addProperty("primary_physician_id", r.userId());
                p.addProperty("created_at", now());
                e.addProperty("patient_id", str(b.store.insert("pl_patients", p), "id"));
            }
            findPatient(str(e, "patient_id"));
            if (!e.has("encounter_date") || e.get("encounter_date").isJsonNull()) e.addProperty("encounter_date", now());
            e.addProperty("entered_by_id", r.userId());
            e.addProperty("created_at", now());
            JsonObject saved = b.store.insert("pl_encounters", e);
            seen(saved);
            return Backend.wrap("encounter", encounter(saved));
        });
        b.put("encounters/{id}", r -> {
            JsonObject e = find("pl_encounters", r.param("id"));
            JsonObject sent = fields(r.body(), "encounter");
            Store.merge(e, sent);
            // a missed encounter saved with its codes is completed
            if (str(e, "is_missed").equals("1") && !ids(sent.get("codes")).isEmpty()) e.addProperty("is_missed_resolved", 1);
            e.addProperty("updated_at", now());
            seen(e);
            return Backend.wrap("encounter", encounter(e));
        });
        b.post("encounters/bulk_continuing", r -> {
            JsonObject body = r.body();
            long date = body.has("encounter_date") ? body.get("encounter_date").getAsLong() : now();
            JsonArray failed = new JsonArray();
            for (String id : ids(body.get("patient_ids"))) {
                JsonObject p = b.store.find("pl_patients", id);
                List<JsonElement> previous = p == null ? List.of() : encountersOf(p);
                if (previous.isEmpty()) {
                    failed.add(p == null ? id : str(p, "first_name") + " " + str(p, "last_name"));
                    continue;
                }
                JsonObject copy = previous.get(0).deepCopy().getAsJsonObject();
                copy.remove("id");
                copy.remove("face_sheets");
                copy.addProperty("encounter_date", date);
                copy.addProperty("entered_by_id", r.userId());
                copy.addProperty("created_at", now());
                seen(b.store.insert("pl_encounters", copy));
            }
            return Backend.wrap("failed_patients", failed);
        });
        b.post("encounters/facesheet/upload/{id}", r -> {
            JsonObject e = find("pl_encounters", r.param("id"));
            JsonObject sheet = new JsonObject();
            sheet.addProperty("id", String.valueOf(b.store.list("pl_facesheets").size() + 1));
            sheet.addProperty("url", b.store.saveFile(b, upload(r)));
            b.store.list("pl_facesheets").add(sheet);
            if (!e.has("face_sheets") || !e.get("face_sheets").isJsonArray()) e.add("face_sheets", new JsonArray());
            e.getAsJsonArray("face_sheets").add(sheet);
            return Backend.success("uploaded");
        });
        b.post("encounters/facesheet/{id}", r -> {
            JsonObject sheet = find("pl_facesheets", r.param("id"));
            sheet.addProperty("url", b.store.saveFile(b, upload(r)));
            for (JsonElement e : b.store.all("pl_encounters")) {
                JsonElement sheets = e.getAsJsonObject().get("face_sheets");
                if (sheets != null && sheets.isJsonArray()) {
                    for (JsonElement s : sheets.getAsJsonArray()) {
                        if (str(sheet, "id").equals(str(s.getAsJsonObject(), "id"))) Store.merge(s.getAsJsonObject(), sheet);
                    }
                }
            }
            return Backend.success("updated");
        });

        // worklists: the caller's (or the location's) patients still in hospital
        b.get("worklists", r -> {
            JsonArray today = new JsonArray(), completed = new JsonArray(), missed = new JsonArray();
            for (JsonObject p : worklist(r, r.userId())) {
                JsonObject w = worklistItem(p);
                (seenToday(p) ? completed : today).add(w);
                if (missed(p).size() > 0) {
                    JsonObject m = w.deepCopy();
                    m.addProperty("is_missed", true);
                    m.add("encounters", missed(p));
                    missed.add(m);
                }
            }
            JsonObject lists = new JsonObject();
            lists.add("today", today);
            lists.add("completed", completed);
            JsonObject o = new JsonObject();
            o.add("worklist", lists);
            o.addProperty("has_completed", completed.size() > 0);
            o.add("missed", missed);
            return o;
        });
        b.get("worklists/group", r -> {
            JsonArray group = new JsonArray();
            boolean anyCompleted = false;
            for (JsonObject p : worklist(r, null)) {
                group.add(worklistItem(p));
                anyCompleted |= seenToday(p);
            }
            JsonObject o = new JsonObject();
            o.add("group_worklist", group);
            o.addProperty("has_completed", anyCompleted);
            return o;
        });
        b.get("worklists/missed", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : worklist(r, r.userId())) if (missed(p).size() > 0) out.add(patient(p));
            return Backend.page(r, "patients", out);
        });
        b.get("worklists/all", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : worklist(r, r.userId())) out.add(patient(p));
            return Backend.page(r, "patients", out);
        });

        // transfers
        b.get("transfers", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement t : b.store.all("pl_transfers")) {
                JsonObject o = t.getAsJsonObject();
                if (r.userId().equals(str(o, "from_physician_id")) || r.userId().equals(str(o, "to_physician_id"))) out.add(transfer(o));
            }
            out.sort(Comparator.comparingLong((JsonElement e) -> e.getAsJsonObject().get("created_at").getAsLong()).reversed());
            return Backend.wrap("transfers", array(out));
        });
        b.post("transfers/worklist", r -> {
            String from = str(r.body(), "from_physician_id"), to = str(r.body(), "to_physician_id");
            List<String> moved = new ArrayList<>();
            for (JsonElement e : b.store.all("pl_patients")) {
                if (from.equals(str(e.getAsJsonObject(), "primary_physician_id"))) moved.add(str(e.getAsJsonObject(), "id"));
            }
            return Backend.wrap("transfer", transfer(move(from, to, moved)));
        });
        b.post("transfers/patient", r -> {
            JsonObject p = findPatient(str(r.body(), "patient_id"));
            return Backend.wrap("transfer", transfer(move(str(p, "primary_physician_id"), str(r.body(), "to_physician_id"), List.of(str(p, "id")))));
        });
        b.post("transfers/{id}/revert", r -> {
            JsonObject t = find("pl_transfers", r.param("id"));
            if (t.get("reverted").getAsInt() == 1) throw Req.fail(422, "This transfer was already reverted.");
            for (String id : ids(t.get("patient_ids"))) {
                JsonObject p = b.store.find("pl_patients", id);
                if (p != null) p.addProperty("primary_physician_id", str(t, "from_physician_id"));
            }
            t.addProperty("reverted", 1);
            t.addProperty("updated_at", now());
            return Backend.success("Transfer reverted");
        });
    }

    // region records

    private JsonObject move(String from, String to, List<String> patientIds) {
        if (empty(to) || b.store.find("users", to) == null) throw Req.fail(422, "Choose the physician to transfer to.");
        if (to.equals(from)) throw Req.fail(422, "The patients already belong to this physician.");
        JsonArray ids = new JsonArray();
        for (String id : patientIds) {
            b.store.find("pl_patients", id).addProperty("primary_physician_id", to);
            ids.add(id);
        }
        JsonObject t = new JsonObject();
        t.addProperty("from_physician_id", from);
        t.addProperty("to_physician_id", to);
        t.add("patient_ids", ids);
        t.addProperty("reverted", 0);
        t.addProperty("created_at", now());
        return b.store.insert("pl_transfers", t);
    }

    private JsonObject transfer(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.add("from_physician", physician(str(t, "from_physician_id")));
        o.add("to_physician", physician(str(t, "to_physician_id")));
        JsonArray patients = new JsonArray();
        for (String id : ids(t.get("patient_ids"))) {
            JsonObject p = b.store.find("pl_patients", id);
            if (p != null) patients.add(patient(p));
        }
        o.add("patients", patients);
        return o;
    }

    private List<JsonObject> worklist(Req r, String physicianId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.store.all("pl_patients")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("discharged") && p.get("discharged").getAsBoolean()) continue;
            if (physicianId != null && !physicianId.equals(str(p, "primary_physician_id"))) continue;
            if (!empty(r.query("location_id")) && !r.query("location_id").equals(str(p, "location_id"))) continue;
            out.add(p);
        }
        String sort = r.query("sort") == null ? "alphabetical" : r.query("sort");
        Comparator<JsonObject> c = "room".equals(sort) ? Comparator.comparing((JsonObject p) -> str(p, "room_number"))
                : "last_seen".equals(sort) ? Comparator.comparingLong((JsonObject p) -> p.has("last_seen") ? p.get("last_seen").getAsLong() : 0)
                : "physician".equals(sort) ? Comparator.comparing((JsonObject p) -> str(physician(str(p, "primary_physician_id")), "last_name"))
                : Comparator.comparing((JsonObject p) -> str(p, "last_name") + " " + str(p, "first_name"));
        out.sort(c);
        return out;
    }

    private JsonObject worklistItem(JsonObject p) {
        JsonObject w = patient(p);
        w.add("encounters", encounters(encountersOf(p)));
        w.addProperty("is_missed", false);
        return w;
    }

    private JsonArray missed(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : encountersOf(p)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("is_missed") && o.get("is_missed").getAsInt() == 1
                    && !(o.has("is_missed_resolved") && o.get("is_missed_resolved").getAsInt() == 1)) out.add(encounter(o));
        }
        return out;
    }

    private boolean seenToday(JsonObject p) {
        long start = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        for (JsonElement e : encountersOf(p)) {
            JsonElement d = e.getAsJsonObject().get("encounter_date");
            if (d != null && !d.isJsonNull() && d.getAsLong() >= start && d.getAsLong() < start + 86400) return true;
        }
        return false;
    }

    /** The patient's encounters, newest first. */
    private List<JsonElement> encountersOf(JsonObject p) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : b.store.all("pl_encounters")) {
            if (str(p, "id").equals(str(e.getAsJsonObject(), "patient_id"))) out.add(e);
        }
        out.sort(Comparator.comparingLong((JsonElement e) -> {
            JsonElement d = e.getAsJsonObject().get("encounter_date");
            return d == null || d.isJsonNull() ? 0 : d.getAsLong();
        }).reversed());
        return out;
    }

    private void seen(JsonObject encounter) {
        JsonObject p = b.store.find("pl_patients", str(encounter, "patient_id"));
        if (p == null) return;
        p.add("last_seen", encounter.get("encounter_date"));
        for (String k : new String[]{"discharged", "discharge_date", "discharge_code", "room_number"}) {
            if (encounter.has(k)) p.add(k, encounter.get(k));
        }
    }

    private JsonObject patient(JsonObject p) {
        JsonObject o = p.deepCopy();
        JsonElement dob = p.get("date_of_birth");
        if (dob != null && !dob.isJsonNull()) {
            LocalDate born = Instant.ofEpochSecond(dob.getAsLong()).atZone(ZoneOffset.UTC).toLocalDate();
            o.addProperty("age", String.valueOf(Period.between(born, LocalDate.now(ZoneOffset.UTC)).getYears()));
        }
        o.add("location", location(str(p, "location_id")));
        o.add("primary_physician", physician(str(p, "primary_physician_id")));
        if (!empty(str(p, "secondary_physician_id"))) o.add("secondary_physician", physician(str(p, "secondary_physician_id")));
        return o;
    }

    private JsonArray encounters(List<JsonElement> list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) out.add(encounter(e.getAsJsonObject()));
        return out;
    }

    private JsonObject encounter(JsonObject e) {
        JsonObject o = e.deepCopy();
        JsonObject p = b.store.find("pl_patients", str(e, "patient_id"));
        if (p != null) {
            for (String k : new String[]{"first_name", "last_name", "MRN", "date_of_birth", "gender"}) {
                if (!o.has(k) && p.has(k)) o.add(k, p.get(k));
            }
            if (!o.has("location_id")) o.add("location_id", p.get("location_id"));
            if (!o.has("primary_physician_id")) o.add("primary_physician_id", p.get("primary_physician_id"));
        }
        o.add("location", location(str(o, "location_id")));
        o.add("primary_physician", physician(str(o, "primary_physician_id")));
        o.add("entered_by", physician(str(e, "entered_by_id")));
        // the app sends the picked codes' and procedures' ids; the encounter answers their records
        records(o, "codes", "pl_codes");
        records(o, "procedures", "pl_procedures");
        JsonObject department = empty(str(e, "department_id")) ? null : b.store.find("pl_departments", str(e, "department_id"));
        if (department != null) o.add("department", department);
        return o;
    }

    private void records(JsonObject o, String field, String set) {
        if (!o.has(field) || !o.get(field).isJsonArray()) return;
        JsonArray out = new JsonArray();
        for (JsonElement c : o.getAsJsonArray(field)) {
            JsonObject record = c.isJsonPrimitive() ? b.store.find(set, c.getAsString()) : c.getAsJsonObject();
            if (record != null) out.add(record);
        }
        o.add(field, out);
    }

    private JsonObject physician(String id) {
        JsonObject u = empty(id) ? null : b.store.find("users", id);
        if (u == null) return new JsonObject();
        // the user's fields in the shapes DhPhysician reads
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "username", "email", "first_name", "last_name", "npi"}) {
            if (u.has(k)) o.add(k, u.get(k));
        }
        JsonElement extra = u.get("extra_data");
        if (extra != null && extra.isJsonObject() && extra.getAsJsonObject().has("phone")) o.add("phone", extra.getAsJsonObject().get("phone"));
        return o;
    }

    private JsonObject location(String id) {
        JsonObject l = empty(id) ? null : b.store.find("pl_locations", id);
        return l == null ? new JsonObject() : l;
    }

    private JsonObject findPatient(String id) {
        return find("pl_patients", id);
    }

    private JsonObject find(String set, String id) {
        JsonObject o = empty(id) ? null : b.store.find(set, id);
        if (o == null) throw Req.fail(404, "No such record.");
        return o;
    }

    /** The sent fields (the body itself or {itemKey: {...}}), nested records (or their bare ids) stored as k_id. */
    private static JsonObject fields(JsonObject body, String itemKey) {
        JsonObject in = body.has(itemKey) && body.get(itemKey).isJsonObject() ? body.getAsJsonObject(itemKey) : body;
        JsonObject out = in.deepCopy();
        for (String k : new String[]{"location", "primary_physician", "secondary_physician", "department"}) {
            JsonElement v = out.remove(k);
            if (v != null && v.isJsonObject() && v.getAsJsonObject().has("id") && !out.has(k + "_id")) out.add(k + "_id", v.getAsJsonObject().get("id"));
            else if (v != null && v.isJsonPrimitive() && !out.has(k + "_id")) out.add(k + "_id", v);
        }
        out.remove("id");
        return out;
    }

    private static Req.Upload upload(Req r) {
        Req.Upload u = r.files().get("facesheet");
        if (u == null) throw Req.fail(422, "No face sheet was sent.");
        return u;
    }

    private static List<String> ids(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    private static JsonArray array(List<JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static String str(JsonObject o, String k) {
        String s = o == null ? null : Store.str(o.get(k));
        return s == null ? "" : s;
    }

    private static String str(JsonElement o, String k) {
        return o != null && o.isJsonObject() ? str(o.getAsJsonObject(), k) : "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // endregion
}
