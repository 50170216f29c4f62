package com.ixlato.lib.chargecapture.ui.census.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The behavior of the top section of the census views.
 *
 * The top section is hidden once the content has been scrolled down a certain amount. Once
 * the content is scrolled up again, the top section is shown again.
 */
internal class CensusTopSectionBehavior<V : View> : CensusBaseBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The negative offset moves the section 400 px up, above its laid-out position.
     */
    override fun hideAnim(view: View) {
        view.animate()
                .setDuration(animationDuration)
                .setInterpolator(animationInterpolator)
                .translationY(ANIM_TRANSLATION_DOWN)
    }

    /**
     * Zero translation restores the laid-out position.
     */
    override fun showAnim(view: View) {
        view.animate()
                .setDuration(animationDuration)
                .setInterpolator(animationInterpolator)
                .translationY(ANIM_TRANSLATION_UP)
    }

    companion object {

        private const val ANIM_TRANSLATION_DOWN: Float = -400f
        private const val ANIM_TRANSLATION_UP: Float = 0f
    }
}
