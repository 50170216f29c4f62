package com.ixlato.lib.forms.ui

/**
 * Which buttons a form shows under its pages.
 */
enum class FormButtonType {
    NONE,
    SINGLE,
    RECTANGLE,
    ROUNDED,
    TOP_BOTTOM
}
