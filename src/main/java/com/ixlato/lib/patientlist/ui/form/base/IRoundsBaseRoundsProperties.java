/*
 * Lets the rounds question views ask a property for vertical or horizontal layout.
 */
package com.ixlato.lib.patientlist.ui.form.base;

import com.ixlato.lib.forms.IEntryQuestionProperties;

public interface IRoundsBaseRoundsProperties extends IEntryQuestionProperties {
    boolean isVertical();
}
