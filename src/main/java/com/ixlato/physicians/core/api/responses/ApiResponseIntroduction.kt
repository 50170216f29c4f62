/*
 * Wraps a response whose intro_slides field is kept as raw JSON and turned into slide objects only
 * when asked: getIntroductionSlides calls parseSlides, which hands the serialized array to
 * DhOhioSlidesBuilder.
 */
package com.ixlato.physicians.core.api.responses

import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.ixlato.lib.ohio.api.DhOhioSlidesBuilder
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import timber.log.Timber

data class ApiResponseIntroduction (
    @SerializedName("intro_slides")
    @Expose
    private val introductionSlides: JsonElement? = null
) : DhBaseApi2Response() {

    fun getIntroductionSlides(): List<DhOhioBaseSlide> {
        return parseSlides(introductionSlides) ?: emptyList()
    }

    private fun parseSlides(element: JsonElement?): ArrayList<DhOhioBaseSlide>? {
        // Only a JSON array is parsed; a missing, null or object value yields null, and a builder
        // exception is logged and also yields null, which the getter turns into an empty list.
        return if (element?.isJsonNull == false && element.isJsonArray) {
            try {
                DhOhioSlidesBuilder().getSlides(element.toString())
            } catch (e: Exception) {
                Timber.e(e, "Error parsing introduction slides")
                null
            }
        } else {
            null
        }
    }
}
