/*
 * Header for the login screens: inflates its layout into itself as a vertical LinearLayout and
 * toggles a subtitle and a progress bar through DhUtils.setViewVisibility. The subtitle starts
 * hidden, so setSubTitle alone does not show it; showSubtitle(true) is also needed.
 */
package com.ixlato.lib.login.ui.flow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.login.R

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

class DhLoginHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.dh_login_header_view, this)
        orientation = VERTICAL
        showSubtitle(false)
    }

    fun setSubTitle(text: String) {
        findViewById<TextView>(R.id.loginHeaderTvSubtitle).text = text
    }

    fun showProgress(show: Boolean) {
        // INVISIBLE keeps the progress bar's space while it is hidden, so showing or hiding it
        // does not shift the header layout.
        DhUtils.setViewVisibility(findViewById<SmoothProgressBar>(R.id.loginHeaderProgress), show, View.INVISIBLE)
    }

    fun showSubtitle(show: Boolean) {
        DhUtils.setViewVisibility(findViewById<TextView>(R.id.loginHeaderTvSubtitle), show)
    }

    /**
     * Callback for passing show and hide requests for the header progress to whoever holds this
     * view.
     */
    interface ShowHeaderProgressListener {
        fun onShowHeaderProgress(show: Boolean)
    }
}
