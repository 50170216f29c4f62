/*
 * Lists two kinds of note: patient and professional.
 */
package com.ixlato.lib.notes

enum class NotesType {
    PATIENT,
    PROFESSIONAL
}
