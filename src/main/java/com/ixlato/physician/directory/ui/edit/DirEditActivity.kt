/*
 * Hosts the directory edit screen. The launch intent carries a DirEditType, which becomes the root
 * controller's argument. The controller calls back through ActionListener so the activity can set
 * its subtitle or close.
 */
package com.ixlato.physician.directory.ui.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.physician.directory.R

class DirEditActivity : DhBaseConductorActivity(), DirEditController.ActionListener {

    companion object {
        private const val EXTRA_TYPE = "extra_type"
        @JvmStatic
        fun getLaunchIntent(context: Context, type: DirEditType): Intent =
                Intent(context, DirEditActivity::class.java)
                        .putExtra(EXTRA_TYPE, type)
    }

    override fun getRootController(): Controller {
        return DirEditController.newInstance(intent.getParcelableExtra(EXTRA_TYPE))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarHelper.setNavigationIcon(R.drawable.dh_ic_action_cancel)
    }

    override fun setSubtitleResId(titleResId: Int) {
        setSubtitle(getString(titleResId))
    }

    /**
     * Called when the controller reports that the items were saved, so the launching screen
     * receives RESULT_OK before this activity closes.
     */
    override fun onDirectoryEntrySaved() {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
