/*
 * Top-level Kotlin extension functions for Android views, text fields, bundles, intents and dialog
 * fragments; each call works only on its receiver and arguments, with no state shared between
 * calls. Resource lookups go through ContextCompat and DhUtils. The padding and margin setters
 * keep the view's current value for any side left null. The collapse and expand pair animate the
 * layout height and return the duration they picked. Bundle helpers store enums by ordinal and
 * lists as ArrayList, and the launch and show helpers wrap startActivity and fragment
 * transactions.
 */
package com.ixlato.lib.component.utils

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.Transformation
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.R
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseController
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import timber.log.Timber

fun Context.getDrawableAttr(drawableAttr: Int): Drawable = DhUtils.getDrawableFromAttrs(this, drawableAttr)
fun Activity.getDrawableCompat(drawableRes: Int) = ContextCompat.getDrawable(this, drawableRes)
fun Activity.getCompatColor(colorRes: Int) = ContextCompat.getColor(this, colorRes)
/**
 * Must be called while the fragment has a context; before attach or after detach the !! throws a
 * NullPointerException.
 */
fun Fragment.getDrawableCompat(drawableRes: Int) = ContextCompat.getDrawable(context!!, drawableRes)
fun Fragment.getCompatColor(colorRes: Int) = ContextCompat.getColor(context!!, colorRes)
fun DhBaseController.getDrawableCompat(drawableRes: Int) = ContextCompat.getDrawable(context, drawableRes)
fun DhBaseController.getCompatColor(colorRes: Int) = ContextCompat.getColor(context, colorRes)

fun View.getDimension(resId: Int): Float = context.resources.getDimension(resId)
/**
 * The value passed to DhUtils.dpToPx is the resource's getDimension result in pixels, not the
 * resource id itself.
 */
fun View.dpToPx(resId: Int): Int = DhUtils.dpToPx(this.getDimension(resId), context)
/**
 * A null side keeps the view's current padding, so setPaddingExplicitly(topPaddingPx = 8) changes
 * only the top and leaves start, end and bottom as they were.
 */
fun View.setPaddingExplicitly(startPaddingPx: Int? = null, topPaddingPx: Int? = null, endPaddingPx: Int? = null, bottomPaddingPx: Int? = null) {
    val paddingStartPx = if(startPaddingPx == null) this.paddingStart else startPaddingPx
    val paddingTopPx = if(topPaddingPx == null) this.paddingTop else topPaddingPx
    val paddingEndPx = if(endPaddingPx == null) this.paddingEnd else endPaddingPx
    val paddingBottomPx = if(bottomPaddingPx == null) this.paddingBottom else bottomPaddingPx
    this.setPadding(paddingStartPx, paddingTopPx, paddingEndPx, paddingBottomPx)
}
/**
 * Copies start onto end and top onto bottom, so (16, 8) becomes start 16, top 8, end 16, bottom 8;
 * a null pair keeps the current values through the four-sided overload.
 */
