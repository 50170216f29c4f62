/*
 * Binds a LokoListPhysician into its row and turns taps into actions. The cell and work phone
 * lines open the dialer through the item's phone formatter, and the email line starts a mailto
 * intent. Each optional line is hidden when its value is missing. The holder itself is the click
 * listener for all three lines.
 */
package com.ixlato.lib.loko.ui.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.launchActivityOrError
import com.ixlato.lib.loko.R

internal class LokoListPhysicianViewHolder(view: View)
    : DhSimpleRecyclerBaseViewHolder<LokoListPhysician>(view), View.OnClickListener {

    override fun bindItem(item: LokoListPhysician) {
        val tvPhysicianName = itemView.findViewById<TextView>(R.id.physicianTvName)
        tvPhysicianName.text = item.name

        val tvSpecialty = itemView.findViewById<TextView>(R.id.physicianTvSpecialty)
        tvSpecialty.text = item.specialty

        val tvEmail = itemView.findViewById<TextView>(R.id.physicianTvEmail)
        tvEmail.text = getString(R.string.dh_loko_practice_email_prefix, item.email)
        // The prefixed text is set even for an empty email; only the visibility depends on
        // emptiness. A hidden view receives no clicks.
        tvEmail.visibility = if (item.email.isNotEmpty()) View.VISIBLE else View.GONE
        tvEmail.setOnClickListener(this)

        val tvPhoneWork = itemView.findViewById<TextView>(R.id.physicianTvWorkPhone)
        // A missing phone falls back to an empty string inside the prefix, and the line is then
        // hidden.
        tvPhoneWork.text = getString(R.string.dh_loko_practice_office_prefix, item.workPhone?.formattedParenthesis ?: "")
        tvPhoneWork.visibility = if (item.workPhone != null) View.VISIBLE else View.GONE
        tvPhoneWork.setOnClickListener(this)

        val tvPhoneCell = itemView.findViewById<TextView>(R.id.physicianTvCellPhone)
        tvPhoneCell.text = getString(R.string.dh_loko_practice_cell_prefix, item.cellPhone?.formattedParenthesis ?: "")
        tvPhoneCell.visibility = if (item.cellPhone != null) View.VISIBLE else View.GONE
        tvPhoneCell.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.physicianTvCellPhone -> getItem().cellPhone?.launchDialer(context, view)
            R.id.physicianTvWorkPhone -> getItem().workPhone?.launchDialer(context, view)
            R.id.physicianTvEmail -> {
                // ACTION_SENDTO with a mailto URI limits the choice of apps to email apps. The
                // address is read from the item when the click happens.
                Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:${getItem().email}")
                }.launchActivityOrError(context, view)
            }
        }
    }
}
