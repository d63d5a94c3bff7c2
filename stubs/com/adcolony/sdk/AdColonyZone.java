/* Stand-in for the AdColony SDK's zone, as handed to a listener whose request did not fill. */
package com.adcolony.sdk;

public class AdColonyZone {
    final String zoneId;

    /**
     * The SDK's zone gives its id through getZoneID(), which this stub lacks.
     */
    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }
}
