/*
 * Holds a grid cell's span from JSON "height" and "width", exposing each as at least 1.
 */
package com.ixlato.homescreen.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HsSpan internal constructor(

    @SerializedName("height") @Expose
    private val _rowSpan: Int = 0,

    @SerializedName("width") @Expose
    private val _columnSpan: Int = 0
){
    /**
     * A zero, negative or missing height becomes 1, so an empty JSON span acts like DEFAULT.
     */
    val rowSpan: Int
        get() = if (_rowSpan > 0) _rowSpan else 1

    val columnSpan: Int
        get() = if (_columnSpan > 0) _columnSpan else 1

    companion object {
        @JvmField val DEFAULT = HsSpan(1,1)
    }
}
