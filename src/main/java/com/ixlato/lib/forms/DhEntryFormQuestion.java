/*
 * Describes one form question, read from JSON by Gson, built through the Builder or restored from
 * a Parcel. Its view comes from a properties object, which defaults to DhDefaultProperties when
 * none was given. Its question rules are copied once into a cached list of the general rule type.
 * Identity rests on key and type only, so two questions with the same key and type are equal
 * whatever their text.
 */
package com.ixlato.lib.forms;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.properties.DhDefaultProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;

public final class DhEntryFormQuestion implements IEntryFormQuestion
{
	public static final String TAG = DhEntryFormQuestion.class.getName();

	/**
	 * Static factory named like the class; it only returns a fresh Builder, which callers finish
	 * with build(type, key).
	 */
	public static Builder DhEntryFormQuestion()
	{
		return new Builder();
	}

	@Expose
	@SerializedName( "type" )
	private String type;
	@Expose
	@SerializedName( "question" )
	private String question;
	@Expose
	@SerializedName( "sub_title" )
	private String subtitle;
	@Expose
	@SerializedName( "key" )
	private String key;
	@Expose
	@SerializedName( "api_representation_key" )
	private String apiRepresentationKey;
	@Expose
	@SerializedName( "required_text" )
	private String requiredText;
	@Expose
	@SerializedName( "is_required" )
	private boolean isRequired;
	/**
	 * Kept as text so that a missing value can be told apart from false; isEditable reads it.
	 */
	@Expose
	@SerializedName( "editable" )
	private String editable;
	/**
	 * Raw properties JSON as Gson read it; it is not turned into propertiesObj here, and it is not
	 * written to the parcel.
	 */
	@Expose
	@SerializedName( "properties" )
	private JsonElement propertiesJson;

	/**
	 * Properties used to make the view; they are set by the Builder, setProperties or the parcel,
	 * or else created as the default on the first getProperties call.
	 */
	private IEntryQuestionProperties propertiesObj;
	@Expose
	@SerializedName( "rules" )
	protected ArrayList<DhRuleSetQuestion> ruleSets;
	/**
	 * Cached copy of ruleSets, made on the first getRules call that finds rule sets.
	 */
	private ArrayList<DhqlRuleSet> dhqlRuleSets;

	public DhEntryFormQuestion()
	{
	}

	private DhEntryFormQuestion( final Builder b )
	{
		this.type = b.type;
		this.question = b.question;
		this.subtitle = b.subtitle;
		this.key = b.key;
		this.requiredText = b.requiredText;
		this.isRequired = b.isRequired;
		this.propertiesJson = b.propertiesJson;
		this.propertiesObj = b.propertiesObj;
		this.ruleSets = b.ruleSets;
		this.editable = b.editable;
		this.apiRepresentationKey = b.apiRepresentationKey;
	}

	@Override
	public boolean equals( final Object o )
	{
		if ( this == o ) { return true; }
		// Compares exact classes, unlike DhEntryFormPage; the class is final, so subclass
		// instances cannot arise.
		if ( o == null || this.getClass() != o.getClass() ) { return false; }

		final DhEntryFormQuestion that = ( DhEntryFormQuestion ) o;

		if ( this.key != null ? !this.key.equals( that.key ) : that.key != null ) { return false; }
		return this.type != null ? this.type.equals( that.type ) : that.type == null;
	}

	@Override
	public String getApiRepresentationKey()
	{
		return this.apiRepresentationKey;
	}

	@Override
	public String getKey()
	{
		return this.key;
	}

	@Override
	public IEntryQuestionProperties getProperties()
	{
		// Filling in the default on first use means getQuestionView always has a properties object
		// to ask, and later calls return that same object.
		if ( this.propertiesObj == null )
		{
			this.propertiesObj = new DhDefaultProperties();
		}
		return this.propertiesObj;
	}

	public JsonElement getPropertiesJson()
	{
		return this.propertiesJson;
	}

	@Override
	public String getQuestionText()
	{
		return this.question;
	}

	@Override
	public BaseEntryFormQuestionView getQuestionView( final AppCompatActivity context, final BehaviorSubject<DhFormsImmutableMap> formProvider )
	{
		return this.getProperties().getQuestionView( context, formProvider );
	}

	@Override
	public String getRequiredText()
	{
		return this.requiredText;
	}

	@Override
	public ArrayList<DhqlRuleSet> getRules()
	{
		// Returns null rather than an empty list when there are no rule sets, so callers check
		// hasRules first; an empty but non-null ruleSets gives an empty cached list.
		if ( this.dhqlRuleSets == null )
		{
			if ( this.ruleSets == null )
			{
				return null;
			}
			this.dhqlRuleSets = new ArrayList<>( this.ruleSets );
		}

		return this.dhqlRuleSets;
	}

	@Override
	public String getSubtitle()
	{
		return this.subtitle;
	}

	@SuppressWarnings("TypeMayBeWeakened")
	@Override
	public String getTypeString()
	{
		return this.type;
	}

	@Override
	public boolean hasRules()
	{
		return this.ruleSets != null && this.ruleSets.size() > 0;
	}

	@Override
	public int hashCode()
	{
		int result = this.type != null ? this.type.hashCode() : 0;
		result = 31 * result + ( this.key != null ? this.key.hashCode() : 0 );
		return result;
	}

