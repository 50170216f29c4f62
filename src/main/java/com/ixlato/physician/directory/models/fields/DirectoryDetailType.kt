/*
 * Names kinds of directory detail as plain constants, with no data or behavior.
 */
package com.ixlato.physician.directory.models.fields

@Suppress("unused")
enum class DirectoryDetailType {
    ADDRESS,
    EMAIL,
    HEADER,
    NOTES,
    PAGER,
    PHONE,
    TEXT,
    URL,
    MESSAGE
}
