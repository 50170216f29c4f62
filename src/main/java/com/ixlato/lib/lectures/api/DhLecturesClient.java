/*
 * Turns each lecture operation into a call on the Retrofit service obtained from the base client,
 * and returns that call's Observable unchanged.
 */
package com.ixlato.lib.lectures.api;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2;
import com.ixlato.lib.lectures.api.responses.DhLecturesResponse;
import com.ixlato.lib.lectures.models.DhLecture;

import io.reactivex.Observable;

public class DhLecturesClient extends DhBaseApiClient2Rx2 {
  public Observable<DhLecturesResponse> getLectures(boolean completed) {
    return getService(DhLecturesService.class).getLectures(completed);
  }

  public Observable<DhLecturesResponse> createLecture(DhLecture object) {
    return getService(DhLecturesService.class).createLecture(object);
  }

  public Observable<DhLecturesResponse> updateLecture(DhLecture lecture) {
    // The id path segment is read from the lecture itself, so the lecture must already carry its
    // id.
    return getService(DhLecturesService.class).updateLecture(lecture.getId(), lecture);
  }

  public Observable<DhBaseApi2Response> deleteLecture(String id) {
    return getService(DhLecturesService.class).deleteLecture(id);
  }
}
