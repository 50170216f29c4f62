/*
 * Counts outstanding loading requests for each loading type and each tag, and reports through
 * loadingCallback whether each type should still be shown. For every tag, the size of its queue is
 * the number of active requests. toggleLoading adds or removes one entry and then tells the
 * callback whether any tag of that type still has entries. stopAllLoading and stopLoadingByTag
 * clear whole queues and then report false or what remains. Counts change even when no callback is
 * set.
 */
package com.ixlato.lib.loading

import timber.log.Timber
import java.util.PriorityQueue
import java.util.Queue

class LoadingTagManager {

    interface LoadingCallback {
        fun toggleLoadingCallback(loadingType: LoadingType, show: Boolean)
    }

    /**
     * Only the queue sizes matter; the stored ints themselves are never read.
     */
    private val progressQueue = mutableMapOf<LoadingType, MutableMap<String, Queue<Int>>>()
    var loadingCallback : LoadingCallback? = null


    private fun getLoadingMap(loadingType: LoadingType) : MutableMap<String, Queue<Int>> {
        val map = progressQueue[loadingType]
        // Creates the map on first use and stores it, so later calls share the same map.
        return map ?: mutableMapOf<String, Queue<Int>>().also { progressQueue[loadingType] = it }
    }

    private fun getLoadingQueue(loadingMap : MutableMap<String, Queue<Int>>, tag: String) : Queue<Int>{
        val queue = loadingMap[tag]
        return queue ?: PriorityQueue<Int>().also { loadingMap[tag] = it }
    }

    /**
     * Adds or removes one loading entry for the tag and type, returns whether any loading of that type remains
     * */
    private fun showLoading(tag: String, loadingType: LoadingType, show: Boolean) : Boolean {
        val loadingMap = getLoadingMap(loadingType)
        val loadingQueue = getLoadingQueue(loadingMap, tag)

        if (show) {
            // Adds size plus one, giving 1, then 2, and so on. A hide on an empty queue does
            // nothing, so extra hides cannot push the count below zero.
            loadingQueue.add(loadingQueue.size + 1)
        }else if (loadingQueue.size > 0){
            // Removes the head, which is the smallest value; only the drop in size matters.
            loadingQueue.remove()
        }

        // Sums across all tags of this type. With tag A at 2 and tag B at 1 the total is 3, so
        // hiding A alone keeps the type shown.
        val size = loadingMap.entries.sumBy { it.value.size }

        Timber.d("tag: $tag type: ${loadingType::class.java.simpleName} show: $show count: $size")
        return size > 0
    }

    /**
     * Stop all loading either by single loading type or all of them
     * */
    fun stopAllLoading(loadingType: LoadingType? = null) {
        if (loadingType == null) {
            progressQueue.entries.forEach {
                // Clears every tag queue of each type that has a map and reports false for it.
                // Types that were never toggled get no callback.
                it.value.clear()
                loadingCallback?.toggleLoadingCallback(it.key, false)
            }
        } else {
            progressQueue.entries.forEach {
                if (it.key == loadingType) {
                    it.value.clear()
                    loadingCallback?.toggleLoadingCallback(it.key, false)
                }
            }
        }
    }


    /**
     * Stop specific loading type by tag
     * */
    fun stopLoadingByTag(tagToStop : String, loadingTypeToStop: LoadingType? = null) {
        progressQueue.entries.forEach {
            val loadingType = it.key
            val loadingMap = it.value
            it.value.entries.forEach {
                val tag = it.key
                val queue =it.value
                if (tag == tagToStop) {
                    if (loadingTypeToStop == null) {
                        Timber.d("stopping all loading for tag: $tag type: ${loadingType::class.java.simpleName}")
                        queue.clear()
                        // Reports what is left for the type after clearing. If another tag still
                        // has entries, true is passed and the indicator stays.
                        loadingCallback?.toggleLoadingCallback(loadingType, loadingMap.values.any { q -> q.isNotEmpty() })
                    }else if (loadingType == loadingTypeToStop){
                        Timber.d("stopping all loading for tag: $tag type: ${loadingType::class.java.simpleName}")
                        queue.clear()
                        loadingCallback?.toggleLoadingCallback(loadingType, loadingMap.values.any { q -> q.isNotEmpty() })
                    }
                }
            }
        }
    }

    /**
     * toggle loading
     * */
    fun toggleLoading(tag: String, loadingType: LoadingType, show: Boolean) {

         // showLoading runs before the callback, so the callback sees the updated count.
         loadingCallback?.toggleLoadingCallback(loadingType, showLoading(tag, loadingType, show))
    }
}
