package com.ixlato.lib.forms;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * A form made of pages, with a history of the pages viewed. {@link DhEntryForm} implements it.
 */
public interface IEntryForm extends Parcelable
{
	IEntryForm deepCopy();

	IEntryFormPage getFirstPage();

	int getIndex();

	IEntryFormPage getNextPage( DhRuleSetPage rule );

	List<IEntryFormPage> getPages();

	IEntryFormPage getPreviousPage();

	int getViewedPagesCount();

	boolean isFirstPage();

	boolean isLastPage();

	void resetForm();

	void setPage( Map<String, String> answers, int index );
}
