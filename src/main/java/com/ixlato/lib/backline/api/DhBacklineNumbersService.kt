package com.ixlato.lib.backline.api

import com.ixlato.lib.backline.api.response.DhBacklineNumbersResponse

import e.a.o

import retrofit2.q.f_2

interface DhBacklineNumbersService {

    /**
     * Path "hotlines"; the result maps to DhBacklineNumbersResponse, whose phones field holds the
     * headers.
     */
    @f_2("hotlines")
    fun getNumbers(): o<DhBacklineNumbersResponse>
}
