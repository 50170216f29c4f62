/*
 * Reads the slide list in one of two shapes: a bare JSON array of slides, or an object with
 * "use_new_library" and "slides". A peeked copy tests for the array, so the test does not consume
 * the real reader. The parsed flag and list are kept in this adapter's slides and useNewLib
 * properties before they are wrapped. Values left from an earlier call on the same instance
 * therefore remain unless they are overwritten.
 */
package com.ixlato.lib.ohio.api

import com.ixlato.lib.ohio.model.slide.DhOhioSlidesWrapper
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import timber.log.Timber

/**
 * A JSON adapter for [DhOhioSlidesWrapper]
 */
class DhOhioSlidesWrapperAdapter {

    private val moshi = Moshi.Builder()
            .add(DhOhioBaseSlideAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()

    var slides: List<DhOhioBaseSlide>? = null
    var useNewLib: Boolean = false

    @FromJson
    fun fromJson(reader: JsonReader): DhOhioSlidesWrapper? {
        var isArray = false
        try {
            // A bare array of slides; otherwise an object with "use_new_library" and "slides"
            reader.peekJson().beginArray()
            isArray = true
            useNewLib = false
            val type = Types.newParameterizedType(List::class.java, DhOhioBaseSlide::class.java)
            slides = moshi.adapter<List<DhOhioBaseSlide>>(type).fromJson(reader)
        } catch (je: JsonDataException) {
            Timber.d(je)
            // isArray is set only after the array test passes. A failure while reading the array's
            // slides is therefore rethrown rather than retried as an object.
            if (isArray) throw je
            var rawSlides: Any? = null
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "use_new_library" -> useNewLib = reader.nextBoolean()
                    "slides" -> if (useNewLib) {
                        val type = Types.newParameterizedType(List::class.java, DhOhioBaseSlide::class.java)
                        slides = moshi.adapter<List<DhOhioBaseSlide>>(type).fromJson(reader)
                    } else {
                        // Kept raw because "use_new_library" may come later in the object; for
                        // example, {"slides":[…],"use_new_library":true} is parsed after the loop.
                        rawSlides = reader.readJsonValue()
                    }
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            // When use_new_library is false or absent, the raw slides are never converted.
            if (useNewLib && rawSlides != null) {
                val type = Types.newParameterizedType(List::class.java, DhOhioBaseSlide::class.java)
                slides = moshi.adapter<List<DhOhioBaseSlide>>(type).fromJsonValue(rawSlides)
            }
        }

        return DhOhioSlidesWrapper(useNewLib, slides)
    }

    @ToJson
    fun toJson(writer: JsonWriter, slidesWrapper: DhOhioSlidesWrapper) {
    }
}
