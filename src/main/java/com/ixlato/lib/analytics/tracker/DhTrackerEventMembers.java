package com.ixlato.lib.analytics.tracker;

import android.os.Bundle;

/**
 * The members of {@link DhTracker.Event}. They are Java methods so that Kotlin subclasses can
 * override them as {@code fun getDuetName()} while Kotlin callers still read {@code event.duetName}.
 */
public abstract class DhTrackerEventMembers {

    /**
     * Duet name is a key for the event
     */
    public abstract String getDuetName();

    /**
     * Firebase name to use instead of duet name
     */
    public String getFirebaseName() {
        return getDuetName();
    }

    /**
     * Data to send to Duet analytics
     */
    public String getDuetData() {
        return null;
    }

    /**
     * Bundle used by Firebase analytics
     */
    public Bundle getFirebaseData() {
        return null;
    }

    /**
     * Profile to override the current one
     */
    public String getOverrideProfileId() {
        return null;
    }
}
