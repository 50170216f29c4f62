/*
 * Shows a DhContentPartPdf as a button labelled with its title, or with a default string when the
 * title is empty. On a tap, it passes a DhPdfViewerActivity intent for the item's URL to the
 * DhContentActivityLauncher with REQUEST_CODE.
 */
package com.ixlato.lib.content3.view.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.models.DhContentPartPdf;
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerActivity;

/** @hide
 *  ViewHolder for a PDF DhContentPartPdf. */
public final class ContentPdfViewHolder extends ContentBaseViewHolder implements View.OnClickListener {

    public static final int REQUEST_CODE = 8290;

    private Button btnPdf;

    private Context context;

    private DhContentActivityLauncher activityLauncher;

    private DhContentPartPdf item;

    public ContentPdfViewHolder(View itemView, DhContentActivityLauncher activityLauncher) {
        super(itemView);
        this.btnPdf = itemView.findViewById(R.id.dh_content3_detail_part_pdf_btn);
        this.btnPdf.setOnClickListener(this);
        this.context = itemView.getContext();
        this.activityLauncher = activityLauncher;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setup has stored an item are ignored.
        if (v.getId() == R.id.dh_content3_detail_part_pdf_btn && this.item != null) {
            Intent intent = DhPdfViewerActivity.fromUrl(
                    this.context, this.item.getUrl(), this.item
            );
            this.activityLauncher.startContentActivityForResult(v, intent, REQUEST_CODE);
        }
    }

    public void setup(DhContentPartPdf item) {
        this.item = item;
        String title = item.getTitle();
        // Example: a null or empty title gives the default button text, and any other title is
        // shown as it is.
        if (DhUtils.isEmpty(title)) {
            this.btnPdf.setText(R.string.dh_content3_view_pdf_button_default);
        } else {
            this.btnPdf.setText(title);
        }
    }
}
