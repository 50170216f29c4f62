/*
 * Defines a closed set of loading indicators that attach to a container ViewGroup and switch
 * visibility on show and hide. The view-based types inflate a layout in add and append it as the
 * container's last child, inside a FrameLayout or RelativeLayout. Their show and hide find that
 * view again by id and do nothing when it is absent, so add must come first. BlockingDialog works
 * through the hosting activity's fragment manager instead of the container's children. The objects
 * hold no per-container state, since the state lives in the container's views, and isContentLevel
 * sorts types into content-scoped and page or activity-scoped ones.
 */
package com.ixlato.lib.loading

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.loading.dialog.LoadingDialogFragmentCompat
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

/**
 * The types of loading that can be shown on the UI. They receive the `show()` `hide()` `add()`
 * directives and modify views based on these.
 */
sealed class LoadingType {

    /**
     * Contract: put the indicator into the container so that later show and hide calls can find
     * it.
     */
    abstract fun add(container: ViewGroup)

    abstract fun show(container: ViewGroup)

    abstract fun hide(container: ViewGroup)

    /**
     * Indicates that the loading type correspond to a content level (Not page nor application level)
     */
    abstract fun isContentLevel(): Boolean

    /**
     * layoutResId is the layout inflated by add, barViewResId is the id used to find the
     * SmoothProgressBar again, and viewGravity places the bar; in a RelativeLayout, only
     * Gravity.TOP and Gravity.BOTTOM are accepted.
     */
    abstract class BaseIndeterminateBar(protected val layoutResId: Int, private val barViewResId: Int,
                                        private val viewGravity: Int): LoadingType() {
        /**
         * findViewById searches the container's whole subtree, so a bar with this id anywhere
         * below the container counts as already added.
         */
        private fun getView(container: ViewGroup) = container.findViewById<SmoothProgressBar>(barViewResId)

        override fun add(container: ViewGroup) {
            // This guard makes add idempotent, so calling it on every load never stacks a second
            // bar.
            if (getView(container) == null) {
                // With a null root, the inflated layout's own layout_ attributes are not applied,
                // so the layout params are built by hand below.
                val view = View.inflate(container.context, layoutResId, null)
                when (container) {
                    is FrameLayout -> {
                        // Inserting at childCount appends the bar last, so a FrameLayout draws it
                        // above the existing content.
                        val position = container.childCount
                        val params = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .apply {
                                    gravity = viewGravity
                                }
                        container.addView(view, position, params)
                    }
                    is RelativeLayout -> {
                        val position = container.childCount
                        val params = RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .apply {
                                    // Only exact matches map to a rule; for example, Gravity.TOP
                                    // or Gravity.CENTER_HORIZONTAL combined is not equal to
                                    // Gravity.TOP and throws.
                                    when (viewGravity) {
                                        Gravity.TOP -> addRule(RelativeLayout.ALIGN_PARENT_TOP)
                                        Gravity.BOTTOM -> addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                        else -> throw IllegalStateException(
                                                "Error unsupported viewGravity: $viewGravity for a BaseIndeterminateBar in a RelativeLayout")
                                    }
                                }
                        container.addView(view, position, params)
                    }
                    else -> throw IllegalArgumentException(
                            "Error container: $container for the IndeterminateBarTop is not valid")
                }
            }
        }

        /**
         * INVISIBLE keeps the bar's layout space, and progressiveStop ends the animation rather
         * than cutting it off.
         */
        override fun hide(container: ViewGroup) {
            getView(container)?.run {
                visibility = View.INVISIBLE
                progressiveStop()
            }
        }

        override fun show(container: ViewGroup) {
            getView(container)?.run {
                // run is inline, so this return leaves show itself, which keeps progressiveStart
                // from restarting an animation that is already running.
                if (visibility == View.VISIBLE) return
                visibility = View.VISIBLE
                progressiveStart()
            }
        }
    }

