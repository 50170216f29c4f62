package com.ixlato.lib.lectures.api;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.lectures.api.responses.DhLecturesResponse;
import com.ixlato.lib.lectures.models.DhLecture;

import e.a.o;

import retrofit2.q.a_2;
import retrofit2.q.b_2;
import retrofit2.q.f_2;
import retrofit2.q.n;
import retrofit2.q.r;
import retrofit2.q.s;

/**
 * Lecture endpoints are relative to the base client's address. Update and delete put the lecture
 * id into the path.
 */
public interface DhLecturesService {
  /**
   * The completed flag is sent under the name "completed".
   */
  @f_2("lectures") o<DhLecturesResponse> getLectures(@s("completed") boolean completed);

  @n("lectures") o<DhLecturesResponse> createLecture(@a_2 DhLecture object);

  @b_2("lectures/{id}") o<DhBaseApi2Response> deleteLecture(@r("id") String id);

  /**
   * The id argument fills {id} in the path, and the lecture is sent as the body.
   */
  @retrofit2.q.o("lectures/{id}") o<DhLecturesResponse> updateLecture(@r("id") String id, @a_2 DhLecture lecture);
}
