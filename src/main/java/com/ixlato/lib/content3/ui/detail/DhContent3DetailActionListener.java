/*
 * Callbacks through which the content detail screen passes the loaded content parts and the
 * content title up to its host.
 */
package com.ixlato.lib.content3.ui.detail;

import com.ixlato.lib.component.ui.DhBaseActionListener;
import com.ixlato.lib.content3.view.models.DhContentPart;

import java.util.List;

public interface DhContent3DetailActionListener extends DhBaseActionListener {

    void setContentParts(List<DhContentPart> parts);

    void setContentTitle(String title);

}
