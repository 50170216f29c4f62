/*
 * Builds one intro slide page from a Modern model passed in the arguments bundle, then colours and
 * fills a fixed layout. newInstance packs the model into a Bundle under EXTRA_DATA, and the
 * constructor reads it back at once, so a controller must be created with that key present.
 * onCreateView first applies the background and text colours. It then shows each optional view
 * only when its text or image source is non-blank, and tracks whether anything above the body
 * appeared so the divider can be dropped. The button is the only view given a click handler, and
 * it reports completion to actionListener.
 */
package com.ixlato.lib.ohio.ui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import common.app.assets.resources.ResourceLookup
import com.ixlato.lib.component.utils.toOutlinedByColorInt
import com.ixlato.lib.ohio.loadUrlOrFallBack
import com.ixlato.lib.ohio.R
import com.ixlato.lib.ohio.model.slide.type.Modern

class ModernPageController(args: Bundle) : DhOhioBasePageController(args), View.OnClickListener {

    /**
     * Read during construction, so a bundle without EXTRA_DATA throws here rather than later in
     * onCreateView; newInstance always supplies the key.
     */
    private val data: Modern = args.getParcelable(EXTRA_DATA) ?: throw NullPointerException()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_ohio_modern_controller, container, false)

        view.setBackgroundColor(
            data.backgroundColorInt ?: ContextCompat.getColor(view.context, R.color.dh_color_background)
        )

        // One colour drives the title, headline, body, divider and the button's outline and text,
        // so they all match; when the model has no text colour, the theme's primary text colour is
        // used.
        val color = data.textColorInt ?: ContextCompat.getColor(view.context, R.color.dh_text_color_primary)
        view.findViewById<TextView>(R.id.ohioModernTvTitle).setTextColor(color)
        view.findViewById<TextView>(R.id.ohioModernTvHeadline).setTextColor(color)
        view.findViewById<TextView>(R.id.ohioModernTvBody).setTextColor(color)
        view.findViewById<View>(R.id.ohioModernDivider).setBackgroundColor(color)
        val btnButton = view.findViewById<Button>(R.id.ohioModernBtnButton)
        btnButton.toOutlinedByColorInt(color, color)
        view.findViewById<Button>(R.id.ohioModernBtnButton).setTextColor(color)

        // The divider is hidden when nothing above the body is shown
        var isEmpty = true

        if (!data.title.isNullOrBlank()) {
            isEmpty = false
            view.findViewById<TextView>(R.id.ohioModernTvTitle).text = data.title
            view.findViewById<TextView>(R.id.ohioModernTvTitle).visibility = View.VISIBLE
        }

        // Both titleHeadline and headline write to the same view, so when both are non-blank the
        // headline block runs second and its text is what shows.
        if (!data.titleHeadline.isNullOrBlank()) {
            isEmpty = false
            view.findViewById<TextView>(R.id.ohioModernTvHeadline).text = data.titleHeadline
            view.findViewById<TextView>(R.id.ohioModernTvHeadline).visibility = View.VISIBLE
        }

        if (!data.headline.isNullOrBlank()) {
            isEmpty = false
            view.findViewById<TextView>(R.id.ohioModernTvHeadline).text = data.headline
            view.findViewById<TextView>(R.id.ohioModernTvHeadline).visibility = View.VISIBLE
        }

        if (!data.body.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.ohioModernTvBody).text = data.body
            view.findViewById<TextView>(R.id.ohioModernTvBody).visibility = View.VISIBLE
        }

        // The string is handed over both as a URL and as a drawable name to look up.
        if (!data.topIcon.isNullOrBlank()) {
            try {
                with(data.topIcon) {
                    view.findViewById<ImageView>(R.id.ohioModernIvTopIcon).loadUrlOrFallBack(
                        this,
                        ResourceLookup.from(view.context).getDrawableId(this, 0)
                    )
                    // isEmpty is cleared only after loading returns, so an
                    // IllegalArgumentException hides the icon and leaves the divider decision
                    // unchanged.
                    isEmpty = false
                    view.findViewById<ImageView>(R.id.ohioModernIvTopIcon).visibility = View.VISIBLE
                }
            } catch (e: IllegalArgumentException) {
                view.findViewById<ImageView>(R.id.ohioModernIvTopIcon).visibility = View.GONE
            }
        }

        // Like the body and the button, the image never clears isEmpty, so a page showing only
        // these still loses its divider.
        if (!data.image.isNullOrBlank()) {
            try {
                with(data.image) {
                    view.findViewById<ImageView>(R.id.ohioModernIvImage).loadUrlOrFallBack(
                        this,
                        ResourceLookup.from(view.context).getDrawableId(this, 0)
                    )
                    view.findViewById<ImageView>(R.id.ohioModernIvImage).visibility = View.VISIBLE
                }
            } catch (e: IllegalArgumentException) {
                view.findViewById<ImageView>(R.id.ohioModernIvImage).visibility = View.GONE
            }
        }

        // The click listener is attached only here, so a model without button text leaves the
        // button without a handler.
        if (!data.button.isNullOrBlank()) {
            view.findViewById<Button>(R.id.ohioModernBtnButton).text = data.button
            view.findViewById<Button>(R.id.ohioModernBtnButton).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.ohioModernBtnButton).setOnClickListener(this)
        }

        if (isEmpty) view.findViewById<View>(R.id.ohioModernDivider).visibility = View.GONE

        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            // When actionListener is null the click does nothing; other view ids are ignored.
            R.id.ohioModernBtnButton -> actionListener?.onIntroCompleted()
        }
    }

    companion object {

        private const val EXTRA_DATA = "extra_intro_data"

        @JvmStatic
        fun newInstance(data: Modern): ModernPageController {
            val args = Bundle().apply {
                putParcelable(EXTRA_DATA, data)
            }

            return ModernPageController(args)
        }
    }
}
