/*
 * Resolves the text of a location argument to a location and writes it back into the action
 * editor's edit field at argIndex, blocking until the lookup returns.
 */
package com.fenvolia.taskerm.helper.edit;

import android.location.Location;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.fenvolia.taskerm.location.LocationData;
import com.fenvolia.taskerm.location.LocationLookup;
import com.fenvolia.taskerm.location.LocationLookupArgs;
import com.fenvolia.taskerm.rx.RxHelper;
import com.fenvolia.taskerm.util.OperationResult;

import net.ixletro.android.taskerm.ActionEdit;

final class LocationLookupRunnable extends Lambda<Unit> implements Function0<Unit> {
    final String locationText;
    final ActionEdit actionEdit;
    /**
     * Index of the edit field that receives the coordinates.
     */
    final int argIndex;

    @Override
    public final Unit invoke() {
        // The text is parsed first, and the parsed value seeds the lookup.
        final LocationData locationData = LocationData.Companion.parse(this.locationText);
        // Blocks the calling thread until the lookup completes.
        final LocationData result = (LocationData) ((OperationResult) LocationLookup.lookup(this.actionEdit,
                new LocationLookupArgs(null, Boolean.valueOf(true), locationData, 1, null)).blockingGet()).getResult();
        // A null result leaves the field unchanged, and nothing is posted.
        if (result != null) {
            Location areaResult = result.getLocation();
            // Written as latitude,longitude,accuracy. For example, 51.5 and -0.12 give
            // "51.5,-0.12," followed by the accuracy. The field is set on the main thread, since
            // this lookup runs in the background.
            RxHelper.runInMain(() -> {
                this.actionEdit.setEditTextText(this.argIndex, areaResult.getLatitude() + "," + areaResult.getLongitude() + "," + result.getAccuracy());
                return Unit.INSTANCE;
            });
        }
        return Unit.INSTANCE;
    }

    LocationLookupRunnable(String locationText, ActionEdit actionEdit, int argIndex) {
        super(0);
        this.locationText = locationText;
        this.actionEdit = actionEdit;
        this.argIndex = argIndex;
    }
}
