/*
 * StartRoutes: the routes of the app's start (login, user, profile, homescreen, drawer, version check,
 * push devices, analytics, setup/settings forms, introduction slides) in the backend stand-in
 * (stubs/backend, which replaces the app's unavailable REST backend). Seeds: users, terms,
 * client_version, settings, homescreen_modules, profile_drawer, profile_setup, profile_settings,
 * intro_slides, oauth_clients.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

/**
 * Every handler is static and gets the Backend passed in, so all state it reads or changes lives
 * in b.store and in the records it hands back. Requests therefore only see one another through
 * those shared records.
 */
public final class StartRoutes implements Backend.Part {

    /** User fields kept at the top of the record; the profile's other answers go to extra_data. */
    private static final Set<String> EDITABLE = Set.of("first_name", "middle_name", "last_name", "username",
            "email", "npi", "category_id", "module_name", "out_of_office_start", "out_of_office_end", "out_of_office_message");
    /**
     * Keys in this set are skipped when the profile's answers are merged, so they never reach
     * extra_data or the top of the record. In particular, password and confirm_password never land
     * in extra_data.
     */
    private static final Set<String> READ_ONLY = Set.of("id", "full_name", "accepted_terms", "must_change_password",
            "test_user", "unread_count", "created", "last_use", "debug_time", "password", "confirm_password");

    @Override
    public void routes(Backend b) {
        // Handlers registered with open are written to run without a signed-in user; POST users
        // checks r.user for null for that reason. A signed-in caller whose body has no password
        // field is sent to updateUser, and every other body creates a new user.
        b.open("POST", "auth", r -> login(r, b))
                .get("auth/logout", r -> logout(r, b))
                .post("auth/logout_oauth", r -> logout(r, b))
                .open("GET", "auth/check_npi", r -> checkNpi(r, b))
                .open("POST", "auth/forgot_password", r -> forgotPassword(r, b))
                .open("GET", "terms", r -> b.store.doc("terms"))
                .get("users/accept_terms", r -> {
                    // This changes the caller's stored record in place, so later user answers show
                    // accepted_terms 1.
                    r.user.addProperty("accepted_terms", 1);
                    return Backend.success(null);
                })
                .post("users/check_npi", r -> {
                    // With required set to true, a missing or empty NPI is refused here instead of
                    // clearing the stored one.
                    setNpi(b, r.user, r.str("npi"), true);
                    return userAnswer(r.user, r.token);
                })
                .get("users", r -> userAnswer(r.user, null))
                .open("POST", "users", r -> r.user != null && !r.body().has("password") ? updateUser(r, b) : createUser(r, b))
                .put("users", r -> updateUser(r, b))
                .open("GET", "minimum_supported_client_version", StartRoutes::versionCheck)
                .get("settings", r -> mine(b.store.doc("settings"), r))
                .get("modules/homescreen/{id}", r -> Backend.wrap("layout_settings",
                        Backend.wrap("layout_info", module(b.store.doc("homescreen_modules"), r.param("id")))))
                .get("settings/profile_drawer", r -> Backend.wrap("profile_drawer", mine(b.store.doc("profile_drawer"), r)))
                .get("modules/profile_drawer/{module_id}", r -> Backend.wrap("profile_drawer",
                        module(b.store.doc("profile_drawer_modules"), r.param("module_id"))))
                .get("settings/profile_setup", r -> Backend.wrap("profile_setup", b.store.doc("profile_setup")))
                .get("settings/profile_settings", r -> Backend.wrap("profile_settings", b.store.doc("profile_settings")))
                .get("settings/intro_slides", r -> Backend.wrap("intro_slides", b.store.list("intro_slides")))
                .put("devices", r -> device(r, b))
                .post("devices", r -> device(r, b))
                .post("analytics", r -> analytics(r, b))
                .open("POST", "oauth/token", r -> oauthToken(r, b))
                .open("POST", "auth/oauth", r -> {
                    // The value looked up is an access token from oauthTokens, so it must come
                    // from the token endpoint or the implicit grant.
                    JsonObject t = b.store.findBy("oauth_tokens", "access_token", r.str("oauth_authorization_token"));
                    if (t == null) throw Req.fail(422, "The sign-in has expired. Please try again.");
                    // The provider's user_id picks the record, and the backend then issues its own
                    // session token for it.
                    return userAnswer(b.store.find("users", Store.str(t.get("user_id"))), b.issueToken(Store.str(t.get("user_id"))));
                });
    }

