/*
 * Shows a single-select question as an in-page list in which tapping a row selects it and stores
 * it as the question's primary answer. bindProperties stores the option strings, createView sets
 * up the RecyclerView with dividers and click support, and bindAnswers finds the row matching the
 * stored answer, or applies the default position, then installs a fresh adapter with that row
 * selected. The adapter keeps one selected index, with UNSELECTED_INDEX meaning none, and tapping
 * the selected row again clears it. Each row's ViewHolder animates its colours when the same item
 * is rebound with a changed selection and sets them directly otherwise.
 */
package com.ixlato.lib.forms.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhSingleSelectOnPageProperties;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

@SuppressLint("ViewConstructor")
public class EntryFormSingleSelectOnPageView extends BaseEntryFormQuestionView<DhSingleSelectOnPageProperties> implements RecyclerItemClickSupport.OnItemClickListener {

    public static final String TAG = "SingleSelectOnPageView";
    /**
     * Shared by the view and the adapter to mean no row is selected.
     */
    private static final int UNSELECTED_INDEX = -1;

    private List<String> mValues;
    private SingleSelectAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public EntryFormSingleSelectOnPageView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answers) {
        super(activity, answers);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {

        // mValues must already be set by bindProperties, since both branches read it.
        String answer = getPrimaryKeyAnswer();
        int index = UNSELECTED_INDEX;
        if (!DhUtils.isEmpty(answer)) {
            /* If answer exists, get its index */
            final int size = mValues.size();
            // The first matching option wins, so with duplicate values the earliest index is
            // selected; with no match the index stays at UNSELECTED_INDEX and no row shows as
            // selected.
            for (int i = 0; i < size; i++) {
                if (DhUtils.equals(answer, mValues.get(i))) {
                    index = i;
                    break;
                }
            }
        } else {
            /* Otherwise, get the default position and set the answer */
            int defaultPosition = getProperties().getDefaultPosition();
            // An out-of-range or negative default makes get throw; for example default 5 with 3
            // values is logged and leaves the index at UNSELECTED_INDEX with no answer set.
            try {
                setAnswer(providePrimaryKeyAnswer(mValues.get(defaultPosition)));
                index = defaultPosition;
            } catch (Exception e) {
                Log.e(TAG, "Error default position out of bounds: " + defaultPosition + " mValues.size: " + mValues.size());
            }
        }

        // A new adapter is made on every bind, so the selection is always rebuilt from the current
        // answer rather than kept from before.
        mAdapter = new SingleSelectAdapter(mActivity, index);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addItems(mValues);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_select_on_page, this, true);
        mRecyclerView = findViewById(R.id.dh_form_entry_recycler);

        final Context context = getContext();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(
                new DhDividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // With no item animator a changed row is rebound in the same ViewHolder, so
        // ViewHolder.setup sees its previous item and can run its own colour animation.
        mRecyclerView.setItemAnimator(null);

        RecyclerItemClickSupport
                .addTo(mRecyclerView)
                .setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Toggles the selection first; if the tapped row was already selected, getSelectedValue
        // returns null and that is stored as the answer.
        mAdapter.setSelectedValue(position);

        setAnswer(providePrimaryKeyAnswer(mAdapter.getSelectedValue()));
    }

    @Override
    public void bindProperties(DhSingleSelectOnPageProperties properties) {
        mValues = properties.getValues();
    }

    // ******************************* -- Adapter -- ******************************* //

    private static class SingleSelectAdapter extends DhBaseRecyclerAdapter<String, ViewHolder> {

        /**
         * Either UNSELECTED_INDEX or the adapter position of the selected row.
         */
        private int selectedValue;

        public String getSelectedValue() {
            if (selectedValue == UNSELECTED_INDEX) {
                return null;
            }
            return getItem(selectedValue);
        }

        public void setSelectedValue(int value) {
            // Tapping the selected row clears it: with row 2 selected, tapping 2 sets
            // UNSELECTED_INDEX and refreshes only row 2; tapping 4 instead selects 4 and refreshes
            // rows 4 and 2.
            if (value == selectedValue && selectedValue != UNSELECTED_INDEX) {
                final int lastSelected = selectedValue;
                selectedValue = UNSELECTED_INDEX;
                notifyItemChanged(lastSelected);
            } else {
                final int lastSelected = selectedValue;
                selectedValue = value;
                notifyItemChanged(value);
                notifyItemChanged(lastSelected);
            }
        }

        private SingleSelectAdapter(Context context, int selectedValue) {
            super(context);
            this.selectedValue = selectedValue;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final String currentItem = getItem(position);
            // Selection is decided by position, so the index must match the order the values were
            // added in.
            final boolean isSelected = position == selectedValue;
            holder.setup(currentItem, isSelected);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.dh_form_entry_single_select_on_page_item, parent, false));
        }
    }

    // ******************************* -- ViewHolder -- ******************************* //

    private static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Colour animation length in milliseconds.
         */
        private static final int ANIMATION_DURATION = 250;

        private final int selectedBackground;
        private final int unselectedBackground;
        private final int selectedTextColor;
        private final int unselectedTextColor;

        /**
         * The text last bound to this holder, used to tell a rebind of the same row from a recycle
         * to a different one.
         */
        private String currentItem;
        private TextView tv;
        private ImageView ivCheck;
        private ValueAnimator runningBgAnimation;
        private ValueAnimator runningTvAnimation;

        public void setup(final String currentItem, final boolean isSelected) {
            tv.setText(currentItem);
            // Running animations are cancelled first so their updates cannot overwrite the colours
            // set by this bind.
            if (runningBgAnimation != null) {
                runningBgAnimation.cancel();
                runningBgAnimation = null;
            }
            if (runningTvAnimation != null) {
                runningTvAnimation.cancel();
                runningTvAnimation = null;
            }

            final int background;
            final int textColor;
            if (isSelected) {
                background = selectedBackground;
                textColor = selectedTextColor;
            } else {
                background = unselectedBackground;
                textColor = unselectedTextColor;
            }

            // The start colours are those of the opposite state, because the animation only runs
            // when the same item is rebound after its selection changed.
            final int prevBackground;
            final int prevTextColor;
            if (isSelected) {
                prevBackground = unselectedBackground;
                prevTextColor = unselectedTextColor;
            } else {
                prevBackground = selectedBackground;
                prevTextColor = selectedTextColor;
            }

            // Animate only when this holder already showed this same non-empty item; a recycled
            // holder showing a new item jumps straight to its colours.
            if (!DhUtils.isEmpty(this.currentItem) && DhUtils.equals(this.currentItem, currentItem)) {
                final ValueAnimator bgAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), prevBackground, background);
                bgAnimation.setDuration(ANIMATION_DURATION);
                bgAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        itemView.setBackgroundColor((int) animator.getAnimatedValue());
                    }
                });
                bgAnimation.start();
                runningBgAnimation = bgAnimation;

                final ValueAnimator tvAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), prevTextColor, textColor);
                tvAnimation.setDuration(ANIMATION_DURATION);
                tvAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        tv.setTextColor((int) animator.getAnimatedValue());
                    }
                });
                tvAnimation.start();
                runningTvAnimation = tvAnimation;
            } else {
                tv.setTextColor(textColor);
                itemView.setBackgroundColor(background);
            }
            DhUtils.setViewVisibility(ivCheck, isSelected, View.INVISIBLE);

            // Saved after the comparison so the next bind compares against this one.
            this.currentItem = currentItem;
        }

        private ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.dh_form_entry_single_select_on_page_item_tv_name);
            ivCheck = itemView.findViewById(R.id.dh_form_entry_single_select_on_page_item_iv_check);

            final Context context = itemView.getContext();
            // Colours are resolved once per holder from resources rather than on every bind.
            selectedBackground = ContextCompat.getColor(context, R.color.dh_color_primary);
            unselectedBackground = ContextCompat.getColor(context, R.color.dh_color_background);
            selectedTextColor = ContextCompat.getColor(context, R.color.dh_text_color_primary_inverse);
            unselectedTextColor = ContextCompat.getColor(context, R.color.dh_text_color_primary);
        }
    }
}
