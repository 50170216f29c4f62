package com.ixlato.lib.analytics.tracker;

/**
 * The members of {@link DhTracker.Screen}. They are Java methods so that Kotlin subclasses can
 * override them as {@code fun getDuetName()} while Kotlin callers still read {@code screen.duetName}.
 */
public abstract class DhTrackerScreenMembers {

    /**
     * duet name is the key for the screen
     */
    public abstract String getDuetName();

    /**
     * name for the firebase screen. Default is duet name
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
     * Profile to override the currently defined profile id
     */
    public String getOverriderProfileId() {
        return null;
    }
}
