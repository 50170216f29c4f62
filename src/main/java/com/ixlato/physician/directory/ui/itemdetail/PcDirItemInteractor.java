/*
 * Loads one directory entry by id and type through PcDirApiClient and maps the response into a
 * PcDirItemContract.ViewModel. The mapping takes the header field out of the field list and passes
 * it separately. When the header's notes are present, they are appended as a DirectoryFieldNotes
 * field at the end of the list.
 */
package com.ixlato.physician.directory.ui.itemdetail;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.physician.directory.api.PcDirApiClient;
import com.ixlato.physician.directory.api.responses.DirectoryItemDetailResponse;
import com.ixlato.physician.directory.models.fields.DirectoryFieldHeader;
import com.ixlato.physician.directory.models.fields.DirectoryFieldNotes;
import com.ixlato.physician.directory.models.fields.IDirectoryField;
import com.ixlato.physician.directory.models.fields.IDirectoryFieldHeader;
import com.ixlato.physician.directory.models.fields.IDirectoryFieldHeaderData;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class PcDirItemInteractor implements PcDirItemContract.Interactor {

    private String id;
    private String type;
    private PcDirApiClient client;

    /**
     * Creates its own API client; the three-argument constructor uses the client it is given
     * instead.
     */
    public PcDirItemInteractor(String id, String type) {
        this(id, type, new PcDirApiClient());
    }

    public PcDirItemInteractor(String id, String type, PcDirApiClient client) {
        this.id = id;
        this.type = type;
        this.client = client;
    }

    @Override
    public Observable<PcDirItemContract.ViewModel> getItem() {
        return client.getDirectoryItem(id, type).map(new Function<DirectoryItemDetailResponse, PcDirItemContract.ViewModel>() {
            @Override
            public PcDirItemContract.ViewModel apply(DirectoryItemDetailResponse response) {

                // pull the header out of the field list and append its notes as a separate field
                List<IDirectoryField> fieldList = response.getFields();
                IDirectoryFieldHeader header = null;
                IDirectoryFieldHeaderData headerData;
                String notes;
                // The scan runs from the end and stops at the first match, so only the last
                // DirectoryFieldHeader is removed and any earlier one stays. fieldList itself is
                // edited and then passed on to the view model.
                for (int i = fieldList.size() - 1; i >= 0; --i) {
                    IDirectoryField field = fieldList.get(i);
                    if (field instanceof DirectoryFieldHeader) {
                        header = (IDirectoryFieldHeader) field;
                        fieldList.remove(i);
                        break;
                    }
                }
                // Notes are added only when a header was found, its data is non-null and its notes
                // are non-empty. For example, [A, Header, B] with notes "n" becomes [A, B,
                // Notes("n")].
                if(header != null && (headerData = header.getData()) != null && !DhUtils.isEmpty((notes = headerData.getNotes()))) {
                    fieldList.add(new DirectoryFieldNotes(notes));
                }
                // The header is null when the response contains no header field.
                return new PcDirItemContract.ViewModel(fieldList, header, false);
            }
        });
    }
}
