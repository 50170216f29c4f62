/*
 * Hosts the EM code selection fragment inside a subtitled coordinator layout. It implements
 * DhBaseActivityListener so the fragment can drive snackbar errors, the loading overlay, toolbar
 * progress and app-bar scrolling. onCreate finds the fragment by its tag and adds it only when it
 * is absent, or reattaches it when it is detached, so recreating the activity never stacks a
 * second copy.
 */
package com.ixlato.lib.patientlist.ui.emcode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.patientlist.R
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener
import com.google.android.material.snackbar.Snackbar

internal class DhPatientListEmCodeActivity : DhBaseActivity(), DhBaseActivityListener {
    private lateinit var appbar: View
    private lateinit var loading: FrameLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSubtitle(getString(R.string.dh_pl_select_em_code))
        loading = findViewById(R.id.dh_include_loading)
        appbar = findViewById(R.id.dh_appbar_scroll_container)
        // App-bar scrolling starts switched off; setScroll re-evaluates it once the fragment has a
        // populated recycler.
        DhUtils.setCoordinatorScroll(appbar, false)
        val fragment = supportFragmentManager.findFragmentByTag(DhPatientListEmCodeFragment.TAG)
        // After recreation the fragment manager may already hold the fragment, so a new one is
        // created only when the lookup finds nothing.
        if (fragment == null) {
            ActivityUtils.addFragment(
                supportFragmentManager,
                DhPatientListEmCodeFragment.newInstance(),
                DhPatientListEmCodeFragment.TAG,
                false,
                false
            )
        } else if (fragment.isDetached) {
            // A detached fragment keeps its instance but has no view, and attaching it restores
            // the view without replacing the fragment.
            supportFragmentManager.beginTransaction().run {
                attach(fragment)
                commit()
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.dh_activity_coordinate_subtitle

    override fun setScroll(recycler: View) {
        DhUtils.checkRecyclerScroll(appbar, recycler, 4)
    }

    override fun showError(error: String) {
        Snackbar.make(rootView, error, Snackbar.LENGTH_SHORT).show()
    }

    override fun showIndicatorSpinner(show: Boolean) {
        DhUtils.setViewVisibility(loading, show)
    }

    override fun showProgressBar(show: Boolean) {
        toolbarHelper.showProgress(show)
    }

    companion object {
        /**
         * The intent carries no extras. The chosen code comes back in the result under
         * DhPatientListEmCodeFragment.EXTRA_EM_CODE, so callers should start it for a result.
         */
        fun getLaunchIntent(context: Context) = Intent(context, DhPatientListEmCodeActivity::class.java)
    }
}
