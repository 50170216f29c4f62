/*
 * Lists the slide kinds; Beryllium and Helium each report one of these through their type
 * property.
 */
package com.ixlato.lib.ohio.model.slide.type

enum class DhOhioSlideType(type: String = "") {
    NONE,
    MODERN("modern"),
    MODERN_NCH("modern_nch"),
    HYDROGEN("hydrogen"),
    HELIUM("helium"),
    BERYLLIUM("beryllium"),
    LITHIUM("lithium")
}
