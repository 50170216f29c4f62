package com.ixlato.lib.component.utils

/**
 * Wrapper for an optional type using nullable.
 */
data class DhOptional<out T>(val item: T? = null)
