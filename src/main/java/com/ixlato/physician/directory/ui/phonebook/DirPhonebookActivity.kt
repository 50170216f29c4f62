/*
 * Hosts the phonebook screen: this Conductor activity supplies a new DirPhonebookController as its
 * root and serves as that controller's ActionListener, which the controller casts the activity to
 * on attach.
 */
package com.ixlato.physician.directory.ui.phonebook

import android.content.Context
import android.content.Intent
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity

class DirPhonebookActivity: DhBaseConductorActivity(),
                            DirPhonebookController.ActionListener {

    override fun getRootController(): Controller = DirPhonebookController.newInstance()

    companion object {
        @JvmStatic
        fun getLaunchIntent(context: Context): Intent = Intent(context, DirPhonebookActivity::class.java)
    }
}
