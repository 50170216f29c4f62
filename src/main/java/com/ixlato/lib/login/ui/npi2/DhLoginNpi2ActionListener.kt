package com.ixlato.lib.login.ui.npi2

import android.view.View

/**
 * Callback for the Create Account button, given the clicked view.
 */
interface DhLoginNpi2ActionListener {

    /**
     * User clicks the Create Account button
     *
     * @param view clicked
     */
    fun onNpi2CreateAccountClicked(view: View)
}
