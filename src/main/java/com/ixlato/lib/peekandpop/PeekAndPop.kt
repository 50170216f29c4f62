/*
 * Shows a preview over the activity while a registered view is long-pressed. addLongClickView
 * wires each view. Its long click calls peek, which records the view and position, stops the given
 * parent from taking the gesture, adds the dimmed overlay holding peekView to the activity's
 * content view and schedules the long-hold check. Its touch listener calls pop on finger up or
 * cancel, which undoes those steps. Only one peek is active at a time, tracked by peekingView.
 */
package com.ixlato.lib.peekandpop

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

/**
 * Peek and pop: a long click on a registered view shows [peekView] over the screen ("peek") until
 * the finger is lifted ("pop"). Holding on for [Builder.longClickDuration] more while peeking
 * reports a long hold.
 */
class PeekAndPop private constructor(private val builder: Builder) {

    private val activity: Activity = builder.activity
    private val handler = Handler(Looper.getMainLooper())
    private val overlay: FrameLayout = FrameLayout(activity).apply {
        // Alpha 200 of 255 when blurBackground is set, otherwise 120; both are plain black tints.
        setBackgroundColor(if (builder.blurBackground) Color.argb(200, 0, 0, 0) else Color.argb(120, 0, 0, 0))
        // Clickable, so touches on the dimmed area are taken by the overlay and do not reach the
        // views beneath it.
        isClickable = true
    }
    private val longHoldViewIds = mutableSetOf<Int>()
    private var onGeneralActionListener: OnGeneralActionListener? = null
    private var longHoldAnywhere = false
    private var enabled = true
    private var peekingView: View? = null
    private var peekingPosition = -1

    /** The view shown while peeking, inflated from [Builder.peekLayout]. */
    val peekView: View = LayoutInflater.from(activity).inflate(builder.peekLayout, overlay, false).also {
        // Gives the view a generated id when its layout set none, since the long-hold check reads
        // peekView.id.
        if (it.id == View.NO_ID) it.id = View.generateViewId()
        overlay.addView(it, FrameLayout.LayoutParams(it.layoutParams).apply { gravity = Gravity.CENTER })
    }

    /**
     * Posted by peek and removed by pop, so it runs only if the finger stays down for
     * longClickDuration after the peek began. It returns at once if no peek is active.
     */
    private val longHoldRunnable = Runnable {
        val view = peekingView ?: return@Runnable
        if (longHoldAnywhere || longHoldViewIds.contains(peekView.id)) {
            builder.onLongHoldListener?.onLongHold(view, peekingPosition)
        }
    }

    fun setOnGeneralActionListener(listener: OnGeneralActionListener?) {
        onGeneralActionListener = listener
    }

    fun enableLongHoldAnywhereDuringPeek(enable: Boolean) {
        longHoldAnywhere = enable
    }

    /** Long holds over the view with [viewId] (inside the peek view) are reported. */
    fun addLongHoldView(viewId: Int, receiveMultipleEvents: Boolean) {
        longHoldViewIds.add(viewId)
    }

    /** A long click on [view] peeks the item at [position]. */
    fun addLongClickView(view: View, position: Int) {
        view.setOnLongClickListener {
            if (enabled) peek(view, position)
            // Returns true only while enabled; when disabled, false leaves the long click
            // unconsumed.
            enabled
        }
        view.setOnTouchListener { _, event ->
            if (peekingView != null &&
                (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL)) {
                pop()
            }
            // Returns false, so the view keeps its own touch handling, including the long-press
            // detection that starts a peek.
            false
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled

    private fun peek(view: View, position: Int) {
        // A second long click while already peeking is ignored.
        if (peekingView != null) return
        peekingView = view
        peekingPosition = position
        // Stops a scrolling parent from intercepting the gesture. An interception would send the
        // child a cancel and end the peek at the first movement.
        builder.parentViewGroup?.requestDisallowInterceptTouchEvent(true)
        onGeneralActionListener?.onPeek(view, position)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(overlay)
        // Timed from the peek, so the long hold comes longClickDuration after the system's long
        // click.
        handler.postDelayed(longHoldRunnable, builder.longClickDuration)
    }

    private fun pop() {
        val view = peekingView ?: return
        // Cancels a pending long-hold check, so lifting the finger early reports nothing.
        handler.removeCallbacks(longHoldRunnable)
        (overlay.parent as? ViewGroup)?.removeView(overlay)
        builder.parentViewGroup?.requestDisallowInterceptTouchEvent(false)
        // Cleared before onPop, so the listener sees no active peek and a new peek can start.
        peekingView = null
        onGeneralActionListener?.onPop(view, peekingPosition)
    }

    class Builder(internal val activity: Activity) {
        @LayoutRes internal var peekLayout: Int = 0
        internal var blurBackground = true
        internal var parentViewGroup: ViewGroup? = null
        internal var onLongHoldListener: OnLongHoldListener? = null
        /**
         * In milliseconds.
         */
        internal var longClickDuration: Long = 500L

        fun peekLayout(@LayoutRes layout: Int) = apply { peekLayout = layout }
        fun blurBackground(blur: Boolean) = apply { blurBackground = blur }
        fun parentViewGroupToDisallowTouchEvents(viewGroup: ViewGroup) = apply { parentViewGroup = viewGroup }
        fun onLongHoldListener(listener: OnLongHoldListener) = apply { onLongHoldListener = listener }
        fun longClickDuration(millis: Long) = apply { longClickDuration = millis }
        fun build(): PeekAndPop = PeekAndPop(this)
    }

    interface OnLongHoldListener {
        fun onLongHold(view: View, position: Int)
    }

    interface OnGeneralActionListener {
        fun onPeek(view: View, position: Int)
        fun onPop(view: View, position: Int)
    }
}
