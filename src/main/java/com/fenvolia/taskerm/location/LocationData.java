/*
 * Holds a place as either parsed coordinates or raw text; Companion.parse decides which, keeping
 * the original text in both cases.
 */
package com.fenvolia.taskerm.location;

import android.location.Location;

/**
 * A place: its coordinates with their accuracy in metres, or the text (an address or a place name)
 * that names it until it is looked up.
 */
public final class LocationData {
    public static final Companion Companion = new Companion();

    private final Location location;
    private final String text;

    public LocationData(Location location, String text) {
        this.location = location;
        this.text = text;
    }

    /** Null while the place is only named by its text. */
    public final Location getLocation() {
        return location;
    }

    public final String getText() {
        return text;
    }

    public final float getAccuracy() {
        // Requires coordinates: the value comes straight from location, and a text-only place has
        // none.
        return location.getAccuracy();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * "lat,lon" or "lat,lon,accuracy" gives those coordinates; any other text is a name to
         * look up.
         */
        public final LocationData parse(String text) {
            // Null text splits to nothing and so becomes a name whose text is null.
            String[] parts = text != null ? text.split(",") : new String[0];
            // E.g. "1,2," counts as two parts because split drops trailing empty strings, while
            // "1,2,3,4" is always a name.
            if (parts.length == 2 || parts.length == 3) {
                try {
                    Location location = new Location("text");
                    location.setLatitude(Double.parseDouble(parts[0].trim()));
                    location.setLongitude(Double.parseDouble(parts[1].trim()));
                    if (parts.length == 3) {
                        location.setAccuracy(Float.parseFloat(parts[2].trim()));
                    }
                    return new LocationData(location, text);
                } catch (NumberFormatException e) {
                    // not coordinates: a name
                }
            }
            // Text such as "Main St, 5" also lands here: two parts, but the first does not parse
            // as a number.
            return new LocationData(null, text);
        }
    }
}