    /**
     * An indeterminate horizontal bar animating at the top of the container.
     */
    object IndeterminateBarTop: BaseIndeterminateBar(R.layout.dh_loading_view_indeterminate_bar_top,
            R.id.loadingIndeterminateBarTop, Gravity.TOP) {
        override fun isContentLevel() = true
    }

    /**
     * An indeterminate horizontal bar animating at the bottom of the container.
     */
    object IndeterminateBarBottom: BaseIndeterminateBar(R.layout.dh_loading_view_indeterminate_bar_bottom,
            R.id.loadingIndeterminateBarBottom,  Gravity.BOTTOM) {
        override fun isContentLevel() = true
    }

    /**
     * A spinner animating at the center of the container.
     */
    object IndeterminateCircle: LoadingType() {
        /**
         * The view is found by a fixed id, so every IndeterminateCircle in one container shares a
         * single spinner.
         */
        private fun getView(container: ViewGroup) = container.findViewById<ProgressBar>(R.id.loadingIndeterminateCircle)

        /**
         * Same flow as the bar's add, but the spinner is wrap-sized and centred in both supported
         * containers.
         */
        override fun add(container: ViewGroup) {
            if (getView(container) == null) {
                val view = View.inflate(container.context, R.layout.dh_loading_view_indeterminate_circle, null)
                when (container) {
                    is FrameLayout -> {
                        val position = container.childCount
                        val params = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .apply {
                                    gravity = Gravity.CENTER
                                }
                        container.addView(view, position, params)
                    }
                    is RelativeLayout -> {
                        val position = container.childCount
                        val params = RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .apply {
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                        container.addView(view, position, params)
                    }
                    else -> throw IllegalArgumentException(
                            "Error container: $container for the IndeterminateCircle is not valid")
                }
            }
        }

        /**
         * GONE, unlike the bars' INVISIBLE, frees the spinner's space in the layout.
         */
        override fun hide(container: ViewGroup) {
            getView(container)?.run {
                visibility = View.GONE
            }
        }

        override fun show(container: ViewGroup) {
            getView(container)?.run {
                if (visibility == View.VISIBLE) return
                visibility = View.VISIBLE
            }
        }

        override fun isContentLevel() = true
    }

