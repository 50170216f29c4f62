/*
 * Shows one Beryllium slide. The slide is stored in the arguments under EXTRA_DATA and read once
 * when the controller is built. onCreateView then applies the slide's image, background color,
 * bottom bar color and button to the inflated layout. Tapping the button reports completion
 * through the actionListener, which the base class holds only while this page is attached.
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
import com.ixlato.lib.ohio.model.slide.type.Beryllium
import kotlinx.android.synthetic.main.dh_ohio_beryllium_controller.view.*

@SuppressWarnings("SameParameterValue")
class BerylliumPageController(args: Bundle) :
    DhOhioBasePageController(args), View.OnClickListener {

    // The !! makes construction throw if the bundle lacks the slide, so instances should be
    // created through newInstance.
    private val data: Beryllium = args.getParcelable(EXTRA_DATA)!!

    companion object {
        private const val EXTRA_DATA = "extra_intro_data"

        @JvmStatic
        fun newInstance(data: Beryllium) =
            BerylliumPageController(
                Bundle().apply {
                    putParcelable(EXTRA_DATA, data)
                }
            )
    }

    // region Controller life
    override fun onClick(v: View?) {
        // Only the button registers this listener, so any other id falls through without effect.
        when (v?.id) {
            R.id.ohioBerylliumBtnButton -> actionListener?.onIntroCompleted()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {

        // Inflate
        val view = inflater.inflate(
            R.layout.dh_ohio_beryllium_controller, container, false
        )

        // The image URL is tried first; the fallback is the drawable looked up by image.name, with
        // 0 passed as the lookup's default.
        view.ohioBerylliumIvImage.loadUrlOrFallBack(
            data.image?.url,
            ResourceLookup.from(view.context).getDrawableId(data.image?.name, 0)
        )

        data.getBackgroundColor()
            ?.let { view.setBackgroundColor(it) }

        data.getBottomBarColor()
            ?.let { view.ohioBerylliumBottomBar.setBackgroundColor(it) }

        // The button becomes visible only when it has text; a button without text keeps the
        // layout's visibility.
        data.button
            ?.text
            ?.let {
                view.ohioBerylliumBtnButton.text = it
                view.ohioBerylliumBtnButton.visibility = View.VISIBLE
            }

        // applyTo receives the slide background color as well as the button view.
        data.button
            ?.let {
                it.applyTo(
                    view.ohioBerylliumBtnButton,
                    data.getBackgroundColor()
                )
            }

        // The click listener is set even when the button stays hidden.
        view.ohioBerylliumBtnButton.setOnClickListener(this)

        return view
    }

}
// endregion
