/*
 * A homescreen action with type key "phonebook" that has no JSON fields and only returns the
 * intent opening the directory phonebook screen.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.physician.directory.ui.phonebook.DirPhonebookActivity

class PhoneBookProperties : HsBaseActionProperties() {
    override fun getActivityLaunchIntent(context: Context): Intent {
        return DirPhonebookActivity.getLaunchIntent(context)
    }

    companion object {
        const val TYPE = "phonebook"
    }
}
