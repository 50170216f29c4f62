/*
 * Holds the calculator library's global instance, created by init, and a static map from form
 * field type keys to the property classes that render them. The map is filled when the companion
 * object is first used, so it is ready before any lookup through getFormFields.
 */
package com.ixlato.lib.calculator2

import com.ixlato.lib.calculator2.ui.calculation.form.DhCalcBooleanProperty
import com.ixlato.lib.calculator2.ui.calculation.form.DhCalcEditTextProperty
import com.ixlato.lib.forms.IEntryQuestionProperties

class DhCalculator2Singleton(builder: DhCalculator2Singleton.Builder) {

    class Builder {
        fun build(): DhCalculator2Singleton {
            return DhCalculator2Singleton(this)
        }
    }

    companion object {
        @JvmStatic
        val FORM_FIELDS: MutableMap<String, Class<out IEntryQuestionProperties>> = HashMap()

        /**
         * The calculator field types, for DhFormBuilderSingleton.Builder.properties.
         */
        @JvmStatic
        fun getFormFields(): Map<String, Class<out IEntryQuestionProperties>> = FORM_FIELDS

        private var ourInstance: DhCalculator2Singleton ?=null
        /**
         * Throws IllegalArgumentException until init has run; calling init again replaces the
         * instance.
         */
        val instance: DhCalculator2Singleton
            get() = ourInstance ?: throw IllegalArgumentException("Error need to call init")

        @JvmStatic
        fun init(builder: Builder) {
            ourInstance = builder.build()
        }

        // Custom form field types for the forms library
        init {
            FORM_FIELDS["calc_text_input"] = DhCalcEditTextProperty::class.java
            FORM_FIELDS["calc_boolean_input"] = DhCalcBooleanProperty::class.java
        }
    }


}
