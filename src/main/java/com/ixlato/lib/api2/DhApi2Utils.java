/*
 * Static helpers for Retrofit and OkHttp results: one reads the "message" field from a JSON
 * response body with Gson, and two split a URL's query string into URL-decoded maps. One map keeps
 * a single value per key and drops empty values; the other keeps every value per key in order of
 * appearance.
 */
package com.ixlato.lib.api2;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class DhApi2Utils {

    /**
     * Utility method to extract the 'message' field from an (unsuccessful) Response.
     */
    public static String getMessageFromResponseBody(ResponseBody responseBody) {
        try {
            // Reading the body consumes it, so it must not have been read before. A null body
            // yields null, and any read or parse failure is logged and also yields null; a body
            // without a message yields "" through getMessage.
            return responseBody != null ?
                    new Gson().fromJson(responseBody.string(), DhBaseApi2Response.class).getMessage() : null;
        } catch (Exception ex) {
            Timber.e(ex, "Error converting error body responseBody");
        }
        return null;
    }

    /**
     * Utility method to extract the params from a url
     */
    public static Map<String, String> getQueryParams(String url) {
        try {
            Map<String, String> params = new HashMap<>();
            // The url must not be null. Only the text between the first '?' and any second '?' is
            // parsed, so a url without '?' returns an empty map.
            String[] urlParts = url.split("\\?");
            if (urlParts.length > 1) {
                String query = urlParts[1];
                for (String param : query.split("&")) {
                    // The limit of 2 keeps any further '=' in the value: "a=b=c" gives key "a" and
                    // value "b=c".
                    String[] pair = param.split("=", 2);
                    String key = URLDecoder.decode(pair[0], "UTF-8");
                    String value = null;
                    if (pair.length > 1) {
                        value = URLDecoder.decode(pair[1], "UTF-8");
                    }

                    // A key without '=' or with an empty value is left out, and a repeated key
                    // keeps its last value: "page=2&page=3" maps page to "3".
                    if (!DhUtils.isEmpty(value)) {
                        params.put(key, value);
                    }
                }
            }
            return params;
        } catch (UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
        }
    }

    /**
     * Utility method to extract the params from a url
     */
    public static Map<String, List<String>> getQueryParamsList(String url) {
        try {
            Map<String, List<String>> params = new HashMap<>();
            String[] urlParts = url.split("\\?");
            if (urlParts.length > 1) {
                String query = urlParts[1];
                for (String param : query.split("&")) {
                    String[] pair = param.split("=", 2);
                    String key = URLDecoder.decode(pair[0], "UTF-8");
                    // A missing value is stored as "" so the key is still recorded: "a=1&a=2&b"
                    // gives a=[1, 2] and b=[""].
                    String value = "";
                    if (pair.length > 1) {
                        value = URLDecoder.decode(pair[1], "UTF-8");
                    }

                    List<String> values = params.get(key);
                    if (values == null) {
                        values = new ArrayList<>();
                        params.put(key, values);
                    }
                    values.add(value);
                }
            }
            return params;
        } catch (UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
        }
    }
}
