/*
 * Shows a form question as a list of checkbox rows, at most one of them checked, and turns that
 * choice into the question's answer. bindAnswers maps the stored post value to its display label
 * by index, builds one row and divider per label, and hides the loading view. onCheckedChanged
 * updates the selection, re-syncs every row, and writes the matching post value back under the
 * question key. createView must run before bindAnswers, because bindAnswers uses the views it
 * finds.
 */
package com.ixlato.lib.forms.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.ui.ForegroundLinearLayout;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.ProfileSingleSelectListProperty;

import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProfileSingleSelectListWidgetFormView extends BaseEntryFormQuestionView<ProfileSingleSelectListProperty> implements CompoundButton.OnCheckedChangeListener {
    private LinearLayout mContainer;
    private View mLoading;
    /**
     * Display labels of the checked row; bindAnswers and onCheckedChanged keep it at zero or one
     * entry.
     */
    private Set<String> mSelectedItems;
    /**
     * Parallel to mPostOptions by index: the label at i is shown and the value at i is stored, so
     * mPostOptions must be at least as long.
     */
    private List<String> mDisplayOptions;
    private List<String> mPostOptions;


    public ProfileSingleSelectListWidgetFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> question) {
        super(activity, question);
    }

    @Override
    public void bindProperties(ProfileSingleSelectListProperty properties) {

    }

    @Override
    public void bindAnswers(DhFormsImmutableMap immutableAnswers) {
        mSelectedItems = new HashSet<>();
        String primaryKeyAnswer = getPrimaryKeyAnswer();
        ProfileSingleSelectListProperty properties = getProperties();
        mDisplayOptions = properties.getDisplayOptions();
        mPostOptions = properties.getPostOptions();
        // The stored answer is a post value, so its index is used to swap in the display label
        // that row tags are matched against. For example, post options ["m","f"] with labels
        // ["Male","Female"] turn the answer "f" into "Female". With no match the raw answer is
        // kept, and it checks a row only if it equals a label.
        int len = mDisplayOptions.size();
        for (int i = 0; i < len; i++) {
            if (TextUtils.equals(mPostOptions.get(i), primaryKeyAnswer)) {
                primaryKeyAnswer = mDisplayOptions.get(i);
                break;
            }
        }
        if (!TextUtils.isEmpty(primaryKeyAnswer)) {
            mSelectedItems.add(primaryKeyAnswer);
        }
        Context context = getContext();
        // Clearing first lets bindAnswers run again without duplicating rows.
        mContainer.removeAllViews();
        for (int i = 0, n = mDisplayOptions.size(); i < n; i++) {
            //Adding widgets (checkboxes) to the container
            String option = mDisplayOptions.get(i);
            WidgetSingleSelect itemView = new WidgetSingleSelect(context, option, mSelectedItems.contains(option));
            mContainer.addView(itemView);
            // This replaces the row's own checkbox listener, so this view's onCheckedChanged sees
            // every checkbox change.
            itemView.setOnCheckChangedListener(this);
            //Add a divider at the bottom of each item
            View divider = new View(context);
            divider.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.dh_color_divider));
            // Full-width divider whose height comes from the divider dimension resource; dividers
            // are plain Views, which is why the sync loop tests for WidgetSingleSelect.
            mContainer.addView(divider, LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.dh_divider_size));
        }
        //Hide loading view upon completion
        DhUtils.setViewVisibility(mLoading, false);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_view_profile_single_select_list,
                this, true);
        mContainer = findViewById(R.id.dh_form_profile_single_select_container);
        mLoading = findViewById(R.id.dh_include_loading);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox tag is the row's display label, set in build.
        String item = buttonView.getTag().toString();
        // The new state comes from the selection, not from isChecked: a change on the selected row
        // clears it, and a change on any other row replaces it. For example, with {"A"} selected,
        // a change on B gives {"B"}, and a second change on B gives {}.
        if (mSelectedItems.contains(item)) {
            mSelectedItems.remove(item);
        } else {
            mSelectedItems.clear();
            mSelectedItems.add(item);
        }
        // Sync the checked state of every item with the current selection
        int count = mContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mContainer.getChildAt(i) instanceof WidgetSingleSelect) {
                WidgetSingleSelect widget = (WidgetSingleSelect)
                        mContainer.getChildAt(i);

                // Detaching the listener while setting the state keeps these programmatic changes
                // from calling back into this method and altering the selection again.
                widget.setOnCheckChangedListener(null);
                String option =
                        widget.getCheckBox().getTag().toString();
                widget.setChecked(mSelectedItems.contains(option));
                widget.setOnCheckChangedListener(this);
            }
        }

        // With no selection, null goes to providePrimaryKeyAnswer. Otherwise the single label is
        // mapped back to its post value by index and stored under the question key; the loop stops
        // after its only element.
        if (mSelectedItems.size() == 0)
            setAnswer(providePrimaryKeyAnswer(null));
        else
            for (String s : mSelectedItems) {
                Map<String, String> answerHash = new HashMap<String, String>();
                int len = mDisplayOptions.size();
                for (int i = 0; i < len; i++) {
                    if (TextUtils.equals(s, mDisplayOptions.get(i))) {
                        s = mPostOptions.get(i);
                        break;
                    }
                }
                answerHash.put(getKey(), s);
                setAnswer(new DhFormsImmutableMap(answerHash));
                break;
            }
    }

    /**
     * One list row holding a label and a checkbox tagged with the label text; a tap anywhere on
     * the row toggles the checkbox, which holds the checked state.
     */
    private static class WidgetSingleSelect extends ForegroundLinearLayout
            implements Checkable, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private CheckBox checkBox;
        private TextView tvName;
        private String mTitleStr;

        private void build() {
            LayoutInflater.from(getContext())
                    .inflate(R.layout.dh_form_entry_view_profile_list_item_single_choice, this, true);

            tvName = findViewById(R.id.dh_form_profile_choice_tv);
            checkBox = findViewById(R.id.dh_form_profile_choice_cb);
            tvName.setText(mTitleStr);
            checkBox.setTag(mTitleStr);
            checkBox.setOnCheckedChangeListener(this);
            setOnClickListener(this);
            setForeground(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.dh_default_selector));

        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        @Override
        public boolean isChecked() {
            return checkBox.isChecked();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setChecked(isChecked);
        }

        @Override
        public void onClick(View v) {
            toggle();
        }

        @Override
        public void setChecked(boolean checked) {
            checkBox.setChecked(checked);
        }

        public void setOnCheckChangedListener(CompoundButton.OnCheckedChangeListener listener) {
            checkBox.setOnCheckedChangeListener(listener);
        }

        @Override
        public void toggle() {
            setChecked(!isChecked());
        }

        /**
         * build must come before setChecked, since setChecked writes to the checkbox that build
         * finds.
         */
        private WidgetSingleSelect(Context context, String title, boolean isSelected) {
            super(context);
            mTitleStr = title;
            build();
            setChecked(isSelected);
        }

    }
}
