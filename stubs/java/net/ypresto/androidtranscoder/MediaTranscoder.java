package net.ypresto.androidtranscoder;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for android-transcoder's MediaTranscoder (net.ypresto.androidtranscoder, not served by
 * any registry here). Re-encoding needs the device's MediaCodec, which a JVM has not: this one
 * writes the input unchanged to the output file and reports progress and completion (or failure)
 * to the listener, on the calling thread. Only the members the app calls.
 */
public class MediaTranscoder {

    private static final MediaTranscoder INSTANCE = new MediaTranscoder();

    public static MediaTranscoder getInstance() {
        return INSTANCE;
    }

    public Future<Void> transcodeVideo(final String inPath, final String outPath,
                                       final MediaFormatStrategy strategy, final Listener listener) {
        FutureTask<Void> task = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() {
                try (InputStream in = new FileInputStream(new File(inPath));
                     OutputStream out = new FileOutputStream(new File(outPath))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    listener.onTranscodeFailed(e);
                    return null;
                }
                listener.onTranscodeProgress(1.0);
                listener.onTranscodeCompleted();
                return null;
            }
        });
        task.run();
        return task;
    }

    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }
}
