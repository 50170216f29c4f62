/*
 * Describes an image-slider question. It adds a Gson-filled list of image strings to the slider
 * settings of DhBaseSliderProperties, builds the image-slider entry view, and extends equals,
 * hashCode and the Parcel pair with that list.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormImageSliderView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DhImageSliderProperties extends DhBaseSliderProperties {

    public static final String TYPE = "ImageSlider";

    @SerializedName("images")
    @Expose
    private List<String> images;

    /**
     * Private, so other code can't call new on it; Gson, which the field annotations serve, can
     * still reach it by reflection.
     */
    private DhImageSliderProperties() {
        super();
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> answers) {
        return new EntryFormImageSliderView(activity, answers);
    }

    public List<String> getImages() {
        return images;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhImageSliderProperties)) return false;
        if (!super.equals(o)) return false;

        DhImageSliderProperties that = (DhImageSliderProperties) o;

        // List.equals compares element by element in order, so the same images in a different
        // order make two instances unequal.
        return images != null ? images.equals(that.images) : that.images == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (images != null ? images.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeStringList and createStringArrayList pair up: a null list comes back as null, and a
        // non-null one comes back as a new ArrayList in the same order.
        dest.writeStringList(this.images);
    }

    protected DhImageSliderProperties(Parcel in) {
        super(in);
        this.images = in.createStringArrayList();
    }

    public static final Parcelable.Creator<DhImageSliderProperties> CREATOR = new Parcelable.Creator<DhImageSliderProperties>() {
        @Override
        public DhImageSliderProperties createFromParcel(Parcel source) {
            return new DhImageSliderProperties(source);
        }

        @Override
        public DhImageSliderProperties[] newArray(int size) {
            return new DhImageSliderProperties[size];
        }
    };
}
