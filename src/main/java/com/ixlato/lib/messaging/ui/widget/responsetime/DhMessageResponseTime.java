/*
 * Lists the response-time choices as int constants, with a source-only IntDef so lint can check
 * annotated values.
 */
package com.ixlato.lib.messaging.ui.widget.responsetime;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        DhMessageResponseTime.FIVE,
        DhMessageResponseTime.TEN,
        DhMessageResponseTime.FIFTEEN,
        DhMessageResponseTime.NONE
})
public @interface DhMessageResponseTime {
    int FIVE = 300;
    // Values are derived from FIVE: TEN is 300 × 2 = 600 and FIFTEEN is 600 + 300 = 900, while
    // NONE is 0.
    int TEN = FIVE * 2;
    int FIFTEEN = TEN + FIVE;
    int NONE = 0;

}
