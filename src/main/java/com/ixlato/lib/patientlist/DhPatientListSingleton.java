/*
 * Keeps a fixed lookup from string keys to form-question property classes, plus one process-wide
 * settings object for the patient list. The lookup is filled once in a static block and handed out
 * only as a copy. The settings object is made by a Builder and installed by init; getInstance
 * throws until init has run, and a later init replaces the instance. Its Type picks the JSON form
 * asset names, and populateNotes is a plain flag that callers read and may change on the shared
 * instance.
 */
package com.ixlato.lib.patientlist;

import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.patientlist.ui.form.RoundsDateInputProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsDateMetaDataProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsDateTimeInputProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsDepartmentInputProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsEmCodeInputProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsEnteredByProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsFaceSheetInputProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsLabelMetaDataProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsManualDateInputProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsMetaDataMapProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsPhysicianInputProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsProceduresInputProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsSpinnerInputProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsSubHeaderProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsSwitchInputProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsTextInputMultiLineProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsTextInputSingleLineProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsTimeInputProperty;
import com.ixlato.lib.patientlist.ui.form.RoundsYearsAgoMetaDataProperty;
import com.ixlato.lib.patientlist.ui.form.location.RoundsLocationInputProperty;

import java.util.HashMap;
import java.util.Map;

public class DhPatientListSingleton {

    /**
     * Maps each key to a class implementing IEntryQuestionProperties; it holds classes, not
     * instances, so the caller creates the objects.
     */
    private static final Map<String, Class<? extends IEntryQuestionProperties>> FORM_VIEW_PROPERTIES = new HashMap<>();


    static {
        // Twenty entries, each under a distinct key; a repeated key would silently overwrite the
        // earlier class, since HashMap.put replaces the value.
        FORM_VIEW_PROPERTIES.put("rounds_spinner_input", RoundsSpinnerInputProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_time_input", RoundsTimeInputProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_switch_input", RoundsSwitchInputProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_procedures", RoundsProceduresInputProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_physician", RoundsPhysicianInputProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_location_spinner", RoundsLocationInputProperty.class);

        FORM_VIEW_PROPERTIES.put("rounds_years_ago", RoundsYearsAgoMetaDataProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_date_input", RoundsDateInputProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_date_time_input", RoundsDateTimeInputProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_manual_date_input", RoundsManualDateInputProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_sub_header", RoundsSubHeaderProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_meta_data_map", RoundsMetaDataMapProperty.class);

        FORM_VIEW_PROPERTIES.put("rounds_meta_entered_by", RoundsEnteredByProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_facesheets", RoundsFaceSheetInputProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_meta_data_date", RoundsDateMetaDataProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_label_meta_data", RoundsLabelMetaDataProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_multiline_text_input", RoundsTextInputMultiLineProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_single_line_text_input", RoundsTextInputSingleLineProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_department", RoundsDepartmentInputProperty.class);
        FORM_VIEW_PROPERTIES.put("rounds_em_code", RoundsEmCodeInputProperty.class);

    }

    /**
     * Returns a shallow copy, so callers may add or remove entries without touching the shared
     * map; the Class values are the same objects.
     */
    public static Map<String, Class<? extends IEntryQuestionProperties>> getFormProperties() {
        return new HashMap<>(FORM_VIEW_PROPERTIES);
    }

    /**
     * Collects the settings for init; defaults are Type.NORMAL and populateNotes false.
     */
    public static final class Builder {

        private Type type;
        private boolean populateNotes;

        public Builder() {
            this.type = Type.NORMAL;
            populateNotes = false;
        }

        /**
         * Type starts as NORMAL, so this check fails only after setType(null).
         */
        public DhPatientListSingleton build() {
            if (type == null) {
                throw new IllegalArgumentException("Error need to set the type");
            }

            return new DhPatientListSingleton(this);
        }

        public Builder populateNotes(final boolean populateNotes) {
            this.populateNotes = populateNotes;
            return this;
        }

        /**
         * Accepts null here; the error surfaces later, in build.
         */
        public Builder setType(final Type type) {
            this.type = type;
            return this;
        }
    }

    /**
     * Null until init; each init call replaces it, so earlier settings and any changes made
     * through the setters are lost.
     */
    private static DhPatientListSingleton sInstance;

    /**
     * Throws IllegalStateException before init instead of returning null, so callers need not
     * check the result for null.
     */
    public static DhPatientListSingleton getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Error need to call init");
        }

        return sInstance;
    }

    /**
     * build runs before the assignment, so a builder with a null type throws
     * IllegalArgumentException and leaves any earlier instance in place.
     */
    public static void init(final Builder builder) {
        sInstance = builder.build();
    }

    private boolean populateNotes;

    private Type type;

    /**
     * Copies the builder's fields, so changing the builder after build does not affect this
     * instance.
     */
    private DhPatientListSingleton(final Builder builder) {
        type = builder.type;
        populateNotes = builder.populateNotes;
    }

    private DhPatientListSingleton() {
    }

    public Type getType() {
        return type;
    }

    public boolean isPopulateNotes() {
        return populateNotes;
    }

    /**
     * Changes the shared instance, so every later getInstance caller sees the new value.
     */
    public void setPopulateNotes(boolean populateNotes) {
        this.populateNotes = populateNotes;
    }

    /**
     * Rejects null as build does, keeping type non-null for getType callers.
     */
    public void setType(Type type) {
        if (type == null) {
            throw new IllegalArgumentException("Error you cannot have a null type");
        }
        this.type = type;
    }

    /**
     * Each constant names five JSON assets in constructor order: encounter form, create form,
     * imported encounter form, patient create form and patient edit form. Only the encounter and
     * imported encounter forms differ between constants; the other three are the same in all of
     * them.
     */
    public enum Type {
        NORMAL("rounds-encounter-form.json",
                "create-form.json",
                "rounds-imported-encounter-form.json",
                "patient-create-form.json",
                "patient-edit-form.json"),
        BAPTIST("baptist-encounter-form.json",
                "create-form.json",
                "baptist-imported-encounter-form.json",
                "patient-create-form.json",
                "patient-edit-form.json"),
        STBERNARDS("stbernards-encounter-form.json",
                "create-form.json",
                "stbernards-imported-encounter-form.json",
                "patient-create-form.json",
                "patient-edit-form.json");

        private final String encounterFormAsset;
        private final String createFormAsset;
        private final String importFormAsset;

        private final String patientCreateForm;
        private final String patientEditForm;

        /**
         * Arguments are stored by position, so swapping two of them in a constant would make the
         * matching getters return each other's file.
         */
        Type(final String encounterFormAsset,
             final String createFormAsset,
             final String importFormAsset,
             final String patientCreateForm,
             final String patientEditForm) {
            this.encounterFormAsset = encounterFormAsset;
            this.createFormAsset = createFormAsset;
            this.importFormAsset = importFormAsset;
            this.patientCreateForm = patientCreateForm;
            this.patientEditForm = patientEditForm;
        }

        public String getCreateFormAsset() {
            return createFormAsset;
        }

        public String getEncounterFormAsset() {
            return encounterFormAsset;
        }

        public String getImportFormAsset() {
            return importFormAsset;
        }

        public String getPatientCreateForm() {
            return patientCreateForm;
        }

        public String getPatientEditForm() {
            return patientEditForm;
        }
    }

}
