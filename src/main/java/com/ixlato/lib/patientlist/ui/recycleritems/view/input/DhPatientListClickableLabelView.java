/*
 * Labelled row showing a read-only subtitle from the item, or the item's hint when the subtitle is
 * empty. setup binds at once rather than on attachment: it passes the title and required flag to
 * the base, stores the item and calls createView. The required marker follows whether the subtitle
 * is empty.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.item.input.DhPatientListClickableLabelItem;

public class DhPatientListClickableLabelView extends DhPatientListBaseEditableView {

    private DhPatientListClickableLabelItem mDetailItem;

    private TextView mSubTitle;

    public DhPatientListClickableLabelView(Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    @Override
    public void buildView(LayoutInflater inflater) {
        super.buildView(inflater);
        ViewGroup container = getContentContainer();
        // The layout is inflated without attaching it to the container, and only its subtitle view
        // is then added there.
        View view = inflater.inflate(R.layout.dh_pl_clickable_view, container, false);
        mSubTitle = view.findViewById(R.id.dh_clickable_label_subtitle);

        container.addView(mSubTitle);
    }

    protected void createView() {
        super.createBaseView();

        mSubTitle.setHint(mDetailItem.getHint());
        String subtitle = mDetailItem.getSubTitle();
        mSubTitle.setText(subtitle);
        shouldShowRequired(subtitle);
        // Only type 0 items color the subtitle by the encounter's missed state
        if(mDetailItem.getType() == 0) {
            // A missed encounter that has not been resolved turns the subtitle red. Every other
            // type 0 item resets it to black, which also clears red left over from an earlier
            // binding.
            if(mDetailItem.getEncounter().isMissed() && !mDetailItem.getEncounter().isMissedResolved()) {
                mSubTitle.setTextColor(getResources().getColor(R.color.dh_pl_missed_red));
            } else {
                mSubTitle.setTextColor(getResources().getColor(R.color.dh_pl_normal_black));
            }
        }
    }

    public void setup(DhPatientListClickableLabelItem detailItem) {
        super.setup(detailItem.getTitle(), R.color.dh_text_color_primary, detailItem.isRequired());
        mDetailItem = detailItem;
        createView();
    }

    /**
     * Only required items react here: an empty value marks the row as missing, and a non-empty one
     * restores the normal title. Non-required rows keep the state set by createBaseView.
     */
    public void shouldShowRequired(String value) {
        if(mDetailItem.isRequired()) {
            showRequired(DhUtils.isEmpty(value));
        }
    }
}
