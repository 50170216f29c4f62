/*
 * Fetches one phonebook entry by id and maps it into the detail ViewModel. The header takes the
 * formatted name, the title as a one-item list when present, and the image or an empty string.
 * Fields follow a fixed order: every phone, every address, then the email, then the url. The email
 * and url are added only when non-null and are labelled from string resources. The entry's
 * editable flag passes straight through.
 */
package com.ixlato.physician.directory.ui.itemdetail

import android.content.Context
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.physician.directory.R
import com.ixlato.physician.directory.api.PcDirApiClient
import com.ixlato.physician.directory.models.fields.DirectoryFieldAddress
import com.ixlato.physician.directory.models.fields.DirectoryFieldAddressData
import com.ixlato.physician.directory.models.fields.DirectoryFieldEmail
import com.ixlato.physician.directory.models.fields.DirectoryFieldHeader
import com.ixlato.physician.directory.models.fields.DirectoryFieldHeaderData
import com.ixlato.physician.directory.models.fields.DirectoryFieldPhone
import com.ixlato.physician.directory.models.fields.DirectoryFieldUrl
import com.ixlato.physician.directory.models.fields.IDirectoryField
import io.reactivex.Observable

class PcDirPhoneItemInteractor(
        private val id: String,
        private val context: Context,
        private val client: PcDirApiClient = PcDirApiClient()
) : PcDirItemContract.Interactor {

    override fun getItem(): Observable<PcDirItemContract.ViewModel> {
        return client.getPhonebook(id)
                .map { item ->
                    // Header
                    val titles = if (item.title.isNullOrEmpty()) emptyList<String>() else listOf(item.title!!)
                    // A null or empty title gives an empty titles list. A title of "Dr" gives
                    // listOf("Dr").
                    val headerData = DirectoryFieldHeaderData(titles, item.image ?: "")
                    val header = DirectoryFieldHeader(item.formattedName, headerData)

                    // Build fields from phones, addresses, email, url
                    val fields: MutableList<IDirectoryField> = mutableListOf()

                    // A null phones list adds no fields.
                    item.phones?.let { phones ->
                        fields.addAll(phones.map { phone ->
                            val formattedPhone = if (phone.number == null) "" else (DhUtils.formatPhoneNumberWithExtension(phone.number, phone.extension) ?: "")
                            // The display string is empty when the number is null or when the
                            // formatter returns null. The number, extension and type each default
                            // to an empty string, so no phone field holds null.
                            DirectoryFieldPhone(
                                    formattedPhone,
                                    phone.number ?: "",
                                    phone.extension ?: "",
                                    phone.type ?: "")
                        })
                    }

                    item.addresses?.let { addresses ->
                        fields.addAll(addresses.map { address ->
                            val addressData = DirectoryFieldAddressData("", address.street, address.city, address.state, address.zip)
                            // The address data gets an empty string as its first value, and
                            // street, city, state and zip are passed as received. The address name
                            // becomes the field's name.
                            DirectoryFieldAddress(address.name, addressData)
                        })
                    }

                    // The email is placed after all phones and addresses. A null email adds no
                    // field.
                    item.email?.let { email ->
                        fields.add(DirectoryFieldEmail(context.getString(R.string.pc_dir_field_header_email), email))
                    }

                    // Named arguments set the url and its label. When present, the url field is
                    // always last in the list.
                    item.url?.let { url ->
                        fields.add(DirectoryFieldUrl(url = url, name = context.getString(R.string.pc_dir_field_header_url)))
                    }

                    // The editable flag from the entry is copied into the ViewModel unchanged.
                    PcDirItemContract.ViewModel(fields, header, item.editable)
                }
    }
}
