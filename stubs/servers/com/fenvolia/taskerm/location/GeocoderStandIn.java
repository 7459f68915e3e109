// Stands in for the device's geocoding service (a network or Play services provider), as a Robolectric shadow of Geocoder.
package com.fenvolia.taskerm.location;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Robolectric's own ShadowGeocoder answers each Geocoder instance with what a test set on that
 * instance, which a test can't reach when the app makes its own; this one knows the places a test
 * adds (by name, in any case) for every Geocoder, and finds nothing for other names.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {
    private static final Map<String, Address> places = new HashMap<>();

    public static void addPlace(String name, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places.put(name.trim().toLowerCase(Locale.ROOT), address);
    }

    @Implementation
    protected static boolean isPresent() {
        // Always true here, while Android's Geocoder.isPresent answers whether the device has a
        // geocoding service at all.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        // A null name throws NullPointerException here, whereas Android's Geocoder throws
        // IllegalArgumentException for it.
        Address address = places.get(locationName.trim().toLowerCase(Locale.ROOT));
        if (address != null && maxResults > 0) {
            found.add(address);
        }
        return found;
    }

    @Resetter
    public static void reset() {
        places.clear();
    }
}
