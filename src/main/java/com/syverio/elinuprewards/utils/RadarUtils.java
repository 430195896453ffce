/*
 * Turns Radar SDK events and statuses into short English phrases for logs. stringForEvent picks a
 * phrase from the event type, or the enum constant's own name for types the switch doesn't list,
 * and then appends the geofence description or the place name when the event carries one.
 * stringForStatus maps each known status to a phrase and anything else to "Unknown error".
 */
package com.syverio.elinuprewards.utils;

import io.radar.sdk.Radar;
import io.radar.sdk.model.RadarEvent;

/**
 * Readable text for Radar SDK events and statuses, for logs.
 */
public class RadarUtils {

    /**
     * For example "Exited geofence Store 12" for a geofence exit event.
     */
    public static String stringForEvent(RadarEvent event) {
        String text;
        switch (event.getType()) {
            case USER_ENTERED_GEOFENCE:
                text = "Entered geofence";
                break;
            case USER_EXITED_GEOFENCE:
                text = "Exited geofence";
                break;
            case USER_ENTERED_HOME:
                text = "Entered home";
                break;
            case USER_EXITED_HOME:
                text = "Exited home";
                break;
            case USER_ENTERED_OFFICE:
                text = "Entered office";
                break;
            case USER_EXITED_OFFICE:
                text = "Exited office";
                break;
            case USER_STARTED_TRAVELING:
                text = "Started traveling";
                break;
            case USER_STOPPED_TRAVELING:
                text = "Stopped traveling";
                break;
            case USER_ENTERED_PLACE:
                text = "Entered place";
                break;
            case USER_EXITED_PLACE:
                text = "Exited place";
                break;
            case USER_NEARBY_PLACE_CHAIN:
                text = "Nearby place chain";
                break;
            // Event types not listed above fall back to the enum constant's name, so a newly
            // handled type still prints something readable instead of an empty string.
            default:
                text = event.getType().toString();
                break;
        }
        // The geofence wins over the place: an event that carries both shows only the geofence
        // description. A place entry with no geofence at a place named Cafe gives "Entered place
        // Cafe", and an event with neither gets no suffix.
        if (event.getGeofence() != null) {
            text += " " + event.getGeofence().getDescription();
        } else if (event.getPlace() != null) {
            text += " " + event.getPlace().getName();
        }
        return text;
    }

    /**
     * Gives one fixed phrase per status. The default branch catches every status not named here,
     * so a status added later still returns a string instead of null.
     */
    public static String stringForStatus(Radar.RadarStatus status) {
        switch (status) {
            case SUCCESS:
                return "Success";
            case ERROR_PUBLISHABLE_KEY:
                return "Publishable key not set";
            case ERROR_PERMISSIONS:
                return "Location permissions not granted";
            case ERROR_LOCATION:
                return "Location services error or timeout";
            case ERROR_NETWORK:
                return "Network error or timeout";
            case ERROR_UNAUTHORIZED:
                return "Unauthorized (invalid publishable key)";
            case ERROR_SERVER:
                return "Server error";
            case ERROR_RATE_LIMIT:
                return "Rate limit exceeded";
            default:
                return "Unknown error";
        }
    }
}
