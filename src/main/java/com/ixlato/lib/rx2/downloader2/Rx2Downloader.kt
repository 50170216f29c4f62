/*
 * Each subscription to download enqueues a new DownloadManager request and registers a receiver
 * for the system's download-complete broadcast. The receiver ignores other downloads, queries this
 * one and then either emits a Result and completes, or errors. Disposing, completing or erroring
 * unregisters the receiver through the emitter's cancellable. Disposing does not remove the
 * enqueued download.
 */
package com.ixlato.lib.rx2.downloader2

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import io.reactivex.Observable
import java.io.IOException

/**
 * Downloads a file through the system DownloadManager (notification shown, file saved under
 * Downloads) and emits one [Result] when it is done, or an error when the download fails.
 */
class Rx2Downloader private constructor(private val context: Context) {

    /**
     * Looked up on each access, not cached.
     */
    private val downloadManager: DownloadManager
        get() = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    fun download(
        title: String,
        url: String,
        fileName: String,
        mimeType: String?,
        headers: Map<String, String>?
    ): Observable<Result> = Observable.create { emitter ->
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(title)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        // When the caller gives no type, query later uses the media type the system stored.
        mimeType?.let { request.setMimeType(it) }
        headers?.forEach { (name, value) -> request.addRequestHeader(name, value) }
        // The returned id ties the broadcast and the query to this request.
        val id = downloadManager.enqueue(request)

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The broadcast is sent for every download, so only this id is handled; -1 stands
                // for a broadcast without an id.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != id) return
                val result = query(id, mimeType)
                if (result != null) {
                    emitter.onNext(result)
                    emitter.onComplete()
                } else {
                    // tryOnError drops the error when the subscriber has already disposed, instead
                    // of passing it to RxJava's global error handler.
                    emitter.tryOnError(IOException("Download of $url failed"))
                }
            }
        }
        register(receiver)
        // The create emitter runs this on dispose and after onComplete or onError, so every ending
        // unregisters the receiver.
        emitter.setCancellable { context.unregisterReceiver(receiver) }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private fun register(receiver: BroadcastReceiver) {
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // From API 33 a registration flag is passed; exported lets the system's broadcast, sent
        // from outside the app, reach the receiver.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    /** The finished download [id], or null when it did not succeed. */
    private fun query(id: Long, mimeType: String?): Result? =
        downloadManager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
            if (!cursor.moveToFirst()) return null
            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            // Failed, pending, running and paused downloads all give null, which download turns
            // into an error.
            if (status != DownloadManager.STATUS_SUCCESSFUL) return null
            val localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
            val type = mimeType ?: cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE))
            Result(id, Uri.parse(localUri).path ?: localUri, downloadManager.getUriForDownloadedFile(id), type)
        }

    /**
     * A finished download: where the file is, the uri to open it with and its type. [item] lets the
     * caller attach what was downloaded.
     */
    class Result(
        val downloadId: Long,
        val localPath: String,
        val uriToOpen: Uri,
        val mimeType: String?
    ) {
        var item: Any? = null
    }

    companion object {
        @Volatile
        private var instance: Rx2Downloader? = null

        @JvmStatic
        fun getInstance(context: Context): Rx2Downloader =
            instance ?: synchronized(this) {
                // Checked again inside the lock, so two first callers build only one instance.
                // Only the application context is kept, so the first caller's activity is not
                // held.
                instance ?: Rx2Downloader(context.applicationContext).also { instance = it }
            }
    }
}
