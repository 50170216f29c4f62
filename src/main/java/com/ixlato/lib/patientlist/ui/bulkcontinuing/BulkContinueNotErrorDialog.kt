/*
 * Shows an alert that lists the names passed to newInstance, one bulleted name per line. The names
 * travel in the fragment arguments, so the list is still there when the dialog is recreated.
 */
package com.ixlato.lib.patientlist.ui.bulkcontinuing

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.patientlist.R

class BulkContinueNotErrorDialog : DialogFragment() {
    companion object {
        private const val EXTRA_NAMES = "extra_name"

        @JvmStatic
        fun newInstance(names: List<String>): BulkContinueNotErrorDialog {
            val dialog = BulkContinueNotErrorDialog()
            val args = Bundle()
            args.putStringArrayList(EXTRA_NAMES, names.toArrayList())
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val names = arguments!!.getStringArrayList(EXTRA_NAMES)!!
        var namesString = ""
        // Each name adds a newline, a bullet and a space, and trim then drops the leading newline.
        // For example, names A and B build "\n• A\n• B", which trims to "• A\n• B".
        names.forEach { namesString += "\n" + "\u2022" + " " + it }
        namesString = namesString.trim()

        return AlertDialog.Builder(context!!)
                .setTitle(R.string.dh_pl_bulk_missing_dialog_title)
                .setMessage(getString(R.string.dh_pl_bulk_missing_dialog_message, namesString))
                .setPositiveButton(R.string.dh_pl_ok, null)
                .create()
    }
}
