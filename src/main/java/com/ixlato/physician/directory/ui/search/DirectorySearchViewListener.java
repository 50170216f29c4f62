/*
 * Callbacks through which the search screen reports a tapped directory item, with its search type,
 * to its host.
 */
package com.ixlato.physician.directory.ui.search;

import com.ixlato.lib.component.ui.DhBaseActionListener;
import com.ixlato.physician.directory.models.IDirectoryItem;

public interface DirectorySearchViewListener extends DhBaseActionListener {

    public void onDirectoryItemClicked(IDirectoryItem item, String searchType);
}
