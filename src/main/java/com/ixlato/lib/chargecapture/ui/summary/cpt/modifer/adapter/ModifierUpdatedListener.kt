/*
 * Callbacks from a modifier input view: a changed input, or a tap on the supervising physician
 * field with the tapped view.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.adapter

import android.view.View

interface ModifierUpdatedListener {
    fun onModifierUpdated(input: ModifierInputItem)

    fun onSupervisingPhysiciansClicked(view: View, input: ModifierInputItem)
}
