/*
 * A question that pairs an image with a text field. createView inflates the layout and wires the
 * tap target. bindAnswers builds an EntryFormImageHelper for the image and temp-path keys, shows
 * the current image, fills the text and subscribes to edits. Tapping starts the image flow. On
 * completion the file's absolute path is stored under the image key and the image is redrawn, and
 * a temp path reported by the helper is stored under the temp key. mImageHelper is null until
 * bindAnswers, so the result and permission callbacks depend on it having run.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhImageTextProperties;

import io.reactivex.subjects.BehaviorSubject;

import java.io.File;

@SuppressLint("ViewConstructor")
public class EntryFormImageText extends BaseEntryFormQuestionView<DhImageTextProperties> implements
    View.OnClickListener, EntryFormImageHelper.FormImageHelperListener {

    public static final String TAG = EntryFormImageText.class.getSimpleName();

    private ImageView mIv;
    private EditText mField;
    private View mLoading;
    private EntryFormImageHelper mImageHelper;

    public EntryFormImageText(AppCompatActivity activity,
        BehaviorSubject<DhFormsImmutableMap> answerListPublisher) {
        super(activity, answerListPublisher);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
        final DhImageTextProperties properties = getProperties();
        // The helper is rebuilt on each bindAnswers call. The temp path is restored from
        // properties.getQuestionAnswers(), while the image shown comes from the answers argument.
        // getRequestCode() is the starting code, so the camera and pick requests use the codes one
        // and two below it.
        mImageHelper = new EntryFormImageHelper(
            mActivity,
            mController,
            mFragment,
            this,
            properties.getKeyImage(),
            properties.getTempImageKey(),
            getRequestCode(),
            properties.getQuestionAnswers());
        mImageHelper.displayImage(mIv, answers);
        mField.setText(getPrimaryKeyAnswer());
        addToDisposable(createEditTextSubscription(mField, getKey()));
    }

    @Override
    public void createView(LayoutInflater inflater) {
        LayoutInflater
            .from(getContext())
            .inflate(R.layout.dh_form_entry_view_image_text, this, true);
        mField = this.findViewById(R.id.dh_question_view_field);
        mIv = this.findViewById(R.id.dh_form_entry_image_view);
        mLoading = this.findViewById(R.id.dh_include_loading);
        // The click listener is on the enclosing selectable layout, not on the image view itself.
        this.findViewById(R.id.dh_form_entry_image_layout_selectable).setOnClickListener(this);
        // Same keyboard setup as the multiline edit-text view: a Next action with a plain text
        // content type.
        mField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mField.setRawInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mImageHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dh_form_entry_image_layout_selectable) {
            mImageHelper.startImageFlow();
        }
    }

    @Override
    public void onImageSelectionCompleted(File imageFile) {
        // The updated map is both saved and passed to displayImage, so the view shows the file
        // that was just chosen.
        final DhFormsImmutableMap newAnswers = addOrUpdateAnswer(getProperties().getKeyImage(), imageFile.getAbsolutePath());
        setAnswer(newAnswers);
        mImageHelper.displayImage(mIv, newAnswers);
    }

    @Override
    public void onImageSelectionError(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onImageSelectionLoading(boolean loading) {
        // Shows the loading view while the image helper reports loading, and hides it otherwise.
        DhUtils.setViewVisibility(mLoading, loading);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mImageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setTempFilePathOnAnswers(String tempImageFilePath) {
        // Stored under the temp key, which is where the next EntryFormImageHelper looks when
        // restoring.
        setAnswer(addOrUpdateAnswer(getProperties().getTempImageKey(), tempImageFilePath));
    }

    @Override
    public void bindProperties(DhImageTextProperties properties) {
        // Hint only; the field text is filled in bindAnswers.
        mField.setHint(properties.getPlaceholder());
    }
}
