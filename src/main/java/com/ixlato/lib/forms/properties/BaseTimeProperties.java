/*
 * Holds the settings of a form question whose answer is a moment in time, stored as seconds since
 * the epoch. Gson fills the fields from JSON names gathered in Keys, and the object is Parcelable.
 * getPrettyAnswer formats the stored seconds with the Android date pattern, falling back to the
 * iOS pattern. setQuestionAnswers copies the question's own answer plus the answers under the
 * optional limit start and end keys. getLimit reports the limit mode as one of the Limit strings.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseTimeProperties extends BaseProperties {
    @SerializedName(Keys.IOS_DATE_FORMAT)
    @Expose
    private String iOSDateFormat;
    @SerializedName(Keys.ANDROID_DATE_FORMAT)
    @Expose
    private String androidDateFormat;
    @SerializedName(Keys.DEFAULT_TO_CURRENT_TIME)
    @Expose
    private boolean defaultToCurrentTime;
    @SerializedName(Keys.PLACEHOLDER)
    @Expose
    private String placeholder;
    @SerializedName(Keys.LIMIT)
    @Expose
    private String limit;
    @SerializedName(Keys.LIMIT_START_TIME_KEY)
    @Expose
    private String limitStartTimeKey;
    @SerializedName(Keys.LIMIT_END_TIME_KEY)
    @Expose
    private String limitEndTimeKey;

    public BaseTimeProperties() {
    }

    /**
     * Checks the boolean flag first, then the two format strings, the placeholder and the limit.
     * hashCode below covers the same five fields on top of the superclass hash.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BaseTimeProperties)) return false;
        if (!super.equals(obj)) return false;

        BaseTimeProperties that = (BaseTimeProperties) obj;

        if (defaultToCurrentTime != that.defaultToCurrentTime) return false;
        if (iOSDateFormat != null ? !iOSDateFormat.equals(that.iOSDateFormat) : that.iOSDateFormat != null)
            return false;
        if (androidDateFormat != null ? !androidDateFormat.equals(that.androidDateFormat) : that.androidDateFormat != null)
            return false;
        if (placeholder != null ? !placeholder.equals(that.placeholder) : that.placeholder != null)
            return false;
        return limit != null ? limit.equals(that.limit) : that.limit == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (iOSDateFormat != null ? iOSDateFormat.hashCode() : 0);
        result = 31 * result + (androidDateFormat != null ? androidDateFormat.hashCode() : 0);
        result = 31 * result + (defaultToCurrentTime ? 1 : 0);
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        result = 31 * result + (limit != null ? limit.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass fields first, then seven fields, with the boolean written as one
        // byte (1 or 0). The Parcel constructor reads them in exactly this order, so both sides
        // must change together.
        super.writeToParcel(dest, flags);
        dest.writeString(this.iOSDateFormat);
        dest.writeString(this.androidDateFormat);
        dest.writeByte(this.defaultToCurrentTime ? (byte) 1 : (byte) 0);
        dest.writeString(this.placeholder);
        dest.writeString(this.limit);
        dest.writeString(this.limitStartTimeKey);
        dest.writeString(this.limitEndTimeKey);
    }

    protected BaseTimeProperties(Parcel in) {
        super(in);
        this.iOSDateFormat = in.readString();
        this.androidDateFormat = in.readString();
        this.defaultToCurrentTime = in.readByte() != 0;
        this.placeholder = in.readString();
        this.limit = in.readString();
        this.limitStartTimeKey = in.readString();
        this.limitEndTimeKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the string values that the limit field may hold. With SOURCE retention the
     * annotation exists only at compile time, so only its constants are used at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Limit {
        String NONE = "none";
        String LIMIT_TO_KEYS = "limit_to_keys";
        String LIMIT_TO_PAST = "limit_to_past";
        String LIMIT_TO_FUTURE = "limit_to_future";
        String LIMIT_TO_CHILD_AGE_GROUP = "limit_to_child_age_group";
    }

    public String getLimit() {
        // An empty limit reads as Limit.NONE ("none"), so callers can compare the result against
        // the Limit constants.
        return DhUtils.isEmpty(limit) ? Limit.NONE : limit;
    }

    public boolean isDefaultToCurrentTime() {
        return defaultToCurrentTime;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getLimitStartTimeKey() {
        return limitStartTimeKey;
    }

    public String getLimitEndTimeKey() {
        return limitEndTimeKey;
    }

    @Override
    public String getPrettyAnswer(Context context, String key, Map<String, String> questionAnswers) {
        // The pattern comes from getAndroidDateFormat and uses the device's default locale. For
        // example, a stored "60" becomes 60000 ms and is formatted as one minute after the epoch
        // in the device's time zone. A non-numeric answer returns "".
        DateFormat dateFormat = new SimpleDateFormat(getAndroidDateFormat(), Locale.getDefault());
        String timestamp;
        try {
            timestamp = super.getPrettyAnswer(context, key, questionAnswers);
            // the stored answer is in seconds
            return dateFormat.format(Long.parseLong(timestamp) * 1000L);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    @Override
    public void setQuestionAnswers(DhFormsImmutableMap choices) {
        // Always stores this question's own answer. It stores the answers under limitEndTimeKey
        // and limitStartTimeKey only when those keys are set, then wraps the result in a
        // DhFormsImmutableMap.
        Map<String, String> currentAnswers = new HashMap<>();
        currentAnswers.put(getKey(), choices.get(getKey()));
        if (!DhUtils.isEmpty(limitEndTimeKey)) {
            currentAnswers.put(limitEndTimeKey, choices.get(limitEndTimeKey));
        }
        if (!DhUtils.isEmpty(limitStartTimeKey)) {
            currentAnswers.put(limitStartTimeKey, choices.get(limitStartTimeKey));
        }
        setCurrentAnswers(new DhFormsImmutableMap(currentAnswers));
    }

    public String getAndroidDateFormat() {
        // An empty Android pattern falls back to the iOS pattern, so a JSON file that sets only
        // ios_date_format still formats answers.
        return DhUtils.isEmpty(androidDateFormat) ? iOSDateFormat : androidDateFormat;
    }

    public void setAndroidDateFormat(String androidDateFormat) {
        this.androidDateFormat = androidDateFormat;
    }

    public static final class Keys {
        private static final String IOS_DATE_FORMAT = "ios_date_format";
        private static final String ANDROID_DATE_FORMAT = "android_date_format";
        private static final String DEFAULT_TO_CURRENT_TIME = "default_to_current_time";
        private static final String PLACEHOLDER = "placeholder";
        private static final String LIMIT = "limit";
        private static final String LIMIT_START_TIME_KEY = "limit_start_time_key";
        private static final String LIMIT_END_TIME_KEY = "limit_end_time_key";
    }
}
