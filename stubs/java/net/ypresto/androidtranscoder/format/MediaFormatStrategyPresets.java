package net.ypresto.androidtranscoder.format;

/**
 * Stand-in for android-transcoder's MediaFormatStrategyPresets (not served by any registry here):
 * only the 720p preset the app calls.
 */
public final class MediaFormatStrategyPresets {

    private MediaFormatStrategyPresets() {
    }

    public static MediaFormatStrategy createAndroid720pStrategy() {
        return () -> 1280;
    }
}
