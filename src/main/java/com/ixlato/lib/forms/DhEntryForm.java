/*
 * Walks an ordered list of pages and keeps a history of visited page indices as strings, whose
 * last entry is the current page. Forward moves either step to the next index or jump to the index
 * a page rule names. Backward moves pop the history, so going back retraces the path actually
 * taken. The first-page and last-page flags change on every move and are saved with the history by
 * Gson and Parcel. setPage rebuilds the history by replaying forward moves against a set of
 * answers.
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

/**
 * Keeps track of it's current {@link DhEntryFormPage}. Use {@link #getNextPage(DhRuleSetPage)} and {@link #getPreviousPage()} to skip around.
 */
public class DhEntryForm implements IEntryForm
{
	public static final DhEntryForm EMPTY = new DhEntryForm();

	public interface Keys
	{
		String PAGE_HISTORY = "page_history";
		String PAGES = "pages";
		String ON_FIRST_PAGE = "on_first_page";
		String ON_LAST_PAGE = "on_last_page";
	}

	/**
	 * A form of exactly one page starts on both its first and last page.
	 */
	private void handleOnePage()
	{
		if ( this.pages.size() == 1 )
		{
			this.onLastPage = true;
			this.onFirstPage = true;
		}
	}

	@Expose
	@SerializedName( Keys.PAGE_HISTORY )
	private List<String> pageHistory;
	@Expose
	@SerializedName( Keys.PAGES )
	private List<DhEntryFormPage> pages;
	@Expose
	@SerializedName( Keys.ON_FIRST_PAGE )
	private boolean onFirstPage;
	@Expose
	@SerializedName( Keys.ON_LAST_PAGE )
	private boolean onLastPage;

	public DhEntryForm()
	{
		this.onFirstPage = true;
		this.onLastPage = false;
		this.pageHistory = new ArrayList<>();
		this.pageHistory.add( String.valueOf( 0 ) );
	}

	public DhEntryForm( final List<DhEntryFormPage> pages )
	{
		this();
		this.pages = pages;
		this.handleOnePage();
	}

	private DhEntryForm( final List<String> pageHistory, final List<DhEntryFormPage> pages, final boolean onFirstPage, final boolean onLastPage )
	{
		this.pageHistory = pageHistory;
		this.pages = pages;
		this.onFirstPage = onFirstPage;
		this.onLastPage = onLastPage;
	}

	private DhEntryForm( final Builder b )
	{
		this( b.pages );
	}

	@Override
	public IEntryForm deepCopy()
	{
		// The history is copied, so moving in the copy leaves this form's position alone, but the
		// page list and its pages are shared with this form.
		return new DhEntryForm( new ArrayList<>( this.pageHistory ), this.pages, this.isFirstPage(), this.isLastPage() );
	}

	@Override
	public IEntryFormPage getFirstPage()
	{
		if ( this.pages == null || this.pages.size() == 0 ) { return null; }

		return this.pages.get( 0 );
	}

	@Override
	public int getIndex()
	{
		// check if need to init from empty state
		if ( this.pageHistory.size() == 0 ) { return 0; }

		// Throws NumberFormatException if the last entry is not a decimal integer, as with a rule
		// destination that is not a page index.
		return Integer.parseInt( this.pageHistory.get( this.pageHistory.size() - 1 ) );
	}

	@Override
	public IEntryFormPage getNextPage( final DhRuleSetPage rule )
	{
		// With no rule, pages are taken in order: with three pages and history ["0"], two calls
		// land on pages 1 and 2, the second setting onLastPage, and a third returns null and
		// leaves the history unchanged.
		if ( rule == null ) // we got to linear mode
		{
			// check if next page is out of bounds
			if ( this.getIndex() == this.pages.size() - 1 )
			{
				this.onLastPage = true;
				return null;
			}

			// get next page index
			final int index = this.getIndex() + 1;

			// get next page using the index
			this.onLastPage = ( index == ( this.pages.size() - 1 ) ? true : false );
			this.onFirstPage = false;
			this.pageHistory.add( String.valueOf( index ) );
			return this.pages.get( this.getIndex() );
		}

		// jump to next page
		final String destination = rule.getDestination();
		this.onFirstPage = false;

		// if destination is empty this is the end of the form
		if ( DhUtils.isEmpty( destination ) )
		{
			this.onLastPage = true;
			return null;
		}

		// get index of next page; a jump onto the last page makes it the last page
		this.pageHistory.add( rule.getDestination() );
		this.onLastPage = ( this.getIndex() == this.pages.size() - 1 );
		return this.pages.get( this.getIndex() );
	}