    /**
     * Plays the OAuth provider's sign-in page (a host that is not rebuilt): a one-time authorization code
     * for the user, as the provider's redirect would carry it.
     */
    public static String oauthCode(Backend b, String userId) {
        JsonObject c = new JsonObject();
        // A random UUID serves as the code, and oauthToken removes it from oauth_codes when it is
        // exchanged, so each code works once.
        c.addProperty("code", java.util.UUID.randomUUID().toString());
        c.addProperty("user_id", userId);
        b.store.list("oauth_codes").add(c);
        return Store.str(c.get("code"));
    }

    /** Plays the provider's implicit grant: an access token for the user, as its redirect would carry it. */
    public static String oauthAccessToken(Backend b, String userId) {
        // Each call creates and stores a new token pair and returns only the access half.
        return Store.str(oauthTokens(b, userId).get("access_token"));
    }

    /**
     * The provider's token endpoint (form fields, client in a Basic header, data/oauth_clients.json):
     * grant_type authorization_code exchanges a one-time code, refresh_token a refresh token, for
     * {access_token, refresh_token, token_type, expires_in, user_id}.
     */
    private static Object oauthToken(Req r, Backend b) {
        String[] client;
        try {
            // The Basic prefix is matched without regard to case. A missing header becomes the
            // text "null" rather than failing here.
            String basic = String.valueOf(r.header("Authorization")).replaceFirst("(?i)^Basic ", "").trim();
            // The limit of 2 keeps any further colons inside the secret. Base64 that cannot be
            // decoded throws IllegalArgumentException, which is answered as invalid_client.
            client = new String(java.util.Base64.getDecoder().decode(basic), java.nio.charset.StandardCharsets.UTF_8).split(":", 2);
        } catch (IllegalArgumentException e) {
            throw Req.fail(401, "invalid_client");
        }
        JsonObject known = b.store.findBy("oauth_clients", "client_id", client[0]);
        // A decoded value without a colon gives a one-element array and is refused by the length
        // test. The secret is compared exactly, while the client_id lookup ignores case.
        if (known == null || client.length < 2 || !client[1].equals(Store.str(known.get("client_secret")))) {
            throw Req.fail(401, "invalid_client");
        }
        String userId;
        if ("authorization_code".equals(r.str("grant_type"))) {
            JsonObject code = b.store.findBy("oauth_codes", "code", r.str("code"));
            if (code == null) throw Req.fail(400, "invalid_grant");
            // Removing the code before tokens are issued is what makes a second exchange of the
            // same code answer invalid_grant.
            b.store.list("oauth_codes").remove(code);
            userId = Store.str(code.get("user_id"));
        } else if ("refresh_token".equals(r.str("grant_type"))) {
            JsonObject old = b.store.findBy("oauth_tokens", "refresh_token", r.str("refresh_token"));
            if (old == null) throw Req.fail(400, "invalid_grant");
            // The refresh record stays in oauth_tokens, and a new pair for the same user is
            // appended below.
            userId = Store.str(old.get("user_id"));
        } else {
            throw Req.fail(400, "unsupported_grant_type");
        }
        return oauthTokens(b, userId);
    }

