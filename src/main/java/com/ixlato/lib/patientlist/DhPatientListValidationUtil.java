/*
 * Builds the required-field message naming the physician: a blank line, the must-complete text, a
 * blank line, then a bulleted physician line.
 */
package com.ixlato.lib.patientlist;

import android.content.Context;

public abstract class DhPatientListValidationUtil {

	  public static String selectPhysicianRequiredMessage(final Context context) {
	    String message = "\n" + context.getString(R.string.dh_pl_must_complete_fields) + "\n\n";
	    message += "\u2022  " + context.getString(R.string.dh_pl_physician) + "\n";
	    return message;
	  }
}
