/*
 * Computes the distance between two points given as decimal strings, using the platform's
 * Location.distanceBetween.
 */
package com.fenvolia.taskerm.function

import android.content.Context
import android.location.Location
import net.ixletro.android.taskerm.R

class InputLocationsDistance(
    @field:FunctionInput(0) val latitude1: String,
    @field:FunctionInput(1) val longitude1: String,
    @field:FunctionInput(2) val latitude2: String,
    @field:FunctionInput(3) val longitude2: String
)

/** The distance in metres. */
class OutputLocationsDistance(val distance: Float)

/** The distance between two locations, each given as its latitude and longitude in degrees. */
class LocationsDistance : FunctionBase<InputLocationsDistance, OutputLocationsDistance>() {
    override val inputClass get() = InputLocationsDistance::class.java

    override val outputClass get() = OutputLocationsDistance::class.java

    override fun doIt(context: Context, input: InputLocationsDistance): OutputLocationsDistance {
        // One slot is enough: distanceBetween puts the distance in the first slot and adds
        // bearings only when the array is longer.
        val results = FloatArray(1)
        Location.distanceBetween(
            input.latitude1.toDouble(), input.longitude1.toDouble(),
            input.latitude2.toDouble(), input.longitude2.toDouble(),
            results
        )
        return OutputLocationsDistance(results[0])
    }

    override val nameResId get() = R.string.function_locations_distance
}
