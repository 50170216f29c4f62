package com.ixlato.lib.component.recycler.indexable

/** A list row filed under a section of an index (for example its initial letter). */
interface IDhIndex {
    val sectionIndex: String
}
