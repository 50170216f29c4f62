package net.ypresto.androidtranscoder.format;

/**
 * Stand-in for android-transcoder's MediaFormatStrategy (net.ypresto.androidtranscoder, not served
 * by any registry here): the target format of a transcode, here just the longer side in pixels.
 */
public interface MediaFormatStrategy {
    int getLongerSide();
}
