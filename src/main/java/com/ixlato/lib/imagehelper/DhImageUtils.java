/*
 * Static helpers that bring a picked or captured image into app storage and normalise it. The copy
 * methods stream bytes into the cache directory, and the temp-file methods name camera output
 * files in the external cache. scaleAndRotateImageFile combines the rest. It reads the image
 * bounds, decodes a downsampled bitmap and turns it upright from its EXIF orientation through
 * getImageRotation and rotateBitmap. It then overwrites the file as PNG.
 */
package com.ixlato.lib.imagehelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DhImageUtils {

  public static File copyExternalFileToInternalStorage(final Context context, final Uri uri, final String suffix)
      throws IOException {
    final ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
    final FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
    // The new name is the current time in milliseconds followed by suffix, so a suffix of ".jpg"
    // gives a name such as <millis>.jpg.
    final File internalFile = new File(context.getCacheDir() + "/" + System.currentTimeMillis() + suffix);

    try {
      final FileInputStream in = new FileInputStream(fileDescriptor);
      try {
        final FileOutputStream out = new FileOutputStream(internalFile);
        try {
          int read;
          final byte[] buffer = new byte[1024];
          // Copies 1 KiB at a time and stops when read returns -1 at the end of the stream.
          while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
          }
          out.flush();
        } finally {
          out.close();
        }
      } finally {
        in.close();
      }
    } finally {
      // The nested finally blocks close the output stream, then the input stream, then the
      // descriptor, even when copying throws.
      parcelFileDescriptor.close();
    }

    return internalFile;
  }

  public static File copyTempFileToInternalStorage(final File tempFile, final Context context) throws IOException {
    // The copy keeps tempFile's name, and FileOutputStream truncates any cache file that already
    // has that name.
    final File internalFile = new File(context.getCacheDir() + "/" + tempFile.getName());

    final FileInputStream in = new FileInputStream(tempFile);
    final FileOutputStream out = new FileOutputStream(internalFile);

    int read;
    final byte[] buffer = new byte[1024];
    while ((read = in.read(buffer)) > 0) {
      out.write(buffer, 0, read);
    }
    out.flush();

    in.close();
    out.close();

    return internalFile;
  }

  public static File createTempCameraImageFile(final Context context, final String suffix) throws IOException {
    // The file is created empty, and its name combines the millisecond time prefix, a generated
    // part and the suffix; a null external cache dir makes File.createTempFile use the system temp
    // directory.
    return File.createTempFile(String.valueOf(System.currentTimeMillis()), suffix, context.getExternalCacheDir());
  }

  public static File createTempCameraImageFileStaticName(final Context context, final String fileName) {
    // Only builds the path and creates no file, so the same fileName always maps to the same file.
    return new File(context.getExternalCacheDir(), fileName);
  }

  public static int getImageRotation(final File imageFile) throws IOException {
    int rotation;
    int orientation = new ExifInterface(imageFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL);

    // Maps the EXIF orientation to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
    // ROTATE_270 gives 270, and any other value, including a missing tag, gives 0.
    switch (orientation) {
      case ExifInterface.ORIENTATION_ROTATE_90:
        rotation = 90;
        break;
      case ExifInterface.ORIENTATION_ROTATE_180:
        rotation = 180;
        break;
      case ExifInterface.ORIENTATION_ROTATE_270:
        rotation = 270;
        break;
      default:
        rotation = 0;
        break;
    }

    return rotation;
  }

  public static Bitmap rotateBitmap(final Bitmap bitmap, final int rotation) {
    // A rotation of 0 returns the very same bitmap instance; any other angle returns a new
    // filtered bitmap, and 90 or 270 swaps width and height.
    if (rotation == 0) {
      return bitmap;
    }

    Matrix matrix = new Matrix();
    matrix.postRotate(rotation);
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }

  /**
   * Overwrites imageFile in place with a downsampled, upright PNG and returns it, or null on
   * IOException or when the file is not a decodable image, which is then left as it was.
   */
  public static File scaleAndRotateImageFile(final File imageFile, final int newWidth, final int newHeight) {
    try {
      int sampleSize = 1;

      BitmapFactory.Options dimensionsOptions = new BitmapFactory.Options();
      // This first pass fills only outWidth and outHeight and allocates no pixels.
      dimensionsOptions.inJustDecodeBounds = true;

      FileInputStream imageInFileInputStream = new FileInputStream(imageFile);
      BitmapFactory.decodeStream(imageInFileInputStream, null, dimensionsOptions);
      imageInFileInputStream.close();

      // Downsample by a power of two when the image exceeds the requested size
      if (dimensionsOptions.outHeight > newHeight || dimensionsOptions.outWidth > newWidth) {
        // Rounds to the nearest power of two of the larger side over newHeight; for a 4000x3000
        // image and newHeight 1000, 1000/4000 = 0.25, log(0.25)/log(0.5) = 2 and 2^2 = 4, which
        // decodes about 1000x750; newWidth only takes part in the condition above.
        sampleSize = (int) Math.pow(2d, (int) Math.round(Math.log(
            (double) newHeight / (double) Math.max(dimensionsOptions.outHeight, dimensionsOptions.outWidth)) / Math
            .log(0.5d)));
      }

      BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
      sampleOptions.inSampleSize = sampleSize;

      imageInFileInputStream = new FileInputStream(imageFile);
      final Bitmap sourceBitmap = BitmapFactory.decodeStream(imageInFileInputStream, null, sampleOptions);
      // A null bitmap means the data could not be decoded, so the method returns before the file
      // is touched.
      if (sourceBitmap == null) {
        imageInFileInputStream.close();
        return null;
      }
      // EXIF is read from the file here because the file is overwritten with the compressed bitmap
      // below.
      final int rotation = getImageRotation(imageFile);
      final Bitmap rotatedBitmap = rotateBitmap(sourceBitmap, rotation);

      imageInFileInputStream.close();

      // The original file is truncated and rewritten, and its name keeps whatever suffix it had
      // even though the contents are now PNG.
      FileOutputStream outFileOutputStream = new FileOutputStream(imageFile);
      rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outFileOutputStream);
      outFileOutputStream.close();

      return imageFile;
    } catch (final IOException e) {
      return null;
    }
  }
}
