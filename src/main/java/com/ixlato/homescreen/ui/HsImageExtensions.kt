/*
 * Extension functions load HsButtonImage pictures into views through Picasso, choosing a remote
 * reference or a local drawable id by image type. A null image or an empty reference shows a
 * fallback at once, with no request made. Other requests are deferred through waitForViewSize so
 * that resize can use the measured width and height, or the icon size. Background loads need a
 * Picasso Target: views that are not one get a weakly bound wrapper, stored per view in
 * backgroundTargets. tintHomescreenIcon stands apart and only sets or clears a color filter.
 */
package com.ixlato.homescreen.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.homescreen.models.HsButtonImage
import com.ixlato.homescreen.models.HsColors
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.homescreen.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Uses a plain background color when the action has no background image, and otherwise loads the
 * image as the background.
 */
@Suppress("DEPRECATION")
fun View.loadHomescreenBackground(action: HsButtonAction) = when {
    action.backgroundImage == null -> setBackgroundColor(action.colors.getBackgroundColor(context))
    else -> loadHomescreenBackgroundImage(action.backgroundImage)
}

fun View.loadHomescreenBackgroundImage(
    image: HsButtonImage?,
    fallBackResId: Int = R.drawable.hs_error_image
) {
    // Uses the view itself when it implements Target. Otherwise it creates a wrapper and stores it
    // under this view, so a later call replaces the earlier wrapper.
    val target = this as? Target ?: weakTarget(this).also { backgroundTargets[this] = it }

    when {
        image == null || image.reference.isNullOrEmpty() -> setBackgroundResource(fallBackResId)
        else -> waitForViewSize(this) {
            // centerInside with resize to the view's own size keeps the aspect ratio inside the
            // bounds. Image types other than URL and LOCAL leave the background unchanged.
            when (image.type) {
                HsButtonImage.Type.URL -> Picasso.with(context)
                    .load(image.reference)
                    .centerInside()
                    .resize(width, height)
                    .into(target)
                HsButtonImage.Type.LOCAL -> Picasso.with(context)
                    .load(image.getLocalDrawableId(context, fallBackResId))
                    .centerInside()
                    .resize(width, height)
                    .into(target)
                else -> Unit
            }
        }
    }
}

/**
 * centerCrop fills the whole view. The fallback serves both as the placeholder while loading and
 * as the error image.
 */
fun ImageView.loadHomescreenHeroImage(
    image: HsButtonImage?,
    fallBackResId: Int = R.drawable.hs_placeholder_hero
) {
    when {
        image == null || image.reference.isNullOrEmpty() -> setImageResource(fallBackResId)
        else -> waitForViewSize(this) {
            when (image.type) {
                HsButtonImage.Type.URL -> Picasso.with(context)
                    .load(image.reference)
                    .error(fallBackResId)
                    .centerCrop()
                    .resize(width, height)
                    .placeholder(ContextCompat.getDrawable(context, fallBackResId))
                    .into(this)
                HsButtonImage.Type.LOCAL -> Picasso.with(context)
                    .load(image.getLocalDrawableId(context, fallBackResId))
                    .error(fallBackResId)
                    .centerCrop()
                    .resize(width, height)
                    .placeholder(ContextCompat.getDrawable(context, fallBackResId))
                    .into(this)
                else -> Unit
            }
        }
    }
}

fun ImageView.loadHomescreenIcon(
    image: HsButtonImage?,
    isHorizontal: Boolean,
    fallBackResId: Int = R.drawable.hs_error_image
) {
    when {
        image == null || image.reference.isNullOrEmpty() -> setImageResource(fallBackResId)
        else -> {
            // The square icon size depends on orientation, and the same value later drives
            // Picasso's resize, not the view's measured size.
            val iconSize = if (isHorizontal) image.getHorizontalIconSize(context)
            else image.getGridButtonSize(context)
            // New layout params are set before the deferred load, so the icon takes its square
            // size right away.
            layoutParams = getIconHomescreenParams(image, iconSize)
            waitForViewSize(this) {
                when (image.type) {
                    HsButtonImage.Type.URL -> Picasso.with(context)
                        .load(image.reference)
                        .centerInside()
                        .resize(iconSize, iconSize)
                        .error(fallBackResId)
                        .into(this)
                    // Local icons are set directly without Picasso, so there is no resizing or
                    // error handling here.
                    HsButtonImage.Type.LOCAL -> setImageResource(
                        image.getLocalDrawableId(
                            context,
                            fallBackResId
                        )
                    )
                    else -> Unit
                }
            }
        }
    }
}

