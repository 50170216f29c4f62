/*
 * LocationsRoutes: the backend stand-in's routes (stubs/backend replaces the app's unavailable REST backend)
 * for the locations part: the hospital locations guide (external_locations: home sections, categories,
 * one location, main campus services) and the practice directory (mdx_locations: practices, providers).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Registers only GET handlers over store sets for locations, categories, home sections, main
 * campus records and practice providers. A missing single record gives 404 through found. Home
 * sections resolve their id lists to records with byIds, which skips unknown ids. A category's
 * locations are found by scanning every location's category_ids.
 */
final class LocationsRoutes implements Backend.Part {

    @Override public void routes(Backend b) {
        b.get("external_locations", r -> Backend.wrap("locations", b.store.list("external_locations")));
        // The home sections name their locations and categories by id; the answer carries the records.
        b.get("external_locations/home", r -> {
            JsonArray elements = new JsonArray();
            for (JsonElement e : b.store.doc("external_locations_home").getAsJsonArray("sections")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject el = new JsonObject();
                el.add("type", s.get("type"));
                el.add("header_text", s.get("header_text"));
                el.add("locations", byIds(b, "external_locations", s.getAsJsonArray("location_ids")));
                el.add("categories", byIds(b, "external_locations_categories", s.getAsJsonArray("category_ids")));
                elements.add(el);
            }
            return Backend.wrap("elements", elements);
        });
        b.get("external_locations/{id}", r -> Backend.wrap("location", found(b.store.find("external_locations", r.param("id")))));
        b.get("external_locations/category/{id}", r -> {
            JsonObject c = found(b.store.find("external_locations_categories", r.param("id")));
            JsonArray locations = new JsonArray();
            for (JsonElement e : b.store.all("external_locations")) {
                JsonArray cats = e.getAsJsonObject().getAsJsonArray("category_ids");
                if (cats != null) for (JsonElement id : cats) if (r.param("id").equals(id.getAsString())) locations.add(e);
            }
            JsonObject o = new JsonObject();
            o.add("header", c.get("header"));
            o.add("searchable", c.get("searchable"));
            o.add("location_sort", c.get("location_sort"));
            o.add("locations", locations);
            return o;
        });
        b.get("external_locations/main_campus/{id}", r -> found(b.store.find("external_locations_main_campus", r.param("id"))));

        // Practice directory: every practice location, and the providers of one practice at one facility.
        b.get("mdx_locations/practice_directory/location", r -> Backend.wrap("locations", b.store.list("loko_locations")));
        b.get("mdx_locations/practice_directory/providerList", r -> {
            String group = r.query("providerGroupNameId"), facility = r.query("facilityId");
            if (group == null || facility == null) throw Req.fail(422, "providerGroupNameId and facilityId are required.");
            JsonArray providers = new JsonArray();
            for (JsonElement e : b.store.all("loko_providers")) {
                JsonObject p = e.getAsJsonObject();
                if (group.equals(Store.str(p.get("providerGroupNameId"))) && facility.equals(Store.str(p.get("facilityId")))) providers.add(p);
            }
            return Backend.wrap("providers", providers);
        });
    }

    private static JsonArray byIds(Backend b, String set, JsonArray ids) {
        JsonArray out = new JsonArray();
        if (ids != null) for (JsonElement id : ids) {
            JsonObject o = b.store.find(set, id.getAsString());
            if (o != null) out.add(o);
        }
        return out;
    }

    private static JsonObject found(JsonObject o) {
        if (o == null) throw Req.fail(404, "Location not found.");
        return o;
    }
}
