/*
 * Supplies the phonebook presenter with its data. The add and delete calls each hit the API client
 * and then chain into getPhoneBooks with flatMap, so the caller receives the refreshed server list
 * rather than the mutation's own response. getPhoneBooks wraps each returned phonebook entry as a
 * DirPhonebookListItem. getDefaultItems builds a fixed placeholder list from resources, for use
 * when there are no real entries.
 */
package com.ixlato.physician.directory.ui.phonebook

import android.content.Context

import com.ixlato.physician.directory.R
import com.ixlato.physician.directory.api.PcDirApiClient
import com.ixlato.physician.directory.models.IDirectoryItem
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.DirPhonebookListItem
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.DirPhonebookPlaceholder
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.DirPhonebookPlaceholderHeader
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.IDirPhonebook

import io.reactivex.Observable

class DirPhonebookInteractor(private val context: Context) : DirPhonebookContract.Interactor {
    private val client = PcDirApiClient()

    /**
     * The creation response is discarded, and flatMap starts a new fetch for each emission. If
     * creation fails, no fetch runs and the error goes straight to the subscriber.
     */
    override fun addToPhonebookFromDirectory(directoryItem: IDirectoryItem): Observable<List<IDirPhonebook>>
            = client.createPhonebookUserFromDirectory(directoryItem.id).flatMap { getPhoneBooks() }

    /**
     * This uses the same pattern as the add call, so the emitted list reflects the server after
     * the deletion.
     */
    override fun deletePhonebookItem(ids: List<String>): Observable<List<IDirPhonebook>>
            = client.deletePhonebook(ids).flatMap { getPhoneBooks() }

    /**
     * The result is a mutable list with the header at index 0, followed by the three samples: four
     * items in all.
     */
    override fun getDefaultItems(): List<IDirPhonebook> {
        val title = context.getString(R.string.pc_dir_phonebook_hint_main)
        return mutableListOf<IDirPhonebook>(DirPhonebookPlaceholderHeader(title)).apply {
            addAll(getDefaultPhoneListItems())
        }
    }

    override fun getPhoneBooks(): Observable<List<IDirPhonebook>>
            = client.getPhonebooks().map { response -> response.phonebooks.map { DirPhonebookListItem(it) } }

    companion object {
        /**
         * The placeholders hold resource ids, not resolved text, which is why this companion
         * function needs no Context.
         */
        private fun getDefaultPhoneListItems() = listOf(
                DirPhonebookPlaceholder(R.string.pc_dir_phonebook_sample3_name,
                        R.string.pc_dir_phonebook_sample3_practice, R.string.pc_dir_phonebook_sample3_number,
                        R.drawable.pc_dir_phonebook_example2),
                DirPhonebookPlaceholder(R.string.pc_dir_phonebook_sample1_name, R.string.pc_dir_phonebook_sample1_practice,
                        R.string.pc_dir_phonebook_sample1_number, R.drawable.pc_dir_phonebook_example1),
                DirPhonebookPlaceholder(R.string.pc_dir_phonebook_sample2_name, R.string.pc_dir_phonebook_sample2_practice,
                        R.string.pc_dir_phonebook_sample2_number, R.drawable.pc_dir_phonebook_example3))
    }
}
