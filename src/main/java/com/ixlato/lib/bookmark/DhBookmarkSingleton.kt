package com.ixlato.lib.bookmark

import android.content.Context
import android.content.Intent

import com.ixlato.lib.bookmark.ui.bookmarking.DhBookmarkingContract
import com.ixlato.lib.bookmark.ui.bookmarking.DhBookmarkingInteractor
import com.ixlato.lib.bookmark.ui.bookmarks.DhBookmarksContract
import com.ixlato.lib.bookmark.ui.bookmarks.DhBookmarksInteractor

/**
 * Application singleton holding the bookmark handler and the interactor provider.
 *
 * Call [instance] to get the singleton.
 * Call [init] to create a new bookmark singleton with builder
 */
class DhBookmarkSingleton private constructor(builder: Builder) {

    /** user defined handler [BookmarkHandler] with [BookmarkHandler.onBookmarkClicked] callback */
    var handler: BookmarkHandler? = builder.handler
    /**  user defined provider [BookmarkInteractorProvider] with [BookmarkInteractorProvider.createBookmarksInteractor] and [BookmarkInteractorProvider.createBookmarkingInteractor] callbacks */
    var interactorProvider: BookmarkInteractorProvider? = builder.interactorProvider

    /** Handler that deals with bookmark events */
    interface BookmarkHandler {

        /**
         * Callback triggered when a bookmark is clicked; returns the intent to be started
         * by the caller.
         *
         * @param context - the calling context
         * @param id - the ID of the bookmarked item
         * @param type - the type of the bookmarked item
         * @param name - the name of the bookmarked content
         */
        fun onBookmarkClicked(context: Context?, id: String?, type: String?, name: String?): Intent?
    }

    /** Provider that creates interactors for the bookmarks library */
    interface BookmarkInteractorProvider {

        /** Creates a [DhBookmarksContract.Interactor] */
        fun createBookmarksInteractor() : DhBookmarksContract.Interactor

        /** Creates a [DhBookmarkingContract.Interactor] */
        fun createBookmarkingInteractor(id: String, type: String) : DhBookmarkingContract.Interactor
    }

    /**
     * Collects the handler and optional provider; build() checks them before the private
     * constructor copies them into the singleton.
     */
    class Builder {

        /** user defined handler [BookmarkHandler] */
        var handler: BookmarkHandler? = null
        /**  user defined provider [BookmarkInteractorProvider] */
        var interactorProvider: BookmarkInteractorProvider? = null

        /**  user defined handler */
        fun handler(bookmarkHandler: BookmarkHandler): Builder {
            this.handler = bookmarkHandler
            return this
        }

        fun build() : DhBookmarkSingleton {
            // A handler is mandatory; build() throws IllegalArgumentException without one.
            if (handler == null)
                throw IllegalArgumentException("Error need a BookmarkHandler")
            // The default provider is written back onto the builder, so the new singleton always
            // starts with a non-null provider.
            if(interactorProvider == null)
                this.interactorProvider = DefaultInteractorProvider()

            return DhBookmarkSingleton(this)
        }
    }

    /** companion object to describe the class singleton instance */
    companion object {
        /**
         * Null until init runs; every init call replaces the previous instance.
         */
        private var sInstance : DhBookmarkSingleton? = null

        /** Get the singleton instance */
        val instance: DhBookmarkSingleton
            get() {
                // Reading before init throws IllegalStateException instead of returning null.
                if (sInstance==null)
                    throw IllegalStateException("Error instance is null need to call DhBookmarkSingleton.init to setup the bookmarks")

                return sInstance!!
            }

        /** Init the singleton instance with a builder */
        @JvmStatic
        fun init(builder: Builder) {
            // If build() throws, this assignment never happens and any earlier instance stays in
            // place.
            sInstance  = builder.build()
        }
    }

    /** Default interactor provider if user is not defining one */
    private class DefaultInteractorProvider: BookmarkInteractorProvider {
        /**
         * Each call returns a new interactor; nothing is cached or shared.
         */
        override fun createBookmarksInteractor(): DhBookmarksContract.Interactor {
            return DhBookmarksInteractor()
        }

        override fun createBookmarkingInteractor(id: String, type: String): DhBookmarkingContract.Interactor {
            return DhBookmarkingInteractor(id, type)
        }
    }
}
