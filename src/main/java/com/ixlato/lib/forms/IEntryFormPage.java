package com.ixlato.lib.forms;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * One page of an {@link IEntryForm}: sections of questions and the rules that pick the next page.
 */
public interface IEntryFormPage extends Parcelable
{
	void addQuestion( int sectionIndex, int position, DhEntryFormQuestion question );

	void addSection( int position, DhEntryFormFormSection section );

	DhRuleSetPage getNextPage( Map<String, String> answers );

	List<DhqlRuleSet> getRules();

	List<IEntryFormSection> getSections();

	String getTitle();

	boolean hasRules();

	void removeQuestion( int sectionIndex, int position );

	void removeSection( int position );
}
