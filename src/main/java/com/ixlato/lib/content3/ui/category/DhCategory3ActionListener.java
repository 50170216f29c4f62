/*
 * Callbacks a category screen uses to ask its host to open a content detail, an external url or a
 * nested topic, and to update the category name shown.
 */
package com.ixlato.lib.content3.ui.category;

import android.view.View;

import com.ixlato.lib.component.ui.DhBaseActionListener;

public interface DhCategory3ActionListener extends DhBaseActionListener {

    void launchContentDetail(View sharedElement, String categoryId, String categoryName);

    void launchContentExternalUrl(View sharedElement, String categoryId, String url);

    void launchContentTopic(View sharedElement, String categoryId, String categoryName);

    void setCategoryName(String name);
}
