/*
 * Shows an image file in a crop view with a fixed viewport aspect ratio. When the crop action is
 * chosen, it writes the cropped PNG back over that same file. Callers build the intent with
 * getLaunchIntent and start it for a result. On RESULT_OK they read the image from the File in the
 * FILE extra.
 */
package com.ixlato.lib.imagehelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ixlato.lib.component.ui.DhBaseActivity;
import com.lyft.android.scissors.CropView;
import com.lyft.android.scissors.CropViewExtensions;

import java.io.File;

public class DhImageCropperActivity extends DhBaseActivity {

  public static final String FILE = "file";
  public static final String ASPECT_RATIO = "aspect_ratio";

  private CropView cropView;
  private float aspectRatio;
  private File cropFile;

  @Override
  protected int getContentLayoutId() {
    return R.layout.dh_image_helper_view_cropper;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    cropView = findViewById(R.id.dh_crop_view);
    // The same File is both the crop source and the crop destination, so a successful crop
    // replaces the original image.
    cropFile = (File) getIntent().getSerializableExtra(FILE);
    // The ratio defaults to 1, a square viewport, when the extra is absent.
    aspectRatio = getIntent().getFloatExtra(ASPECT_RATIO, 1f);
    cropView.setViewportRatio(aspectRatio);
    cropView.extensions().load(cropFile);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.dh_image_helper_menu_crop, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Only action_crop is handled here; every item, including this one, is still passed on to the
    // superclass.
    if (item.getItemId() == R.id.action_crop) {
      finishCrop();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Any exception while cropping is caught and the result is RESULT_CANCELED; otherwise the result
   * is RESULT_OK with the same File, so callers read the image from that path.
   */
  private void finishCrop() {
    try {
      CropViewExtensions.CropRequest builder = cropView.extensions().crop();
      builder.quality(87);
      builder.format(Bitmap.CompressFormat.PNG);
      // get() blocks until the crop has been written to cropFile, so the result below is set only
      // after the file is complete.
      builder.into(cropFile).get();
    } catch (final Exception ignore) {
      setResult(Activity.RESULT_CANCELED);
      finish();
      return;
    }

    final Intent data = new Intent();
    data.putExtra(FILE, cropFile);
    setResult(Activity.RESULT_OK, data);
    finish();
  }

  /**
   * The file and the ratio go into the FILE and ASPECT_RATIO extras that onCreate reads back.
   */
  public static Intent getLaunchIntent(final Context context, final File file, final float aspectRatio) {
    Intent i = new Intent(context, DhImageCropperActivity.class);
    i.putExtra(FILE, file);
    i.putExtra(ASPECT_RATIO, aspectRatio);
    return i;
  }
}