    /**
     * Each call appends a fresh record. That record is what auth/oauth later finds by
     * access_token, and what a refresh finds by refresh_token.
     */
    private static JsonObject oauthTokens(Backend b, String userId) {
        JsonObject t = new JsonObject();
        t.addProperty("access_token", java.util.UUID.randomUUID().toString());
        t.addProperty("refresh_token", java.util.UUID.randomUUID().toString());
        t.addProperty("token_type", "Bearer");
        t.addProperty("expires_in", 3600);
        t.addProperty("user_id", userId);
        b.store.list("oauth_tokens").add(t);
        return t;
    }

    /** The record without its password: what every user answer shows. */
    static JsonObject publicUser(JsonObject u) {
        // The record is copied before the password is removed, so the stored user keeps it.
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }

    private static JsonObject userAnswer(JsonObject u, String token) {
        JsonObject o = Backend.wrap("user", publicUser(u));
        // The Bearer prefix is stripped without regard to case, so the answer carries the bare
        // token. This holds whether it came from a request header or from issueToken.
        if (token != null) o.addProperty("token", token.replaceFirst("(?i)^Bearer ", ""));
        return o;
    }

    private static Object login(Req r, Backend b) {
        String name = r.str("email"), password = r.str("password");
        JsonObject u = b.store.findBy("users", "email", name);
        if (u == null) u = b.store.findBy("users", "username", name);
        // An unknown user, a missing password and a wrong password all get the same 422 message.
        // The password itself is compared exactly.
        if (u == null || password == null || !password.equals(Store.str(u.get("password")))) {
            throw Req.fail(422, "These credentials do not match our records.");
        }
        return userAnswer(u, b.issueToken(Store.str(u.get("id"))));
    }

    private static Object logout(Req r, Backend b) {
        // The prefix is stripped so that the bare value issued at login is the one revoked.
        b.revokeToken(r.token.replaceFirst("(?i)^Bearer ", ""));
        return Backend.success("Logged out.");
    }

