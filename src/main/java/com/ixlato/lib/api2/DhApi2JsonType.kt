/*
 * Declares two constants, GSON and MOSH, for choosing a JSON handling type.
 */
package com.ixlato.lib.api2

enum class DhApi2JsonType {
        GSON, MOSH
}
