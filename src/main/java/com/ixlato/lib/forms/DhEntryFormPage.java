/*
 * Holds one form page: its title, its sections of questions and its page rules, read from JSON by
 * Gson, built by the Builder or restored from a Parcel. Page rules are exposed as a cached list of
 * the general rule type. getNextPage passes that list and the answers to DhqlUtils to pick the
 * rule that is met, which DhEntryForm then uses as its jump target. Section and question edits act
 * on the stored section list directly.
 */
package com.ixlato.lib.forms;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DhEntryFormPage implements IEntryFormPage
{
	@Expose
	@SerializedName( "title" )
	private String title;
	@Expose
	@SerializedName( "sections" )
	private List<DhEntryFormFormSection> sections;
	@Expose
	@SerializedName( "questions" )
	private List<DhEntryFormQuestion> questions;
	@Expose
	@SerializedName( "rules" )
	private List<DhRuleSetPage> ruleSets;

	/**
	 * Cached copy of ruleSets, built by getRules on its first call and kept for the life of the
	 * page.
	 */
	private List<DhqlRuleSet> dhqlRuleSets;

	public DhEntryFormPage()
	{
	}

	private DhEntryFormPage( final Builder b )
	{
		this.title = b.title;
		this.setSections( b.sections );
		this.ruleSets = b.ruleSets;
	}

	/**
	 * The section and question editors need a non-null sections list, which the default
	 * constructor leaves unset until Gson, setSections or the Builder fills it.
	 */
	@Override
	public void addQuestion( final int sectionIndex, final int position, final DhEntryFormQuestion question )
	{
		this.sections.get( sectionIndex ).addQuestion( position, question );
	}

	@Override
	public void addSection( final int position, final DhEntryFormFormSection section )
	{
		this.sections.add( position, section );
	}

	@Override
	public boolean equals( final Object o )
	{
		if ( this == o ) { return true; }
		// instanceof lets subclasses compare equal; questions and the rule cache take no part in
		// equality or in hashCode.
		if ( !( o instanceof DhEntryFormPage ) ) { return false; }

		final DhEntryFormPage page = ( DhEntryFormPage ) o;

		if ( this.title != null ? !this.title.equals( page.title ) : page.title != null ) { return false; }
		if ( this.sections != null ? !this.sections.equals( page.sections ) : page.sections != null ) { return false; }
		return this.ruleSets != null ? this.ruleSets.equals( page.ruleSets ) : page.ruleSets == null;
	}

	@Override
	public DhRuleSetPage getNextPage( final Map<String, String> answers )
	{
		if ( !this.hasRules() ) { return null; }

		// The cast holds because getRules only copies entries of ruleSets, all of which are
		// DhRuleSetPage.
		return ( DhRuleSetPage ) DhqlUtils.getDhqlRuleSetMet( this.getRules(), answers );
	}

	public List<DhEntryFormQuestion> getQuestions()
	{
		return this.questions;
	}

	@Override
	public List<DhqlRuleSet> getRules()
	{
		if ( this.dhqlRuleSets == null )
		{
			if ( this.ruleSets == null )
			{
				// A page with no rules gets an unmodifiable empty list, so hasRules reports false.
				this.dhqlRuleSets = Collections.emptyList();
			}
			else
			{
				this.dhqlRuleSets = new ArrayList<>( this.ruleSets );
			}
		}

		return this.dhqlRuleSets;
	}

	@Override
	public List<IEntryFormSection> getSections()
	{
		// Returns a copy typed to the interface, while getSectionsObj returns the stored list
		// itself.
		return new ArrayList<>( this.sections );
	}

	public List<DhEntryFormFormSection> getSectionsObj()
	{
		return this.sections;
	}

	@Override
	public String getTitle()
	{
		return this.title;
	}

	@Override
	public boolean hasRules()
	{
		return !DhUtils.isEmpty( this.getRules() );
	}

	@Override
	public int hashCode()
	{
		int result = this.title != null ? this.title.hashCode() : 0;
		result = 31 * result + ( this.sections != null ? this.sections.hashCode() : 0 );
		result = 31 * result + ( this.ruleSets != null ? this.ruleSets.hashCode() : 0 );
		return result;
	}

	@Override
	public void removeQuestion( final int sectionIndex, final int position )
	{
		this.sections.get( sectionIndex ).removeQuestion( position );
	}

	@Override
	public void removeSection( final int position )
	{
		this.sections.remove( position );
	}

	public void setSections( final List<DhEntryFormFormSection> sections )
	{
		this.sections = sections;
	}

	@Override
	public String toString()
	{
		return "DhEntryFormPage{"
				+ "title='" + this.title + '\''
				+ ", sections=" + this.sections
				+ ", questions=" + this.questions
				+ ", ruleSets=" + this.ruleSets
				+ ", dhqlRuleSets=" + this.dhqlRuleSets
				+ '}';
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( final Parcel dest, final int flags )
	{
		// Only title, sections and rule sets travel in the parcel, in the order the Parcel
		// constructor reads them; a restored page has null questions and rebuilds its rule cache
		// on demand.
		dest.writeString( this.title );
		dest.writeTypedList( this.sections );
		dest.writeTypedList( this.ruleSets );
	}

	protected DhEntryFormPage( final Parcel in )
	{
		this.title = in.readString();
		this.sections = in.createTypedArrayList( DhEntryFormFormSection.CREATOR );
		this.ruleSets = in.createTypedArrayList( DhRuleSetPage.CREATOR );
	}

	public static final class Builder
	{
		private String title;
		private List<DhEntryFormFormSection> sections;
		private List<DhRuleSetPage> ruleSets;

		/**
		 * Rules keep the order they are added, and that order is the list handed to DhqlUtils.
		 */
		public Builder addPageRule( final DhRuleSetPage ruleSet )
		{
			if ( this.ruleSets == null )
			{
				this.ruleSets = new ArrayList<>();
			}
			this.ruleSets.add( ruleSet );
			return this;
		}

		public Builder addSection( final DhEntryFormFormSection section )
		{
			if ( this.sections == null )
			{
				this.sections = new ArrayList<>();
			}
			this.sections.add( section );
			return this;
		}

		public DhEntryFormPage build()
		{
			// Building requires at least one addSection call; title and rule sets may stay null.
			if ( this.sections == null )
			{
				throw new IllegalArgumentException( "Error you need to add a section to create a form" );
			}
			return new DhEntryFormPage( this );
		}

		public Builder title( final String title )
		{
			this.title = title;
			return this;
		}
	}


	public static final Parcelable.Creator<DhEntryFormPage> CREATOR = new Parcelable.Creator<DhEntryFormPage>()
	{
		@Override
		public DhEntryFormPage createFromParcel( final Parcel source )
		{
			return new DhEntryFormPage( source );
		}

		@Override
		public DhEntryFormPage[] newArray( final int size )
		{
			return new DhEntryFormPage[size];
		}
	};
}
