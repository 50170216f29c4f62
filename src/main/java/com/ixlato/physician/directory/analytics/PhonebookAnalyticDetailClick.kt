/*
 * Builds the click event for one field on the detail screen. The event name, the string payload
 * and the key/value bundle are all chosen from the kind of detail item and, for phonebook entries,
 * from the concrete field class. A new field class therefore needs handling in each override.
 */
package com.ixlato.physician.directory.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.api2.moshi.toJson
import com.ixlato.physician.directory.models.fields.DirectoryFieldAddress
import com.ixlato.physician.directory.models.fields.DirectoryFieldEmail
import com.ixlato.physician.directory.models.fields.DirectoryFieldPhone
import com.ixlato.physician.directory.models.fields.DirectoryFieldUrl
import com.ixlato.physician.directory.models.fields.IDirectoryField
import com.ixlato.physician.directory.ui.itemdetail.DirDetailType

class PhonebookAnalyticDetailClick(
    private val fieldItem: IDirectoryField,
    private val detailType: DirDetailType
) : DhTracker.Event() {
    override fun getDuetName(): String {
        // For phonebook entries, the field's type string is spliced into the name. For example, an
        // editable entry whose field type is x gives phonebook_manual_x_clicked.
        return when (detailType) {
            is DirDetailType.DirectoryItemType -> "directory_field_click"
            is DirDetailType.PhonebookItemType -> if (detailType.editable) "phonebook_manual_" + fieldItem.type + "_clicked" else "phonebook_directory_" + fieldItem.type + "_clicked"
        }
    }

    override fun getDuetData(): String {
        return when (detailType) {
            is DirDetailType.DirectoryItemType -> mapOf(
                "type" to detailType.type,
                "id" to detailType.id,
                "field_type" to fieldItem.type
            ).toJson()
            is DirDetailType.PhonebookItemType -> if (fieldItem is DirectoryFieldPhone) mapOf(
                "id" to detailType.id,
                "number" to fieldItem.phone,
                "name" to fieldItem.name
            ).toJson() else detailType.id
        }
    }

    override fun getFirebaseData(): Bundle {
        return when (detailType) {
            is DirDetailType.DirectoryItemType -> Bundle.EMPTY
            is DirDetailType.PhonebookItemType -> when (fieldItem) {
                is DirectoryFieldPhone -> Bundle().also {
                    it.putString("name", fieldItem.name)
                    it.putString("number", fieldItem.phone)
                }
                is DirectoryFieldAddress -> Bundle().also {
                    it.putString("name", fieldItem.name)
                }
                is DirectoryFieldEmail -> Bundle().also {
                    it.putString("email", fieldItem.name)
                }
                is DirectoryFieldUrl -> Bundle().also {
                    it.putString("url", fieldItem.data)
                }
                else -> Bundle.EMPTY
            }
        }
    }
}
