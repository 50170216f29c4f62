/*
 * Holds one search's state and its parcel form. The search screen sets the query and choices
 * through setters, or through updateFilter when the filter screen returns its own DhFilter. That
 * call replaces every choice but keeps the typed query. getLocationId, getPhysicianId and
 * getMissed then supply the request's values, and hasFilter reports whether any choice narrows it.
 */
package com.ixlato.lib.patientlist.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The all-patients search: the typed query plus the filter screen's choices (location, physician,
 * missed encounters only), sent as the patients list's query parameters.
 */
public class DhFilter implements Parcelable {
    private String query;
    private DhLocation location;
    private DhPhysician physician;
    /**
     * Kept as text. isMissed reads it with Boolean.parseBoolean, so only "true" in any letter case
     * counts; null or any other text is false.
     */
    private String showMissed;

    public DhFilter() {}

    /**
     * Reads fields in the order writeToParcel writes them: query, location, physician, showMissed.
     * Changing one order without the other shifts every later field.
     */
    protected DhFilter(Parcel in) {
        query = in.readString();
        location = in.readParcelable(DhLocation.class.getClassLoader());
        physician = in.readParcelable(DhPhysician.class.getClassLoader());
        showMissed = in.readString();
    }

    public static final Creator<DhFilter> CREATOR = new Creator<DhFilter>() {
        @Override public DhFilter createFromParcel(Parcel in) { return new DhFilter(in); }
        @Override public DhFilter[] newArray(int size) { return new DhFilter[size]; }
    };

    public String getQuery() { return query; }
    public void setQuery(String query) { this.query = query; }

    public DhLocation getLocation() { return location; }
    public void setLocation(DhLocation location) { this.location = location; }
    public String getLocationId() { return location == null ? null : location.getId(); }

    /**
     * Never returns null. A missing physician is replaced by an empty DhPhysician that is stored,
     * so getPhysicianId and writeToParcel then see that object.
     */
    public DhPhysician getPhysician() { return physician == null ? physician = new DhPhysician() : physician; }
    public void setPhysician(DhPhysician physician) { this.physician = physician; }
    public String getPhysicianId() { return physician == null ? null : physician.getId(); }

    public void setShowMissed(String showMissed) { this.showMissed = showMissed; }
    public String getMissed() { return isMissed() ? "true" : "false"; }
    public boolean isMissed() { return Boolean.parseBoolean(showMissed); }

    /** True when the filter screen narrowed the search (location, physician or missed only). */
    public boolean hasFilter() {
        return !TextUtils.isEmpty(getLocationId()) || !TextUtils.isEmpty(getPhysicianId()) || isMissed();
    }

    /**
     * Counts characters after trimming: " abc " gives 3 and is false, "abcd" gives 4 and is true;
     * null is false.
     */
    public boolean hasQueryGreaterThanThree() { return query != null && query.trim().length() > 3; }

    /** Takes the filter screen's choices; the typed query stays. */
    public void updateFilter(DhFilter filter) {
        if (filter == null) return;
        // References are copied, so afterwards both filters share the same location and physician
        // objects.
        location = filter.location;
        physician = filter.physician;
        showMissed = filter.showMissed;
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(physician, flags);
        dest.writeString(showMissed);
    }
}
