package com.ixlato.lib.ohio.ui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import common.app.assets.resources.ResourceLookup

import com.ixlato.lib.ohio.R
import com.ixlato.lib.ohio.loadUrlOrFallBack
import com.ixlato.lib.ohio.model.slide.type.Hydrogen

/**
 * Controller implementation of the view holder for the hydrogen page user interface.
 *
 * @param args The bundle containing the hydrogen page data
 */
class HydrogenPageController(args: Bundle) : DhOhioBasePageController(args) {

    companion object {
        /**
         * The other page controllers use this same key string. newInstance and the data property
         * must use the same key.
         */
        private const val EXTRA_DATA = "extra_intro_data"

        /**
         * Creates a new instance of HydrogenPageController with the provided hydrogen data.
         *
         * @param data The hydrogen page content including text and styling
         * @return A new HydrogenPageController instance ready for display
         */
        @JvmStatic
        fun newInstance(data: Hydrogen) : HydrogenPageController {
            // This is the only place that writes EXTRA_DATA. Build controllers through newInstance
            // so the data property can read it back.
            val arguments = Bundle().apply {
                putParcelable(EXTRA_DATA, data)
            }

            return HydrogenPageController(arguments)
        }
    }

    /**
     * Throws NullPointerException during construction if the bundle holds no parcelable under
     * EXTRA_DATA.
     */
    private val data: Hydrogen = args.getParcelable(EXTRA_DATA)!!

    /**
     * Creates and configures the view hierarchy for the hydrogen page.
     *
     * This method inflates the hydrogen page layout and populates it with the provided
     * content including title, headline, body text, and an image. It also applies
     * the appropriate styling and colors based on the data configuration.
     *
     * @param inflater The LayoutInflater used to inflate the hydrogen page layout
     * @param container The parent ViewGroup that will contain this page's views
     * @return The root View of the inflated and configured hydrogen page
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        // attachToRoot is false, so the returned view is not yet added to container. The caller
        // attaches it.
        val view = inflater.inflate(R.layout.dh_ohio_hydrogen_controller, container, false)
        // Each text view becomes visible only when its text is non-null. Otherwise it keeps the
        // visibility given by the layout. Color and alignment below are still applied when the
        // text is absent.
        data.title?.text?.let { text ->
            view.findViewById<TextView>(R.id.ohioHydrogenTvTitle).apply {
                this.text = text
                visibility = View.VISIBLE
            }
        }
        data.title?.getTextColorInt()?.let { color ->
            view.findViewById<TextView>(R.id.ohioHydrogenTvTitle).setTextColor(color)
        }
        data.title?.getAlignmentGravity()?.let { alignment ->
            view.findViewById<TextView>(R.id.ohioHydrogenTvTitle).apply {
                gravity = alignment
            }
        }

        data.headline?.text?.let { text ->
            view.findViewById<TextView>(R.id.ohioHydrogenTvHeadline).apply {
                this.text = text
                visibility = View.VISIBLE
            }
        }
        data.headline?.getTextColorInt()?.let { color ->
            view.findViewById<TextView>(R.id.ohioHydrogenTvHeadline).setTextColor(color)
        }
        data.headline?.getAlignmentGravity()?.let { alignment ->
            view.findViewById<TextView>(R.id.ohioHydrogenTvHeadline).apply {
                gravity = alignment
            }
        }

        data.body?.text?.let { text ->
            view.findViewById<TextView>(R.id.ohioHydrogenTvBody).apply {
                this.text = text
                visibility = View.VISIBLE
            }
        }
        data.body?.getTextColorInt()?.let { color ->
            view.findViewById<TextView>(R.id.ohioHydrogenTvBody).setTextColor(color)
        }
        data.body?.getAlignmentGravity()?.let { alignment ->
            view.findViewById<TextView>(R.id.ohioHydrogenTvBody).apply {
                gravity = alignment
            }
        }

        // This always runs. With no image, both the url and the name passed in are null.
        view.findViewById<ImageView>(R.id.ohioHydrogenIvImage)
            .loadUrlOrFallBack(
                data.image?.url,
                ResourceLookup.from(view.context).getDrawableId(data.image?.name, 0)
            )
        // The tint is set on the ImageView itself rather than on one drawable, so it also covers
        // whatever the load above places there.
        data.image?.getTintColorInt()?.let { color ->
            view.findViewById<ImageView>(R.id.ohioHydrogenIvImage).setColorFilter(color)
        }

        // Each color is applied only when set. An unset color leaves the layout's own value in
        // place.
        data.getBackgroundColor()?.let { view.setBackgroundColor(it) }
        data.getDividerColor()?.let { view.findViewById<View>(R.id.ohioHydrogenDivider).setBackgroundColor(it) }
        data.getBottomBarColor()?.let { view.findViewById<View>(R.id.ohioHydrogenBottomBar).setBackgroundColor(it) }

        return view
    }
}
