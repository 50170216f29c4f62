/*
 * Lets the user pick an entry from a directory search and hands it back to the caller as an
 * activity result. The launch intent carries a type string, and onCreate builds the search
 * fragment's directory type from it. The fragment reports clicks through onDirectoryItemClicked.
 * Only a non-group item ends the screen with RESULT_OK.
 */
package com.ixlato.physician.directory.ui.phonebook.add

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.physician.directory.R
import com.ixlato.physician.directory.models.DirectoryTypeImpl
import com.ixlato.physician.directory.models.IDirectoryItem
import com.ixlato.physician.directory.ui.search.DirectorySearchViewListener
import com.ixlato.physician.directory.ui.search.PcDirFragmentSearchMain

class DirPhonebookAddFromDirectoryActivity : DhBaseActivity(), DirectorySearchViewListener {
    override fun getContentLayoutId(): Int = R.layout.dh_activity_default

    companion object {
        private const val EXTRA_TYPE = "extra_type"

        @JvmStatic
        fun getLaunchIntent(context: Context, type: String): Intent =
            Intent(context, DirPhonebookAddFromDirectoryActivity::class.java).putExtra(EXTRA_TYPE, type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes an empty string, so the fragment gets an empty type rather than
        // null.
        val type = intent.getStringExtra(EXTRA_TYPE).orEmpty()

        val searchTag = "PcDirFragmentSearchTypes"

        val existingFragment =
            supportFragmentManager.findFragmentByTag(searchTag)

        // The tag lookup avoids adding a second search fragment when the fragment manager has
        // restored the earlier one after recreation.
        if (existingFragment == null) {
            // For example, the type "doctor" gives the display name "Doctor" and keeps "doctor" as
            // the key.
            ActivityUtils.addFragment(
                supportFragmentManager,
                PcDirFragmentSearchMain.newInstance(
                    DirectoryTypeImpl(
                        type.capitalize(),
                        type
                    )
                ),
                searchTag,
                false,
                false
            )
        } else if (!existingFragment.isAdded) {
            // Re-attach the retained search fragment instead of creating a new one
            supportFragmentManager.beginTransaction().run {
                attach(existingFragment)
                commit()
            }
        }

        toolbarHelper.setNavigationIcon(R.drawable.dh_ic_action_cancel)
    }

    override fun onDirectoryItemClicked(item: IDirectoryItem, type: String) {

        // Group items are ignored, and the screen stays open so the search can continue.
        if (!item.isGroup) {
            val data = Intent()
            setResult(Activity.RESULT_OK, data)
            // The caller reads the chosen item back under this key.
            data.putExtra("result_directory_item", item)
            finish()
        }

    }


}
