package com.ixlato.analytics;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The AnalyticsInteractor interacts with the back-end and manages the sending of analytics
 */
public class DhAnalyticsInteractor {

    private static final String TAG = "DhAnalyticsInteractor";

    /**
     * Read when the interactor is constructed, so an interactor must be created after
     * DhAnalyticsSingleton.init; before that this field is null.
     */
    private DhAnalyticsSingleton mSingleton = DhAnalyticsSingleton.getInstance();

    /**
     * Builds a string representing a JSONObject from a list of DhAnalyticEvents.
     *
     * @param events The list of events to put into the "batch_analytics" array
     *
     * @return The JSON string, an empty string if the list is null, or null if building failed
     */
    private String buildJsonParameters(List<DhAnalyticEvent> events, JsonParser jsonParser) {

        // A null list yields an empty string, which sendAnalytics treats the same as a build
        // failure and stops.
        if (events == null) return "";
        try {

            JsonArray array = new JsonArray();
            int size = events.size();

            for (int x = 0; x < size; x++) {
                DhAnalyticEvent event = events.get(x);
                array.add(event.toJsonObject(jsonParser));
            }

            JsonObject object = new JsonObject();
            object.add("batch_analytics", array);

            return object.toString();
        } catch (JsonParseException e) {
            Timber.e(e, "buildJsonParameters");
        }

        // Reached only after a JsonParseException; the caller's isEmpty check also catches null.
        return null;
    }

    /**
     * Maps the list of DHAnalytics to their authToken for uploading
     *
     * @param eventList The list of DHAnalytics
     * @param authToken The auth token
     *
     * @return The hashmap containing DHAnalytics mapped to their authToken
     */
    private Map<String, List<DhAnalyticEvent>> getTokenAnalyticMap(List<DhAnalyticEvent> eventList, String authToken) {
        // Events are grouped by their own token, with authToken as the fallback. Example: tokens
        // A, empty, A with fallback B give {A: [e1, e3], B: [e2]}. A null fallback becomes a null
        // key, which HashMap allows.
        Map<String, List<DhAnalyticEvent>> tokenAnalyticMap = new HashMap<>();
        //If eventList null return empty
        if (eventList == null) {
            return tokenAnalyticMap;
        }
        //Placeholder for event's authtoken
        String eventAuthToken;
        //Placeholder for list of events mapped to authtoken
        List<DhAnalyticEvent> tokenList;
        int size = eventList.size();

        for (int x = 0; x < size; x++) {
            DhAnalyticEvent event = eventList.get(x);
            //Get the event's authtoken
            eventAuthToken = event.getAuthToken();
            // The fallback is written into the event object itself, not only used as the grouping
            // key.
            if (TextUtils.isEmpty(eventAuthToken)) {
                // If no authtoken, set authtoken
                event.setAuthToken(authToken);
                eventAuthToken = authToken;
            }
            //Get the mapped list of events. If null create an empty list. Place event in list
            tokenList = tokenAnalyticMap.get(eventAuthToken);
            if (tokenList == null) {
                tokenList = new ArrayList<>();
            }
            tokenList.add(event);
            //Map the new list with the authtoken
            tokenAnalyticMap.put(eventAuthToken, tokenList);
        }

        return tokenAnalyticMap;
    }

