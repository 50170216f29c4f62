/*
 * Shows a multi-select question as a list drawn directly on the form page, where tapping a row
 * toggles it and the whole selection is saved as one JSON string array answer. createView builds
 * the RecyclerView and click support. bindProperties must follow to create the adapter and load
 * the options, and bindAnswers then restores the selection from the stored answer. Selection state
 * lives in the adapter's insertion-ordered set. Each view holder compares the item it last showed
 * with the new one to decide whether to animate a colour change or apply it at once.
 */
package com.ixlato.lib.forms.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.DhMultiSelectionListener;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhMultiSelectOnPageProperties;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

@SuppressLint("ViewConstructor")
public class EntryFormMultiSelectOnPageView
        extends BaseEntryFormQuestionView<DhMultiSelectOnPageProperties>
        implements RecyclerItemClickSupport.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private MultiSelectAdapter mAdapter;

    public EntryFormMultiSelectOnPageView(AppCompatActivity activity,
            BehaviorSubject<DhFormsImmutableMap> formAnswerStream) {
        super(activity, formAnswerStream);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap immutableMap) {
        String primaryKeyAnswer = getPrimaryKeyAnswer();
        ArrayList<String> list = DhFormUtils.convertJsonStringArrayToList(primaryKeyAnswer);
        // Replaces the whole selection with the decoded answer and redraws every row.
        mAdapter.setSelections(list, true);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_select_on_page, this, true);
        mRecyclerView = findViewById(R.id.dh_form_entry_recycler);
        Context context = getContext();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        DhDividerItemDecoration dividerItemDecoration =
                new DhDividerItemDecoration(context, DividerItemDecoration.VERTICAL);

        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Disabling the default item animator keeps a changed row on its existing holder, so
        // ViewHolder.setup sees the same item and plays its own colour fade.
        mRecyclerView.setItemAnimator(null);

        RecyclerItemClickSupport.addTo(mRecyclerView)
                .setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Toggle first and then read the set back, so the saved answer already includes this tap.
        // The list follows the order in which items were added, so tapping B and then A stores B
        // before A.
        mAdapter.toggleSelection(position);
        ArrayList<String> selectedItems = mAdapter.getSelectedItems();
        String answer = DhFormUtils.convertStringListToJsonStringArray(selectedItems);
        setAnswer(providePrimaryKeyAnswer(answer));
    }

    @Override
    public void bindProperties(DhMultiSelectOnPageProperties properties) {
        // The adapter is created here rather than in createView, so bindAnswers and item clicks
        // depend on this having run. Options are added after the adapter is attached to the
        // RecyclerView.
        mAdapter = new MultiSelectAdapter(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addItems(properties.getValues());
    }

    /**
     * Holds one option row: its label, a check mark, and white and grey box images that swap when
     * selected. It also holds the colour pairs and fade animations used to switch between the two
     * looks.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The check mark fades over 500 ms, twice as long as the 250 ms box and colour fades.
         */
        private static final int ANIMATION_DURATION_VIEW = 500;
        private static final int ANIMATION_DURATION = 250;

        private final int selectedBackground;
        private final int unselectedBackground;
        private final int selectedTextColor;
        private final int unselectedTextColor;
        private TextView tv;
        private ImageView ivBoxWhite;
        private ImageView ivBoxGrey;

        private final AlphaAnimation showAnimation;
        private final AlphaAnimation hideAnimation;
        private final AlphaAnimation showAnimationCheck;
        private final AlphaAnimation hideAnimationCheck;
        /**
         * Text this holder showed last. It is null until the first setup, and it separates a state
         * change on the same row from a rebind to a different item.
         */
        private String currentItem;
        private ImageView ivCheck;

        private ViewHolder(View itemView) {
            super(itemView);
            tv = itemView
                    .findViewById(R.id.dh_form_entry_multi_select_on_page_item_tv_name);
            ivCheck = itemView
                    .findViewById(R.id.dh_form_entry_multi_select_on_page_item_iv_check);
            ivBoxWhite = itemView
                    .findViewById(R.id.dh_form_entry_multi_select_on_page_item_iv_box_white);
            ivBoxGrey = itemView
                    .findViewById(R.id.dh_form_entry_multi_select_on_page_item_iv_box_grey);

            Context context = itemView.getContext();

            selectedBackground = androidx.core.content.ContextCompat.getColor(context, R.color.dh_color_primary);
            unselectedBackground = androidx.core.content.ContextCompat.getColor(context, R.color.dh_color_background);
            selectedTextColor = androidx.core.content.ContextCompat.getColor(context, R.color.dh_text_color_primary_inverse);
            unselectedTextColor = androidx.core.content.ContextCompat.getColor(context, R.color.dh_text_color_primary);

            showAnimation = new AlphaAnimation(0f, 1f);
            showAnimation.setDuration(ANIMATION_DURATION);
            hideAnimation = new AlphaAnimation(1f, 0f);
            hideAnimation.setDuration(ANIMATION_DURATION);

            showAnimationCheck = new AlphaAnimation(0f, 1f);
            showAnimationCheck.setDuration(ANIMATION_DURATION_VIEW);
            hideAnimationCheck = new AlphaAnimation(1f, 0f);
            hideAnimationCheck.setDuration(ANIMATION_DURATION_VIEW);
        }

        /**
         * Only when the holder is showing the same non-empty text as last time does it animate
         * from the opposite state's colours. On a first bind, or a recycled holder given another
         * item, it sets the colours directly.
         */
        public void setup(String items, boolean isSelected) {

            tv.setText(items);

            final int newBackgroundColor;
            final int newTextColor;
            if (isSelected) {
                newBackgroundColor = selectedBackground;
            } else {
                newBackgroundColor = unselectedBackground;
            }
            if (isSelected) {
                newTextColor = selectedTextColor;
            } else {
                newTextColor = unselectedTextColor;
            }

            // Start colours are always the opposite state's. For example, selecting a row fades
            // the background from the unselected colour to the primary colour.
            final int oldBackgroundColor;
            final int oldTextColor;
            if (isSelected) {
                oldBackgroundColor = unselectedBackground;
            } else {
                oldBackgroundColor = selectedBackground;
            }
            if (isSelected) {
                oldTextColor = unselectedTextColor;
            } else {
                oldTextColor = selectedTextColor;
            }

            // The isEmpty check keeps the very first bind, when currentItem is still null, on the
            // direct-colour path.
            if (!DhUtils.isEmpty(currentItem) && DhUtils.equals(currentItem, items)) {

                ValueAnimator backgroundAnimator = ValueAnimator
                        .ofObject(new ArgbEvaluator(), oldBackgroundColor, newBackgroundColor);
                backgroundAnimator.setDuration(ANIMATION_DURATION);
                backgroundAnimator
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                itemView.setBackgroundColor((Integer) animator.getAnimatedValue());
                            }
                        });
                backgroundAnimator.start();

                ValueAnimator textAnimator = ValueAnimator
                        .ofObject(new ArgbEvaluator(), oldTextColor, newTextColor);
                textAnimator.setDuration(ANIMATION_DURATION);
                textAnimator
                        .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                tv.setTextColor((Integer) animator.getAnimatedValue());
                            }
                        });
                textAnimator.start();

                if (isSelected) {
                    ivCheck.setAnimation(showAnimationCheck);
                    ivBoxWhite.setAnimation(showAnimation);
                    ivBoxGrey.setAnimation(hideAnimation);
                } else {
                    ivCheck.setAnimation(hideAnimationCheck);
                    ivBoxWhite.setAnimation(hideAnimation);
                    ivBoxGrey.setAnimation(showAnimation);
                }

                // The shared show and hide animations are each started once after being attached,
                // so both box images fade together; only the matching check animation is started.
                showAnimation.start();
                hideAnimation.start();
                if (isSelected) {
                    showAnimationCheck.start();
                } else {
                    hideAnimationCheck.start();
                }

            } else {
                tv.setTextColor(newTextColor);
                itemView.setBackgroundColor(newBackgroundColor);
            }

            // Final visibility is set on both paths, so the check and white box end up shown only
            // when selected and the grey box only when not, with View.INVISIBLE passed as the
            // hidden state.
            DhUtils.setViewVisibility(ivCheck, isSelected, View.INVISIBLE);
            DhUtils.setViewVisibility(ivBoxGrey, !isSelected, View.INVISIBLE);

            DhUtils.setViewVisibility(ivBoxWhite, isSelected, View.INVISIBLE);

            // Recorded last so the next setup compares against what this holder displays now.
            currentItem = items;
        }
    }

    /**
     * Keeps the option texts as its items and tracks the chosen ones by text. It also serves the
     * selection calls used by the enclosing view.
     */
    private static class MultiSelectAdapter extends DhBaseRecyclerAdapter<String, ViewHolder>
            implements DhMultiSelectionListener {

        /**
         * The LinkedHashSet drops duplicate texts and keeps the order of addition, which becomes
         * the order of the saved answer. Options are matched by text, so two options with
         * identical text are selected together.
         */
        private LinkedHashSet<String> selectionsSet = new LinkedHashSet<>();

        @Override
        public void clearSelection() {
            selectionsSet.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getSelectedItemCount() {
            return selectionsSet.size();
        }

        @Override
        public ArrayList<String> getSelectedItems() {
            // Returns a new list, so callers cannot change the selection through it.
            return new ArrayList<>(selectionsSet);
        }

        @SuppressWarnings("Since15")
        public void setSelections(List<String> selections, boolean notifyDataSetChanged) {
            selectionsSet.clear();
            if (!DhUtils.isEmpty(selections)) {
                selectionsSet.addAll(selections);
            }
            if (notifyDataSetChanged) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void toggleSelection(int position) {
            // Adds or removes the tapped item's text. Only that position is refreshed, so another
            // row with the same text keeps its old look until it is rebound.
            String item = getItem(position);
            if (selectionsSet.contains(item)) {
                selectionsSet.remove(item);
            } else {
                selectionsSet.add(item);
            }
            notifyItemChanged(position);
        }

        private MultiSelectAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String item = getItem(position);
            holder.setup(item, selectionsSet.contains(item));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater
                    .inflate(R.layout.dh_form_entry_mutli_select_on_page_item, parent, false));
        }
    }
}
