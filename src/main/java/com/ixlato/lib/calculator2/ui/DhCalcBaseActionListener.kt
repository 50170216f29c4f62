/*
 * Callbacks for setting the toolbar subtitle, showing toolbar progress and reporting errors.
 */
package com.ixlato.lib.calculator2.ui

interface DhCalcBaseActionListener {
  fun setSubtitleToolbar(subtitle: String)
  fun showProgressToolbar(show: Boolean)
  fun displayError(error: String)
}
