/*
 * Shows a list of options for one form question and returns the user's choice to the activity that
 * started it. In single-select mode a tap on a row finishes at once with that option. In
 * multi-select mode each row has a checkbox and a Cancel/Done button bar is shown. Callers build
 * the launch intent with the two static factory methods, and onCreate reads those extras back. The
 * inner adapter owns the set of checked values, and the title is rebuilt from it on every change.
 * The checked set is saved across activity recreation and takes precedence over the selection
 * passed in the intent.
 */
package com.ixlato.lib.forms.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DhFormsActivityPicker extends DhBaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	public static final String DATA_EXTRA_OPTION = "option";
	public static final String DATA_EXTRA_OPTIONS = "options";
	/**
	 * Values compared against the "type" extra; a missing extra is read as single-select in
	 * onCreate.
	 */
	public static final int TYPE_MULTI_SELECT = 1296285;
	public static final int TYPE_SINGLE_SELECT = 1296221;

	private static final String EXTRA_DESCRIPTIONS = "descriptions";
	private static final String EXTRA_KEY = "key";
	private static final String EXTRA_QUESTION_TEXT = "question_text";
	private static final String EXTRA_TYPE = "type";
	private static final String EXTRA_VALUES = "values";
	/**
	 * Also reused as the key under which the checked values are written to the saved-instance
	 * Bundle.
	 */
	private static final String EXTRA_VALUES_SELECTED = "selected_values";

	/**
	 * Input for Single Select is of the form <br/>
	 * <ul>
	 * <li> values - possible values</li>
	 * <li> type - TYPE_SINGLE_SELECT</li>
	 * </ul>
	 * 
	 * Input for Multi Select is of the form <br/>
	 * <ul>
	 * <li> values - possible values</li>
	 * <li> type - TYPE_MULTI_SELECT</li>
	 * <li> selected_values - values that are selected</li>
	 * </ul>
	 * 
	 */
	private OptionsAdapter mAdapter;
	private ArrayList<String> mDescriptions;
	private ListView mList;
	private String mQuestionKey;
	/**
	 * Non-null only in multi-select mode, since only the multi-select intent and the multi-select
	 * saved state carry this list.
	 */
	private ArrayList<String> mSelectedValues;
	private int mType;
	private ArrayList<String> mValues;

	/**
	 * values and selectedValues must be non-null, because the ArrayList copy constructor throws
	 * NullPointerException on null; descriptions are optional and are simply left out when null.
	 */
	public static Intent getMultiSelectIntent(Context context, List<String> values, String key,
			List<String> selectedValues, String questionText, List<String> descriptions) {
		Intent newIntent = new Intent(context, DhFormsActivityPicker.class);
		newIntent.putExtra(EXTRA_TYPE, TYPE_MULTI_SELECT);
		newIntent.putExtra(EXTRA_VALUES, new ArrayList<String>(values));
		newIntent.putExtra(EXTRA_KEY, key);
		newIntent.putExtra(EXTRA_VALUES_SELECTED, new ArrayList<String>(selectedValues));
		newIntent.putExtra(EXTRA_QUESTION_TEXT, questionText);
		if (descriptions != null) {
			newIntent.putExtra(EXTRA_DESCRIPTIONS, new ArrayList<>(descriptions));
		}
		return newIntent;
	}

	/**
	 * Passes no selected values, so a single-select list always opens with nothing preselected.
	 */
	public static Intent getSingleSelectIntent(Context context, List<String> values, String key, String questionText,
			List<String> descriptions) {
		Intent newIntent = new Intent(context, DhFormsActivityPicker.class);
		newIntent.putExtra(EXTRA_TYPE, TYPE_SINGLE_SELECT);
		newIntent.putExtra(EXTRA_VALUES, new ArrayList<String>(values));
		newIntent.putExtra(EXTRA_KEY, key);
		newIntent.putExtra(EXTRA_QUESTION_TEXT, questionText);
		if (descriptions != null) {
			newIntent.putExtra(EXTRA_DESCRIPTIONS, new ArrayList<String>(descriptions));
		}
		return newIntent;
	}

	/**
	 * The result is set only for a non-null intent; with null the activity finishes with whatever
	 * result was set earlier.
	 */
	private void finish(Intent intent, int resultCode) {
		if (intent != null) {
			setResult(resultCode, intent);
		}
		finishWithAnim();
	}

	private void finishWithAnim() {
		finish();
		// Must follow finish() so the exit transition replaces the default one; it pairs with the
		// entry transition applied in onCreate.
		overridePendingTransition(R.anim.dh_forms_alpha_from_half, R.anim.dh_forms_translate_to_bottom);
	}

	private void initListView() {
		// The adapter is created once and reused on later calls.
		if (mAdapter == null) {
			mAdapter = new OptionsAdapter(mValues, mType, mDescriptions);
		}
		// Selected values are only passed for multi select
		if (mSelectedValues != null) {
			// setSelectedItems ignores the list unless the adapter is in multi mode, so this
			// replaces the checked set only for multi-select.
			mAdapter.setSelectedItems(mSelectedValues);
		}
		mList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mList.setOnItemClickListener(this);
	}

	/**
	 * Reads mAdapter, so it must run after initListView. Each checkbox change also calls it.
	 */
	private void invalidateTitle() {
		switch (mType) {
		case TYPE_MULTI_SELECT:
			int count = mAdapter.getSelectedItemCount();
			String title;
			if (count == 0) {
				title = getString(R.string.dh_forms_picker_title_multi);
			} else {
				Resources res = getResources();
				// The count serves as both the plural quantity and the format argument, so with 3
				// boxes checked the plural string for 3 is shown with 3 filled in.
				title = res.getQuantityString(R.plurals.dh_forms_picker_title_plural, count, count);
			}
			setTitle(title);
			break;
		case TYPE_SINGLE_SELECT:
			setTitle(R.string.dh_forms_picker_title_single);
			break;
		default:
			break;
		}

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.dh_form_activity_picker;
	}

	/**
	 * Both getters return the activity's own lists, not copies, and may return null if the extras
	 * were absent.
	 */
	public List<String> getDescrptions() {
		return mDescriptions;
	}

	public List<String> getValues() {
		return mValues;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dh_form_question_view_button_negative) {
			setResult(RESULT_CANCELED);
			finishWithAnim();
		} else if (id == R.id.dh_form_question_view_button_positive) {
			// Null only when the adapter is not in multi mode, in which case the result carries no
			// options extra. The list is sorted case-insensitively.
			ArrayList<String> selOptions = mAdapter.getSelectedItemsArray();
			Intent result = DhFormUtils.getDefaultDataIntent(mQuestionKey);
			if (selOptions != null) {
				result.putExtra(DATA_EXTRA_OPTIONS, selOptions);
			}
			finish(result, RESULT_OK);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The entry animation is applied only on first creation, not when the activity is
		// recreated, for example after rotation.
		if (savedInstanceState == null) {
			overridePendingTransition(R.anim.dh_forms_translate_from_bottom, R.anim.dh_forms_alpha_to_half);
		}
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mType = intent.getIntExtra(EXTRA_TYPE, TYPE_SINGLE_SELECT);
		mValues = intent.getStringArrayListExtra(EXTRA_VALUES);
		mQuestionKey = intent.getStringExtra(EXTRA_KEY);
		mSelectedValues = intent.getStringArrayListExtra(EXTRA_VALUES_SELECTED);
		// A selection saved before recreation takes precedence over the intent's original
		// selection, so the user's checks are kept.
		if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_VALUES_SELECTED)) {
			mSelectedValues = savedInstanceState.getStringArrayList(EXTRA_VALUES_SELECTED);
		}
		mDescriptions = intent.getStringArrayListExtra(EXTRA_DESCRIPTIONS);
		String questionTxt = intent.getStringExtra(EXTRA_QUESTION_TEXT);
		
		mList = findViewById(R.id.dh_form_question_view_picker_list);
		TextView tvQuestionText = findViewById(R.id.dh_form_tv_question_text);
		View buttons = findViewById(R.id.dh_form_question_view_button_buttons);
		Button btnNegative = findViewById(R.id.dh_form_question_view_button_negative);
		Button btnPositive = findViewById(R.id.dh_form_question_view_button_positive);

		btnNegative.setOnClickListener(this);
		btnPositive.setOnClickListener(this);
		btnNegative.setText(R.string.dh_forms_picker_btn_cancel);
		btnPositive.setText(R.string.dh_forms_picker_btn_done);

		initListView();
		invalidateTitle();
		tvQuestionText.setText(questionTxt);
		// The Cancel/Done bar is only needed for multi-select; single-select finishes from the row
		// tap itself.
		if(mType == TYPE_MULTI_SELECT){
			buttons.setVisibility(View.VISIBLE);
		}else{
			buttons.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In multi-select mode row taps do nothing here; checked state changes only through each
		// checkbox's own listener.
		if (mType == TYPE_SINGLE_SELECT) {
			String optionSelected = mAdapter.getItem(position);
			Intent result = DhFormUtils.getDefaultDataIntent(mQuestionKey);
			result.putExtra(DATA_EXTRA_OPTION, optionSelected);
			finish(result, RESULT_OK);

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The toolbar home/up button cancels in the same way as the Cancel button.
		case android.R.id.home: {
			setResult(RESULT_CANCELED);
			finishWithAnim();
			return true;
		}

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is stored unless the adapter exists and is in multi mode, since
		// getSelectedItemsArray returns null otherwise.
		ArrayList<String> selected = mAdapter != null ? mAdapter.getSelectedItemsArray() : null;
		if (selected != null) {
			outState.putStringArrayList(EXTRA_VALUES_SELECTED, selected);
		}
	}

	/**
	 * Maps the activity's public type constants to view types 0 and 1, because Android requires
	 * getItemViewType to fall in the range from 0 up to getViewTypeCount minus 1. Every row uses
	 * the same view type.
	 */
	private class OptionsAdapter extends BaseAdapter {

		private static final int TYPE_COUNT = 2;
		private static final int TYPE_MULTI = 1;
		private static final int TYPE_SINGLE = 0;

		private ArrayList<String> options;
		
		/**
		 * An optional list of descriptions for each of the options items. If this is not null, the list must be in the
		 * same order as the options and will be treated as aligning value with description pairs.
		 */
		private ArrayList<String> descriptions;
		private LayoutInflater inflater;
		private int type;
		// Works only for multi selector needs
		private Set<String> selectedItems;

		OptionsAdapter(ArrayList<String> options, int type, ArrayList<String> descriptions) {
			this.options = options;
			this.descriptions = descriptions; 
			// An unrecognised type leaves this.type at 0 (single rows) and selectedItems null.
			switch (type) {
			case TYPE_SINGLE_SELECT:
				this.type = TYPE_SINGLE;
				break;
			case TYPE_MULTI_SELECT:
				this.type = TYPE_MULTI;
				this.selectedItems = new HashSet<String>();
				break;
			}
			inflater = LayoutInflater.from(DhFormsActivityPicker.this);

		}

		private View getMultiSelectView(int position, View convertView, ViewGroup parent) {
			LinearLayout llNew;

			CheckBox checkbox;
			TextView option;
			TextView description;

			if (convertView == null) {
				llNew = (LinearLayout) inflater.inflate(R.layout.dh_form_entry_view_select_multi_row_item, parent,
						false);
			} else {
				llNew = (LinearLayout) convertView;
			}

			checkbox = llNew.findViewById(R.id.dh_form_entry_view_select_multi_row_item_option_cb);
			option = llNew.findViewById(R.id.dh_form_entry_view_select_multi_row_item_option_tv);
			description = llNew.findViewById(R.id.dh_form_entry_view_select_multi_row_item_desc_tv);
			// The checked state is keyed by option text, so two identical option strings share one
			// checkbox state.
			final String str = options.get(position);
			option.setText(str);
			// The listener is cleared before setChecked, so a recycled row's old listener cannot
			// add or remove the previous row's string while the box is being reset.
			checkbox.setOnCheckedChangeListener(null);
			checkbox.setChecked(selectedItems.contains(str));
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						selectedItems.add(str);
					} else {
						selectedItems.remove(str);
					}
					invalidateTitle();

				}
			});
			// Descriptions are matched to options by position. If there are 3 options but only 2
			// descriptions, row 2 hits IndexOutOfBoundsException and its description is hidden.
			if(descriptions != null && !descriptions.isEmpty()){
				try {
					description.setText(descriptions.get(position));
		            description.setVisibility(View.VISIBLE);
		        } catch (IndexOutOfBoundsException e) {
		        	description.setVisibility(View.GONE);
		        }
			} else {
				description.setVisibility(View.GONE);
			}


			return llNew;
		}

		private View getSingleSelectView(int position, View convertView, ViewGroup parent) {
			LinearLayout llNew;
			TextView option;
			TextView description;

			if (convertView == null) {
				llNew = (LinearLayout) inflater.inflate(R.layout.dh_form_entry_view_select_single_row_item, parent,
						false);
			} else {
				llNew = (LinearLayout) convertView;
			}

			option = llNew.findViewById(R.id.dh_form_entry_view_select_single_row_item_option_tv);
			description = llNew.findViewById(R.id.dh_form_entry_view_select_single_row_item_desc_tv);
			option.setText(options.get(position));
			// Uses the same position-aligned description rule as multi-select rows.
			if(descriptions != null && !descriptions.isEmpty()){
				try {
					description.setText(descriptions.get(position));
		            description.setVisibility(View.VISIBLE);
		        } catch (IndexOutOfBoundsException e) {
		        	description.setVisibility(View.GONE);
		        }
			} else {
				description.setVisibility(View.GONE);
			}
			return llNew;

		}

		@Override
		public int getCount() {
			// A null options list shows an empty list rather than failing.
			return options == null ? 0 : options.size();
		}

		@Override
		public int getItemViewType(int position) {
			return type;
		}

		int getSelectedItemCount() {
			return selectedItems != null ? selectedItems.size() : 0;
		}

		/**
		 * Returns a new list each time, so callers cannot change the adapter's set through it. For
		 * example, {"beta", "Alpha"} comes back as ["Alpha", "beta"].
		 */
		ArrayList<String> getSelectedItemsArray() {
			if (selectedItems == null) {
				return null;
			} else {
				ArrayList<String> list = new ArrayList<String>(selectedItems);
				Collections.sort(list, new Comparator<String>() {

					@Override
					public int compare(String lhs, String rhs) {
						return lhs.compareToIgnoreCase(rhs);
					}
				});
				return list;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			View v = null;
			if (type == TYPE_SINGLE) {
				v = getSingleSelectView(position, convertView, parent);
			} else if (type == TYPE_MULTI) {
				v = getMultiSelectView(position, convertView, parent);
			}
			return v;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		// works only for multi select
		void setSelectedItems(ArrayList<String> items) {
			// Builds a new set from the list, so duplicate entries collapse and later changes to
			// the caller's list do not affect it.
			if (items != null && type == TYPE_MULTI) {
				selectedItems = new HashSet<>(items);
			}
		}

		@Override
		public String getItem(int position) {
			// Returns an empty string when there are no options.
			return options == null ? "" : options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}

}
