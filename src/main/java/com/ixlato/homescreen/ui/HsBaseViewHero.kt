/*
 * Provides a hero-style home-screen view with a large image and a container for a horizontal view
 * built from the bound action's properties. setup rebuilds that container only when the action
 * changes.
 */
package com.ixlato.homescreen.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.homescreen.R

open class HsBaseViewHero(context: Context) : FrameLayout(context) {

    private val ivHero: ImageView
    private val buttonContainer: FrameLayout
    private var buttonAction: HsButtonAction? = null

    init {
        View.inflate(context, R.layout.hs_widget_home_button_hero, this)

        ivHero = findViewById(R.id.hs_hero_button_iv)
        buttonContainer = findViewById(R.id.hs_hero_button_container)
    }


    fun setup(buttonAction: HsButtonAction) {
        val context = context

        // Adding a clickable event color filter
        setForeground(if (buttonAction.isNone) null else DhUtils.getDrawableFromAttrs(context, R.attr.selectableItemBackground))

        // Uses equality, so rebinding an equal action keeps the existing horizontal view and
        // refreshes only the foreground, tag and hero image.
        val isNew = this.buttonAction == null || this.buttonAction != buttonAction
        this.buttonAction = buttonAction
        tag = buttonAction

        // Falls back to the regular image when no hero image is set; with neither, the image view
        // is hidden.
        val heroImage = buttonAction.heroImage ?: buttonAction.image
        ivHero.loadHomescreenHeroImage(heroImage)
        DhUtils.setViewVisibility(ivHero, heroImage != null)

        if (isNew) {
            // For a new action the container is cleared first, so it stays empty if properties is
            // null or has neither a title nor an image.
            buttonContainer.removeAllViews()
            val properties = buttonAction.properties
            if (properties != null) {
                if (!DhUtils.isEmpty(properties.getTitle()) || buttonAction.image != null) {
                    val horizontalView = properties.getHorizontalView(context)
                    properties.setupViewHorizontalView(horizontalView, buttonAction)
                    val viewGroupLP = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    buttonContainer.addView(horizontalView, viewGroupLP)
                }
            }
        }
    }
}
