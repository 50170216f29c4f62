package com.ixlato.lib.ohio.ui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import common.app.assets.resources.ResourceLookup

import com.ixlato.lib.ohio.R
import com.ixlato.lib.ohio.loadUrlOrFallBack
import com.ixlato.lib.ohio.model.slide.type.ModernNch

/**
 * Controller implementation of the view holder for the modern NCH page user interface.
 *
 * @param args The bundle containing the modern NCH page data
 */
class ModernNchPageController(args: Bundle) : DhOhioBasePageController(args) {

    companion object {
        private const val EXTRA_DATA = "extra_intro_data"

        /**
         * Creates a new instance of ModernNchPageController with the provided modern NCH data.
         *
         * @param data The modern NCH page content including text and styling
         * @return A new ModernNchPageController instance ready for display
         */
        @JvmStatic
        fun newInstance(data: ModernNch): ModernNchPageController {
            val arguments = Bundle().apply {
                putParcelable(EXTRA_DATA, data)
            }

            return ModernNchPageController(arguments)
        }
    }

    /**
     * Throws NullPointerException during construction if the bundle holds no parcelable under
     * EXTRA_DATA.
     */
    private val data: ModernNch = args.getParcelable(EXTRA_DATA)!!

    /**
     * Creates and configures the view hierarchy for the modern NCH page.
     *
     * This method inflates the modern NCH page layout and populates it with the provided
     * content including title, headline, body text, and an image. It also applies
     * the appropriate styling and colors based on the data configuration.
     *
     * @param inflater The LayoutInflater used to inflate the modern NCH page layout
     * @param container The parent ViewGroup that will contain this page's views
     * @return The root View of the inflated and configured modern NCH page
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_ohio_modern_nch_controller, container, false)

        // The background is always set. It falls back to the dh_color_background resource when the
        // data has no color.
        view.setBackgroundColor(data.backgroundColorInt ?: ContextCompat.getColor(view.context, R.color.dh_color_background))

        // This shared color applies to the title and headline only. The body uses body.textColor
        // below and otherwise keeps the layout's color.
        val textColor = data.textColorInt ?: ContextCompat.getColor(view.context, R.color.dh_text_color_primary)
        view.findViewById<TextView>(R.id.ohioModernNchTvTitle).setTextColor(textColor)
        view.findViewById<TextView>(R.id.ohioModernNchTvHeadline).setTextColor(textColor)

        // A blank or whitespace-only title stays hidden. The body, by contrast, is shown for any
        // non-null text, including an empty string.
        if (!data.title.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.ohioModernNchTvTitle).apply {
                text = data.title
                visibility = View.VISIBLE
            }
        }

        if (!data.headline.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.ohioModernNchTvHeadline).apply {
                text = data.headline
                visibility = View.VISIBLE
            }
        }

        data.body?.text?.let { text ->
            view.findViewById<TextView>(R.id.ohioModernNchTvBody).apply {
                this.text = text
                visibility = View.VISIBLE
            }
        }

        data.body?.getTextColorInt()?.let { color ->
            view.findViewById<TextView>(R.id.ohioModernNchTvBody).setTextColor(color)
        }
        data.body?.getAlignmentGravity()?.let { alignment ->
            view.findViewById<TextView>(R.id.ohioModernNchTvBody).apply {
                gravity = alignment
            }
        }

        // The single image string serves both as the URL and as the name given to the fallback
        // lookup. Only IllegalArgumentException is caught, so other exceptions from loading
        // propagate. When the string is null or blank, the view keeps the layout's visibility.
        if (!data.image.isNullOrBlank()) {
            try {
                view.findViewById<ImageView>(R.id.ohioModernNchIvBody)
                    .loadUrlOrFallBack(
                        data.image,
                        ResourceLookup.from(view.context).getDrawableId(data.image, 0)
                    )
                // The image is made visible only after loadUrlOrFallBack returns without throwing.
                view.findViewById<ImageView>(R.id.ohioModernNchIvBody).visibility = View.VISIBLE
            } catch (e: IllegalArgumentException) {
                // The image could not be loaded, so it stays hidden
                view.findViewById<ImageView>(R.id.ohioModernNchIvBody).visibility = View.GONE
            }
        }

        data.dividerColorInt?.let { view.findViewById<View>(R.id.ohioModernNchDivider).setBackgroundColor(it) }

        return view
    }
}
