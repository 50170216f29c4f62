/*
 * Provides an abstract home-screen button view with two stacked faces, a main face holding the
 * icon and label and a tile face holding a live tile view, and flips between them with card
 * animations. setup binds an HsButtonAction to the label, icon, colors, background and optional
 * tile. While the view is attached to a window, it listens on Rx2Bus for tile show and hide events
 * that match the bound action and runs the flips on the main thread. Detaching disposes those
 * listeners. As a Picasso Target it applies placeholder, error or loaded bitmaps as its
 * background.
 */
package com.ixlato.homescreen.ui

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ixlato.homescreen.live.EventTileHide
import com.ixlato.homescreen.live.EventTileShow
import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.homescreen.R
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

abstract class HsBaseViewButton(context: Context, protected val isHorizontal: Boolean = false) : FrameLayout(context), Target {
    // Views
    val textView: TextView
    val imageView: ImageView

    protected val mainLayout: ViewGroup
    protected val tileLayout: ViewGroup
    protected var buttonAction: HsButtonAction? = null

    /**
     * Holds both bus subscriptions. subscribe creates it fresh and dispose clears it to null, so
     * at most one pair of listeners is live at a time.
     */
    private var tileDisposable: CompositeDisposable? = null

    // Animations
    protected val animFlipIn: AnimatorSet
    /**
     * Both sets are shared by the two transitions and retargeted with setTarget on every call, so
     * each transition reuses the same animator objects.
     */
    protected val animFlipOut: AnimatorSet

    /**
     * Read from the base init block during construction, so subclass overrides must not rely on
     * their own fields, which are not yet initialized at that point.
     */
    protected open val layoutId: Int
        get() = if (isHorizontal) R.layout.hs_widget_home_button_bottom else R.layout.hs_widget_home_button_grid

    protected open val mainLayoutResId: Int
        get() = R.id.hs_widget_main_layout

    protected open val tileLayoutResId: Int
        get() = R.id.hs_widget_tile_layout

    protected open val tvNameResId: Int
        get() = R.id.hs_widget_home_button_tv_name

    protected open val tvImageResId: Int
        get() = R.id.hs_widget_home_button_iv

    init {

        LayoutInflater.from(context).inflate(layoutId, this, true)

        textView = findViewById(tvNameResId)
        imageView = findViewById(tvImageResId)

        mainLayout = findViewById(mainLayoutResId)
        // The main face starts fully opaque and the tile face transparent, so the button first
        // shows its label and icon.
        mainLayout.setAlpha(1f)
        tileLayout = findViewById(tileLayoutResId)
        tileLayout.setAlpha(0f)

        animFlipIn = AnimatorInflater.loadAnimator(context, R.animator.hs_card_flip_right_in) as AnimatorSet
        animFlipOut = AnimatorInflater.loadAnimator(context, R.animator.hs_card_flip_right_out) as AnimatorSet
    }

    private fun addTileView(view: View) {
        tileLayout.addView(view, tileViewLayoutParams)
    }

    private fun dispose() {
        tileDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        tileDisposable = null
    }

    private val tileViewLayoutParams: FrameLayout.LayoutParams
        get() = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    private fun startMainTransition() {
        animFlipOut.setTarget(tileLayout)
        animFlipOut.duration = TILE_ANIMATION_SPEED.toLong()
        animFlipOut.start()
        // Skips the flip-in while the main face's alpha is still exactly 1, which is its value
        // right after init.
        if (mainLayout.alpha != 1f) {
            animFlipIn.setTarget(mainLayout)
            animFlipIn.duration = TILE_ANIMATION_SPEED.toLong()
            animFlipIn.start()
        }
    }

    private fun startTileTransition() {
        animFlipOut.setTarget(mainLayout)
        animFlipOut.duration = TILE_ANIMATION_SPEED.toLong()
        animFlipOut.start()
        animFlipIn.setTarget(tileLayout)
        animFlipIn.duration = TILE_ANIMATION_SPEED.toLong()
        animFlipIn.start()
    }

    private fun subscribe() {
        // Disposing first means a repeated attach does not leave an earlier pair of subscriptions
        // running alongside the new ones.
        dispose()
        tileDisposable = CompositeDisposable()
        // The filter reads buttonAction as each event arrives, so an action bound by setup after
        // attach is still matched; with no action bound it compares against null. Handlers run on
        // the main thread because they start view animations, and errors are only logged.
        tileDisposable?.add(Rx2Bus.instance.register(EventTileShow::class.java)
                .filter { eventTileShow -> eventTileShow.action == buttonAction }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ startTileTransition() },
                        { e -> Timber.e(e, "Error handling the EventTileShow") }))
        tileDisposable?.add(Rx2Bus.instance.register(EventTileHide::class.java)
                .filter { eventTileHide -> eventTileHide.action == buttonAction }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ startMainTransition() },
                        { e -> Timber.e(e, "Error handling the EventTileHide") }))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscribe()
    }

    /**
     * Picasso Target callbacks: the error drawable, the loaded bitmap and the placeholder each
     * become the view background.
     */
    override fun onBitmapFailed(errorDrawable: Drawable?) {
        setBackground(errorDrawable)
    }

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        // Passing resources lets the drawable take the display density for the bitmap.
        setBackground(BitmapDrawable(resources, bitmap))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Paired with onAttachedToWindow, so the bus listeners exist only while the view is in a
        // window.
        dispose()
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        setBackground(placeHolderDrawable)
    }

    /**
     * Rebinds every visible part to the given action. It may be called again on the same view,
     * which replaces the action used by the tile-event filters.
     */
    open fun setup(buttonAction: HsButtonAction) {
        this.buttonAction = buttonAction

        // Adding a clickable event color filter
        setForeground(if (buttonAction.isNone) null else DhUtils.getDrawableFromAttrs(getContext(), R.attr.selectableItemBackground))

        // TEXT hides the icon and start-aligns the label. Any other type shows the icon only when
        // image is non-null. In the horizontal layout, the label is then centered fully when there
        // is no icon, or only vertically when there is one.
        when (buttonAction.displayType) {
            HsButtonAction.DisplayType.TEXT -> {
                DhUtils.setViewVisibility(imageView, false)
                textView.gravity = Gravity.START or Gravity.CENTER_VERTICAL

                // Display text always instead of images
            }
            else -> {
                val url = buttonAction.image

                imageView.loadHomescreenIcon(url, isHorizontal)
                val hasUrl = url != null
                DhUtils.setViewVisibility(imageView, hasUrl)
                if (isHorizontal) {
                    if (hasUrl)
                        textView.gravity = Gravity.CENTER_VERTICAL
                    else
                        textView.gravity = Gravity.CENTER
                }

            }
        }
        imageView.tintHomescreenIcon(buttonAction.colors)

        loadHomescreenBackground(buttonAction)

        val tile = buttonAction.liveTile
        if (tile != null) {
            // Old tile views are removed before adding, so only one is held. When liveTile is
            // null, a tile view from a previous setup stays in place.
            tileLayout.removeAllViews()
            addTileView(tile.getTileView(context))
        }

        val action = buttonAction.name

        // The name is parsed as HTML, so its tags become styled text; a null name clears the
        // label.
        textView.text = if (action != null) DhUtils.fromHtml(buttonAction.name) else null
        textView.setTextColor(buttonAction.colors.getTextColor(context))
    }

    companion object {
        private const val TAG = "HsBaseViewButton"
        private const val TILE_ANIMATION_SPEED = 1500 // ms
    }

}
