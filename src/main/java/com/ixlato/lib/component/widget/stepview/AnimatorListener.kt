/*
 * Implements every Animator.AnimatorListener callback as an empty method, so subclasses override
 * only the animation events they need.
 */
package com.ixlato.lib.component.widget.stepview

import android.animation.Animator

open class AnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {

    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationRepeat(animator: Animator) {

    }
}
