/*
 * Turns a JSON string into an ArrayList of slides, using a Moshi instance that routes
 * DhOhioSlidesWrapper through DhOhioSlidesWrapperAdapter. It returns null when parsing gives null
 * or the wrapper has no slides.
 */
package com.ixlato.lib.ohio.api

import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.ohio.model.slide.DhOhioSlidesWrapper
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * A helper class, returning Slides from Json
 */

class DhOhioSlidesBuilder {

    fun getSlides(jsonString: String): java.util.ArrayList<DhOhioBaseSlide>? {
        // Built on every call, so each call gets a new wrapper adapter with its own stored fields.
        val moshi = Moshi.Builder()
                .add(DhOhioSlidesWrapperAdapter())
                .add(KotlinJsonAdapterFactory())
                .build()
        val jsonAdapter = moshi.adapter(DhOhioSlidesWrapper::class.java)
        return jsonAdapter.fromJson(jsonString)?.slides?.let { it.toArrayList() }
    }
}
