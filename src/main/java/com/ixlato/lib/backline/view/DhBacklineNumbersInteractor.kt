package com.ixlato.lib.backline.view

import com.ixlato.lib.backline.api.DhBacklineNumbersClient
import com.ixlato.lib.backline.models.DhBacklineHeader
import com.ixlato.lib.backline.models.DhBacklineItemInterface
import com.ixlato.lib.backline.models.DhBacklineDisclaimer
import com.ixlato.lib.backline.models.DhBacklineList
import io.reactivex.Observable

class DhBacklineNumbersInteractor: DhBacklineNumbersContract.interactor {
    private val client: DhBacklineNumbersClient = DhBacklineNumbersClient()

    override fun getNumbers(): Observable<DhBacklineList> =
            client.getNumbers().map { response ->
                val list = mutableListOf<DhBacklineItemInterface>()
                // A null or empty disclaimer adds no row.
                response.disclaimer?.takeIf { it.isNotEmpty() }?.apply {
                    list += DhBacklineDisclaimer(this)
                }
                // Each header with children is followed by its children, which learn their parent's name
                response.numbers?.forEach { header ->
                    if(header.children?.isNotEmpty() == true){
                        list += header
                        header.children?.forEach { it.parentName = header.header }
                        list += header.children!!
                    }
                }
                // A null header in the response throws here, so the stream emits an error instead
                // of a list; the disclaimer is optional.
                DhBacklineList(response.header!!, response.disclaimer.orEmpty(), list)
            }

    override fun expandHeader(items: List<DhBacklineItemInterface>, position: Int, header: DhBacklineHeader): Observable<List<DhBacklineItemInterface>> =
            Observable.just(items).map {
                // Works on a copy, so the items list passed in is left unchanged, though the
                // header's expanded flag is flipped.
                items.toMutableList().apply {
                    // Only headers with more than one child can be toggled
                    if (header.children!!.size > 1) {
                        header.expanded = !header.expanded
                        if (header.isExpanded) {
                            // Skips insertion when the children are already present, so they never
                            // appear twice.
                            if (!containsAll(header.children!!)) {
                                // For example, a header at 2 with 3 children puts them at 3 to 5
                                // and shifts the old row 3 to 6.
                                addAll(position + 1, header.children!!)
                            }
                        } else {
                            // Removes every row equal to one of the children, wherever it sits.
                            removeAll(header.children!!)
                        }
                    }
                }
            }
}
