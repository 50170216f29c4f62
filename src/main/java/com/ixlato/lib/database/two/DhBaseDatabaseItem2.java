package com.ixlato.lib.database.two;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/**
 * Base object for database objects
 */
public abstract class DhBaseDatabaseItem2 implements Parcelable {

    /**
     * Field name for the local id.
     */
    public static final String LOCAL_ID = BaseColumns._ID;

    /**
     * JSON name for the remote id.
     */
    public static final String REMOTE_ID = "id";

    /**
     * Field name for the remote id.
     */
    public static final String REMOTE_ID_LOCAL = "remote_id";

    protected Long _id;

    @Expose
    @SerializedName(REMOTE_ID)
    protected String remoteId;

    public DhBaseDatabaseItem2() {
    }

    /**
     * Convert a string into a long.
     * <p>
     * If the string cannot be converted into a long, -1 is returned.
     *
     * @param data The string to convert into a long
     * @return a long
     */
    public static long stringToLong(String data) {
        // Three outcomes: null or empty gives 0, text that is not a long gives -1 and is logged,
        // otherwise the parsed value. So "" gives 0, "abc" gives -1 and "42" gives 42.
        long result = -1;
        try {
            if (!TextUtils.isEmpty(data)) {
                result = Long.parseLong(data);
            } else {
                result = 0;
            }
        } catch (NumberFormatException exception) {
            timber.log.Timber.e(exception, "Error converting string into long. String: %s", data);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DhBaseDatabaseItem2)) {
            return false;
        }

        DhBaseDatabaseItem2 that = (DhBaseDatabaseItem2) o;
        // Two items are equal only when both the remote id and the local id match, with two nulls
        // counting as a match; hashCode uses the same two fields.
        if (remoteId != null ? !remoteId.equals(that.remoteId) : that.remoteId != null) {
            return false;
        }
        return _id != null ? _id.equals(that._id) : that._id == null;
    }

    /**
     * Get the local _id of this object.
     *
     * @return the local id
     */
    public Long getLocalId() {
        return _id;
    }

    /**
     * Get the id of this object.
     *
     * @return the string id
     */
    public String getRemoteId() {
        return remoteId;
    }

    /**
     * Convert the string id of this object into a long.
     * <p>
     * If this object has an id that can't be converted into a long,
     * -1 is returned.
     *
     * @return a long
     */
    public long getRemoteIdLong() {
        // Unlike stringToLong, a null or empty remote id gives -1 here, not 0.
        if (TextUtils.isEmpty(remoteId)) {
            return -1;
        }
        try {
            return Long.parseLong(remoteId);
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    /**
     * Does this object have a valid local id.
     *
     * @return true if it does
     */
    public boolean hasLocalId() {
        // Zero and negative ids count as missing, which matches the 0 written to a parcel for a
        // null id.
        return _id != null && _id > 0;
    }

    @Override
    public int hashCode() {
        int result = remoteId != null ? remoteId.hashCode() : 0;
        // Example: remoteId null and _id 5 give 31 * 0 + 5 = 5.
        result = (31 * result) + (_id != null ? _id.hashCode() : 0);
        return result;
    }

    /**
     * Set the local id of this object.
     *
     * @param newId The new local id
     */
    public void setLocalId(Long newId) {
        _id = newId;
    }

    /**
     * Set the remote id of this object.
     *
     * @param newId The new remote id
     */
    public void setRemoteId(String newId) {
        remoteId = newId;
    }

    @Override
    public String toString() {
        return "DbItem{" +
                "remoteId='" + remoteId + '\'' +
                ", _id=" + _id +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This also changes the field itself, so after writing, getLocalId returns 0 instead of
        // null while hasLocalId stays false.
        if (_id == null) { // a missing local id is written as 0
            _id = 0L;
        }
        dest.writeLong(_id);
        dest.writeString(remoteId);
    }

    protected DhBaseDatabaseItem2(Parcel in) {
        // Read order must match writeToParcel: the long first, then the string.
        _id = in.readLong();
        if (_id == 0) { // 0 stands for a missing local id
            _id = null;
        }
        remoteId = in.readString();
    }

    public static class Serializer<T extends DhBaseDatabaseItem2> implements JsonSerializer<T> {
        /**
         * Create a new instance of GSON that will serialize a {@link DhBaseDatabaseItem2} into a JSON object to
         * be sent to the server.
         *
         * @param baseClass The class of the {@link DhBaseDatabaseItem2} object to be created
         * @return the created GSON instance
         */
        public static <T extends DhBaseDatabaseItem2> Gson createGsonInstance(Class<T> baseClass) {
            GsonBuilder builder = new GsonBuilder();
            // The adapter is registered for baseClass exactly, not for its subclasses.
            builder.registerTypeAdapter(baseClass, new Serializer<T>());
            return builder.create();
        }

        @Override
        public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
            // A fresh Gson is used so this serializer is not invoked again for the same object; it
            // writes every field of the runtime class, not only @Expose ones.
            Gson gson = new Gson();
            JsonElement element = gson.toJsonTree(src);
            // The local id is not sent to the server.
            element.getAsJsonObject().remove(LOCAL_ID);
            return element;
        }
    }

}
