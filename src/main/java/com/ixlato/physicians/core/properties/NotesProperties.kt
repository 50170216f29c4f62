/*
 * Homescreen item properties with no fields that open the notes list activity through its launch
 * helper. TYPE is the key string used for this item kind.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.notes.ui.list.DhNotesActivity

/**
 * Properties for notes homescreen items.
 */
internal class NotesProperties : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent =
            DhNotesActivity.getLaunchIntent(context)

    companion object {
        internal const val TYPE = "notes"
    }
}
