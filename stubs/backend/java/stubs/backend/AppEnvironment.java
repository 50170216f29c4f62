/*
 * AppEnvironment: points the app at the backend stand-in (stubs/backend, which replaces the app's
 * unavailable REST backend) the way the app's environment switcher does: it saves the chosen
 * environment as JSON under selected_environment in the SharedPreferences file login_environment_pref.xml
 * (DhLoginEnvironmentPreferences), which the app reads at start instead of the default of
 * R.string.dh_app_environments. For tests and the start; no address is written into the app's code.
 */
package stubs.backend;

import android.content.Context;

import com.google.gson.JsonObject;

public final class AppEnvironment {

    public static final String PREF_FILE = "login_environment_pref.xml";
    public static final String SELECTED = "selected_environment";

    private AppEnvironment() {
    }

    /** Saves {"url": url} as the selected environment (synchronously, as the switcher does). */
    public static void point(Context context, String url) {
        JsonObject env = new JsonObject();
        env.addProperty("url", url);
        save(context, env);
    }

    /**
     * Saves the backend's URL with an OAuth sign-in (authorization_oauth) for the first client of
     * data/oauth_clients.json; type is "authorization_code_grant_type" or "implicate_grant_type".
     */
    public static void point(Context context, Backend backend, String oauthType) {
        JsonObject client = backend.store.list("oauth_clients").get(0).getAsJsonObject();
        JsonObject oauth = new JsonObject();
        oauth.addProperty("type", oauthType);
        for (String f : new String[]{"client_id", "client_secret", "redirect_uri"}) oauth.add(f, client.get(f));
        oauth.addProperty("authorize_uri", backend.url() + "oauth/authorize");
        oauth.addProperty("token_uri", backend.url() + "oauth/token");
        oauth.addProperty("uses_external_browser", false);
        JsonObject env = new JsonObject();
        env.addProperty("url", backend.url());
        env.add("authorization_oauth", oauth);
        save(context, env);
    }

    private static void save(Context context, JsonObject env) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putString(SELECTED, env.toString()).commit();
    }

    /** Saves the backend's URL as the selected environment. */
    public static void point(Context context, Backend backend) {
        point(context, backend.url());
    }
}
