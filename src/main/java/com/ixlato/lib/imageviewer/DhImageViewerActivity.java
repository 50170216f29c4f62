/*
 * Full-screen zoomable viewer for one image given as a File, a path string, a Uri, a drawable
 * resource id or a Bitmap. Each getLaunchIntent overload stores its source in its own extra, along
 * with an image-type code from 0 to 4 that onCreate switches on. The onResultData variants also
 * carry a Parcelable, which is handed back in the result intent. Picasso loads the first four
 * kinds asynchronously and reports through the Callback methods, which refresh the zoom attacher
 * or show an error snackbar.
 */
package com.ixlato.lib.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class DhImageViewerActivity extends AppCompatActivity implements Callback {

  private static final String TAG = "DhImageViewerActivity";

  /**
   * Public key under which the caller's Parcelable comes back in the result intent.
   */
  public static final String EXTRA_ON_RESULT_DATA = "extra_on_result_data";
  /**
   * The code chosen by the launch overloads decides which extra onCreate reads: 0 file, 1 path, 2
   * uri, 3 resource id, 4 bitmap.
   */
  private static final String EXTRA_IMAGE_TYPE = "image_type";
  private static final String EXTRA_FILE = "extra_file";
  private static final String EXTRA_PATH = "extra_path";
  private static final String EXTRA_URI = "extra_uri";
  private static final String EXTRA_RESID = "extra_drawable";
  private static final String EXTRA_BITMAP = "extra_bitmap";

  private LinearLayout mRootView;
  /**
   * Adds pinch zoom to the image view and must be updated whenever the image changes, which
   * happens in onSuccess and in the bitmap case.
   */
  private uk.co.senab.photoview.PhotoViewAttacher mAttacher;

  /**
   * Caller data that is not inspected and is returned in the result intent.
   */
  private Parcelable onResultData;

  public static Intent getLaunchIntent(final Context context, final File file) {
    return new Intent(context, DhImageViewerActivity.class).putExtra(EXTRA_FILE, file)
        .putExtra(EXTRA_IMAGE_TYPE, 0);
  }

  public static Intent getLaunchIntent(
      final Context context,
      final File file,
      final Parcelable onResultData
  ) {
    return getLaunchIntent(context, file).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
  }

  public static Intent getLaunchIntent(final Context context, final String path) {
    return new Intent(context, DhImageViewerActivity.class).putExtra(EXTRA_PATH, path)
        .putExtra(EXTRA_IMAGE_TYPE, 1);
  }

  public static Intent getLaunchIntent(
      final Context context,
      final String path,
      final Parcelable onResultData
  ) {
    return getLaunchIntent(context, path).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
  }

  public static Intent getLaunchIntent(final Context context, final Uri uri) {
    // The Uri is stored as its string form and parsed back with Uri.parse in onCreate.
    return new Intent(context, DhImageViewerActivity.class).putExtra(EXTRA_URI, uri.toString())
        .putExtra(EXTRA_IMAGE_TYPE, 2);
  }

  public static Intent getLaunchIntent(
      final Context context,
      final Uri uri,
      final Parcelable onResultData
  ) {
    return getLaunchIntent(context, uri).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
  }

  public static Intent getLaunchIntent(final Context context, final int drawableResource) {
    return new Intent(context, DhImageViewerActivity.class).putExtra(EXTRA_RESID, drawableResource)
        .putExtra(EXTRA_IMAGE_TYPE, 3);
  }

  public static Intent getLaunchIntent(
      final Context context,
      final int drawableResource,
      final Parcelable onResultData
  ) {
    return getLaunchIntent(context, drawableResource)
        .putExtra(EXTRA_ON_RESULT_DATA, onResultData);
  }

  public static Intent getLaunchIntent(final Context context, final Bitmap bitmap) {
    // The Bitmap is put into the intent as a Parcelable extra, so the pixel data travels with the
    // intent.
    return new Intent(context, DhImageViewerActivity.class).putExtra(EXTRA_BITMAP, bitmap)
        .putExtra(EXTRA_IMAGE_TYPE, 4);
  }

  public static Intent getLaunchIntent(
      final Context context,
      final Bitmap bitmap,
      final Parcelable onResultData
  ) {
    return getLaunchIntent(context, bitmap).putExtra(EXTRA_ON_RESULT_DATA, onResultData);
  }

  /**
   * The result code is RESULT_OK in every case, and the extra is added only when the caller
   * supplied data.
   */
  private void setResult() {
    final Intent data = new Intent();
    if (onResultData != null) {
      data.putExtra(EXTRA_ON_RESULT_DATA, onResultData);
    }
    setResult(Activity.RESULT_OK, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dh_iv_view_image_viewer);

    // The layout draws under the status bar, and the status bar is made transparent so the image
    // shows through it.
    getWindow().getDecorView()
        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    getWindow().setStatusBarColor(Color.TRANSPARENT);

    ImageView imageView = findViewById(R.id.dh_image_view);
    mRootView = findViewById(R.id.dh_image_viewer_root);

    mAttacher = new uk.co.senab.photoview.PhotoViewAttacher(imageView);

    Intent intent = getIntent();
    if (intent.hasExtra(EXTRA_ON_RESULT_DATA)) {
      onResultData = intent.getParcelableExtra(EXTRA_ON_RESULT_DATA);
    }

    // The result is set before any loading starts, so leaving the screen returns RESULT_OK even
    // when the image fails to load.
    setResult();

    // A missing type code falls back to 0, the file case.
    final int imageType = intent.getIntExtra(EXTRA_IMAGE_TYPE, 0);
    switch (imageType) {
      case 0:
        File file = (File) intent.getSerializableExtra(EXTRA_FILE);
        Picasso.with(getApplicationContext())
            .load(file)
            .into(imageView, this);

        break;
      case 1:
        String path = intent.getStringExtra(EXTRA_PATH);
        Picasso.with(getApplicationContext())
            .load(path)
            .into(imageView, this);

        break;

      case 2:
        Uri uri = Uri.parse(intent.getStringExtra(EXTRA_URI));
        Picasso.with(getApplicationContext())
            .load(uri)
            .into(imageView, this);

        break;

      case 3:
        int drawableResourceId = intent.getIntExtra(EXTRA_RESID, 0);
        // An id of 0, which is also the value when the extra is missing, skips loading and leaves
        // the view empty.
        if (drawableResourceId != 0) {
          Picasso.with(getApplicationContext())
              .load(drawableResourceId)
              .into(imageView, this);
        }
        break;

      // The bitmap is set synchronously and no Picasso callback follows, so mAttacher.update() is
      // called here directly.
      case 4:
        imageView.setImageBitmap((Bitmap) intent.getParcelableExtra(EXTRA_BITMAP));
        mAttacher.update();
        break;
    }
  }

  @Override
  public void onSuccess() {
    mAttacher.update();
  }

  @Override
  public void onError() {
    Snackbar.make(mRootView, R.string.dh_iv_error_loading_image, Snackbar.LENGTH_SHORT).show();
  }
}
