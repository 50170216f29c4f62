/*
 * Shows one Helium slide. The slide is read from the arguments when the controller is built.
 * onCreateView copies the title, headline and body texts with their colors and alignment, the
 * image with an optional tint, the button, and the background, divider and bottom bar colors onto
 * the inflated layout. Each property is optional, and a null one leaves the layout's default in
 * place. The button reports completion through the actionListener, which is set only while the
 * page is attached.
 */
package com.ixlato.lib.ohio.ui.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import common.app.assets.resources.ResourceLookup
import com.ixlato.lib.ohio.R
import com.ixlato.lib.ohio.loadUrlOrFallBack
import com.ixlato.lib.ohio.model.slide.element.applyTo
import com.ixlato.lib.ohio.model.slide.type.Helium
import kotlinx.android.synthetic.main.dh_ohio_helium_controller.view.*

@SuppressWarnings("SameParameterValue")
class HeliumPageController(args: Bundle) :
    DhOhioBasePageController(args), View.OnClickListener {

    // The !! makes construction throw if the bundle lacks the slide, so instances should come from
    // newInstance.
    private val data: Helium = args.getParcelable(EXTRA_DATA)!!

    companion object {
        private const val EXTRA_DATA = "extra_intro_data"

        @JvmStatic
        fun newInstance(data: Helium) =
            HeliumPageController(
                Bundle().apply {
                    putParcelable(EXTRA_DATA, data)
                }
            )
    }

    // region View.OnClickListener
    override fun onClick(v: View) {
        // Only the button registers this listener; any other id does nothing.
        when (v.id) {
            R.id.ohioHeliumBtnButton -> actionListener?.onIntroCompleted()
        }
    }
    // endregion

    // region Controller life
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {

        // Inflate
        val view = inflater.inflate(
            R.layout.dh_ohio_helium_controller, container, false
        )

        // Title
        data.title
            ?.text
            ?.let {
                // A text view is shown only when its text exists. Color and gravity below are
                // applied either way, so a hidden view is still styled.
                view.ohioHeliumTvTitle.text = it
                view.ohioHeliumTvTitle.visibility = View.VISIBLE
            }

        data.title
            ?.getTextColorInt()
            ?.let { view.ohioHeliumTvTitle.setTextColor(it) }

        data.title
            ?.getAlignmentGravity()
            ?.let { view.ohioHeliumTvTitle.gravity = it }

        // Headline
        data.headline
            ?.text
            ?.let {
                view.ohioHeliumTvHeadline.text = it
                view.ohioHeliumTvHeadline.visibility = View.VISIBLE
            }

        data.headline
            ?.getTextColorInt()
            ?.let { view.ohioHeliumTvHeadline.setTextColor(it) }


        data.headline
            ?.getAlignmentGravity()
            ?.let { view.ohioHeliumTvHeadline.gravity = it }

        // Body
        data.body
            ?.text
            ?.let {
                view.ohioHeliumTvBody.text = it
                view.ohioHeliumTvBody.visibility = View.VISIBLE
            }

        data.body
            ?.getTextColorInt()
            ?.let { view.ohioHeliumTvBody.setTextColor(it) }

        data.body
            ?.getAlignmentGravity()
            ?.let { view.ohioHeliumTvBody.gravity = it }

        /// Image
        view.ohioHeliumIvImage.loadUrlOrFallBack(
            data.image?.url,
            ResourceLookup.from(view.context).getDrawableId(data.image?.name, 0)
        )

        // tint color
        data.image
            ?.getTintColorInt()
            ?.let { view.ohioHeliumIvImage.setColorFilter(it) }

        // Button
        data.button
            ?.text
            ?.let { view.ohioHeliumBtnButton.text = it }

        data.button
            ?.let {
                // applyTo receives the slide background color alongside the button view.
                it.applyTo(
                    view.ohioHeliumBtnButton,
                    data.getBackgroundColor()
                )
            }

        // The click listener is attached whether or not the button is visible.
        view.ohioHeliumBtnButton.setOnClickListener(this)

        // Colors
        data.getBackgroundColor()
            ?.let { view.setBackgroundColor(it) }

        data.getDividerColor()
            ?.let { view.ohioHeliumDivider.setBackgroundColor(it) }

        data.getBottomBarColor()
            ?.let { view.ohioHeliumBottomBar.setBackgroundColor(it) }

        return view
    }
    // endregion
}
