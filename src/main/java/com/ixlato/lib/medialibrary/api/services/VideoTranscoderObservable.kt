/*
 * Wraps a single video transcode in an RxJava Observable that emits a File. createObservable
 * builds the Observable around a new instance. Each subscription runs subscribe, which derives the
 * output path, logs the input size and starts a 720p transcode with a listener. On completion the
 * input is deleted and the compressed file is emitted. On cancellation, a reported failure or an
 * exception thrown while starting, the original input path is emitted instead, so subscribers
 * receive a file path in each of these cases.
 */
package com.ixlato.lib.medialibrary.api.services

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import net.ypresto.androidtranscoder.MediaTranscoder
import net.ypresto.androidtranscoder.format.MediaFormatStrategyPresets
import timber.log.Timber

class VideoTranscoderObservable(private val fileIn: String) : ObservableOnSubscribe<File> {

    companion object {
        private const val COMPRESSED_FILE_SUFFIX = "_compressed.mp4"
        private const val TAG = "VideoTranscoder"

        @JvmStatic
        fun createObservable(filePath: String): Observable<File> {
            return Observable.create(VideoTranscoderObservable(filePath))
        }
    }

    override fun subscribe(emitter: ObservableEmitter<File>) {

        try {
            // Drops the last four characters, taken to be an extension such as .mp4, and appends
            // the suffix, so /videos/clip.mp4 becomes /videos/clip_compressed.mp4. A path shorter
            // than four characters makes substring throw, and the catch below then emits the
            // original.
            val fileOut = fileIn.substring(0, fileIn.length - 4) + COMPRESSED_FILE_SUFFIX

            Timber.tag(TAG).d("uncompressed video %s size: %s", fileIn, getFileSizeMb(fileIn))

            MediaTranscoder.getInstance().transcodeVideo(fileIn, fileOut,
                MediaFormatStrategyPresets.createAndroid720pStrategy(),
                object : MediaTranscoder.Listener {

                    override fun onTranscodeProgress(progress: Double) {
                        Timber.tag(TAG).d("transcode progress: %s", progress.toString())
                    }

                    override fun onTranscodeCanceled() {
                        Timber.tag(TAG).d("transcode canceled, returning original file")
                        emitter.onNext(File(fileIn))
                    }

                    override fun onTranscodeFailed(exception: Exception) {
                        onError(emitter, exception)
                    }

                    override fun onTranscodeCompleted() {
                        Timber.tag(TAG).d("compressed video %s size: %s", fileOut, getFileSizeMb(fileOut))
                        val originalFile = File(fileIn)
                        // The delete result is only logged; the compressed file is emitted even if
                        // the original could not be removed.
                        val deleted = originalFile.delete()
                        Timber.tag(TAG).d("deleted uncompressed file: %s %s", originalFile, deleted)
                        emitter.onNext(File(fileOut))
                    }
                })
        } catch (e: Exception) {
            onError(emitter, e)
        }
    }

    private fun getFileSizeMb(fileName: String): String {
        // The byte count is divided by 1024 twice, so 5242880 bytes gives 5.0mb; a missing file
        // reports 0.0mb because File.length returns 0 for it.
        return (File(fileName).length() / 1024.0f / 1024.0f).toString() + "mb"
    }

    // On failure the original, uncompressed file is emitted instead
    private fun onError(emitter: ObservableEmitter<File>, e: Exception) {
        Timber.tag(TAG).e(e, "Error transcoding video, returning original file")
        emitter.onNext(File(fileIn))
    }
}
