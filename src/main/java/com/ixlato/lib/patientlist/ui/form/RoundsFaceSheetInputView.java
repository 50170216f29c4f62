/*
 * Shows three image slots for the facesheet answer and lets the user pick or capture an image for
 * each. createInputView finds the three ImageViews and their loading overlays. bindAnswers then
 * parses the stored answer through the property, creates one DhImageHelper per slot with a
 * listener tied to that slot's DhFacesheet, and loads any existing file or URL with Picasso.
 * Clicks start a helper's flow only when the question is editable, and activity and permission
 * results are passed to all three helpers. When a helper finishes, the file is stored on its
 * facesheet, the slot is redrawn, and the whole list is written back as this question's answer.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.imagehelper.DhImageHelper;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhFacesheet;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseQuestionView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.reactivex.subjects.BehaviorSubject;

import java.io.File;

@SuppressLint ({ "ViewConstructor" })
public class RoundsFaceSheetInputView extends RoundsBaseQuestionView<RoundsFaceSheetInputProperty> implements View.OnClickListener {
    // Slots 1 to 3 pair with facesheet indexes 0 to 2 and with the matching loading overlay and
    // image helper.
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;

    private FrameLayout loading1;
    private FrameLayout loading2;
    private FrameLayout loading3;

    // Null until bindAnswers runs, so clicks or results arriving before it would throw
    // NullPointerException.
    private DhImageHelper imageHelper1;
    private DhImageHelper imageHelper2;
    private DhImageHelper imageHelper3;

    public RoundsFaceSheetInputView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> subject) {
        super(context, subject);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        RoundsFaceSheetInputProperty properties = getProperties();
        // Parses the stored answer on the first bind; later binds reuse the property's existing
        // list.
        properties.initFacesheets(getPrimaryKeyAnswer());

        DhFacesheet facesheet1 = properties.getFacesheet1();
        DhFacesheet facesheet2 = properties.getFacesheet2();
        DhFacesheet facesheet3 = properties.getFacesheet3();

        // Gives each helper its own code below the base request code. For example, a base of 100
        // yields 99, 98 and 97, and each helper uses that one code for both the permission request
        // and the camera request.
        int requestCode1 = getRequestCode() - 1;
        int requestCode2 = getRequestCode() - 2;
        int requestCode3 = getRequestCode() - 3;
        // The listener holds the same DhFacesheet object that sits in the property's list, so
        // setting its file changes what toJson later serializes.
        imageHelper1 = initHelper(new ImageHelperListenerWrapper(facesheet1, iv1, loading1))
                .setRequestCodeCameraPermission(requestCode1)
                .setRequestCodeCamera(requestCode1);
        imageHelper2 = initHelper(new ImageHelperListenerWrapper(facesheet2, iv2, loading2))
                .setRequestCodeCameraPermission(requestCode2)
                .setRequestCodeCamera(requestCode2);
        imageHelper3 = initHelper(new ImageHelperListenerWrapper(facesheet3, iv3, loading3))
                .setRequestCodeCameraPermission(requestCode3)
                .setRequestCodeCamera(requestCode3);

        loadImageIntoView(facesheet1, iv1, loading1);
        loadImageIntoView(facesheet2, iv2, loading2);
        loadImageIntoView(facesheet3, iv3, loading3);
    }

    @Override
    protected View createInputView(LayoutInflater inflater, ViewGroup container, boolean attach) {
        View rootView = inflater.inflate(R.layout.dh_pl_facesheet_form_view, container, attach);

        iv1 = rootView.findViewById(R.id.dh_pl_facesheet_1);
        iv1.setOnClickListener(this);
        // CENTER_INSIDE scales images down to fit the slot without cropping.
        iv1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        iv2 = rootView.findViewById(R.id.dh_pl_facesheet_2);
        iv2.setOnClickListener(this);
        iv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        iv3 = rootView.findViewById(R.id.dh_pl_facesheet_3);
        iv3.setOnClickListener(this);
        iv3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        loading1 = rootView.findViewById(R.id.dh_pl_image_loading_1);
        loading2 = rootView.findViewById(R.id.dh_pl_image_loading_2);
        loading3 = rootView.findViewById(R.id.dh_pl_image_loading_3);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result goes to all three helpers; they were given distinct request codes in
        // bindAnswers.
        imageHelper1.onActivityResult(requestCode, resultCode, intent);
        imageHelper2.onActivityResult(requestCode, resultCode, intent);
        imageHelper3.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imageHelper1.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imageHelper2.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imageHelper3.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static void loadImageIntoView(DhFacesheet facesheet, ImageView imageView, View loading) {

        // A locally chosen file takes priority over a stored URL, so a newly picked image shows
        // even when an older URL exists. The overlay is shown here and hidden by
        // ImageLoadingCallback.
        if (facesheet.getImageFile() != null) {
            DhUtils.setViewVisibility(loading, true);
            RequestCreator creator = Picasso.with(imageView.getContext()).load(facesheet.getImageFile());
            creator.placeholder(R.drawable.dh_pl_ic_patient_add_image);
            creator.into(imageView, new ImageLoadingCallback(loading));
        } else if (!TextUtils.isEmpty(facesheet.getUrl())) {
            DhUtils.setViewVisibility(loading, true);
            RequestCreator creator = Picasso.with(imageView.getContext()).load(facesheet.getUrl());
            creator.placeholder(R.drawable.dh_pl_ic_patient_add_image);
            creator.into(imageView, new ImageLoadingCallback(loading));
        } else {
            // With neither a file nor a URL, the add-image drawable is set directly and the
            // overlay visibility is left unchanged.
            imageView.setImageResource(R.drawable.dh_pl_ic_patient_add_image);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // When the question is not editable, clicks on the slots are ignored.
        if (getQuestion().isEditable()) {
            if (id == R.id.dh_pl_facesheet_1) {
                imageHelper1.startImageFlow();
            } else if (id == R.id.dh_pl_facesheet_2) {
                imageHelper2.startImageFlow();
            } else if (id == R.id.dh_pl_facesheet_3) {
                imageHelper3.startImageFlow();
            }
        }
    }

    private DhImageHelper initHelper(DhImageHelper.ImageHelperListener listener) {
        DhImageHelper helper;
        // The helper's host is chosen in the order controller, fragment, then activity, using
        // whichever the base view has set.
        if (mController != null) {
            helper = new DhImageHelper(mController, listener);
        } else if (mFragment != null) {
            helper = new DhImageHelper(mFragment, listener);
        } else {
            helper = new DhImageHelper(mActivity, listener);
        }
        return helper.setType(1);
    }

    // Hides the loading overlay on both success and error, so the spinner does not stay up after a
    // failed load.
    private static class ImageLoadingCallback implements com.squareup.picasso.Callback {

        private final View loadingView;

        public ImageLoadingCallback(View view) {
            this.loadingView = view;
        }

        @Override
        public void onSuccess() {
            DhUtils.setViewVisibility(loadingView, false);
        }

        @Override
        public void onError() {
            DhUtils.setViewVisibility(loadingView, false);
        }
    }

    // An inner, non-static class, so it can call setAnswer, providePrimaryKeyAnswer and
    // getProperties on the enclosing view.
    private class ImageHelperListenerWrapper implements DhImageHelper.ImageHelperListener {

        private final DhFacesheet facesheet;
        private final ImageView iv;
        private final Context context;
        private final View loading;

        public ImageHelperListenerWrapper(DhFacesheet facesheet, ImageView iv, View loading) {
            this.facesheet = facesheet;
            this.iv = iv;
            // The context is taken from the slot's ImageView and used for error toasts.
            this.context = iv.getContext();
            this.loading = loading;
        }

        @Override
        public void onImageSelectionCompleted(File imageFile) {
            // Changes the shared facesheet in place before redrawing, so loadImageIntoView takes
            // the file branch.
            facesheet.setImageFile(imageFile);

            loadImageIntoView(facesheet, iv, loading);

            // Serializes all entries, including unchanged slots, and stores the result as this
            // question's primary-key answer.
            setAnswer(providePrimaryKeyAnswer(getProperties().toJson(getProperties().getFacesheets())));
        }

        @Override
        public void onImageSelectionError(String errorMessage) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onImageSelectionLoading(boolean loading) {
            // Shows or hides this slot's overlay while the helper is busy, separately from
            // Picasso's loading callback.
            DhUtils.setViewVisibility(this.loading, loading);
        }
    }
}
