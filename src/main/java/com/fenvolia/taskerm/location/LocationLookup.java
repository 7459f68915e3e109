/*
 * Turns a LocationLookupArgs into a deferred result holding a LocationData with coordinates. Data
 * that already has a location passes through untouched. Otherwise its text is geocoded, but only
 * when the args ask for it and the device has a geocoder. Each refusal or empty match comes back
 * as an unsuccessful OperationResult with a message, while an exception thrown by the geocoder
 * ends the Single with an error instead.
 */
package com.fenvolia.taskerm.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.fenvolia.taskerm.util.ErrorInfo;
import com.fenvolia.taskerm.util.ErrorInfo2;
import com.fenvolia.taskerm.util.OperationResult;
import com.fenvolia.taskerm.util.OperationResults;

import io.reactivex.Single;

import java.util.List;

/**
 * Resolves a place to its coordinates: coordinates stay as they are, a name is looked up through
 * the device's geocoder.
 */
public final class LocationLookup {
    private LocationLookup() {
    }

    public static Single<OperationResult<LocationData, ErrorInfo2>> lookup(Context context, LocationLookupArgs args) {
        // fromCallable runs the body again on each subscription, on whatever scheduler the caller
        // subscribes on, and the geocoder call may block while it waits.
        return Single.fromCallable(() -> {
            LocationData data = args.getLocationData();
            if (data.getLocation() != null) {
                return OperationResults.success(data);
            }
            String name = data.getText();
            // Only Boolean.TRUE enables the lookup, so a null flag fails like false; a null, empty
            // or whitespace-only name and a device without a geocoder backend fail the same way.
            if (!Boolean.TRUE.equals(args.getLookupName()) || name == null || name.trim().isEmpty() || !Geocoder.isPresent()) {
                return new OperationResult<>(false, null, new ErrorInfo("Can't look up " + name));
            }
            // At most one match is requested, and only its coordinates are used.
            List<Address> addresses = new Geocoder(context, args.getLocale()).getFromLocationName(name, 1);
            if (addresses == null || addresses.isEmpty()) {
                return new OperationResult<>(false, null, new ErrorInfo("No location found for " + name));
            }
            // Only latitude and longitude are copied, and the looked-up name stays as the text;
            // e.g. "Paris" yields a Location from the first address together with the text
            // "Paris".
            Location location = new Location("geocoder");
            location.setLatitude(addresses.get(0).getLatitude());
            location.setLongitude(addresses.get(0).getLongitude());
            return OperationResults.success(new LocationData(location, name));
        });
    }
}
