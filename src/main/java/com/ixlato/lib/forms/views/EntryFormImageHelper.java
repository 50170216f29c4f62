/*
 * Wraps DhImageHelper for one image question. The constructor picks the host (controller, then
 * fragment, then activity), derives the camera and pick request codes from a starting code, and
 * restores a pending temp file path from the answers. displayImage loads the answer's path with
 * Picasso or falls back to a default drawable. Activity and permission results are forwarded to
 * the image helper. When the image helper sets a temp path, onImageTempFilePathSet hands it to the
 * listener to store in the answers, and a later construction reads it back through
 * restoreTempFilePath.
 */
package com.ixlato.lib.forms.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormPhotoUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.imagehelper.DhImageHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class EntryFormImageHelper implements DhImageHelper.ImageHelperTempFileNameListener {

    private final DhImageHelper imageHelper;
    /**
     * Key used both for the temp path in the answers and as the image helper's saved-state key, so
     * the restore bundle matches what the helper expects.
     */
    private final String tempFilePathKey;
    /**
     * Key in the answers whose value is the image path or URL that displayImage shows.
     */
    private final String questionKey;
    private final FormImageHelperListener listener;

    /**
     * Adds to the image helper callbacks a way to save the temp file path into the form answers.
     */
    public interface FormImageHelperListener extends DhImageHelper.ImageHelperListener {
        void setTempFilePathOnAnswers(String tempImageFilePath);
    }

    public EntryFormImageHelper(AppCompatActivity activity, Controller controller, Fragment fragment, FormImageHelperListener listener,
        String questionKey, String tempFilePathKey, int startingRequestCode, DhFormsImmutableMap answers) {
        // For example, a starting code of 100 gives camera 99 and pick 98. Each action uses the
        // same code for its permission request and its result, so the host must route both codes
        // back here.
        final int cameraRequestCode = startingRequestCode - 1;
        final int pickRequestCode = startingRequestCode - 2;
        this.tempFilePathKey = tempFilePathKey;
        this.listener = listener;
        this.questionKey = questionKey;
        this.imageHelper = initHelper(activity, controller, fragment, listener)
            .setRequestCrop(false)
            .setType(0)
            .setOutStateTempImageFilePathKey(tempFilePathKey)
            .setRequestCodeCamera(cameraRequestCode)
            .setRequestCodeCameraPermission(cameraRequestCode)
            .setRequestCodePick(pickRequestCode)
            .setRequestCodePickPermission(pickRequestCode)
            .setTempFileNameListener(this);
        // Runs after imageHelper is assigned, since the restore writes into it.
        restoreTempFilePath(answers);
    }

    private Drawable getEmptyState(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.dh_form_btn_image_view_default);
    }

    private DhImageHelper initHelper(AppCompatActivity activity, Controller controller, Fragment fragment, FormImageHelperListener listener) {
        // A controller wins over a fragment, and the activity is used only when both are null.
        if (controller != null) {
            return new DhImageHelper(controller, listener);
        } else if (fragment != null) {
            return new DhImageHelper(fragment, listener);
        } else {
            return new DhImageHelper(activity, listener);
        }
    }

    private void restoreTempFilePath(DhFormsImmutableMap answers) {
        final String tempImageFilePath = answers.get(tempFilePathKey);
        // A null or empty stored path skips the restore, leaving the image helper with no temp
        // path.
        if(!DhUtils.isEmpty(answers.get(tempFilePathKey))) {
            final Bundle bundle = new Bundle();
            // The bundle key is the same one passed to setOutStateTempImageFilePathKey.
            bundle.putString(tempFilePathKey, tempImageFilePath);
            imageHelper.onRestoreState(bundle);
        }
    }

    private void setImageIntoImageView(Context context, ImageView imageView, String path) {
        // The URL is derived before the emptiness check but is used only in the non-empty branch.
        final String url = DhFormPhotoUtils.getImagePath(path);
        if(!DhUtils.isEmpty(path)) {
            final RequestCreator picassoRequest = Picasso.with(imageView.getContext())
                .load(url);
            // The default drawable is also shown if Picasso fails to load the image.
            picassoRequest.error(getEmptyState(context));
            picassoRequest.into(imageView);
        } else {
            imageView.setImageDrawable(getEmptyState(context));
        }
    }

    public void displayImage(ImageView imageView, DhFormsImmutableMap answers) {
        final String path = answers.get(questionKey);
        final Context context = imageView.getContext();
        if (!DhUtils.isEmpty(path)) {
            // File.length returns 0 for a missing file, so a path to an absent or empty file
            // counts as invalid. For example, "/x.jpg" that does not exist and is not a URL shows
            // the default drawable.
            final boolean validFile = new File(path).length() > 0;
            if (validFile || DhFormPhotoUtils.isValidURL(path)) {
                setImageIntoImageView(context, imageView, path);
            } else {
                imageView.setImageDrawable(getEmptyState(context));
            }
        } else {
            imageView.setImageDrawable(getEmptyState(context));
        }
    }

    public DhImageHelper getImageHelper() {
        return imageHelper;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        imageHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageTempFilePathSet(String filePath) {
        // Passes the path on so the owning view can store it under the temp key.
        listener.setTempFilePathOnAnswers(filePath);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        imageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void startImageFlow() {
        imageHelper.startImageFlow();
    }

}
