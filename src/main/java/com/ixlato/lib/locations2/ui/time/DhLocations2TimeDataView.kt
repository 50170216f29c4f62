/*
 * A horizontal row view that inflates its own layout into itself. bindView fills three TextViews
 * from a LocationTimeData with the wait time, opening time and closing time.
 */
package com.ixlato.lib.locations2.ui.time

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationTimeData

class DhLocations2TimeDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.dh_locations2_time_data_view, this)
    }

    fun bindView(timeData: LocationTimeData) {
        // The wait time is formatted through the view's context, while the two time strings are
        // used as they come.
        findViewById<TextView>(R.id.locations2TimeTvWaitTime).text = timeData.getWaitTime(context)
        findViewById<TextView>(R.id.location2TimeTvOpenTime).text = timeData.openTimeString
        findViewById<TextView>(R.id.locations2TimeTvCloseTime).text = timeData.closeTimeString
    }
}