fun View.setPaddingExplicitly(startEndPaddingPx: Int? = null, topBottomPaddingPx: Int? = null) { setPaddingExplicitly(startEndPaddingPx, topBottomPaddingPx, startEndPaddingPx, topBottomPaddingPx) }
fun View.setMarginsExplicitly(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) {
    // A null side falls back to the current leftMargin, topMargin, rightMargin or bottomMargin.
    // That fallback is itself null when the layoutParams are not MarginLayoutParams.
    val marginStart = if(start == null) (this.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin else start
    val marginTop = if(top == null) (this.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin else top
    val marginEnd = if(end == null) (this.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin else end
    val marginBottom = if(bottom == null) (this.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin else bottom
    // Used for a side only when both the argument and the current margin are null.
    val defSensibleValue = 0
    val theParams = this.layoutParams
    // setMargins takes left, top, right, bottom, so start lands in the left margin and end in the
    // right margin.
    when (theParams) {
        /**
         * All of these are [ViewGroup.MarginLayoutParams]; each layout type that may be passed into
         * [android.view.View.setLayoutParams] is listed explicitly.
         */
        is CoordinatorLayout.LayoutParams -> {
            theParams.setMargins(marginStart ?: defSensibleValue, marginTop ?: defSensibleValue, marginEnd ?: defSensibleValue, marginBottom ?: defSensibleValue)
            // Assigning layoutParams back calls requestLayout, which makes the changed margins
            // take effect on the next layout pass.
            this.layoutParams = theParams
        }
        is ConstraintLayout.LayoutParams -> {
            theParams.setMargins(marginStart ?: defSensibleValue, marginTop ?: defSensibleValue, marginEnd ?: defSensibleValue, marginBottom ?: defSensibleValue)
            this.layoutParams = theParams
        }
        is AppBarLayout.LayoutParams -> {
            theParams.setMargins(marginStart ?: defSensibleValue, marginTop ?: defSensibleValue, marginEnd ?: defSensibleValue, marginBottom ?: defSensibleValue)
            this.layoutParams = theParams
        }
        is CollapsingToolbarLayout.LayoutParams -> {
            theParams.setMargins(marginStart ?: defSensibleValue, marginTop ?: defSensibleValue, marginEnd ?: defSensibleValue, marginBottom ?: defSensibleValue)
            this.layoutParams = theParams
        }
        is DrawerLayout.LayoutParams -> {
            theParams.setMargins(marginStart ?: defSensibleValue, marginTop ?: defSensibleValue, marginEnd ?: defSensibleValue, marginBottom ?: defSensibleValue)
            this.layoutParams = theParams
        }
        is FrameLayout.LayoutParams -> {
            theParams.setMargins(marginStart ?: defSensibleValue, marginTop ?: defSensibleValue, marginEnd ?: defSensibleValue, marginBottom ?: defSensibleValue)
            this.layoutParams = theParams
        }
        is GridLayout.LayoutParams -> {
            theParams.setMargins(marginStart ?: defSensibleValue, marginTop ?: defSensibleValue, marginEnd ?: defSensibleValue, marginBottom ?: defSensibleValue)
            this.layoutParams = theParams
        }
        is LinearLayout.LayoutParams -> {
            theParams.setMargins(marginStart ?: defSensibleValue, marginTop ?: defSensibleValue, marginEnd ?: defSensibleValue, marginBottom ?: defSensibleValue)
            this.layoutParams = theParams
        }
        is RadioGroup.LayoutParams -> {
            theParams.setMargins(marginStart ?: defSensibleValue, marginTop ?: defSensibleValue, marginEnd ?: defSensibleValue, marginBottom ?: defSensibleValue)
            this.layoutParams = theParams
        }
        is RecyclerView.LayoutParams -> {
            theParams.setMargins(marginStart ?: defSensibleValue, marginTop ?: defSensibleValue, marginEnd ?: defSensibleValue, marginBottom ?: defSensibleValue)
            this.layoutParams = theParams
        }
        is RelativeLayout.LayoutParams -> {
            theParams.setMargins(marginStart ?: defSensibleValue, marginTop ?: defSensibleValue, marginEnd ?: defSensibleValue, marginBottom ?: defSensibleValue)
            this.layoutParams = theParams
        }
        is Toolbar.LayoutParams -> {
            theParams.setMargins(marginStart ?: defSensibleValue, marginTop ?: defSensibleValue, marginEnd ?: defSensibleValue, marginBottom ?: defSensibleValue)
            this.layoutParams = theParams
        }
        else -> Timber.d("Unable to programmatically set margins for button with LayoutParams of $theParams")
    }
}
/**
 * Same mirroring as the padding overload: startEnd sets left and right, and topBottom sets top and
 * bottom.
 */
fun View.setMarginsExplicitly(startEnd: Int? = null, topBottom: Int? = null) { setMarginsExplicitly(startEnd, topBottom, startEnd, topBottom) }

fun <T : InputFilter> EditText.addInputFilters(vararg newFilters: T) {
    val currentFilters = this.filters.toMutableList()
    // Each new filter is inserted at index 0, so the new filters run before the existing ones and
    // the last argument ends up first; existing [A] plus (B, C) gives [C, B, A].
    newFilters.forEach { filter -> currentFilters.add(0, filter) }
    this.filters = currentFilters.toTypedArray()
}

/**
 * The cursor position is the length of the trimmed text from asText.
 */
fun EditText.setSelectionEnd() { setSelection(this.asText().length) }

fun WebView.loadHtml(htmlData: String) {
    // With a null base URL and a null history URL, the string is rendered as UTF-8 HTML.
    loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)
}

fun TextView.asText(): String = text.toString().trim()

/**
 * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so by default the dimension's pixel value from
 * View.getDimension is applied as raw pixels.
 */
fun TextView.setTextSizeFromDimension(resId: Int, unit: Int = 0) { setTextSize(unit, getDimension(resId)) }
@Suppress("DEPRECATION")
fun TextView.setTextAppearanceCompat(textAppearanceResId: Int) {
    // setTextAppearance(int) exists only from API 23, so older devices take the Context overload.
    if (DhUtils.isMarshmallowOrGreater()) {
        this.setTextAppearance(textAppearanceResId)
    } else {
        // Pre-Marshmallow overload taking a Context
        this.setTextAppearance(this.context, textAppearanceResId)
    }
}

fun EditText.onSubmit(func: () -> Unit) {
    // Only GO, DONE, NEXT, SEARCH and SEND call func.
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND) {
            func()
        }
        // Returning true for every action consumes it, so the IME's default handling never runs;
        // for example, NEXT does not move focus.
        true
    }
}

fun EditText.onSubmitReturn(func: (text: String) -> Unit) {
    // The callback gets the trimmed text, the same value asText returns.
    onSubmit { func(text.toString().trim()) }
}

/**
 * Returns whatever follows the last dot: "a/photo.jpg" gives "jpg", "file.jpg?x=1" gives
 * "jpg?x=1", and a string with no dot is returned whole.
 */
fun String.returnUrlMediaType(): String = this.split(".").last()

fun View.rotate(degreesToRotate: Float, rotationLock: Float, durationMillis: Long) {
    this.rotate(degreesToRotate, rotationLock, durationMillis, AccelerateInterpolator())
}

fun View.rotate(degreesToRotate: Float, rotationLock: Float, durationMillis: Long, interpolator: Interpolator) {
    // Inside apply, this is the ViewPropertyAnimator, so the view itself is reached through
    // this@rotate.
    this.animate().apply {
        this.duration = durationMillis
        // The rotation is relative to the view's current rotation.
        this.rotationBy(degreesToRotate)
        this.interpolator = interpolator
        // At the end the rotation is set to the absolute value rotationLock, so the final angle
        // does not depend on the starting angle.
        this.withEndAction { this@rotate.rotation = rotationLock }
        start()
    }
}

/**
 * Starts this intent if an activity can handle it, otherwise shows an error toast.
 * Returns whether the activity was started.
 */
fun Intent.launchActivityOrError(context: Context, view: View? = null): Boolean {
    val result: Boolean
    if (DhUtils.isIntentAvailable(context, this)) {
        if(view == null)
            context.startActivity(this)
        else
            ActivityUtils.startActivity(context, view, this)
        result = true
    } else {
        Toast.makeText(context, R.string.dh_intent_not_found_error, Toast.LENGTH_SHORT).show()
        result = false
    }
    return result
}

/* List extensions */
inline fun <reified T> List<T>.toArray(): Array<T?> = (arrayOfNulls<T>(this.size)).let { emptyArray ->
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    (this as java.util.Collection<T>).toArray(emptyArray)
}
/**
 * Always builds a new ArrayList holding the collection's elements.
 */
fun <E> Collection<E>.toArrayList(): ArrayList<E> = ArrayList(this)
fun <E : Parcelable> Bundle.putParcelableList(key: String, items: Collection<E>) {
    // putParcelableArrayList accepts only ArrayList, which is why the collection is copied first.
    putParcelableArrayList(key, items.toArrayList())
}

/*
* [Enum]s are stored in a [Bundle] by their ordinal; -1 stands for null
*/
fun <T : Enum<T>> Bundle.putEnum(key: String, value: T?) = putInt(key, value?.ordinal ?: -1)
/**
 * Values from putEnum map back by declaration order, so reordering the enum constants changes what
 * saved bundles decode to. -1, or a missing key, maps back to null.
 */
inline fun <reified T : Enum<T>> Bundle.getEnum(key: String): T? = getInt(key, -1).takeIf { it >= 0 }?.let { enumValues<T>()[it] }

/**
 * Shows or hides the view through [DhUtils.setViewVisibility]
 */
fun View?.setViewVisibility(show: Boolean) {
    DhUtils.setViewVisibility(this, show)
}

fun View.collapse(maxDurationMillis: Long): Long = this.collapse(maxDurationMillis, AccelerateInterpolator())
fun View.collapse(maxDurationMillis: Long, interpolator: Interpolator): Long = apply {
    // The height is captured once before the animation starts; every frame shrinks from this
    // value.
    val measuredHeight = measuredHeight
    val collapseAnim = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // On the last frame the view becomes GONE and its layout height goes back to the
            // captured pixel value, so it takes no space but keeps its full height for a later
            // show.
            if (interpolatedTime == 1f) {
                visibility = View.GONE
                layoutParams.height = measuredHeight
            } else {
                // With height 300 at interpolatedTime 0.5, the height becomes 300 - 150 = 150.
                layoutParams.height = measuredHeight - (measuredHeight * interpolatedTime).toInt()
                requestLayout()
            }
        }

        // Tells the animation system that the view's bounds change during the animation.
        override fun willChangeBounds(): Boolean = true
    }
    collapseAnim.interpolator = interpolator
    //1dp/ms
    collapseAnim.duration = (measuredHeight / context.resources.displayMetrics.density).toInt().toLong().run {
        if(this > maxDurationMillis) maxDurationMillis else this
    }
    startAnimation(collapseAnim)
}.run {
    // apply{} returns the view, so compute the animation's duration again to return it
    (measuredHeight / context.resources.displayMetrics.density).toInt().toLong().run {
        // No frame has run yet, so measuredHeight still equals the captured value and the returned
        // duration matches the one set on the animation.
        if(this > maxDurationMillis) maxDurationMillis else this
    }
}