    /** NPI: 10 digits whose last is the Luhn check digit of "80840" + the first nine. */
    static boolean validNpi(String npi) {
        if (npi == null || !npi.matches("\\d{10}")) return false;
        // The digits that pass the format check are traced as follows. For 1234567893, s is
        // 80840123456789. Doubling every second digit from the right gives a sum of 67, and (10 -
        // 7) % 10 = 3, which matches the last digit, so the NPI is valid.
        String s = "80840" + npi.substring(0, 9);
        int sum = 0;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(s.length() - 1 - i) - '0';
            // Because && short-circuits, the doubling assignment runs only for even i, which are
            // the rightmost digit and every second one after it. A doubled value above 9 loses 9,
            // so 14 counts as 5.
            if (i % 2 == 0 && (d *= 2) > 9) d -= 9;
            sum += d;
        }
        return (10 - sum % 10) % 10 == npi.charAt(9) - '0';
    }

    private static Object checkNpi(Req r, Backend b) {
        String npi = r.query("npi");
        if (!validNpi(npi)) throw Req.fail(422, "The NPI number is not valid.");
        // The lookup ignores case, but the regex already restricts the NPI to digits.
        if (b.store.findBy("users", "npi", npi) != null) {
            throw Req.fail(422, "An account already exists for this NPI number. Please sign in.");
        }
        return Backend.success("NPI number verified.");
    }

    /** Sets (or with "" clears) the user's NPI, refusing an invalid one or one held by another user. */
    private static void setNpi(Backend b, JsonObject u, String npi, boolean required) {
        if (npi == null || npi.isEmpty()) {
            if (required) throw Req.fail(422, "The NPI number is required.");
            // Clearing stores a JSON null rather than removing the field.
            u.add("npi", com.google.gson.JsonNull.INSTANCE);
            return;
        }
        if (!validNpi(npi)) throw Req.fail(422, "The NPI number is not valid.");
        JsonObject holder = b.store.findBy("users", "npi", npi);
        // The holder is compared by identity, so an NPI already held by this same record passes.
        if (holder != null && holder != u) throw Req.fail(422, "This NPI number is registered to another account.");
        u.addProperty("npi", npi);
    }

    private static Object forgotPassword(Req r, Backend b) {
        String email = r.str("email");
        JsonObject u = b.store.findBy("users", "email", email);
        if (u == null) throw Req.fail(422, "We can't find a user with that email address.");
        JsonObject reset = new JsonObject();
        reset.addProperty("email", email);
        reset.addProperty("user_id", Store.str(u.get("id")));
        // Only the reset record is stored here; nothing in this method sends a message. The email
        // is kept as the caller typed it.
        b.store.insert("password_resets", reset);
        return Backend.success("We have emailed your password reset link to " + email + ".");
    }

    private static void checkPassword(Req r) {
        String password = r.str("password"), confirm = r.str("confirm_password");
        // Any password of six or more characters passes. A missing confirm_password is not
        // checked; only a differing one is refused.
        if (password == null || password.length() < 6) throw Req.fail(422, "The password must be at least 6 characters.");
        if (confirm != null && !confirm.equals(password)) throw Req.fail(422, "The password confirmation does not match.");
    }

    /** Sign-up (npi, patient and npi_2 accounts): a new user who has not accepted the terms yet. */
    private static Object createUser(Req r, Backend b) {
        String email = r.str("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw Req.fail(422, "The email must be a valid email address.");
        if (b.store.findBy("users", "email", email) != null) throw Req.fail(422, "The email has already been taken.");
        // All checks, including the NPI below, run before insert, so a refused sign-up stores
        // nothing.
        checkPassword(r);
        JsonObject u = new JsonObject();
        u.addProperty("email", email);
        // The email doubles as the username, which lets login match it either way.
        u.addProperty("username", email);
        u.addProperty("password", r.str("password"));
        u.addProperty("first_name", r.str("first_name"));
        u.addProperty("last_name", r.str("last_name"));
        u.addProperty("accepted_terms", 0);
        u.addProperty("must_change_password", 0);
        u.add("extra_data", new JsonObject());
        setNpi(b, u, r.str("npi"), false);
        // The insert adds the next free id, and the answer carries no token, so the new user still
        // has to log in.
        return Backend.wrap("user", publicUser(b.store.insert("users", u)));
    }

    /**
     * PUT users: a new password ({password, confirm_password}), an NPI alone ({npi}, "" clears it), or
     * the profile's answers: the top fields are updated and the other answers are merged into extra_data
     * (a JSON null removes one; an empty body clears extra_data).
     */
    private static Object updateUser(Req r, Backend b) {
        JsonObject u = r.user, body = r.body();
        // The three cases are tried in order. Any body with a password changes only the password,
        // and a body holding exactly npi changes only the NPI.
        if (body.has("password")) {
            checkPassword(r);
            u.addProperty("password", r.str("password"));
            u.addProperty("must_change_password", 0);
        } else if (body.size() == 1 && body.has("npi")) {
            setNpi(b, u, r.str("npi"), false);
        } else {
            // A body with no keys replaces extra_data with an empty object. A missing or
            // non-object extra_data also starts fresh.
            JsonObject extra = body.size() == 0 || !u.has("extra_data") || !u.get("extra_data").isJsonObject()
                    ? new JsonObject() : u.getAsJsonObject("extra_data");
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (EDITABLE.contains(e.getKey())) continue;
                if (READ_ONLY.contains(e.getKey())) continue;
                // A JSON null removes that answer. For example, {"color": null} drops color from
                // extra_data.
                if (e.getValue().isJsonNull()) extra.remove(e.getKey());
                else extra.add(e.getKey(), e.getValue());
            }
            String email = r.str("email");
            JsonObject other = email == null ? null : b.store.findBy("users", "email", email);
            // The caller's own email, matched without regard to case, is not treated as taken.
            if (other != null && other != u) throw Req.fail(422, "The email has already been taken.");
            // setNpi runs only when the NPI differs from the stored one. Resending the current
            // value therefore skips validation.
            if (body.has("npi") && !String.valueOf(r.str("npi")).equals(Store.str(u.get("npi")))) {
                setNpi(b, u, r.str("npi"), false);
            }
            // The npi field is left out because the setNpi call above handles it. The other
            // editable fields are copied as sent, so a JSON null is stored rather than removed.
            for (String f : EDITABLE) if (body.has(f) && !f.equals("npi")) u.add(f, body.get(f));
            u.add("extra_data", extra);
        }
        return userAnswer(u, null);
    }

    /** Forced update: force_update when the App-Version header is below the seeded android_version. */
    private static Object versionCheck(Req r) {
        JsonObject min = r.backend.store.doc("client_version");
        JsonObject o = min.deepCopy();
        String version = r.header("App-Version");
        // A missing App-Version header never forces an update. For example, 2.3.1 against
        // android_version 2.4 compares as -1 and gives true.
        o.addProperty("force_update", version != null && compareVersions(version, Store.str(min.get("android_version"))) < 0);
        return o;
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        // Dots and hyphens both split the version. A null minimum gives no parts, so every part is
        // compared against 0.
        String[] x = a.split("[.\\-]"), y = b == null ? new String[0] : b.split("[.\\-]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            // The first unequal part decides. For 1.10 against 1.9 the parts are 1 = 1 and then 10
            // > 9, giving 1, while 1.2 against 1.2.0 gives 0.
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        // Everything from the first non-digit onward is dropped, so "3rc1" counts as 3 and "beta"
        // as 0.
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** The caller's own entry of a per-user document, else its "default" entry. */
    private static JsonElement mine(JsonObject doc, Req r) {
        JsonElement e = doc.get(r.userId());
        // A caller with no own entry and no "default" entry gets an empty object rather than an
        // error.
        return e != null ? e : doc.has("default") ? doc.get("default") : new JsonObject();
    }

    private static JsonElement module(JsonObject doc, String id) {
        JsonElement e = doc.get(id);
        // An unknown id answers 404 instead of returning null inside the wrapped layout.
        if (e == null) throw Req.fail(404, "No module " + id);
        return e;
    }

    /** Push token registration: one record per token, moved to the caller if another user had it. */
    private static Object device(Req r, Backend b) {
        String token = r.str("push_token");
        if (token == null || token.isEmpty()) throw Req.fail(422, "The push token is required.");
        // The lookup by token ignores case. When the token is found, its record is updated in
        // place instead of a second record being added.
        JsonObject d = b.store.findBy("devices", "push_token", token);
        JsonObject sent = r.body().deepCopy();
        // Setting user_id on the copy is what moves an existing token to the current caller when
        // it is merged.
        sent.addProperty("user_id", r.userId());
        if (d == null) b.store.insert("devices", sent);
        else Store.merge(d, sent);
        return Backend.success("Device registered.");
    }

    /** Analytics batch: each event of batch_analytics is stored (with the caller's id when it has none). */
    private static Object analytics(Req r, Backend b) {
        JsonElement batch = r.body().get("batch_analytics");
        if (batch == null || !batch.isJsonArray()) throw Req.fail(422, "batch_analytics is required.");
        for (JsonElement e : batch.getAsJsonArray()) {
            // Each element must be a JSON object. Copying it keeps the request body free of the id
            // and user_id added for storage.
            JsonObject event = e.getAsJsonObject().deepCopy();
            // Store.str treats both a missing user_id and a JSON null as absent, so either gets
            // the caller's id.
            if (Store.str(event.get("user_id")) == null) event.addProperty("user_id", r.userId());
            b.store.insert("analytics", event);
        }
        return Backend.success(batch.getAsJsonArray().size() + " events stored.");
    }
}
