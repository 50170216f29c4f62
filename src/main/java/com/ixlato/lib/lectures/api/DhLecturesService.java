/*
 * Declares the lecture REST endpoints for Retrofit, each returning an RxJava Observable: list,
 * create, update by id and delete by id under the lectures path.
 */
package com.ixlato.lib.lectures.api;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.lectures.api.responses.DhLecturesResponse;
import com.ixlato.lib.lectures.models.DhLecture;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DhLecturesService {
  /**
   * The flag is sent as a completed=true or completed=false query parameter.
   */
  @GET("lectures") Observable<DhLecturesResponse> getLectures(@Query("completed") boolean completed);

  @POST("lectures") Observable<DhLecturesResponse> createLecture(@Body DhLecture object);

  @DELETE("lectures/{id}") Observable<DhBaseApi2Response> deleteLecture(@Path("id") String id);

  @retrofit2.http.PUT("lectures/{id}") Observable<DhLecturesResponse> updateLecture(@Path("id") String id, @Body DhLecture lecture);
}
