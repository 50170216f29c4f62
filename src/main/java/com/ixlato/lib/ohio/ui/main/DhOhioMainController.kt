/*
 * Hosts an intro carousel. It reads a parcelable list of slides from its arguments and hands it to
 * a pager adapter, which builds one child page per slide. It also listens to the pager so that the
 * page indicator's selected and unselected colors follow the slide on screen. The first slide's
 * colors are set directly in onCreateView, because the listener only hears about later selections.
 * After that, each selection passes through updatePageIndicator.
 */
package com.ixlato.lib.ohio.ui.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.ohio.R
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.ixlato.lib.ohio.ui.page.DhOhioPagerAdapter
import kotlinx.android.synthetic.main.dh_ohio_intro_controller.view.*

class DhOhioMainController(args: Bundle) :
    Controller(args),
    ViewPager.OnPageChangeListener {

    // Null when the bundle has no list under SLIDES, in which case the adapter reports zero pages.
    private val slides = args.getParcelableArrayList<DhOhioBaseSlide>(SLIDES)

    // Created on first use in onCreateView and then reused for every view this controller
    // inflates. NONE means there is no locking, so it must only be touched from one thread.
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        DhOhioPagerAdapter(this, slides)
    }

    // The base page controller casts the host activity to this type, so that activity must
    // implement it; slide buttons call onIntroCompleted.
    interface IntroActionListener {
        fun onIntroCompleted()
    }

    // region Help routines

    // Applies the page's indicator colors, if the view exists
    private fun updatePageIndicator(activePageIndicatorColor: Int?, inactivePageIndicatorColor: Int?) {
        // Null before onCreateView or after the view is gone, so both color updates are then
        // skipped.
        val pageIndicator = view?.ohioPageIndicator
        // A null color leaves the indicator as it was, so a slide without its own colors keeps the
        // previous slide's.
        activePageIndicatorColor?.let {
            pageIndicator?.selectedColor = it
        }
        inactivePageIndicatorColor?.let {
            pageIndicator?.unselectedColor = it
        }
    }
    // endregion

    companion object {
        const val TAG = "DhOhioMainController"
        private const val SLIDES = "extra_slides"

        @JvmStatic
        fun newInstance(slides: ArrayList<DhOhioBaseSlide>) =
            DhOhioMainController(Bundle().apply {
                putParcelableArrayList(SLIDES, slides)
            })
    }

    // region Controller life
    @SuppressLint("CheckResult")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(
            R.layout.dh_ohio_intro_controller, container, false
        )
        view.ohioIntroPager.adapter = adapter
        view.ohioIntroPager.addOnPageChangeListener(this)

        // Indicator colors of the first slide
        val slide = adapter.items?.get(0)
        slide?.getActivePageIndicatorColor()?.let {
            (view.ohioPageIndicator).selectedColor = it
        }

        slide?.getInactivePageIndicatorColor()?.let {
            (view.ohioPageIndicator).unselectedColor = it
        }

        return view
    }
    // endregion

    // region ViewPager.OnPageChangeListener
    override fun onPageSelected(position: Int) {
        // Positions match the adapter's item order, so selecting page 2 applies the colors of
        // slide 2.
        val page = adapter.items?.get(position)
        updatePageIndicator(page?.getActivePageIndicatorColor(), page?.getInactivePageIndicatorColor())
    }

    override fun onPageScrollStateChanged(state: Int) { /* No-op */
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        /* No-op */
    }
    // endregion
}
