/*
 * Maps each census filter to the one-letter column code it carries.
 */
package com.ixlato.lib.chargecapture.ui.census.adapter

enum class CcCensusFilter(val column: String) {
  PATIENT("P"),
  STATUS ("B"),
  DEPARTMENT ("D"),
  ROOM ("R")
}
