/*
 * Hides and shows a view in a CoordinatorLayout as content is scrolled vertically, leaving the
 * animation itself to subclasses. onNestedScroll sums consumed scroll per direction and, past a
 * threshold, calls onBehaviorHide or onBehaviorShow, whose state checks start an animation only
 * when the view changes between shown and hidden.
 */
package com.ixlato.lib.chargecapture.ui.census.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.coordinatorlayout.widget.CoordinatorLayout

internal abstract class CensusBaseBehavior<V : View> : CoordinatorLayout.Behavior<V> {

    protected var animationInterpolator: AccelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()
    protected var animationDuration: Long = 200

    private var currentState: ViewState = ViewState.SHOWING

    var behaviorEnabled = true

    private var cutoffScrollDownCounter: Float = 0.toFloat()
    private var cutoffScrollUpCounter: Float = 0.toFloat()

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Accepts every nested scroll, on any axis and of any type, so onNestedScroll sees all of
     * them.
     */
    override fun onStartNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            directTargetChild: View,
            target: View,
            axes: Int,
            type: Int
    ): Boolean = true


    override fun onNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            target: View,
            dxConsumed: Int,
            dyConsumed: Int,
            dxUnconsumed: Int,
            dyUnconsumed: Int,
            type: Int
    ) {
        // While behaviorEnabled is false, every scroll call asks to show the view.
        when {
            // Down-scroll keeps adding even while hidden: consumed steps of 150, 150 and 150 reach
            // 450 and hide on the third, and the up count then restarts at zero.
            behaviorEnabled && dyConsumed > 0 -> {
                cutoffScrollDownCounter = cutoffScrollDownCounter + dyConsumed

                if (cutoffScrollDownCounter > SCROLL_DOWN_CUTOFF_DOWN) {
                    onBehaviorHide(child)
                }

                // Reset the up-scroll count.
                cutoffScrollUpCounter = 0f
            }
            // Zero or upward scroll is summed as a positive count: steps of -120 and -100 give
            // 220, past the 200 cutoff, so the view is shown.
            behaviorEnabled -> {
                cutoffScrollUpCounter = cutoffScrollUpCounter + dyConsumed * -1

                if (cutoffScrollUpCounter > SCROLL_DOWN_CUTOFF_UP) {
                    onBehaviorShow(child)
                }

                // Reset the down-scroll count.
                cutoffScrollDownCounter = 0f
            }
            else -> onBehaviorShow(child)
        }
    }

    protected abstract fun hideAnim(view: View)

    protected abstract fun showAnim(view: View)

    fun onBehaviorHide(view: View) {
        // The state becomes HIDDEN as soon as hideAnim returns, not when its animation ends, so
        // between calls only SHOWING or HIDDEN is held.
        if (currentState != ViewState.ANIMATION_TO_HIDE && currentState != ViewState.HIDDEN) {
            currentState = ViewState.ANIMATION_TO_HIDE
            hideAnim(view)
            currentState = ViewState.HIDDEN
        }
    }

    fun onBehaviorShow(view: View) {
        if (currentState != ViewState.ANIMATION_TO_SHOW && currentState != ViewState.SHOWING) {
            currentState = ViewState.ANIMATION_TO_SHOW
            showAnim(view)
            currentState = ViewState.SHOWING
        }
    }

    private enum class ViewState {
        SHOWING, ANIMATION_TO_SHOW, ANIMATION_TO_HIDE, HIDDEN
    }

    companion object {
        private const val SCROLL_DOWN_CUTOFF_DOWN: Float = 400f
        private const val SCROLL_DOWN_CUTOFF_UP: Float = 200f
    }
}