    /**
     * Base class for overlays that fill the container; the view found by barViewResId is the
     * overlay's root FrameLayout.
     */
    abstract class BaseIndeterminateCircleBlocking(private val layoutResId: Int, private val barViewResId: Int):
        LoadingType() {
        private fun getView(container: ViewGroup) =
                container.findViewById<FrameLayout>(barViewResId)

        override fun add(container: ViewGroup) {
            if (getView(container) == null) {
                val view = View.inflate(container.context, layoutResId, null)
                when (container) {
                    is FrameLayout -> {
                        val position = container.childCount
                        val params = FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                .apply {
                                    gravity = Gravity.CENTER
                                }
                        container.addView(view, position, params)
                    }
                    is RelativeLayout -> {
                        val position = container.childCount
                        // No rule is needed here, because MATCH_PARENT in both directions already
                        // covers the whole container.
                        val params = RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        container.addView(view, position, params)
                    }
                    else -> throw IllegalArgumentException(
                            "Error container: $container for the IndeterminateCircle is not valid")
                }
            }
        }

        /**
         * Hiding the root with GONE removes the whole overlay, so it no longer blocks the content.
         */
        override fun hide(container: ViewGroup) {
            getView(container)?.run {
                visibility = View.GONE
            }
        }

        override fun show(container: ViewGroup) {
            getView(container)?.run {
                if (visibility == View.VISIBLE) return
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * A spinner filling and blocking the container it is attached to.
     */
    abstract class BaseIndeterminateCircleFull: BaseIndeterminateCircleBlocking(
            R.layout.dh_loading_view_indeterminate_circle_full, R.id.loadingIndeterminateCircleFull)
    /**
     * The Activity and Content variants share one layout and view id and differ only in
     * isContentLevel, so in the same container they control the same overlay.
     */
    object IndeterminateCircleFullActivity: BaseIndeterminateCircleFull() {
        override fun isContentLevel() = false
    }
    object IndeterminateCircleFullContent: BaseIndeterminateCircleFull() {
        override fun isContentLevel() = true
    }

    /**
     * A translucent spinner, filling and blocking the container it is attached to.
     */
    abstract class BaseIndeterminateCircleFullTranslucent: BaseIndeterminateCircleBlocking(
            R.layout.dh_loading_view_indeterminate_circle_full_translucent,
            R.id.loadingIndeterminateCircleFullTranslucent)
    /**
     * As with the opaque variants, both translucent objects share one view id per container.
     */
    object IndeterminateCircleFullTranslucentActivity: BaseIndeterminateCircleFullTranslucent() {
        override fun isContentLevel() = false
    }
    object IndeterminateCircleFullTranslucentContent: BaseIndeterminateCircleFullTranslucent() {
        override fun isContentLevel() = true
    }

    /**
     * An empty loading type, doing nothing on the container.
     */
    object ToolbarLoading: LoadingType() {
        /**
         * add, show and hide are all no-ops, so this type changes no views and only reports
         * isContentLevel as false.
         */
        override fun add(container: ViewGroup) { }

        override fun show(container: ViewGroup) { }

        override fun hide(container: ViewGroup) { }

        override fun isContentLevel() = false
    }

    /**
     * A dialog blocking the user activity, optionally cancelable.
     */
    class BlockingDialog(private val textResId: Int, private val text: String?, private val cancelable: Boolean) : LoadingType() {
        /**
         * This constructor leaves text null, so the dialog message is resolved from textResId when
         * it is shown.
         */
        @JvmOverloads
        constructor(textResId: Int, cancelable: Boolean = false) : this(textResId, null, cancelable)
        /**
         * This constructor passes 0 as textResId, which is never read because text is non-null.
         */
        @JvmOverloads
        constructor(text: String, cancelable: Boolean = false) : this(0, text, cancelable)

        /**
         * Every BlockingDialog instance uses the same fixed tag, so only one loading dialog is
         * tracked per activity, whatever its text. The cast requires the container's context to be
         * an AppCompatActivity.
         */
        private fun getDialogFragment(viewGroup: ViewGroup) = getFragmentManager(viewGroup)
                .findFragmentByTag("LoadingDialogFragmentCompat") as LoadingDialogFragmentCompat?

        private fun getFragmentManager(group: ViewGroup) = (group.context as AppCompatActivity).supportFragmentManager

        /**
         * An explicit text takes precedence over the string resource.
         */
        private fun showDialog(viewGroup: ViewGroup) =
                LoadingDialogFragmentCompat.newInstance(
                        text ?: viewGroup.context.getString(textResId), cancelable)
                        .show(getFragmentManager(viewGroup), "LoadingDialogFragmentCompat")

        /**
         * Nothing is inserted into the container; the dialog fragment is created lazily in show.
         */
        override fun add(container: ViewGroup) {
        }

        override fun hide(container: ViewGroup) {
            getDialogFragment(container)?.run {
                // Only a fragment still attached to its manager is dismissed.
                if (isAdded) {
                        // This dismissal variant does not throw if the activity's state has
                        // already been saved.
                        dismissAllowingStateLoss()
                }
            }
        }

        override fun show(container: ViewGroup) {
            getDialogFragment(container).run {
                // A new dialog is shown when none is registered under the tag or when the
                // registered one is no longer added, which prevents a duplicate when show is
                // called twice.
                if (this ==null || !this.isAdded) {
                    showDialog(container)
                }
            }
        }

        override fun isContentLevel() = false
    }

    /**
     * Extension point: subclasses supply their own add, show, hide and isContentLevel.
     */
    abstract class Custom: LoadingType()
}
