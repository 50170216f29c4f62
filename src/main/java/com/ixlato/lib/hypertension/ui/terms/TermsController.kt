/*
 * Shows the HTML terms text in a WebView above an agree button, and reports the user's steps to
 * the host activity. onAttach binds the activity as ActionListener, reports onTermsShown and sets
 * the subtitle. A click on the button switches its checkbox icon to checked and reports
 * onTermsAcceptClicked. onDetach drops the listener, so clicks are forwarded only between attach
 * and detach.
 */
package com.ixlato.lib.hypertension.ui.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import com.ixlato.lib.component.ui.DhBaseController
import com.ixlato.lib.component.utils.DhFixCompoundDrawableUtils
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.hypertension.R

/** Shows the hypertension terms with a button to accept them. */
class TermsController(args: Bundle) : DhBaseController(args), View.OnClickListener {

  companion object {
    @JvmStatic
    fun newInstance() = TermsController(Bundle.EMPTY)
  }

  /**
   * Set in onAttach and cleared in onDetach; while it is null, callbacks are skipped.
   */
  private var actionListener: ActionListener? = null

  override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {

    // Inflate view
    val view = inflater.inflate(R.layout.dh_hypertension_terms_controller, container, false)

    // Setup button
    view.findViewById<Button>(R.id.hypertensionTermsBtnAgree).setOnClickListener(this)
    // The button starts with the blank checkbox icon; onClick swaps in the checked one.
    view.findViewById<Button>(R.id.hypertensionTermsBtnAgree).setCompoundDrawablesWithIntrinsicBounds(R.drawable.dh_hypertension_ic_terms_check_box_blank, 0, 0, 0)
    DhFixCompoundDrawableUtils.horizontal(view.findViewById<Button>(R.id.hypertensionTermsBtnAgree))

    // Setup WebView
    val termsText = getString(R.string.dhHypertensionTermsText)
    view.findViewById<WebView>(R.id.hypertensionTermsWebView)?.loadData(termsText, "text/html",
      "UTF-8")
    // With an empty terms string, both the WebView and the agree button take the hidden state, so
    // there is nothing to accept.
    DhUtils.setViewVisibility(view.findViewById<WebView>(R.id.hypertensionTermsWebView),
      termsText.isNotEmpty())
    DhUtils.setViewVisibility(view.findViewById<Button>(R.id.hypertensionTermsBtnAgree),
      termsText.isNotEmpty())

    return view
  }

  override fun onAttach(view: View) {
    super.onAttach(view)
    // The host activity must implement ActionListener, or this cast throws.
    actionListener = activity as ActionListener
    actionListener?.onTermsShown(view)

    // Set subtitle
    val subtitle = getString(R.string.dhHyperTensionTermsHeader)
    baseActionListener?.let {
      it.setSubtitle(subtitle)
    }
  }

  /** Handle button clicks. */
  override fun onClick(v: View) {
    when (v.id) {
      R.id.hypertensionTermsBtnAgree -> {
        // v is the clicked button, so findViewById matches v itself.
        v.findViewById<Button>(R.id.hypertensionTermsBtnAgree).setCompoundDrawablesWithIntrinsicBounds(R.drawable.dh_hypertension_ic_terms_check_box_checked, 0, 0, 0)
        DhFixCompoundDrawableUtils.horizontal(v.findViewById<Button>(R.id.hypertensionTermsBtnAgree))
        actionListener?.onTermsAcceptClicked(v)
      }
    }
  }

  override fun onDetach(view: View) {
    super.onDetach(view)
    actionListener = null
  }

  interface ActionListener {
    fun onTermsShown(view: View)
    fun onTermsAcceptClicked(view: View)
  }
}
