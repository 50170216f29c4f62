package com.ixlato.lib.forms.ui.views

/**
 * The way a page change moves, which picks its animation.
 */
enum class EntryFormButtonDirection {
    FORWARD,
    BACKWARD,
    NONE
}
