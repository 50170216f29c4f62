/*
 * Declares the contract for reading profile forms as streams of optional values, either parsed or
 * raw JSON, and for saving or clearing them.
 */
package com.ixlato.lib.profile.data

import com.ixlato.lib.component.utils.DhOptional
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.profile.ProfileType
import io.reactivex.Observable

interface DhProfileFormRepository {
    fun getProfileForm(key: String, type: ProfileType): Observable<DhOptional<IEntryForm>>

    fun getProfileFormJson(key: String, type: ProfileType): Observable<DhOptional<String>>

    fun saveProfileFormJson(key: String, type: ProfileType, formJson: String?)

    fun clear()
}
