package com.ixlato.lib.component.viewpager

import androidx.viewpager.widget.ViewPager

/**
 * Registers itself on [viewPager] and reports a page once the pager has settled on it: a swipe
 * reports when the scroll ends, a programmatic change with no scroll reports at once, and the page
 * already shown is not reported again.
 */
class DhPerfectViewPagerPageChangeListener(
    viewPager: ViewPager,
    private val listener: OnPageChangeListener,
    startPosition: Int
) : ViewPager.OnPageChangeListener {

    private var reportedPosition = startPosition
    private var selectedPosition = startPosition
    private var scrollState = ViewPager.SCROLL_STATE_IDLE

    init {
        viewPager.addOnPageChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        selectedPosition = position
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) report()
    }

    override fun onPageScrollStateChanged(state: Int) {
        scrollState = state
        if (state == ViewPager.SCROLL_STATE_IDLE) report()
    }

    private fun report() {
        if (selectedPosition != reportedPosition) {
            reportedPosition = selectedPosition
            listener.onPageChanged(selectedPosition)
        }
    }

    interface OnPageChangeListener {
        fun onPageChanged(position: Int)
    }
}