	@Override
	public List<IEntryFormPage> getPages()
	{
		if ( this.pages == null ) { return Collections.emptyList(); }
		return new ArrayList<>( this.pages );
	}

	/**
	 * Going back pops the history, so after a rule jump from page 0 to page 4 (history ["0","4"]),
	 * this returns page 0, not page 3.
	 */
	@Override
	public IEntryFormPage getPreviousPage()
	{
		// check if previous page is out of bounds
		if ( this.getIndex() == 0 ) { return null; }

		// remove current page from page history
		this.pageHistory.remove( this.pageHistory.size() - 1 );

		// assuming we can load the previous page set proper flags
		final int index = this.getIndex();
		this.onLastPage = false;
		this.onFirstPage = ( index == 0 );

		// get previous page using index
		return this.pages.get( index );
	}

	@Override
	public int getViewedPagesCount()
	{
		// Each forward move adds one entry and each backward move removes one, so this is the
		// length of the current path including the start page.
		return this.pageHistory.size();
	}

	@Override
	public boolean isFirstPage()
	{
		return this.onFirstPage;
	}

	@Override
	public boolean isLastPage()
	{
		return this.onLastPage;
	}

	@Override
	public void resetForm()
	{
		this.pageHistory = new ArrayList<>();
		this.pageHistory.add( String.valueOf( 0 ) );
		this.onFirstPage = true;
		this.onLastPage = false;
		this.handleOnePage();
	}

	/**
	 * Resets to the first page, then moves forward until the target index is current, the form
	 * reports its last page, or a move returns null. A page with rules moves by its met rule, and
	 * any other page moves to the next index. A target off the path the answers select is never
	 * reached, and the form stops at the end of that path.
	 */
	@Override
	public void setPage( final Map<String, String> answers, final int index )
	{
		this.resetForm();
		IEntryFormPage currentPage = this.pages.get( this.getIndex() );
		while ( currentPage != null && index != this.getIndex() && !this.isLastPage() )
		{
			if ( currentPage.hasRules() )
			{
				currentPage = this.getNextPage( currentPage.getNextPage( answers ) );
			}
			else
			{
				currentPage = this.getNextPage( null );
			}
		}
	}

	@Override
	public String toString()
	{
		return "DhEntryForm{"
				+ "pageHistory=" + this.pageHistory
				+ ", pages=" + this.pages
				+ ", onFirstPage=" + this.onFirstPage
				+ ", onLastPage=" + this.onLastPage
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
		// Written in the exact order the Parcel constructor reads; changing one side alone breaks
		// restoring.
		dest.writeStringList( this.pageHistory );
		dest.writeTypedList( this.pages );
		dest.writeByte( this.onFirstPage ? ( byte ) 1 : ( byte ) 0 );
		dest.writeByte( this.onLastPage ? ( byte ) 1 : ( byte ) 0 );
	}

	protected DhEntryForm( final Parcel in )
	{
		this.pageHistory = in.createStringArrayList();
		this.pages = in.createTypedArrayList( DhEntryFormPage.CREATOR );
		this.onFirstPage = in.readByte() != 0;
		this.onLastPage = in.readByte() != 0;
	}

	public static final class Builder
	{
		private List<DhEntryFormPage> pages;

		public DhEntryForm.Builder addPage( final DhEntryFormPage section )
		{
			if ( this.pages == null )
			{
				this.pages = new ArrayList<>();
			}
			this.pages.add( section );
			return this;
		}

		public DhEntryForm build()
		{
			// Rejects a builder with no addPage call, so a built form has at least one page.
			if ( this.pages == null )
			{
				throw new IllegalArgumentException( "Error you need a page to create the form call addPage" );
			}
			return new DhEntryForm( this );
		}
	}


	public static final Parcelable.Creator<DhEntryForm> CREATOR = new Parcelable.Creator<DhEntryForm>()
	{
		@Override
		public DhEntryForm createFromParcel( final Parcel source )
		{
			return new DhEntryForm( source );
		}

		@Override
		public DhEntryForm[] newArray( final int size )
		{
			return new DhEntryForm[size];
		}
	};
}
