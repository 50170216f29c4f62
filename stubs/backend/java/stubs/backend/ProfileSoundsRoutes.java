/*
 * ProfileSoundsRoutes: the notification-sound routes of the app's settings in the backend
 * stand-in (stubs/backend, which replaces the app's unavailable REST backend). Seed: profile_sounds
 * ({"message": [{id, name}], "urgent": [...]}).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ProfileSoundsRoutes implements Backend.Part {

    @Override
    public void routes(Backend b) {
        // GET settings/sounds?type=message|urgent -> {sounds: [{id, name}]}
        b.get("settings/sounds", r -> Backend.wrap("sounds", sounds(b, r.query("type"))))
                // PUT users/sounds {message_sound?: id, urgent_sound?: id}: the caller's chosen sounds,
                // stored on the user as {id, name} (read back with GET users).
                .put("users/sounds", r -> {
                    choose(b, r, "message_sound", "message");
                    choose(b, r, "urgent_sound", "urgent");
                    return Backend.success(null);
                });
    }

    private static JsonArray sounds(Backend b, String type) {
        JsonElement list = b.store.doc("profile_sounds").get("urgent".equals(type) ? "urgent" : "message");
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    private static void choose(Backend b, Req r, String field, String type) {
        String id = r.str(field);
        if (id == null) return;
        for (JsonElement sound : sounds(b, type)) {
            if (id.equals(Store.str(sound.getAsJsonObject().get("id")))) {
                r.user.add(field, sound.deepCopy());
                return;
            }
        }
        throw Req.fail(422, "Unknown sound: " + id);
    }
}
