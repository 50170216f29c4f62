/*
 * ChargeCaptureRoutes: the backend stand-in's routes for charge capture (lib/chargecapture/api,
 * ChargeCaptureService, all under mdx6/chgcap/). Plain JSON answers (no envelope), in the shapes of
 * the part's Moshi response classes. Records: data/cc_billing_ids.json, cc_facilities.json,
 * cc_provider_groups.json, cc_patients.json, cc_admissions.json, cc_bills.json (CPT lines with their
 * diagnoses inside), cc_cpt_groups.json, cc_cpt_codes.json, cc_diagnoses.json,
 * cc_referring_physicians.json, cc_departments.json, documents cc_supervisors.json,
 * cc_preferences.json and cc_census_filters.json; favourites and saved preferences are kept in
 * cc_favorite_facilities, cc_favorite_provider_groups, cc_favorite_diagnoses and cc_user_preferences.
 * Dates are ISO local date-times ("2026-12-01T00:00:00").
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ChargeCaptureRoutes implements Backend.Part {

    private static final String P = "mdx6/chgcap/";
    private static final int PAGE_SIZE = 30;
    private Backend b;

    @Override
    public void routes(Backend b) {
        this.b = b;
        // setup
        get(P + "billingidInfo/{username}", r -> filter("cc_billing_ids", "username", r.param("username")));
        get(P + "facilityInfo", r -> facilities(r));
        post(P + "favoriteFacility", r -> {
            JsonObject f = r.body();
            b.store.insert("cc_favorite_facilities", obj("employeeId", f.get("employeeId"), "facilityId", f.get("facilityId")));
            return null;
        });
        delete(P + "favoriteFacility/{facilityId}/employee/{employeeId}",
                r -> unfavorite("cc_favorite_facilities", "facilityId", r.param("facilityId"), r.param("employeeId")));
        get(P + "providerGroups", r -> {
            String q = lower(r.query("searchString"));
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : b.store.all("cc_provider_groups")) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                if (!q.isEmpty() && !lower(str(g, "providerGroupName")).contains(q)) continue;
                g.addProperty("favoriteFlag", isFavorite("cc_favorite_provider_groups", "providerGroupNameId",
                        str(g, "providerGroupNameId"), r.query("employeeId")));
                out.add(g);
            }
            out.sort(Comparator.comparing((JsonElement e) -> !e.getAsJsonObject().get("favoriteFlag").getAsBoolean())
                    .thenComparing(e -> str(e.getAsJsonObject(), "providerGroupName")));
            return page(out, r.query("pageNumber"));
        });
        post(P + "favoriteProviderGroups", r -> {
            JsonObject f = r.body();
            JsonObject fav = obj("employeeId", f.get("employeeId"), "providerGroupNameId", f.get("providerGroupNameId"));
            fav.addProperty("favoriteDisplayOrder", b.store.all("cc_favorite_provider_groups").size() + 1);
            fav.addProperty("createdDateTime", now());
            fav.add("createdBy", f.get("createdBy"));
            b.store.insert("cc_favorite_provider_groups", fav);
            return fav;
        });
        delete(P + "favoriteProviderGroups/{pgId}/employee/{employeeId}",
                r -> unfavorite("cc_favorite_provider_groups", "providerGroupNameId", r.param("pgId"), r.param("employeeId")));

        // census settings
        get(P + "employees/{employeeId}/userPreferences", r -> preferences(r.param("employeeId")));
        put(P + "employees/{employeeId}/userPreferences", r -> {
            JsonObject saved = b.store.findBy("cc_user_preferences", "employeeId", r.param("employeeId"));
            if (saved == null) saved = b.store.insert("cc_user_preferences", obj("employeeId", new JsonPrimitive(r.param("employeeId"))));
            saved.add("requiredUserGroups", r.body().get("requiredUserGroups"));
            saved.add("optionalUserGroups", r.body().get("optionalUserGroups"));
            saved.addProperty("lastModifiedDateTime", now());
            return preferences(r.param("employeeId"));
        });
        get(P + "employees/{employeeId}/censusFilters", r -> {
            JsonObject o = b.store.doc("cc_census_filters").deepCopy();
            o.addProperty("employeeId", r.param("employeeId"));
            return o;
        });
        post(P + "getCensus", r -> census(r));

        // patients
        get(P + "patients", r -> {
            List<JsonElement> out = new ArrayList<>();
            // the app sends the date of birth as MM/dd/yyyy (CcDateTimeUtils); the records hold ISO dates
            String dob = r.query("patientDOB") == null ? null
                    : LocalDate.parse(r.query("patientDOB"), DateTimeFormatter.ofPattern("MM/dd/yyyy")).toString();
            for (JsonElement e : b.store.all("cc_patients")) {
                JsonObject p = e.getAsJsonObject();
                if (!eq(r.query("facilityId"), str(p, "facilityId"))) continue;
                if (!matches(r.query("patientMRN"), str(p, "patientMRN")) || !matches(r.query("patientFirstName"), str(p, "patientFirstName"))
                        || !matches(r.query("patientLastName"), str(p, "patientLastName"))) continue;
                if (dob != null && !str(p, "patientDOB").startsWith(dob)) continue;
                JsonObject a = lastAdmission(str(p, "id"));
                if (a != null) out.add(patientInfo(p, a));
            }
            return page(out, r.query("pageNumber"));
        });
        post(P + "patients", r -> {
            JsonObject info = r.body().getAsJsonObject("patientRequestInfo");
            if (str(info, "patientMRN").isEmpty() || str(info, "patientLastName").isEmpty())
                throw Req.fail(422, "The MRN and last name are required.");
            if (b.store.findBy("cc_patients", "patientMRN", str(info, "patientMRN")) != null)
                throw Req.fail(422, "A patient with this MRN already exists.");
            JsonObject p = b.store.insert("cc_patients", info.deepCopy());
            p.addProperty("createdDateTime", now());
            return admit(p, r.body());
        });
        get(P + "patients/{patientId}", r -> {
            JsonObject p = patient(r.param("patientId"));
            JsonObject a = r.query("admissionId") != null && !r.query("admissionId").isEmpty()
                    ? admission(r.param("patientId"), r.query("admissionId")) : lastAdmission(r.param("patientId"));
            JsonArray out = new JsonArray();
            out.add(patientInfo(p, a));
            return out;
        });
        post(P + "patients/{patientId}/admissions", r -> admit(patient(r.param("patientId")), r.body()));
        put(P + "patients/{patientId}/admissions/{admissionId}", r -> {
            JsonObject p = patient(r.param("patientId"));
            JsonObject a = admission(r.param("patientId"), r.param("admissionId"));
            JsonObject info = r.body().getAsJsonObject("patientRequestInfo");
            JsonObject adm = r.body().getAsJsonObject("admissionRequestInfo");
            if (info != null) Store.merge(p, info);
            if (adm != null) {
                boolean remove = adm.has("removePatientFromCensus") && adm.get("removePatientFromCensus").getAsBoolean();
                boolean restore = adm.has("restoreAdmissionFlag") && adm.get("restoreAdmissionFlag").getAsBoolean();
                JsonObject changes = adm.deepCopy();
                changes.remove("removePatientFromCensus");
                changes.remove("restoreAdmissionFlag");
                changes.remove("censusId");
                Store.merge(a, changes);
                if (remove) a.addProperty("onCensus", false);
                if (restore) {
                    a.addProperty("activePatient", true);
                    a.addProperty("onCensus", true);
                }
            }
            return createdResponse(p, a);
        });
        get(P + "patients/{patientId}/admissions/{admissionId}/removeFromCensus", r -> {
            boolean open = false;
            for (JsonObject bill : bills(r.param("admissionId"))) {
                if (!bill.get("submittedFLag").getAsBoolean()) open = true;
            }
            JsonObject o = new JsonObject();
            o.addProperty("allowRemoveFromCensus", !open);
            if (open) o.addProperty("message", "This patient has a bill that is not submitted yet.");
            return o;
        });
        get(P + "patients/{patientId}/billHistory", r -> history(patient(r.param("patientId"))));

        // bills
        get(P + "patients/{patientId}/admissions/{admissionId}/bills", r -> {
            JsonArray out = new JsonArray();
            JsonObject last = null;
            for (JsonObject bill : bills(r.param("admissionId"))) {
                JsonObject item = obj("billingId", bill.get("id"), "patientId", bill.get("patientId"), "admissionId", bill.get("admissionId"));
                for (String k : new String[]{"censusId", "billStatusDesc", "dateOfService", "employeeId", "employeeName",
                        "nonBillableFlag", "lockedFlag", "lastBillFlag", "departmentName", "departmentId"}) item.add(k, bill.get(k));
                JsonArray codes = new JsonArray();
                for (JsonElement c : bill.getAsJsonArray("cptCodes")) codes.add(str(c.getAsJsonObject(), "cptCode"));
                item.add("cptCodes", codes);
                item.addProperty("allowDelete", !bill.get("submittedFLag").getAsBoolean());
                out.add(item);
                if (last == null || str(bill, "dateOfService").compareTo(str(last, "dateOfService")) > 0) last = bill;
            }
            JsonObject o = new JsonObject();
            o.add("bills", out);
            o.addProperty("lastDepartmentId", last == null ? "" : str(last, "departmentId"));
            o.addProperty("lastDepartmentName", last == null ? "" : str(last, "departmentName"));
            return o;
        });
        post(P + "patients/{patientId}/admissions/{admissionId}/bills", r -> {
            JsonObject bill = new JsonObject();
            bill.addProperty("patientId", r.param("patientId"));
            bill.addProperty("admissionId", r.param("admissionId"));
            bill.add("cptCodes", new JsonArray());
            bill.addProperty("createdDateTime", now());
            bill.addProperty("lockedFlag", false);
            bill.addProperty("maxDiagRank", 0);
            saveBill(b.store.insert("cc_bills", bill), r.body());
            return billHeaderResponse(bill);
        });
        put(P + "patients/{patientId}/admissions/{admissionId}/bills/{billId}", r -> {
            JsonObject bill = bill(r.param("billId"));
            saveBill(bill, r.body());
            return billHeaderResponse(bill);
        });
        get(P + "patients/{patientId}/admissions/{admissionId}/bills/{billingId}", r -> billHeader(bill(r.param("billingId"))));
        delete(P + "patients/{patientId}/admissions/{admissionId}/bills/{billingId}", r -> {
            JsonObject bill = bill(r.param("billingId"));
            if (bill.get("submittedFLag").getAsBoolean()) throw Req.fail(422, "A submitted bill can't be deleted.");
            b.store.remove("cc_bills", str(bill, "id"));
            return null;
        });
        post(P + "patients/{patientId}/admissions/{admissionId}/bills/{billingId}/cptCodes", r -> {
            JsonObject bill = bill(r.param("billingId"));
            JsonObject body = r.body();
            JsonObject code = b.store.findBy("cc_cpt_codes", "cptCode", str(body, "cptCode"));
            if (code == null) throw Req.fail(422, "Unknown CPT code.");
            JsonObject line = code.deepCopy();
            line.remove("id");
            for (String k : new String[]{"cptCodeUnits", "cptCodeTotalTime", "cptCodeStartTime", "cptCodeEndTime", "cptCodeResident",
                    "cptCodeTelemedicine", "supervisorEmployeeId", "supervisingLevelId", "cptModifierCode"}) {
                if (body.has(k)) line.add(k, body.get(k));
            }
            if (!str(body, "cptModifierCode").isEmpty()) {
                for (JsonElement m : code.getAsJsonArray("cptModifiers")) {
                    if (str(m.getAsJsonObject(), "cptModifierCode").equals(str(body, "cptModifierCode")))
                        line.add("cptModifierDescription", m.getAsJsonObject().get("cptModifierDescription"));
                }
            }
            String lineId = String.valueOf(nextLineId());
            line.addProperty("billCptCodeId", lineId);
            line.addProperty("parentBillCptCodeId", str(body, "cptCodeParentId"));
            line.addProperty("allowDelete", true);
            line.add("diagnosticCodes", new JsonArray());
            bill.getAsJsonArray("cptCodes").add(line);
            JsonObject o = new JsonObject();
            o.addProperty("billCptCodeId", lineId);
            return o;
        });
        delete(P + "patients/{patientId}/admissions/{admissionId}/bills/{billingId}/cptCodes/{billCptCodeId}", r -> {
            JsonArray lines = bill(r.param("billingId")).getAsJsonArray("cptCodes");
            for (int i = lines.size() - 1; i >= 0; i--) {
                JsonObject l = lines.get(i).getAsJsonObject();
                if (str(l, "billCptCodeId").equals(r.param("billCptCodeId")) || str(l, "parentBillCptCodeId").equals(r.param("billCptCodeId")))
                    lines.remove(i);
            }
            return null;
        });
        put(P + "patients/{patientId}/admissions/{admissionId}/bills/{billingId}/cptCodes/{billCptCodeId}/ranks", r -> {
            JsonObject line = line(bill(r.param("billingId")), r.param("billCptCodeId"));
            for (JsonElement e : r.body().getAsJsonArray("diagnosisRanks")) {
                JsonObject rank = e.getAsJsonObject();
                for (JsonElement d : line.getAsJsonArray("diagnosticCodes")) {
                    if (str(d.getAsJsonObject(), "billDiagnosticCodeId").equals(str(rank, "billDiagnosticCodeId")))
                        d.getAsJsonObject().add("diagnosticRank", rank.get("diagnosticRank"));
                }
            }
            return null;
        });
        // copies the ranks of this CPT line to every other line of the bill
        post(P + "patients/{patientId}/admissions/{admissionId}/bills/{billingId}/cptCodes/{billCptCodeId}/ranks", r -> {
            JsonObject bill = bill(r.param("billingId"));
            JsonObject from = line(bill, r.param("billCptCodeId"));
            for (JsonElement l : bill.getAsJsonArray("cptCodes")) {
                for (JsonElement d : l.getAsJsonObject().getAsJsonArray("diagnosticCodes")) {
                    for (JsonElement s : from.getAsJsonArray("diagnosticCodes")) {
                        if (str(s.getAsJsonObject(), "diagnosticCodeId").equals(str(d.getAsJsonObject(), "diagnosticCodeId")))
                            d.getAsJsonObject().add("diagnosticRank", s.getAsJsonObject().get("diagnosticRank"));
                    }
                }
            }
            return null;
        });
        get(P + "patients/{patientId}/admissions/{admissionId}/bills/{billingId}/priorCptCodes", r -> {
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement e : b.store.all("cc_bills")) {
                JsonObject bill = e.getAsJsonObject();
                if (!str(bill, "patientId").equals(r.param("patientId")) || str(bill, "id").equals(r.param("billingId"))) continue;
                for (JsonElement l : bill.getAsJsonArray("cptCodes")) {
                    String code = str(l.getAsJsonObject(), "cptCode");
                    if (seen.contains(code)) continue;
                    seen.add(code);
                    JsonObject c = b.store.findBy("cc_cpt_codes", "cptCode", code);
                    if (c != null) out.add(c);
                }
            }
            return out;
        });
        post(P + "patients/{patientId}/admissions/{admissionId}/bills/{billingId}/diagnoses", r -> {
            JsonObject bill = bill(r.param("billingId"));
            if (r.body().has("copyFromPriorBillFlag") && r.body().get("copyFromPriorBillFlag").getAsBoolean()) {
                JsonObject prior = null;
                for (JsonObject other : bills(r.param("admissionId"))) {
                    if (other == bill) continue;
                    if (prior == null || str(other, "dateOfService").compareTo(str(prior, "dateOfService")) > 0) prior = other;
                }
                if (prior == null) throw Req.fail(422, "There is no prior bill to copy from.");
                for (JsonElement l : prior.getAsJsonArray("cptCodes"))
                    for (JsonElement d : l.getAsJsonObject().getAsJsonArray("diagnosticCodes"))
                        addDiagnosis(bill, str(d.getAsJsonObject(), "diagnosticCodeId"));
            } else {
                addDiagnosis(bill, str(r.body(), "diagnosticCodeId"));
            }
            return null;
        });
        delete(P + "patients/{patientId}/admissions/{admissionId}/bills/{billingId}/diagnoses/{diagnosticCodeId}", r -> {
            for (JsonElement l : bill(r.param("billingId")).getAsJsonArray("cptCodes")) {
                JsonArray dx = l.getAsJsonObject().getAsJsonArray("diagnosticCodes");
                for (int i = dx.size() - 1; i >= 0; i--) {
                    JsonObject d = dx.get(i).getAsJsonObject();
                    if (str(d, "diagnosticCodeId").equals(r.param("diagnosticCodeId")) || str(d, "billDiagnosticCodeId").equals(r.param("diagnosticCodeId")))
                        dx.remove(i);
                }
            }
            return null;
        });

        // codes
        // the groups of the bill's provider specialty
        get(P + "cptGroups", r -> filter("cc_cpt_groups", "providerSpecialtyId", str(bill(r.query("billingId")), "providerSpecialtyId")));
        get(P + "cptGroups/{cptGroupId}/cptCodes", r -> filter("cc_cpt_codes", "cptGroupId", r.param("cptGroupId")));
        get(P + "cptCodes", r -> {
            List<String> words = r.queryAll("searchWords");
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : b.store.all("cc_cpt_codes")) {
                JsonObject c = e.getAsJsonObject();
                String text = lower(str(c, "cptCode") + " " + str(c, "cptDescription"));
                boolean all = true;
                for (String w : words) all &= text.contains(lower(w));
                if (all) out.add(c);
            }
            return page(out, r.query("pageNumber"));
        });
        get(P + "diagnoses", r -> diagnoses(r));
        post(P + "diagnoses", r -> {
            b.store.insert("cc_favorite_diagnoses", obj("employeeId", r.body().get("employeeId"), "diagnosticCodeId", r.body().get("diagnosticCodeId")));
            return null;
        });
        delete(P + "diagnoses/{id}/employee/{employeeId}",
                r -> unfavorite("cc_favorite_diagnoses", "diagnosticCodeId", r.param("id"), r.param("employeeId")));

        // selections
        get(P + "referringPhysicians", r -> named("cc_referring_physicians", "referringPhysicianName", r.query("nameStartsWith"), r.query("pageNumber")));
        get(P + "departments", r -> named("cc_departments", "departmentName", r.query("departmentStartsWith"), r.query("pageNumber")));
        get(P + "supervisorPhysicians", r -> {
            JsonObject o = b.store.doc("cc_supervisors").deepCopy();
            String q = lower(r.query("nameStartsWith"));
            JsonArray out = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("supervisingPhysicians"))
                if (lower(str(e.getAsJsonObject(), "supervisingPhysicianName")).startsWith(q)) out.add(e);
            List<JsonElement> list = new ArrayList<>();
            out.forEach(list::add);
            o.add("supervisingPhysicians", page(list, r.query("pageNumber")));
            return o;
        });
    }

    /** The app's Kotlin models take a missing field for its default value, but not a null: nulls are left out. */
    private void get(String path, Backend.Handler h) { b.get(path, r -> noNulls(h.handle(r))); }
    private void post(String path, Backend.Handler h) { b.post(path, r -> noNulls(h.handle(r))); }
    private void put(String path, Backend.Handler h) { b.put(path, r -> noNulls(h.handle(r))); }
    private void delete(String path, Backend.Handler h) { b.delete(path, r -> noNulls(h.handle(r))); }

    private static Object noNulls(Object o) {
        if (o instanceof JsonObject) {
            JsonObject j = (JsonObject) o;
            for (String k : new ArrayList<>(j.keySet())) {
                if (j.get(k).isJsonNull()) j.remove(k);
                else noNulls(j.get(k));
            }
        } else if (o instanceof JsonArray) {
            for (JsonElement e : (JsonArray) o) noNulls(e);
        }
        return o;
    }

    // region census

    private JsonElement census(Req r) {
        String q = lower(r.query("searchString"));
        // the user's census settings and filters come in the body as choice groups
        boolean notBilledToday = "2".equals(selectedChoice(r.body(), "statusGroup"));
        boolean noConsults = "2".equals(selectedChoice(r.body(), "consultGroup"));
        LocalDate today = r.query("currentDate") == null ? LocalDate.now() : LocalDate.parse(r.query("currentDate").substring(0, 10));
        List<JsonObject> active = new ArrayList<>(), completed = new ArrayList<>();
        for (JsonElement e : b.store.all("cc_admissions")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("onCensus") || !a.get("onCensus").getAsBoolean()) continue;
            if (!eq(r.query("providerGroupNameId"), str(a, "providerGroupNameId"))) continue;
            JsonObject p = patient(str(a, "patientId"));
            if (!eq(r.query("facilityId"), str(p, "facilityId"))) continue;
            String text = lower(str(p, "patientFirstName") + " " + str(p, "patientLastName") + " " + str(p, "patientMRN") + " " + str(a, "roomNumber"));
            if (!q.isEmpty() && !text.contains(q)) continue;
            JsonObject c = new JsonObject();
            for (String k : new String[]{"patientFirstName", "patientLastName", "patientMRN", "patientDOB", "facilityId"}) c.add(k, p.get(k));
            if (noConsults && a.get("consultationFlag").getAsBoolean()) continue;
            for (String k : new String[]{"providerGroupNameId", "roomNumber", "consultationFlag", "patientFirstBillDate", "activePatient"})
                c.add(k, a.get(k));
            int ga = gestationalDays(a, today);
            if (ga >= 0 && "true".equals(r.query("displayEdcAndGa"))) c.addProperty("gestationalAge", (ga / 7) + "w " + (ga % 7) + "d");
            c.addProperty("patientId", str(p, "id"));
            c.addProperty("admissionId", str(a, "id"));
            c.addProperty("censusId", str(a, "censusId"));
            c.addProperty("patientAge", "");
            JsonObject last = null;
            for (JsonObject bill : bills(str(a, "id")))
                if (last == null || str(bill, "dateOfService").compareTo(str(last, "dateOfService")) > 0) last = bill;
            if (notBilledToday && last != null && str(last, "dateOfService").startsWith(today.toString())) continue;
            c.addProperty("lastBillFlag", last != null && last.get("lastBillFlag").getAsBoolean());
            c.addProperty("billStatusCode", last == null ? "N" : last.get("submittedFLag").getAsBoolean() ? "C" : "S");
            c.addProperty("billStatusDesc", last == null ? "" : str(last, "billStatusDesc"));
            c.addProperty("departmentName", last == null ? "" : str(last, "departmentName"));
            c.addProperty("departmentId", last == null ? "" : str(last, "departmentId"));
            (a.get("activePatient").getAsBoolean() ? active : completed).add(c);
        }
        // sortColumn: P patient, B bill status, D department, R room; sortDirection: A or D
        String column = r.query("sortColumn") == null ? "P" : r.query("sortColumn");
        String key = column.equals("R") ? "roomNumber" : column.equals("D") ? "departmentName" : column.equals("B") ? "billStatusCode" : "patientLastName";
        Comparator<JsonObject> cmp = Comparator.comparing(o -> lower(str(o, key)));
        if ("D".equals(r.query("sortDirection"))) cmp = cmp.reversed();
        active.sort(cmp);
        completed.sort(cmp);
        JsonObject o = new JsonObject();
        o.add("activePatients", array(active));
        o.add("completedPatients", array(completed));
        return o;
    }

    /** The id of the selected choice of the group with this name, among the body's required and optional groups. */
    private static String selectedChoice(JsonObject body, String groupName) {
        for (String list : new String[]{"requiredUserGroups", "optionalUserGroups"}) {
            if (!body.has(list) || !body.get(list).isJsonArray()) continue;
            for (JsonElement g : body.getAsJsonArray(list)) {
                if (!str(g.getAsJsonObject(), "groupName").equals(groupName)) continue;
                for (JsonElement c : g.getAsJsonObject().getAsJsonArray("choices"))
                    if (c.getAsJsonObject().get("selected").getAsBoolean()) return str(c.getAsJsonObject(), "id");
            }
        }
        return null;
    }

    /** Days of pregnancy on that day, from the due date (a 280-day term), or -1 without one. */
    private static int gestationalDays(JsonObject admission, LocalDate day) {
        String edc = str(admission, "eDCDate");
        if (edc.isEmpty()) return -1;
        return 280 - (int) java.time.temporal.ChronoUnit.DAYS.between(day, LocalDate.parse(edc.substring(0, 10)));
    }

    private JsonObject preferences(String employeeId) {
        JsonObject o = b.store.doc("cc_preferences").deepCopy();
        JsonObject saved = b.store.findBy("cc_user_preferences", "employeeId", employeeId);
        if (saved != null) {
            o.add("requiredUserGroups", saved.get("requiredUserGroups"));
            o.add("optionalUserGroups", saved.get("optionalUserGroups"));
            o.add("lastModifiedDateTime", saved.get("lastModifiedDateTime"));
        }
        o.addProperty("employeeId", employeeId);
        return o;
    }

    // endregion

    // region patients and admissions

    private JsonObject admit(JsonObject p, JsonObject body) {
        JsonObject adm = body.getAsJsonObject("admissionRequestInfo");
        JsonObject a = adm == null ? new JsonObject() : adm.deepCopy();
        a.remove("removePatientFromCensus");
        a.remove("restoreAdmissionFlag");
        for (JsonElement e : b.store.all("cc_admissions")) {
            JsonObject other = e.getAsJsonObject();
            if (str(other, "patientId").equals(str(p, "id"))) other.addProperty("activePatient", false);
        }
        a.addProperty("patientId", str(p, "id"));
        a.addProperty("activePatient", true);
        a.addProperty("onCensus", true);
        a.addProperty("createdDateTime", now());
        b.store.insert("cc_admissions", a);
        a.addProperty("censusId", "c" + str(a, "id"));
        return createdResponse(p, a);
    }

    private JsonObject createdResponse(JsonObject p, JsonObject a) {
        JsonObject o = new JsonObject();
        JsonObject pi = obj("patientId", p.get("id"));
        for (String k : new String[]{"createdDateTime", "facilityId", "patientMRN", "patientLastName", "patientFirstName", "patientDOB", "patientComment"})
            pi.add(k, p.get(k));
        JsonObject ai = obj("admissionId", a.get("id"), "patientId", p.get("id"));
        for (String k : new String[]{"activePatient", "createdDateTime", "providerGroupNameId", "patientFirstBillDate", "providerSpecialtyId", "roomNumber", "consultationFlag"})
            ai.add(k, a.get(k));
        JsonObject ci = obj("censusId", a.get("censusId"), "patientId", p.get("id"));
        ci.add("providerGroupNameId", a.get("providerGroupNameId"));
        o.add("patientResponseInfo", pi);
        o.add("admissionResponseInfo", ai);
        o.add("censusResponseInfo", ci);
        return o;
    }

    private JsonObject patientInfo(JsonObject p, JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"facilityId", "patientMRN", "patientLastName", "patientFirstName", "patientDOB", "patientComment"}) o.add(k, p.get(k));
        o.addProperty("patientId", str(p, "id"));
        if (a != null) {
            for (String k : new String[]{"roomNumber", "consultationFlag", "patientFirstBillDate", "activePatient", "referringPhysicianId",
                    "providerSpecialtyId", "providerGroupNameId", "eDCDate", "censusId"}) o.add(k, a.get(k));
            int ga = gestationalDays(a, LocalDate.now());
            if (ga >= 0) o.addProperty("gestationalAge", "P" + ga + "D");
            o.addProperty("admissionId", str(a, "id"));
            JsonObject ref = b.store.findBy("cc_referring_physicians", "referringPhysicianId", str(a, "referringPhysicianId"));
            if (ref != null) {
                String[] name = str(ref, "referringPhysicianName").split(", ", 2);
                o.addProperty("referringPhysicianLastName", name[0]);
                o.addProperty("referringPhysicianFirstName", name.length > 1 ? name[1] : "");
            }
            JsonObject group = b.store.findBy("cc_provider_groups", "providerGroupNameId", str(a, "providerGroupNameId"));
            o.addProperty("providerGroupName", group == null ? "" : str(group, "providerGroupName"));
            JsonObject last = null;
            for (JsonObject bill : bills(str(a, "id")))
                if (last == null || str(bill, "dateOfService").compareTo(str(last, "dateOfService")) > 0) last = bill;
            if (last != null) {
                o.add("patientLastBillDate", last.get("dateOfService"));
                o.add("departmentId", last.get("departmentId"));
                o.add("departmentName", last.get("departmentName"));
            }
            boolean active = a.get("activePatient").getAsBoolean();
            o.addProperty("allowedAction", active ? "ShowEncounter" : "Readmit");
        }
        boolean history = false;
        for (JsonElement e : b.store.all("cc_bills")) history |= str(e.getAsJsonObject(), "patientId").equals(str(p, "id"));
        o.addProperty("hasBillingHistory", history);
        return o;
    }

    private JsonObject history(JsonObject p) {
        JsonObject o = obj("patientId", p.get("id"));
        o.addProperty("patientName", str(p, "patientLastName") + ", " + str(p, "patientFirstName"));
        o.add("patientDOB", p.get("patientDOB"));
        o.add("patientMRN", p.get("patientMRN"));
        JsonArray admissions = new JsonArray();
        for (JsonElement e : b.store.all("cc_admissions")) {
            JsonObject a = e.getAsJsonObject();
            if (!str(a, "patientId").equals(str(p, "id"))) continue;
            JsonObject h = new JsonObject();
            h.add("patientFirstBillDate", a.get("patientFirstBillDate"));
            h.add("consultationFlag", a.get("consultationFlag"));
            JsonObject group = b.store.findBy("cc_provider_groups", "providerGroupNameId", str(a, "providerGroupNameId"));
            h.addProperty("providerGroupName", group == null ? "" : str(group, "providerGroupName"));
            JsonObject facility = b.store.findBy("cc_facilities", "facilityId", str(p, "facilityId"));
            h.addProperty("facilityName", facility == null ? "" : str(facility, "facilityName"));
            JsonObject ref = b.store.findBy("cc_referring_physicians", "referringPhysicianId", str(a, "referringPhysicianId"));
            h.addProperty("referringPhysicianName", ref == null ? "" : str(ref, "referringPhysicianName"));
            JsonArray encounters = new JsonArray();
            String lastDate = "";
            for (JsonObject bill : bills(str(a, "id"))) {
                JsonObject enc = new JsonObject();
                enc.add("dateOfService", bill.get("dateOfService"));
                enc.add("providerName", bill.get("employeeName"));
                enc.add("departmentName", bill.get("departmentName"));
                JsonArray cpts = new JsonArray(), dxs = new JsonArray();
                for (JsonElement l : bill.getAsJsonArray("cptCodes")) {
                    cpts.add(str(l.getAsJsonObject(), "cptCode"));
                    for (JsonElement d : l.getAsJsonObject().getAsJsonArray("diagnosticCodes")) {
                        JsonPrimitive code = new JsonPrimitive(str(d.getAsJsonObject(), "diagnosticCode"));
                        if (!dxs.contains(code)) dxs.add(code);
                    }
                }
                enc.add("cptCodes", cpts);
                enc.add("diagnosisCodes", dxs);
                encounters.add(enc);
                if (str(bill, "dateOfService").compareTo(lastDate) > 0) lastDate = str(bill, "dateOfService");
            }
            h.addProperty("patientLastBillDate", lastDate);
            h.add("encounters", encounters);
            admissions.add(h);
        }
        o.add("admissions", admissions);
        return o;
    }

    private JsonObject patient(String id) {
        JsonObject p = b.store.find("cc_patients", id);
        if (p == null) throw Req.fail(404, "No such patient.");
        return p;
    }

    private JsonObject admission(String patientId, String id) {
        JsonObject a = b.store.find("cc_admissions", id);
        if (a == null || !str(a, "patientId").equals(patientId)) throw Req.fail(404, "No such admission.");
        return a;
    }

    private JsonObject lastAdmission(String patientId) {
        JsonObject last = null;
        for (JsonElement e : b.store.all("cc_admissions")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "patientId").equals(patientId) && (last == null || Integer.parseInt(str(a, "id")) > Integer.parseInt(str(last, "id")))) last = a;
        }
        return last;
    }

    // endregion

    // region bills

    private List<JsonObject> bills(String admissionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.store.all("cc_bills"))
            if (str(e.getAsJsonObject(), "admissionId").equals(admissionId)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject bill(String id) {
        JsonObject bill = b.store.find("cc_bills", id);
        if (bill == null) throw Req.fail(404, "No such bill.");
        return bill;
    }

    private JsonObject line(JsonObject bill, String lineId) {
        for (JsonElement l : bill.getAsJsonArray("cptCodes"))
            if (str(l.getAsJsonObject(), "billCptCodeId").equals(lineId)) return l.getAsJsonObject();
        throw Req.fail(404, "No such CPT code on this bill.");
    }

    private int nextLineId() {
        int max = 0;
        for (JsonElement e : b.store.all("cc_bills"))
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("cptCodes"))
                max = Math.max(max, Integer.parseInt(str(l.getAsJsonObject(), "billCptCodeId")));
        return max + 1;
    }

    private void saveBill(JsonObject bill, JsonObject body) {
        for (String k : new String[]{"providerGroupNameId", "providerSpecialtyId", "employeeId", "facilityId", "departmentId",
                "dateOfService", "lastBillFlag", "nonBillableFlag", "billMessage", "censusId"}) if (body.has(k)) bill.add(k, body.get(k));
        JsonObject dept = b.store.findBy("cc_departments", "departmentId", str(bill, "departmentId"));
        bill.addProperty("departmentName", dept == null ? "" : str(dept, "departmentName"));
        JsonObject user = b.store.findBy("cc_billing_ids", "employeeId", str(bill, "employeeId"));
        bill.addProperty("employeeName", user == null ? "" : str(user, "employeeName"));
        boolean submit = body.has("submitFlag") && body.get("submitFlag").getAsBoolean();
        if (submit && bill.getAsJsonArray("cptCodes").size() == 0 && !bill.get("nonBillableFlag").getAsBoolean())
            throw Req.fail(422, "A bill needs at least one CPT code to be submitted.");
        bill.addProperty("submittedFLag", submit || (bill.has("submittedFLag") && bill.get("submittedFLag").getAsBoolean()));
        bill.addProperty("billStatusDesc", bill.get("submittedFLag").getAsBoolean() ? "Completed" : "Billing started");
        if (bill.get("lastBillFlag").getAsBoolean()) {
            for (JsonObject other : bills(str(bill, "admissionId"))) if (other != bill) other.addProperty("lastBillFlag", false);
        }
        bill.addProperty("lastModifiedDateTime", now());
    }

    private JsonObject billHeader(JsonObject bill) {
        JsonObject o = obj("billingId", bill.get("id"));
        for (String k : new String[]{"patientId", "admissionId", "billStatusDesc", "dateOfService", "employeeId", "facilityId", "departmentId",
                "departmentName", "lastBillFlag", "createdDateTime", "lockedFlag", "nonBillableFlag", "cptCodes", "billMessage", "submittedFLag"})
            o.add(k, bill.get(k));
        JsonObject a = b.store.find("cc_admissions", str(bill, "admissionId"));
        o.add("patientFirstBillDate", a == null ? null : a.get("patientFirstBillDate"));
        int max = 0;
        for (JsonElement l : bill.getAsJsonArray("cptCodes"))
            for (JsonElement d : l.getAsJsonObject().getAsJsonArray("diagnosticCodes"))
                max = Math.max(max, d.getAsJsonObject().get("diagnosticRank").getAsInt());
        o.addProperty("maxDiagRank", max);
        return o;
    }

    private JsonObject billHeaderResponse(JsonObject bill) {
        JsonObject info = obj("billingId", bill.get("id"));
        for (String k : new String[]{"patientId", "admissionId", "providerGroupNameId", "providerSpecialtyId", "employeeId", "facilityId",
                "departmentId", "dateOfService", "lastBillFlag", "nonBillableFlag", "billMessage", "createdDateTime"}) info.add(k, bill.get(k));
        JsonObject census = obj("censusId", bill.get("censusId"), "patientId", bill.get("patientId"));
        census.add("billStatusDesc", bill.get("billStatusDesc"));
        JsonObject o = new JsonObject();
        o.add("billInfo", info);
        o.add("censusInfo", census);
        return o;
    }

    private void addDiagnosis(JsonObject bill, String diagnosticCodeId) {
        JsonObject dx = b.store.find("cc_diagnoses", diagnosticCodeId);
        if (dx == null) throw Req.fail(422, "Unknown diagnosis.");
        int id = 0;
        for (JsonElement e : b.store.all("cc_bills"))
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("cptCodes"))
                for (JsonElement d : l.getAsJsonObject().getAsJsonArray("diagnosticCodes"))
                    id = Math.max(id, Integer.parseInt(str(d.getAsJsonObject(), "billDiagnosticCodeId")));
        for (JsonElement l : bill.getAsJsonArray("cptCodes")) {
            JsonArray list = l.getAsJsonObject().getAsJsonArray("diagnosticCodes");
            boolean has = false;
            for (JsonElement d : list) has |= str(d.getAsJsonObject(), "diagnosticCodeId").equals(diagnosticCodeId);
            if (has) continue;
            JsonObject d = obj("diagnosticCodeId", dx.get("id"), "diagnosticCode", dx.get("diagnosticCode"));
            d.add("diagnosticCodeDesc", dx.get("diagnosticCodeDesc"));
            d.addProperty("billDiagnosticCodeId", String.valueOf(++id));
            d.addProperty("diagnosticRank", list.size() + 1);
            list.add(d);
        }
    }

    // endregion

    // region lists

    private JsonElement facilities(Req r) {
        JsonArray out = new JsonArray();
        String group = r.query("providerGroupNameId");
        JsonObject user = r.query("providerId") == null ? null : b.store.findBy("cc_billing_ids", "providerId", r.query("providerId"));
        for (JsonElement e : b.store.all("cc_facilities")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            String g = group != null ? group : user != null ? str(user, "providerGroupNameId") : null;
            if (g != null && !g.equals(str(f, "providerGroupNameId"))) continue;
            f.addProperty("employeeId", r.query("employeeId"));
            f.addProperty("providerId", r.query("providerId") == null ? "" : r.query("providerId"));
            f.addProperty("favoriteFlag", isFavorite("cc_favorite_facilities", "facilityId", str(f, "facilityId"), r.query("employeeId")));
            out.add(f);
        }
        return out;
    }

    private JsonElement diagnoses(Req r) {
        String type = r.query("diagnosisTypeChar") == null ? "C" : r.query("diagnosisTypeChar");
        String q = lower(r.query("searchString"));
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : b.store.all("cc_diagnoses")) {
            JsonObject d = e.getAsJsonObject();
            boolean fav = isFavorite("cc_favorite_diagnoses", "diagnosticCodeId", str(d, "id"), r.query("employeeId"));
            boolean keep;
            switch (type) {
                case "F": keep = fav; break;
                case "D": keep = str(d, "departmentId").equals(r.query("departmentId")); break;
                case "S": keep = !q.isEmpty() && lower(str(d, "diagnosticCode") + " " + str(d, "diagnosticCodeDesc")).contains(q); break;
                default: keep = d.has("common") && d.get("common").getAsBoolean();
            }
            if (!keep) continue;
            JsonObject o = obj("diagnosticCodeId", d.get("id"), "diagnosticCode", d.get("diagnosticCode"));
            o.add("diagnosticCodeDesc", d.get("diagnosticCodeDesc"));
            o.addProperty("favoriteFlag", fav);
            out.add(o);
        }
        return "S".equals(type) ? page(out, r.query("pageNumber")) : array(out);
    }

    private JsonElement named(String set, String field, String startsWith, String pageNumber) {
        String q = lower(startsWith);
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : b.store.all(set)) if (lower(str(e.getAsJsonObject(), field)).startsWith(q)) out.add(e);
        return page(out, pageNumber);
    }

    private JsonElement filter(String set, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : b.store.all(set)) if (value == null || value.equals(str(e.getAsJsonObject(), field))) out.add(e);
        return out;
    }

    /** One page of PAGE_SIZE; pageNumber counts from 0, as the screens do. */
    private static JsonArray page(List<JsonElement> items, String pageNumber) {
        int index = pageNumber == null ? 0 : Math.max(0, Integer.parseInt(pageNumber));
        JsonArray out = new JsonArray();
        for (int i = index * PAGE_SIZE; i < Math.min(items.size(), (index + 1) * PAGE_SIZE); i++) out.add(items.get(i));
        return out;
    }

    private boolean isFavorite(String set, String field, String id, String employeeId) {
        for (JsonElement e : b.store.all(set)) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, field).equals(id) && str(f, "employeeId").equals(employeeId == null ? "" : employeeId)) return true;
        }
        return false;
    }

    private JsonElement unfavorite(String set, String field, String id, String employeeId) {
        for (JsonElement e : b.store.all(set)) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, field).equals(id) && str(f, "employeeId").equals(employeeId)) {
                b.store.remove(set, str(f, "id"));
                return null;
            }
        }
        throw Req.fail(404, "Not a favourite.");
    }

    // endregion

    private static JsonArray array(List<? extends JsonElement> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? null : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static String str(JsonObject o, String field) {
        String s = Store.str(o.get(field));
        return s == null ? "" : s;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    private static boolean eq(String query, String value) {
        return query == null || query.isEmpty() || query.equals(value);
    }

    private static boolean matches(String query, String value) {
        return query == null || query.isEmpty() || value.toLowerCase().startsWith(query.toLowerCase());
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }
}
