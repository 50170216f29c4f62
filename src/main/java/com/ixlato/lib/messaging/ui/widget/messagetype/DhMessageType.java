/*
 * Defines the allowed message type strings and a source-only StringDef annotation, so lint can
 * check that annotated parameters hold one of them.
 */
package com.ixlato.lib.messaging.ui.widget.messagetype;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({
        DhMessageType.NORMAL,
        DhMessageType.URGENT,
        DhMessageType.SILENT,
})
public @interface DhMessageType {
    // NOTIFICATION_TYPE is not listed in the StringDef, so it is not a valid value for an
    // annotated parameter.
    String NOTIFICATION_TYPE = "notification_type";

    String NORMAL = "normal";
    String URGENT = "urgent";
    String SILENT = "silent";
}