    /**
     * Method to send events stored on the device to the server
     *
     * @return True if analytics successfully sent to server or no auth token was found, false otherwise
     */
    public boolean sendAnalytics() {

        // BLOCK never touches the repository or network and reports false.
        int sendType = mSingleton.getSendType();
        if (sendType == DhAnalyticsSingleton.SendType.BLOCK) {
            return false;
        }

        boolean success = false;

        try {
            DhAnalyticsSingleton wrapper = DhAnalyticsSingleton.getInstance();
            // Already synced rows are purged first. Then the first emission of the unsynced stream
            // is taken as a snapshot; blockingFirst waits for it.
            DhAnalyticsRepository repository = wrapper.getRepository();
            //clear stored cache
            repository.deleteSyncedEvents().blockingAwait();
            //get the unsynced events
            List<DhAnalyticEvent> unsyncedEvents = repository.getUnsyncedEvents().blockingFirst();

            String authToken = mSingleton.getAuthToken();
            Map<String, List<DhAnalyticEvent>> tokenAnalyticMap = getTokenAnalyticMap(unsyncedEvents, authToken);

            Set<String> tokenSet = tokenAnalyticMap.keySet();

            // With no unsynced events the map is empty and the method falls through to return
            // false.
            if (!tokenSet.isEmpty()) {

                JsonParser jsonParser = new JsonParser();

                for (String token : tokenSet) {

                    List<DhAnalyticEvent> list = tokenAnalyticMap.get(token);

                    String param = buildJsonParameters(list, jsonParser);

                    if (TextUtils.isEmpty(param)) {
                        DhAnalytics.logD("Generating the json failed.");
                        // Returns whatever earlier groups achieved; the remaining groups are not
                        // sent.
                        return success;
                    }
                    DhAnalytics.logD("Json: %s", param);

                    String urlStr = mSingleton.getUrl();

                    if (TextUtils.isEmpty(urlStr)) {
                        // The outer catch handles this, so the caller sees the current success
                        // value, not the exception.
                        throw new IllegalStateException("The URL passed into DhAnalyticsInteractor was null.");
                    }

                    // authToken is shared across groups: once a token is found in one group's
                    // events, it is kept for the following groups.
                    if (TextUtils.isEmpty(authToken)) {
                        DhAnalytics.logD("No AuthToken provided by the getAnalyticsAuthToken() method");
                        int size = list.size();

                        for (int x = 0; x < size; x++) {
                            DhAnalyticEvent event = list.get(x);
                            if (!TextUtils.isEmpty(event.getAuthToken())) {
                                authToken = event.getAuthToken();
                                DhAnalytics.logD("AuthToken Found in Event");
                                break;
                            }
                        }
                    }

                    if (TextUtils.isEmpty(authToken)) {
                        DhAnalytics.logD("No AuthToken found in DhAnalyticEvent list");
                        // Counts as success although nothing is sent and the events stay unsynced.
                        return true;
                    }

                    Map<String, String> headers = mSingleton.getHeaders();
                    if (headers == null || headers.isEmpty()) {
                        // Provider headers replace the default entirely; the Authorization header
                        // is only added when the provider returns none.
                        headers = Collections.singletonMap("Authorization", authToken);
                    }

                    Request.Builder builder =
                            new Request.Builder()
                                    .headers(Headers.of(headers))
                                    .url(urlStr)
                                    .tag(TAG)
                                    .post(RequestBody.create(MediaType.parse("application/json"), param));

                    Request request = builder.build();

                    Response response = null;
                    try {

                        DhAnalytics.logD("URL used: %s", urlStr);

                        //Execute the call
                        Call call = mSingleton.getHttpClient().newCall(request);

                        response = call.execute();

                        if (response == null) {
                            DhAnalytics.logD("The returned response from the analytics sync call was null.");
                            // A null response skips this group without changing success.
                            continue;
                        }
                        if (mSingleton.isDebug()) {
                            int responseCode = response.code();
                            String responseMessage = response.message();
                            String result = response.body().string();

                            DhAnalytics.logD("Response code: %d; Response Message: %s", responseCode, responseMessage);
                            DhAnalytics.logD("Result: %s", result);
                        }

                        // Only status 200 counts; any other code, including other 2xx, leaves the
                        // events unsynced.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            // Marks only this group's events, so a later group's failure keeps its own.
                            repository.markAsSynced(list).blockingAwait();
                            //delete synced event from local cache
                            repository.deleteSyncedEvents().blockingAwait();
                            success = true;
                        }

                    } catch (IOException e) {
                        DhAnalytics.LogE(e, "");
                        // An IOException aborts the remaining groups.
                        return success;
                    } finally {
                        if (response != null) {
                            response.close();
                        }
                    }
                }
                return success;
            }
        } catch (Exception e) {
            // Any other failure, including the URL check above, is logged and reported as the
            // success reached so far.
            Timber.e(e, "Error with analytics");
            return success;
        }

        return false;
    }
}