fun View.expand(maxDurationMillis: Long): Long = this.expand(maxDurationMillis, AccelerateInterpolator())
fun View.expand(maxDurationMillis: Long, interpolator: Interpolator): Long = apply {
    // Measures with the parent's inner width exactly and an unbounded height to get the
    // wrap-content height. The parent must be a View, or the cast throws.
    measure(View.MeasureSpec.makeMeasureSpec((parent as View).run { width - paddingLeft - paddingRight }, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    val targetHeight = measuredHeight
    // The height is set to 1 px before the view becomes visible, so it does not appear at full
    // height before the first frame.
    layoutParams.height = 1
    visibility = View.VISIBLE
    val expandAnim = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // With target 400 at interpolatedTime 0.25, the height is 100. The last frame switches
            // to WRAP_CONTENT so that later content changes resize the view.
            layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT
            else (targetHeight * interpolatedTime).toInt()
            requestLayout()
        }

        override fun willChangeBounds(): Boolean = true
    }
    expandAnim.interpolator = interpolator
    //1dp/ms
    expandAnim.duration = (targetHeight / context.resources.displayMetrics.density).toInt().toLong().run {
        if(this > maxDurationMillis) maxDurationMillis else this
    }
    startAnimation(expandAnim)
}.run {
    // apply{} returns the view, so compute the animation's duration again to return it
    (measuredHeight / context.resources.displayMetrics.density).toInt().toLong().run {
        // measuredHeight was set by the measure call above, so it equals targetHeight and the
        // returned duration matches the animation's duration.
        if(this > maxDurationMillis) maxDurationMillis else this
    }
}

/* Common animation extension-functions */

/**
 * Shake the desired view. Note: this simply moves the view's translation X.
 */
fun View.shake(delta: Int = context.resources.getDimensionPixelOffset(R.dimen.dh_padding_small)) {
    // The view swings between -delta and +delta at keyframes 16% apart (80 ms each over 500 ms)
    // and returns to 0. delta defaults to dh_padding_small in pixels.
    ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofKeyframe(
                    View.TRANSLATION_X,
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(.10f, -delta.toFloat()),
                    Keyframe.ofFloat(.26f, delta.toFloat()),
                    Keyframe.ofFloat(.42f, -delta.toFloat()),
                    Keyframe.ofFloat(.58f, delta.toFloat()),
                    Keyframe.ofFloat(.74f, -delta.toFloat()),
                    Keyframe.ofFloat(.90f, delta.toFloat()),
                    Keyframe.ofFloat(1f, 0f)
            )
    ).setDuration(500L).start()
}

fun DialogFragment.showAllowingStateLoss(fragmentManager: FragmentManager, tag: String) {
    // commitAllowingStateLoss does not throw when called after onSaveInstanceState, but the added
    // dialog may be lost if the state is restored.
    fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss()
}
