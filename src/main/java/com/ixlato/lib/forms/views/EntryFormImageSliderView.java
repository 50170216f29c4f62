/*
 * A slider question that also shows one image per slider position. bindProperties stores the image
 * name list from the properties, and each time the parent refreshes the hint for a position, the
 * matching name is resolved to a drawable and shown. The image view is looked up after the
 * parent's layout is created.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import common.app.assets.resources.ResourceLookup;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhBaseSliderProperties;
import com.ixlato.lib.forms.properties.DhImageSliderProperties;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

@SuppressLint("ViewConstructor")
public class EntryFormImageSliderView extends EntryFormSliderView {

    //region - - - - - - Members - - - - - -
	private ImageView mImage;
	/**
	 * Null until bindProperties has run; makeHintText then updates only the hint.
	 */
	private List<String> mImageList;
    //endregion

    //region - - - - - - Constructors - - - - - -
    public EntryFormImageSliderView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerListPublisher) {
        super(activity, answerListPublisher);
    }
    //endregion

    //region - - - - - - EntryFormSliderView Methods - - - - - -
    @Override
	protected int getViewLayoutId() {
		return R.layout.dh_form_entry_view_slider_image;
	}

    @Override
	protected void makeHintText(int position) {
		// The parent's hint update always runs, even when no images are bound.
		super.makeHintText(position);
		if (mImageList == null) {
            return;
        }
		// The position is used directly as a list index, so the list needs an entry for every
		// position the slider can report.
		String value = mImageList.get(position);
		// -1 is the fallback for a name that is not found. Only ids above 0 are applied, so an
		// unknown name leaves the previous image in place.
		int resId = ResourceLookup.from(mActivity).getDrawableId(value, -1);
		if (resId > 0) {
			mImage.setImageResource(resId);
		}
	}

    @Override
	protected void onPostCreateView() {
		super.onPostCreateView();
		// Must follow super.onPostCreateView so the slider's image layout is already inflated.
		mImage = findViewById(R.id.dh_form_entry_slider_image);
	}
    //endregion

    //region - - - - - - BasePropertiesView Methods - - - - - -
    @Override
	public void bindProperties(DhBaseSliderProperties properties) {
        super.bindProperties(properties);
        // The cast requires that this view is always bound with DhImageSliderProperties; any other
        // subclass would throw ClassCastException.
        DhImageSliderProperties imageSliderProperties = (DhImageSliderProperties) properties;
        mImageList = imageSliderProperties.getImages();
	}
    //endregion
}
