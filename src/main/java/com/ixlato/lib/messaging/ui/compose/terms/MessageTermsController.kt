/*
 * Shows the patient messaging terms as HTML with an agree button, inside a controller that creates
 * its own presenter. Each attach asks the presenter for terms, and the presenter answers through
 * setHeader, setBody, showProgress or displayError. When the user agrees, the button switches to a
 * checked icon and the hosting activity is told through ActionListener.
 */
package com.ixlato.lib.messaging.ui.compose.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.utils.DhFixCompoundDrawableUtils
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.messaging.R
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.google.android.material.snackbar.Snackbar

internal class MessageTermsController(args: Bundle) : MvpDhBaseController<MessageTermsContract.View,
        MessageTermsContract.Presenter>(args), MessageTermsContract.View, View.OnClickListener {

    /**
     * The hosting activity must implement this, since onAttach casts to it without a check.
     */
    internal interface ActionListener : DhBaseActionListener {
        fun onTermsAcceptClicked(view: View)
    }

    companion object {
        @JvmStatic
        fun newInstance() = MessageTermsController(Bundle.EMPTY)
    }

    /**
     * Set only between onAttach and onDetach, so clicks after detach reach no listener.
     */
    private var actionListener: ActionListener? = null
    /**
     * Kept so a repeated error, or a body that loads later, dismisses the old indefinite snackbar.
     */
    private var errorSnackbar: Snackbar? = null

    override fun displayError(error: String) {
        errorSnackbar?.dismiss()
        // The error text is ignored, and the retry string is used both as message and as action;
        // the snackbar stays until dismissed, and view!! throws if the view is gone.
        errorSnackbar = Snackbar
            .make(view!!, R.string.dh_mes_terms_retry_snack_bar, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.dh_mes_terms_retry_snack_bar) { presenter.getTerms() }

        errorSnackbar?.show()
    }


    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_mes_patient_terms_controller, container, false)
        // The agree button starts unchecked; the drawable fix is reapplied after each icon change.
        view.findViewById<Button>(R.id.mesTermsBtnAgree).setOnClickListener(this)
        view
                .findViewById<Button>(R.id.mesTermsBtnAgree)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.dh_mes_ic_terms_check_box_blank, 0, 0, 0)
        DhFixCompoundDrawableUtils.horizontal(view.findViewById<Button>(R.id.mesTermsBtnAgree))
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        actionListener = (activity as ActionListener)
        // Runs on every attach; the presenter answers from cached terms when it holds them.
        presenter.getTerms()
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.mesTermsBtnAgree -> {
                // The icon only ever changes to checked here, before the listener is notified.
                v.findViewById<Button>(R.id.mesTermsBtnAgree)
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.dh_mes_ic_terms_check_box_checked, 0, 0, 0)
                DhFixCompoundDrawableUtils.horizontal(v.findViewById<Button>(R.id.mesTermsBtnAgree))
                actionListener?.onTermsAcceptClicked(v)
            }
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        actionListener = null
    }

    override fun setBody(body: String) {
        errorSnackbar?.dismiss()
        // A null base URL means the HTML is loaded with no page origin.
        view?.findViewById<WebView>(R.id.mesTermsWebView)?.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null)
        // An empty body hides both the web view and the agree button, so there is nothing to
        // accept.
        DhUtils.setViewVisibility(this.view?.findViewById<WebView>(R.id.mesTermsWebView), body.isNotEmpty())
        DhUtils.setViewVisibility(this.view?.findViewById<Button>(R.id.mesTermsBtnAgree), body.isNotEmpty())
    }

    override fun setHeader(subtitle: String) {
        view?.findViewById<TextView>(R.id.mesTermsTvSubtitle)?.text = subtitle
    }

    override fun showProgress(show: Boolean) {
        DhUtils.setViewVisibility(view?.findViewById<FrameLayout>(R.id.mesTermsLoading), show)
    }

    override fun createPresenter(): MessageTermsContract.Presenter {
        return MessageTermsPresenter.newInstance()
    }
}
