package com.ixlato.lib.backline.models

/**
 * Bundles subtitle, header text and rows implementing DhBacklineItemInterface.
 */
data class DhBacklineList(
    val subTitle : String,
    val header : String,
    val numbers : List<DhBacklineItemInterface>
)
