/*
 * Maps each census sort direction to the one-letter order code it carries.
 */
package com.ixlato.lib.chargecapture.ui.census.adapter

enum class CcCensusSort(val order: String) {
  ASC("A"),
  DESC("D")
}
