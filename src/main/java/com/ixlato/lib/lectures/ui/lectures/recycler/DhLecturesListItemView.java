/*
 * Row view for the lecture list: it inflates its layout into itself and shows a
 * DhLecturesListItem's title, location and time in three text views. init caches the three texts
 * and fills the views, and onAttachedToWindow fills them again from that cache.
 */
package com.ixlato.lib.lectures.ui.lectures.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlato.lib.lectures.R;

public class DhLecturesListItemView extends LinearLayout
{
    private DhLecturesListItem lectureItem;
    private CharSequence titleString;
    private CharSequence locationString;
    private CharSequence timeString;

    private TextView titleTv;
    private TextView locationTv;
    private TextView timeTv;


    public DhLecturesListItemView(Context context)
    {
        super(context);
        // buildView runs in the constructor, so the three TextView fields are set before init can
        // use them.
        buildView(LayoutInflater.from(context));
    }

    public void buildView(final LayoutInflater inflater)
    {
        // With attachToRoot set to true, the inflated views become children of this LinearLayout.
        inflater.inflate(R.layout.dh_lecture_list_item_view, this, true);

        // Matches the parent's width and wraps its content's height.
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));

        titleTv = findViewById(R.id.dh_lectures_lecture_title);
        locationTv = findViewById(R.id.dh_lectures_lecture_location);
        timeTv = findViewById(R.id.dh_lectures_lecture_time);
    }

    /**
     * This caches the texts and fills the TextViews. The TextViews are filled again in
     * onAttachedToWindow. Calling init again while the row is attached shows the new texts at once.
     */
    public void init(final DhLecturesListItem lectureItem)
    {
        this.lectureItem = lectureItem;
        titleString = this.lectureItem.getTitleText();
        // The location and time texts need a Context to format, while the title does not.
        locationString = this.lectureItem.getLocationText(getContext());
        timeString = this.lectureItem.getTimeText(getContext());
        titleTv.setText(titleString);
        locationTv.setText(locationString);
        timeTv.setText(timeString);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // If init has not run yet, the cached texts are null, and setText(null) shows empty text.
        titleTv.setText(titleString);
        locationTv.setText(locationString);
        timeTv.setText(timeString);
    }
}
