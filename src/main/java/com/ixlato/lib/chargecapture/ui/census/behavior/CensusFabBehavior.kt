package com.ixlato.lib.chargecapture.ui.census.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.github.clans.fab.FloatingActionButton

/**
 * The behavior of the floating action button of the census views.
 *
 * The button is moved down out of view once the content has been scrolled down a certain
 * amount. Once the content is scrolled up again, the button is moved back.
 */
internal class CensusFabBehavior<V : FloatingActionButton> : CensusBaseBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The 500 px offset moves the button below its laid-out position, off the bottom edge.
     */
    override fun hideAnim(view: View) {
        view.animate()
                .setDuration(animationDuration)
                .setInterpolator(animationInterpolator)
                .translationY(ANIM_TRANSLATION_DOWN)
    }

    /**
     * Zero translation puts the button back at its laid-out position.
     */
    override fun showAnim(view: View) {
        view.animate()
                .setDuration(animationDuration)
                .setInterpolator(animationInterpolator)
                .translationY(ANIM_TRANSLATION_UP)
    }

    companion object {

        private const val ANIM_TRANSLATION_DOWN: Float = 500f
        private const val ANIM_TRANSLATION_UP: Float = 0f
    }
}
