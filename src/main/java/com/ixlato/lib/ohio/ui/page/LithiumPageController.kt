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
import com.ixlato.lib.ohio.model.slide.type.Lithium

/**
 * Controller implementation of the view holder for the lithium page user interface.
 *
 * @param args The bundle containing the lithium page data
 */
class LithiumPageController(args: Bundle) : DhOhioBasePageController(args) {

    companion object {
        /**
         * The other page controllers use this same key string. The parcelable stored under it must
         * be a Lithium for the read below.
         */
        private const val EXTRA_DATA = "extra_intro_data"

        /**
         * Creates a new instance of LithiumPageController with the provided lithium data.
         *
         * @param data The lithium page content including text and styling
         * @return A new LithiumPageController instance ready for display
         */
        @JvmStatic
        fun newInstance(data: Lithium): LithiumPageController {
            val arguments = Bundle().apply {
                putParcelable(EXTRA_DATA, data)
            }

            return LithiumPageController(arguments)
        }
    }

    /**
     * Throws NullPointerException during construction if no parcelable is stored under EXTRA_DATA.
     * Create instances through newInstance.
     */
    private val data: Lithium = args.getParcelable(EXTRA_DATA)!!

    /**
     * Creates and configures the view hierarchy for the lithium page.
     *
     * This method inflates the lithium page layout and populates it with the provided
     * content including title, body text, and an image. It also applies the appropriate
     * styling and colors based on the data configuration.
     *
     * @param inflater The LayoutInflater used to inflate the lithium page layout
     * @param container The parent ViewGroup that will contain this page's views
     * @return The root View of the inflated and configured lithium page
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        // This view is not attached to container here. The caller adds the returned view.
        val view = inflater.inflate(R.layout.dh_ohio_lithium_controller, container, false)

        // This is called unconditionally and before any text is set. With no image, both the url
        // and the name arrive as null.
        view.findViewById<ImageView>(R.id.ohioLithiumIvImage)
            .loadUrlOrFallBack(
                data.image?.url,
                ResourceLookup.from(view.context).getDrawableId(data.image?.name, 0)
            )

        // The title becomes visible only with non-null text. Its color and alignment are applied
        // even when the text is missing.
        data.title?.text?.let { text ->
            view.findViewById<TextView>(R.id.ohioLithiumTvTitle).apply {
                this.text = text
                visibility = View.VISIBLE
            }
        }
        data.title?.getTextColorInt()?.let { color ->
            view.findViewById<TextView>(R.id.ohioLithiumTvTitle).setTextColor(color)
        }
        data.title?.getAlignmentGravity()?.let { alignment ->
            view.findViewById<TextView>(R.id.ohioLithiumTvTitle).apply {
                gravity = alignment
            }
        }
        // Colors that are unset leave the layout's defaults untouched.
        data.getBackgroundColor()?.let { view.setBackgroundColor(it) }
        data.getDividerColor()?.let { view.findViewById<View>(R.id.ohioLithiumDivider).setBackgroundColor(it) }

        // The body follows the same rule as the title: it is shown only for non-null text, and its
        // styling is applied regardless.
        data.body?.text?.let { text ->
            view.findViewById<TextView>(R.id.ohioLithiumTvBody).apply {
                this.text = text
                visibility = View.VISIBLE
            }
        }
        data.body?.getTextColorInt()?.let { color ->
            view.findViewById<TextView>(R.id.ohioLithiumTvBody).setTextColor(color)
        }
        data.body?.getAlignmentGravity()?.let { alignment ->
            view.findViewById<TextView>(R.id.ohioLithiumTvBody).apply {
                gravity = alignment
            }
        }

        return view
    }
}
