/*
 * Models a user's out-of-office setting, which Gson reads from JSON, Android passes between
 * components as a Parcelable, and the nested Builder edits. Times are kept in seconds, with zero
 * meaning no time was chosen, and they are scaled to milliseconds whenever they are compared with
 * the clock. The builder's checks decide whether a start and end pair may be built. getPostParams
 * turns a status back into a request body, and getStatusMessage picks one of three display strings
 * from the enabled flag and the schedule.
 */
package com.ixlato.lib.outofoffice.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.outofoffice.R;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Out of office status: whether it is enabled, its start and end time (in seconds) and its message.
 */
@SuppressWarnings("unused")
public class OutOfOfficeStatus implements Parcelable{

    /*****************
     *  KEYS
     ****************/

    /**
     * Keys for the status object
     */
    public interface Keys {
        String OUT_OF_OFFICE = "out_of_office";
        String OUT_OF_OFFICE_START = "out_of_office_start";
        String OUT_OF_OFFICE_END = "out_of_office_end";
        String OUT_OF_OFFICE_MESSAGE = "out_of_office_message";
    }

    /*****************
     *  VARIABLES
     ****************/

    @Expose
    @SerializedName(Keys.OUT_OF_OFFICE)
    private boolean status;

    /**
     * Seconds since the epoch, because getStartMillis multiplies by 1000 before comparing with
     * System.currentTimeMillis; zero means unset.
     */
    @Expose
    @SerializedName(Keys.OUT_OF_OFFICE_START)
    private long start;

    @Expose
    @SerializedName(Keys.OUT_OF_OFFICE_END)
    private long end;

    @Expose
    @SerializedName(Keys.OUT_OF_OFFICE_MESSAGE)
    private String message;

    /*****************
     *  CONSTRUCTORS
     ****************/

    public OutOfOfficeStatus() {
        // Constructor used by gson to instantiate during parsing
    }

    /**
     * Copies all four builder values, so later changes to the builder do not reach this instance.
     */
    private OutOfOfficeStatus(Builder builder) {
        this.status = builder.status;
        this.start = builder.start;
        this.end = builder.end;
        this.message = builder.message;
    }

    /*****************
     *  API
     ****************/

    public static JsonObject getPostParams(OutOfOfficeStatus outOfOfficeStatus) {
        // A null status yields an empty object; otherwise only start, end and message are written,
        // and Gson stores a null message as JSON null.
        JsonObject params = new JsonObject();
        if (outOfOfficeStatus != null) {
            params.addProperty(OutOfOfficeStatus.Keys.OUT_OF_OFFICE_START, outOfOfficeStatus.getStart());
            params.addProperty(OutOfOfficeStatus.Keys.OUT_OF_OFFICE_END, outOfOfficeStatus.getEnd());
            params.addProperty(OutOfOfficeStatus.Keys.OUT_OF_OFFICE_MESSAGE, outOfOfficeStatus.getMessage());
        }
        return params;
    }

    /*****************
     *  GETTERS
     ****************/

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getMessage() {
        return message;
    }

    public boolean isEnabled() {
        return status;
    }

    /**
     * Example: start 1,500 seconds becomes 1,500,000 milliseconds.
     */
    public long getStartMillis() {
        return start * 1000;
    }

    public long getEndMillis() {
        return end * 1000;
    }

    /**
     * True while a start is set and the end is still ahead of now; an end of zero gives 0
     * milliseconds, which the current time is never below, so it returns false. The start is not
     * compared with now, so a period that begins later also counts.
     */
    public boolean showIndicator() {
        return System.currentTimeMillis() < getEndMillis() && getStartMillis() != 0;
    }

    /**
     * The enabled flag wins first; only when it is off does the schedule choose between
     * "scheduled" and "off".
     */
    public String getStatusMessage(Context context) {
        if (status) {
            return context.getString(R.string.dh_ooo_messaging_status_on);
        } else {
            if (showIndicator()) {
                return context.getString(R.string.dh_ooo_messaging_status_scheduled);
            } else {
                return context.getString(R.string.dh_ooo_messaging_status_off);
            }
        }
    }
    
    /*****************
     *  STATIC CLASSES
     ****************/

    public static final class Builder {

        /**
         * Defaults are false, 0 and null, and 0 means the user picked no time.
         */
        private boolean status;
        private long start;
        private long end;
        private String message;

        public Builder status(boolean status) {
            this.status = status;
            return this;
        }

        public boolean status() {
            return this.status;
        }

        public Builder start(long start) {
            this.start = start;
            return this;
        }

        public long getStart() {
            return start;
        }

        public Builder end(long end) {
            this.end = end;
            return this;
        }

        public long getEnd() {
            return end;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * Returns true if the user has selected either both a start and an end time, or neither
         */
        public boolean isTimeSelectionValid() {
            // Trace: start without end returns false here; end without start fails the next check;
            // both set or neither set returns true.
            if (hasStart() && !hasEnd()) {
                return false;
            } else {
                return !hasEnd() || hasStart();
            }
        }

        /**
         * Returns true if the user has selected a start time.
         * User may have selected one or the other but not both.
         */
        public boolean hasStart() {
            // Zero is the unset marker, so a time of exactly zero seconds cannot be selected.
            return start != 0;
        }

        /**
         * Returns true if the user has selected an end time.
         * User may have selected one or the other but not both.
         */
        public boolean hasEnd() {
            return end != 0;
        }

        /**
         * Returns true if the user is setting up a message for the out of office.
         */
        public boolean hasMessage() {
            // The message counts only when DhUtils.isEmpty reports it as not empty.
            return !DhUtils.isEmpty(message);
        }

        /**
         * Each call creates a new status from the builder's current values, so one builder can
         * produce several instances.
         */
        public OutOfOfficeStatus build() {
            return new OutOfOfficeStatus(this);
        }
    }

    /*****************
     *  EQUALS & HASHCODE
     ****************/

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so an instance of a subclass is never equal to this one.
        if (o == null || OutOfOfficeStatus.class != o.getClass()) return false;

        OutOfOfficeStatus that = (OutOfOfficeStatus) o;

        if (status != that.status) return false;
        if (start != that.start) return false;
        if (end != that.end) return false;
        return message != null ? message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        int result = (status ? 1 : 0);
        // Folds the 64-bit time into an int by XOR-ing its high and low halves, the same formula
        // Long.hashCode uses.
        result = 31 * result + (int) (start ^ (start >>> 32));
        result = 31 * result + (int) (end ^ (end >>> 32));
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OutOfOfficeStatus{" +
                "status=" + status +
                ", start=" + start +
                ", end=" + end +
                ", message='" + message + '\'' +
                '}';
    }

    /*****************
     *  PARCELABLE
     ****************/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: the flag as a byte, then start,
        // end and message.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeLong(this.start);
        dest.writeLong(this.end);
        dest.writeString(this.message);
    }

    protected OutOfOfficeStatus(Parcel in) {
        // Reads in the order writeToParcel wrote, and any nonzero byte counts as enabled.
        this.status = in.readByte() != 0;
        this.start = in.readLong();
        this.end = in.readLong();
        this.message = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel, for example in
     * Bundle.getParcelableArrayList.
     */
    public static final Parcelable.Creator<OutOfOfficeStatus> CREATOR = new Parcelable.Creator<OutOfOfficeStatus>() {
        @Override
        public OutOfOfficeStatus createFromParcel(Parcel source) {
            return new OutOfOfficeStatus(source);
        }

        @Override
        public OutOfOfficeStatus[] newArray(int size) {
            return new OutOfOfficeStatus[size];
        }
    };
}
