/*
 * Immutable holder for one lookup request, read by LocationLookup through its getters.
 */
package com.fenvolia.taskerm.location;

import java.util.Locale;

/**
 * What LocationLookup resolves: the place, whether a name is looked up through the geocoder, and
 * the language of the names.
 */
public final class LocationLookupArgs {
    private final Locale locale;
    /**
     * LocationLookup treats anything but Boolean.TRUE as no lookup, and that includes null.
     */
    private final Boolean lookupName;
    private final LocationData locationData;

    public LocationLookupArgs(Locale locale, Boolean lookupName, LocationData locationData) {
        this.locale = locale;
        this.lookupName = lookupName;
        this.locationData = locationData;
    }

    /**
     * Bit 1 of mask leaves the locale at its default, the device's.
     */
    public LocationLookupArgs(Locale locale, Boolean lookupName, LocationData locationData, int mask, Object marker) {
        // Only bit 1 is read and marker is ignored; e.g. mask 1 turns any locale into
        // Locale.getDefault(), while mask 0 keeps the given one, even null.
        this((mask & 1) != 0 ? Locale.getDefault() : locale, lookupName, locationData);
    }

    public final Locale getLocale() {
        return locale;
    }

    public final Boolean getLookupName() {
        return lookupName;
    }

    public final LocationData getLocationData() {
        return locationData;
    }
}
