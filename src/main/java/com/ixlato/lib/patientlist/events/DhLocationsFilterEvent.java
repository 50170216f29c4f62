/*
 * Carries one location id, set once at construction and read back unchanged through getLocationId.
 */
package com.ixlato.lib.patientlist.events;

public class DhLocationsFilterEvent {
    private final String locationId;
    public DhLocationsFilterEvent(String locationId) {
        this.locationId = locationId;
    }
    
    public String getLocationId() {
        return this.locationId;
    }
}