/**
 * Builds new square params that copy the old margins and gravity. Only LinearLayout and
 * FrameLayout params are supported; any other type, or null params, throws out of
 * loadHomescreenIcon.
 */
private fun ImageView.getIconHomescreenParams(
    image: HsButtonImage,
    iconSize: Int
): ViewGroup.LayoutParams {
    return when (layoutParams) {
        is LinearLayout.LayoutParams -> {
            LinearLayout.LayoutParams(iconSize, iconSize).also { params ->
                val prevParams = layoutParams as LinearLayout.LayoutParams
                params.setMargins(
                    prevParams.leftMargin, prevParams.topMargin,
                    prevParams.rightMargin, prevParams.bottomMargin
                )
                params.gravity = prevParams.gravity
            }
        }
        is FrameLayout.LayoutParams -> {
            FrameLayout.LayoutParams(iconSize, iconSize).also { params ->
                val prevParams = layoutParams as FrameLayout.LayoutParams
                params.setMargins(
                    prevParams.leftMargin,
                    prevParams.topMargin,
                    prevParams.rightMargin,
                    prevParams.bottomMargin
                )
                params.gravity = prevParams.gravity
            }
        }
        else -> throw IllegalArgumentException(
            "Error cannot adjust ImageView size for parent: $parent image: $image"
        )
    }
}

fun ImageView.loadHomescreenToolbarImage(image: HsButtonImage?) {
    // The placeholder comes from the theme attribute and is used for empty input, while loading
    // and on error.
    val placeholderDrawable = DhUtils.getDrawableFromAttrs(context, R.attr.dh_toolbar_logo)

    when {
        image == null || image.reference.isNullOrEmpty() -> setImageDrawable(placeholderDrawable)
        else -> waitForViewSize(this) {
            when (image.type) {
                HsButtonImage.Type.URL -> Picasso.with(context)
                    .load(image.reference)
                    .error(placeholderDrawable)
                    .centerInside()
                    .resize(width, height)
                    .onlyScaleDown()
                    .placeholder(placeholderDrawable)
                    .into(this)
                HsButtonImage.Type.LOCAL -> {
                    // Passing 0 as the fallback lets a missing local id be detected below instead
                    // of silently loading another drawable.
                    val drawableId = image.getLocalDrawableId(context, 0)

                    if (drawableId == 0) { // When the drawable id is not found, the placeholder is used
                        setImageDrawable(placeholderDrawable)
                    } else {
                        Picasso.with(context)
                            .load(drawableId)
                            .error(placeholderDrawable)
                            .centerInside()
                            .resize(width, height)
                            .onlyScaleDown()
                            .placeholder(placeholderDrawable)
                            .into(this)
                    }
                }
                else -> Unit
            }
        }
    }
}

fun ImageView.tintHomescreenIcon(colors: HsColors?) {
    // A null colors object or a transparent color clears any earlier filter. Otherwise SRC_ATOP
    // recolors the drawn pixels and keeps their alpha.
    val imageColor = colors?.getImageColor(context) ?: Color.TRANSPARENT

    if (imageColor == Color.TRANSPARENT) {
        colorFilter = null
    } else {
        setColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP)
    }
}

// Runs the action on the next frame, only once the view has been measured
private fun waitForViewSize(view: View, action: () -> Unit) {
    @Suppress("MagicNumber")
    view.postDelayed({
        if (view.height != 0 && view.width != 0) {
            action()
        }
    }, 0)
}

// Keeps each wrapper target reachable for as long as its view is alive
private val backgroundTargets = WeakHashMap<View, Target>()

/**
 * Holds the view only weakly. Since the WeakHashMap value strongly references this wrapper, a
 * strong link back to the key would stop the entry from ever being cleared.
 */
private fun weakTarget(view: View) = object : Target {
    private val weakView = WeakReference<View>(view)

    @Suppress("DEPRECATION")
    override fun onBitmapFailed(errorDrawable: Drawable?) {
        weakView.get()?.background = errorDrawable
    }

    @Suppress("DEPRECATION")
    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        // The bitmap is wrapped with the view's resources so the drawable uses the view's display
        // density.
        weakView.get()?.let { it.background = BitmapDrawable(it.resources, bitmap) }
    }

    @Suppress("DEPRECATION")
    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        weakView.get()?.background = placeHolderDrawable
    }
}