	@Override
	public boolean isEditable()
	{
		// A null or empty value counts as editable; otherwise only text equal to "true", ignoring
		// case, does, so "TRUE" gives true and "no" or "1" gives false.
		return DhUtils.isEmpty( this.editable ) || Boolean.parseBoolean( this.editable );
	}

	@Override
	public boolean isRequired()
	{
		return this.isRequired;
	}

	/**
	 * Package-private, so only code in this package can replace the properties after construction.
	 */
	void setProperties( final IEntryQuestionProperties properties )
	{
		this.propertiesObj = properties;
	}

	@Override
	public void setRequired( final boolean v )
	{
		this.isRequired = v;
	}

	@Override
	public String toString()
	{
		return "DhEntryFormQuestion{"
				+ "type='" + this.type + '\''
				+ ", question='" + this.question + '\''
				+ ", subtitle='" + this.subtitle + '\''
				+ ", key='" + this.key + '\''
				+ ", apiRepresentationKey='" + this.apiRepresentationKey + '\''
				+ ", requiredText='" + this.requiredText + '\''
				+ ", isRequired=" + this.isRequired
				+ ", editable='" + this.editable + '\''
				+ ", propertiesJson=" + this.propertiesJson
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
		// Ten fields are written here and read back in this same order by the Parcel constructor;
		// reordering either side alone corrupts restoring.
		dest.writeString( this.type );
		dest.writeString( this.question );
		dest.writeString( this.subtitle );
		dest.writeString( this.key );
		dest.writeString( this.requiredText );
		dest.writeByte( this.isRequired ? ( byte ) 1 : ( byte ) 0 );
		dest.writeParcelable( this.propertiesObj, flags );
		dest.writeTypedList( this.ruleSets );
		dest.writeString( this.editable );
		dest.writeString( this.apiRepresentationKey );
	}

	protected DhEntryFormQuestion( final Parcel in )
	{
		this.type = in.readString();
		this.question = in.readString();
		this.subtitle = in.readString();
		this.key = in.readString();
		this.requiredText = in.readString();
		this.isRequired = in.readByte() != 0;
		// The class loader of IEntryQuestionProperties is used to find the concrete properties
		// class that writeToParcel stored.
		this.propertiesObj = ( IEntryQuestionProperties ) in.readParcelable( IEntryQuestionProperties.class.getClassLoader() );
		this.ruleSets = in.createTypedArrayList( DhRuleSetQuestion.CREATOR );
		this.editable = in.readString();
		this.apiRepresentationKey = in.readString();
	}

	public static final Parcelable.Creator<DhEntryFormQuestion> CREATOR = new Parcelable.Creator<DhEntryFormQuestion>()
	{
		@Override
		public DhEntryFormQuestion createFromParcel( final Parcel source )
		{
			return new DhEntryFormQuestion( source );
		}

		@Override
		public DhEntryFormQuestion[] newArray( final int size )
		{
			return new DhEntryFormQuestion[size];
		}
	};

	@SuppressWarnings("Duplicates")
	public static final class Builder
	{
		private String type;
		private String question;
		private String subtitle;
		private String key;
		private String apiRepresentationKey;
		private String requiredText;
		private boolean isRequired;
		private JsonElement propertiesJson;
		private IEntryQuestionProperties propertiesObj;
		private ArrayList<DhRuleSetQuestion> ruleSets;
		private String editable;

		public Builder()
		{
		}

		public Builder apiRepresentationKey( final String apiRepresentationKey )
		{
			this.apiRepresentationKey = apiRepresentationKey;
			return this;
		}

		public Builder question( final String question )
		{
			this.question = question;
			return this;
		}

		public Builder subtitle( final String subtitle )
		{
			this.subtitle = subtitle;
			return this;
		}

		public Builder requiredText( final String requiredText )
		{
			this.requiredText = requiredText;
			return this;
		}

		public Builder isRequired( final boolean isRequired )
		{
			this.isRequired = isRequired;
			return this;
		}

		public Builder propertiesJson( final JsonElement properties )
		{
			this.propertiesJson = properties;
			return this;
		}

		public Builder properties( final IEntryQuestionProperties properties )
		{
			this.propertiesObj = properties;
			return this;
		}

		public Builder ruleSets( final ArrayList<DhRuleSetQuestion> ruleSets )
		{
			this.ruleSets = ruleSets;
			return this;
		}

		/**
		 * Creates the rule list on first use; after ruleSets(list), addRule appends to the very
		 * list that was passed in.
		 */
		public Builder addRule( final DhRuleSetQuestion ruleSet )
		{
			if ( this.ruleSets == null )
			{
				this.ruleSets = new ArrayList<>();
			}

			this.ruleSets.add( ruleSet );

			return this;
		}

		public Builder editable( final boolean v )
		{
			// Stores "true" or "false"; if this is never called, the field stays null, which
			// isEditable treats as editable.
			this.editable = String.valueOf( v );
			return this;
		}

		/**
		 * type and key are set only here, since they drive equals and hashCode; every other value
		 * set earlier on the Builder is carried over as is.
		 */
		public DhEntryFormQuestion build( final String type, final String key )
		{
			this.type = type;
			this.key = key;

			return new DhEntryFormQuestion( this );
		}
	}
}
