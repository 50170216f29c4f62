/*
 * Maps the list type to the client's boolean flag, true only for COMPLETED, and returns the
 * client's lecture stream as is.
 */
package com.ixlato.lib.lectures.ui.lectures

import com.ixlato.lib.lectures.api.DhLecturesClient
import com.ixlato.lib.lectures.api.responses.DhLecturesResponse
import io.reactivex.Observable

class DhLecturesListInteractor : DhLecturesListContract.Interactor {

    private val client = DhLecturesClient()

    override fun getViewItems(viewType: DhLecturesListController.Type): Observable<DhLecturesResponse> {
        return client.getLectures(viewType == DhLecturesListController.Type.COMPLETED)
    }
}
