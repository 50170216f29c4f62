package com.ixlato.lib.calculator2.ui.calculation

import com.ixlato.lib.api2.moshi.MOSHI
import com.ixlato.lib.calculator2.models.DhCalculator
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.IEntryForm
import java.util.LinkedHashMap

/**
 * Builds an entry form from a calculator's fields and title.
 */
class CalculatorToEntryForm(private val calculator: DhCalculator) {

  private val singleton: DhFormBuilderSingleton

  init {
    singleton = DhFormBuilderSingleton.getInstance()
  }

  // Wraps the page as a single-page entry form, serializes it to JSON and parses it back.
  private fun toForm(page: Map<String, Any>): IEntryForm {
    val result = LinkedHashMap<String, Any>()
    // The page is the one item of the entry_form list of pages.
    result["entry_form"] = listOf(page.toMap())
    val json = MOSHI.adapter(Map::class.java).toJson(result)
    // Throws NullPointerException when the builder returns no form for this JSON.
    return singleton.getEntryForm(json)
        ?: throw NullPointerException()
  }

  private fun toPage(calculator: DhCalculator): Map<String, Any> {
    val page = LinkedHashMap<String, Any>()
    page["questions"] = calculator.fields as Any
    page["title"] = calculator.title as Any
    return page
  }

  fun convert(): IEntryForm {
    return toForm(toPage(calculator))
  }
}
