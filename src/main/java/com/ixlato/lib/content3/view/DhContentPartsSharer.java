/*
 * Builds a plain-text share from a record's parts and hands it to the system share chooser. The
 * record name goes in the subject extra, and the body joins the parts' share texts.
 */
package com.ixlato.lib.content3.view;

import android.app.Activity;
import android.content.Intent;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.R;
import com.ixlato.lib.content3.view.models.DhContentPart;

import java.util.List;

/**
 * Shares a content record as plain text: its name, then the share text of each part.
 */
public class DhContentPartsSharer {

    private final String name;
    private final List<DhContentPart> parts;

    public DhContentPartsSharer(String name, List<DhContentPart> parts) {
        this.name = name;
        this.parts = parts;
    }

    public void share(Activity activity) {
        StringBuilder text = new StringBuilder();
        if (parts != null) {
            for (DhContentPart part : parts) {
                String shareText = part.getShareText();
                if (!DhUtils.isEmpty(shareText)) {
                    // Parts with empty share text are skipped, and a blank line goes only between
                    // kept texts: texts A, empty, B give A, a blank line, then B. A null parts
                    // list gives an empty body.
                    text.append(text.length() == 0 ? "" : "\n\n").append(shareText);
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, name)
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser, titled with the share string resource, opens even when the body is empty.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.dh_content3_btn_share)));
    }
}
