/*
 * Declares a parcelable supervising level, identified by an id and a name.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt

import android.os.Parcelable

interface CcCptSupervisingLevel : Parcelable {
    val id: String
    val name: String
}
