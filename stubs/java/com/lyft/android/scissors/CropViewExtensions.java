package com.lyft.android.scissors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for scissors' CropViewExtensions and CropRequest (com.lyft:scissors, not served by any
 * registry here): load a file into the view, crop it and write the result to a file. Only the
 * members the app calls.
 */
public class CropViewExtensions {

    private final CropView cropView;

    CropViewExtensions(CropView cropView) {
        this.cropView = cropView;
    }

    public void load(File file) {
        cropView.bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
        cropView.setImageBitmap(cropView.bitmap);
    }

    public CropRequest crop() {
        return new CropRequest(cropView);
    }

    public static class CropRequest {
        private final CropView cropView;
        private int quality = 100;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        CropRequest(CropView cropView) {
            this.cropView = cropView;
        }

        public CropRequest quality(int quality) {
            this.quality = quality;
            return this;
        }

        public CropRequest format(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /**
         * Writes the cropped bitmap to the file; the returned Future has already run.
         */
        public Future<Void> into(final File file) {
            FutureTask<Void> task = new FutureTask<>(new Callable<Void>() {
                @Override
                public Void call() throws IOException {
                    Bitmap cropped = cropView.crop();
                    if (cropped == null) {
                        throw new IOException("Nothing to crop");
                    }
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        cropped.compress(format, quality, out);
                    }
                    return null;
                }
            });
            task.run();
            return task;
        }
    }
}
