package com.ixlato.lib.forms;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This is a map that can be used for convenience.
 * It is immutable.
 * It is also convenient in that it can be made from a json object easily and can also be
 * outputted as a json object easily.
 *
 * All inputted data that is json to the map will be coerced into being a string.
 *
 * The map is modified to be able to convert json objects to parcelabes to be passed inside a bundle
 *
 */
public class DhFormsImmutableMap implements Map<String, String>, Parcelable {

    /**
     * Shared empty instance. It is safe to reuse because every mutating method throws.
     */
    public static final DhFormsImmutableMap EMPTY = new DhFormsImmutableMap();

    private final Map<String, String> map;

    /**
     * Primitives become their bare text ("a", 5 -> "5"). JSON null becomes null so the entry is
     * dropped. Objects and arrays are kept as their JSON text.
     */
    private String convertJsonElementToString(com.google.gson.JsonElement value) {
        if (value instanceof com.google.gson.JsonPrimitive) {
            return value.getAsString();
        } else if(value instanceof com.google.gson.JsonNull) {
            return null;
        } else {
            return value.toString();
        }
    }

    private Map<String, String> jsonObjectStringToMap(String json) {
        // The input must be a JSON object. An array or primitive makes getAsJsonObject() throw.
        com.google.gson.JsonObject jsonObject = new com.google.gson.JsonParser().parse(json).getAsJsonObject();
        return jsonObjectToMap(jsonObject);
    }

    private Map<String, String> jsonObjectToMap(com.google.gson.JsonObject json) {
        Map<String, String> map = new HashMap<>(json.size());
        for (Map.Entry<String, com.google.gson.JsonElement> entry : json.entrySet() ) {
            String key = entry.getKey();
            com.google.gson.JsonElement value = entry.getValue();
            String coercedValue = convertJsonElementToString(value);
            // JSON null entries are skipped, so the map never holds null values from JSON.
            if(coercedValue != null) {
                map.put(key, coercedValue );
            }
        }
        return map;
    }

    /**
     * Creates a default, empty {@link DhFormsImmutableMap}
     */
    public DhFormsImmutableMap() {
        map = Collections.emptyMap();
    }

    /**
     * Creates a new {@link DhFormsImmutableMap} with the specified mapping
     * from a string key to a string value
     *
     * @param key the key for the json object
     * @param value the value that corresponds the json key
     */
    public DhFormsImmutableMap(String key, String value) {
        map = Collections.singletonMap(key, value);
    }

    /**
     * Creates a new {@link DhFormsImmutableMap} from the provided stringMap
     *
     * @param stringMap a map from string to string that the map will be created from
     */
    public DhFormsImmutableMap(Map<String, String> stringMap) {
        map = new HashMap<>(stringMap);
    }

    /**
     * Creates a new {@link DhFormsImmutableMap} from the json object
     *
     * @param json the json object that the map will be created from
     */
    public DhFormsImmutableMap(com.google.gson.JsonObject json) {
        map = jsonObjectToMap(json);
    }

    /**
     * Creates a new {@link DhFormsImmutableMap} from the json object string
     *
     * @param jsonString the json object string that the map will be created from
     */
    public DhFormsImmutableMap(String jsonString) {
        map = jsonObjectStringToMap(jsonString);
    }

    /**
     * @return the string representation of the api representation of the json object
     */
    public String toJsonString() {
        return toJsonObject().toString();
    }

    public com.google.gson.JsonObject toJsonObject() {
        com.google.gson.JsonObject postPhrObject = new com.google.gson.JsonObject();
        com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Empty values are left out. Values that parse as JSON are written as elements, so the
            // string "5" is output as the number 5.
            if (!DhUtils.isEmpty(value)) {
                try{
                    postPhrObject.add(key, parser.parse(value));
                }catch (com.google.gson.JsonSyntaxException e){
                    postPhrObject.addProperty(key, value);
                }
            }
        }
        return postPhrObject;
    }

    @Override
    public String toString() {
        return "DhFormsImmutableMap{map=" + toJsonString() + '}';
    }

    //region Map Overrides
    @Override
    public String get(Object key) {
        return map.get(key);
    }

    @Override
    public String put(String key, String value) {
        // Every mutator throws, so the contents are fixed once the instance is built.
        throw new IllegalAccessError("Error this map is immutable");
    }

    @Override
    public String remove(Object key) {
        throw new IllegalAccessError("Error this map is immutable");
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> m) {
        throw new IllegalAccessError("Error this map is immutable");
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public void clear() {
        throw new IllegalAccessError("Error this map is immutable");
    }

    @Override
    public Collection<String> values() {
        return map.values();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Set<Entry<String, String>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Only another DhFormsImmutableMap can be equal, even when a plain Map holds the same
        // entries.
        if (!(object instanceof DhFormsImmutableMap)) return false;

        DhFormsImmutableMap that = (DhFormsImmutableMap) object;

        return map.equals(that.map);
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public int size() {
        return map.size();
    }
    //endregion

    //region parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries only the JSON text. Entries with empty values are lost, and values
        // are re-coerced on read.
        dest.writeString(this.toJsonString());
    }

    protected DhFormsImmutableMap(Parcel in) {
        this.map = jsonObjectStringToMap(in.readString());
    }

    public static final Parcelable.Creator<DhFormsImmutableMap> CREATOR = new Parcelable.Creator<DhFormsImmutableMap>() {
        @Override
        public DhFormsImmutableMap createFromParcel(Parcel source) {
            return new DhFormsImmutableMap(source);
        }

        @Override
        public DhFormsImmutableMap[] newArray(int size) {
            return new DhFormsImmutableMap[size];
        }
    };
    //endregion
}
