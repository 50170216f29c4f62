/*
 * Reports a PDF view as pdf_viewed_v3 for both Duet and Firebase, with the PDF part's id and a
 * caller-given type.
 */
package com.ixlato.lib.content3.analytics

import android.os.Bundle
import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.content3.view.models.DhContentPartPdf
import com.google.gson.JsonObject

data class ContentPdfViewed(
	private val pdf: DhContentPartPdf,
	private val type: String
) : DhTracker.Event() {

	override fun getDuetName() = NAME
	override fun getDuetData() = JsonObject().also {
		it.addProperty(ID, pdf.id)
		it.addProperty(TYPE, type)
	}.toString()

	override fun getFirebaseName() = NAME
	/**
	 * Firebase receives only the type; the PDF id appears in the Duet JSON alone.
	 */
	override fun getFirebaseData() = Bundle().also {
		it.putString(TYPE, type)
	}

	companion object {
		private const val NAME = "pdf_viewed_v3"
		private const val ID = "id"
		private const val TYPE = "type"
	}

}
