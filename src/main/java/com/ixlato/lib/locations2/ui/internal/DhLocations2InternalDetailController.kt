/*
 * Shows the detail screen for one internal location that newInstance places in the args bundle. On
 * attach it casts the hosting activity to ActionListener, sets the subtitle and fills the layout's
 * text views from the location's fields, mostly through formatted string resources rendered as
 * HTML. Two views launch external activities: the "part of" text opens the group's URL, and the
 * directions view opens a geo search for the garage address. Each launch happens only when some
 * activity can handle the intent. The listener reference lives only between onAttach and onDetach.
 */
package com.ixlato.lib.locations2.ui.internal

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.ui.DhBaseController
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationInternal

class DhLocations2InternalDetailController(args: Bundle) : DhBaseController(args) {

    interface ActionListener : DhBaseActionListener

    private var actionListener: ActionListener? = null

    /**
     * Read once at construction from the key that newInstance writes, so controllers built another
     * way must put the location under the same key.
     */
    private val internalLocation: LocationInternal = args.getParcelable(EXTRA_INTERNAL_LOCATION)

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(
            R.layout.dh_locations2_internal_detail_layout,
            container,
            false
        )
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // The hosting activity must implement ActionListener; otherwise this cast throws
        // ClassCastException on attach.
        actionListener = activity as ActionListener
        actionListener?.setSubtitle(internalLocation.name ?: "")

        // Every field below turns a null into an empty string before formatting, so missing data
        // leaves a gap in the sentence rather than showing the text null.
        view.findViewById<TextView>(R.id.locations2ServicePartOfMedStaffTV).text = getString(
            R.string.dh_locations2_internal_part_of_txt,
            // Falls back to the location's own name when it is not part of a group
            internalLocation.partOf?.groupitemname ?: (internalLocation.name ?: "")
        )

        // If partOf or its URL is null, the URI is built from an empty string. The activity starts
        // only when isIntentAvailable accepts the intent, so otherwise a tap does nothing.
        view.findViewById<TextView>(R.id.locations2ServicePartOfMedStaffTV).setOnClickListener {
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(internalLocation.partOf?.groupitemurl ?: "")
                )
            if (DhUtils.isIntentAvailable(context, intent))
                ActivityUtils.startActivity(context as Activity, it, intent)
        }

        view.findViewById<TextView>(R.id.locations2InternalLocationPathColorPartOne).text =
            getString(R.string.dh_locations2_internal_1_please_follow_the_txt_part_one)

        // The colour is chosen by exact, case-sensitive comparison of pathcolor with the localized
        // colour-name strings. For example, a value equal to the blue string selects the blue
        // colour. Yellow maps to the primary text colour, the same as the fallback used for null
        // or unmatched values.
        view.findViewById<TextView>(R.id.locations2InternalLocationPathColorPartTwo).setTextColor(
            ContextCompat.getColor(
                context,
                when (internalLocation.pathcolor) {
                    getString(R.string.dh_locations2_internal_path_color_blue) -> R.color.dh_locations2_color_blue
                    getString(R.string.dh_locations2_internal_path_color_green) -> R.color.dh_locations2_color_green
                    getString(R.string.dh_locations2_internal_path_color_yellow) -> R.color.dh_text_color_primary
                    getString(R.string.dh_locations2_internal_path_color_orange) -> R.color.dh_locations2_color_orange
                    getString(R.string.dh_locations2_internal_path_color_purple) -> R.color.dh_locations2_color_purple
                    else -> R.color.dh_text_color_primary
                }
            )
        )

        // The same pathcolor value is inserted into this text, so the sentence names the colour it
        // is drawn in.
        view.findViewById<TextView>(R.id.locations2InternalLocationPathColorPartTwo).text =
            DhUtils.fromHtml(
                getString(
                    R.string.dh_locations2_internal_1_please_follow_the_txt_part_two,
                    internalLocation.pathcolor ?: ""
                )
            )

        view.findViewById<TextView>(R.id.locations2InternalLocationLookFor).text = DhUtils.fromHtml(
            getString(
                R.string.dh_locations2_internal_2_look_for_the_txt,
                internalLocation.lookFor ?: ""
            )
        )

        view.findViewById<TextView>(R.id.locations2ServiceNumThreeLocatedOnLvlTv).text =
            DhUtils.fromHtml(
                getString(
                    R.string.dh_locations2_internal_3_located_on_lvl_txt,
                    internalLocation.level ?: ""
                )
            )

        // The parking sentence is built from the location's name, not from a parking-specific
        // field.
        view.findViewById<TextView>(R.id.locations2ServiceParkingAdminTv).text = DhUtils.fromHtml(
            getString(
                R.string.dh_locations2_internal_parking_for_txt,
                internalLocation.name ?: ""
            )
        )

        view.findViewById<TextView>(R.id.locations2ServiceNumOneYourGoingToTv).text =
            DhUtils.fromHtml(
                getString(
                    R.string.dh_locations2_internal_1_you_are_going_to_txt,
                    internalLocation.garageAddress ?: ""
                )
            )

        view.findViewById<TextView>(R.id.locations2InternalLocationsDirections).setOnClickListener {
            // The geo:0,0 form with a q parameter asks a maps app to search for the address text.
            // Uri.encode escapes it first, so "1 Main St" becomes 1%20Main%20St.
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q=${Uri.encode(internalLocation.garageAddress ?: "")}")
            )
            if (DhUtils.isIntentAvailable(context, intent))
                ActivityUtils.startActivity(context as Activity, it, intent)
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Clearing the reference keeps the detached controller from holding on to the activity.
        actionListener = null
    }

    companion object {
        /**
         * The bundle key for the [LocationInternal] param
         */
        private const val EXTRA_INTERNAL_LOCATION = "extra_internal_location"

        /**
         * Get a new instance of the [DhLocations2InternalDetailController] creating
         * the params bundle for the controller and setting the [LocationInternal] in it
         */
        @JvmStatic
        fun newInstance(internalLocation: LocationInternal): DhLocations2InternalDetailController {
            val args = Bundle()
            // The location travels as a Parcelable in the bundle, which is where the property
            // initializer reads it back from.
            args.putParcelable(EXTRA_INTERNAL_LOCATION, internalLocation)
            return DhLocations2InternalDetailController(args)
        }
    }
}
