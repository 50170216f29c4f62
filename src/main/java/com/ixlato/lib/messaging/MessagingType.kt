/*
 * Enumerates three messaging kinds that callers can select or branch on.
 */
package com.ixlato.lib.messaging

enum class MessagingType {
    PROFESSIONAL,
    PATIENT,
    PROFESSIONAL_MAIL
}
