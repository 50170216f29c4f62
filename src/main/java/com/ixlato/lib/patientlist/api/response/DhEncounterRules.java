/*
 * Keeps a JSON object of per-field rules and answers which keys are marked required, where a rule
 * counts as required when it is a JSON primitive whose text contains "required". Rules arrive
 * through Gson from the "rules" key, through the Builder, which stores "required" for each added
 * key, or from a Parcel, which carries the object as one JSON string. Equality and hashing follow
 * the rules object alone.
 */
package com.ixlato.lib.patientlist.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DhEncounterRules implements Parcelable {

    private static final String REQUIRED = "required";

    /**
     * Built with an empty rules object, not null, so checkRequired returns false for every key and
     * getRequiredKeys gives an empty list.
     */
    public static final DhEncounterRules EMPTY = new DhEncounterRules.Builder().build();

    @Expose
    @SerializedName("rules")
    private JsonObject rules;

    private boolean isRuleRequired(JsonElement rule) {
        if (rule == null) return false;
        // toString on a primitive gives its JSON text, so a string rule "required" becomes the
        // quoted text and still matches by substring; objects, arrays and JSON null are not
        // primitives and never count.
        if (rule.isJsonPrimitive())
            return rule.getAsJsonPrimitive().toString().contains(REQUIRED);
        return false;
    }

    public boolean checkRequired(String key) {
        return rules != null && isRuleRequired(rules.get(key));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhEncounterRules)) return false;

        DhEncounterRules that = (DhEncounterRules) o;

        return rules != null ? rules.equals(that.rules) : that.rules == null;

    }

    /**
     * Walks the rules in the JsonObject's entry order and keeps each key whose value passes
     * isRuleRequired; a null rules object yields an immutable empty list instead.
     */
    public List<String> getRequiredKeys() {
        if (rules == null) return Collections.emptyList();
        List<String> requiredKeys = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : rules.entrySet()) {
            String key = entry.getKey();
            if (isRuleRequired(entry.getValue())) {
                requiredKeys.add(key);
            }
        }
        return requiredKeys;
    }

    @Override
    public int hashCode() {
        return rules != null ? rules.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The rules travel as one string, or null when unset. The Parcel constructor parses that
        // string back, so the two must change together.
        dest.writeString(this.rules != null ? this.rules.toString() : null);
    }

    private DhEncounterRules(Builder builder) {
        rules = builder.rules;
    }

    public DhEncounterRules(Parcel parcel) {
        JsonParser parser = new JsonParser();
        String json = parcel.readString();
        rules = json != null ? parser.parse(json).getAsJsonObject() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DhEncounterRules> CREATOR = new Parcelable.Creator<DhEncounterRules>() {
        @Override
        public DhEncounterRules createFromParcel(Parcel source) {
            return new DhEncounterRules(source);
        }

        @Override
        public DhEncounterRules[] newArray(int size) {
            return new DhEncounterRules[size];
        }
    };

    public static final class Builder {
        private JsonObject rules;

        public Builder() {
            rules = new JsonObject();
        }

        public Builder addRequired(String key) {
            rules.addProperty(key, REQUIRED);
            return this;
        }

        public DhEncounterRules build() {
            return new DhEncounterRules(this);
        }
    }
}
