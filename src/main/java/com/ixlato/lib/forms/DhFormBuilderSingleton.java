/*
 * Keeps a registry that maps form entry type names to the properties classes used for each
 * question, and shares it through one process-wide instance. A Builder starts from the built-in
 * PROPERTIES_MAP, lets callers add or override type names, and build() wraps the result in an
 * unmodifiable view. The built instance must be registered with setSingletonInstance before
 * getInstance is called, or getInstance throws. Each loading method hands the JSON text and the
 * instance's map to EntryFormSerializer, so type names in the JSON are resolved against that map.
 */
package com.ixlato.lib.forms;

import android.content.Context;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.properties.DhBooleanProperties;
import com.ixlato.lib.forms.properties.DhDateProperties;
import com.ixlato.lib.forms.properties.DhDateTimeProperties;
import com.ixlato.lib.forms.properties.DhDropDownProperties;
import com.ixlato.lib.forms.properties.DhEmailTextProperties;
import com.ixlato.lib.forms.properties.DhHoursMinutesHorizontalProperties;
import com.ixlato.lib.forms.properties.DhHoursMinutesProperties;
import com.ixlato.lib.forms.properties.DhImageSelectProperties;
import com.ixlato.lib.forms.properties.DhImageSliderProperties;
import com.ixlato.lib.forms.properties.DhImageTextProperties;
import com.ixlato.lib.forms.properties.DhMinutesSecondsProperties;
import com.ixlato.lib.forms.properties.DhMultiSelectOnPageProperties;
import com.ixlato.lib.forms.properties.DhMultiSelectProperties;
import com.ixlato.lib.forms.properties.DhNumberDecimalFieldHorizontalProperties;
import com.ixlato.lib.forms.properties.DhNumberDecimalFieldProperties;
import com.ixlato.lib.forms.properties.DhNumberFieldHorizontalProperties;
import com.ixlato.lib.forms.properties.DhNumberFieldProperties;
import com.ixlato.lib.forms.properties.DhOpenTextProperties;
import com.ixlato.lib.forms.properties.DhPhoneTextFieldProperties;
import com.ixlato.lib.forms.properties.DhPrettyQuestionProperties;
import com.ixlato.lib.forms.properties.DhQuantityPickerHorizontalProperties;
import com.ixlato.lib.forms.properties.DhQuantityPickerProperties;
import com.ixlato.lib.forms.properties.DhQuestionTextOnlyProperties;
import com.ixlato.lib.forms.properties.DhSegmentedProperties;
import com.ixlato.lib.forms.properties.DhSingleSelectOnPageProperties;
import com.ixlato.lib.forms.properties.DhSingleSelectProperties;
import com.ixlato.lib.forms.properties.DhSliderProperties;
import com.ixlato.lib.forms.properties.DhTextProperties;
import com.ixlato.lib.forms.properties.DhTopBottomNumberQuestionProperties;
import com.ixlato.lib.forms.properties.MaterialDatePickerProperty;
import com.ixlato.lib.forms.properties.MaterialDescriptionProperty;
import com.ixlato.lib.forms.properties.MaterialDividerProperty;
import com.ixlato.lib.forms.properties.MaterialDropDownProperty;
import com.ixlato.lib.forms.properties.MaterialSegmentedProperty;
import com.ixlato.lib.forms.properties.MaterialSingleSelectRadioProperty;
import com.ixlato.lib.forms.properties.MaterialSwitchProperty;
import com.ixlato.lib.forms.properties.MaterialTextFieldProperty;
import com.ixlato.lib.forms.properties.ProfileButtonProperty;
import com.ixlato.lib.forms.properties.ProfileDateProperty;
import com.ixlato.lib.forms.properties.ProfileDateTimeProperty;
import com.ixlato.lib.forms.properties.ProfileHeightProperty;
import com.ixlato.lib.forms.properties.ProfileMultiSelectNumberProperty;
import com.ixlato.lib.forms.properties.ProfileQuantityPickerProperty;
import com.ixlato.lib.forms.properties.ProfileSingleLineNumberProperty;
import com.ixlato.lib.forms.properties.ProfileSingleLinePickerProperty;
import com.ixlato.lib.forms.properties.ProfileSingleLineSwitchProperty;
import com.ixlato.lib.forms.properties.ProfileSingleLineTextProperty;
import com.ixlato.lib.forms.properties.ProfileSingleSelectListProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A class used to wire up the Forms json objects to the respective classes
 * You pass a {@link DhFormBuilderSingleton.Builder} to it that gives
 * it a mapping of the "Type" of entity that you are adding and
 * the related data transfer object {@link IEntryQuestionProperties}
 * that will be used to transmit the data.
 */
@SuppressWarnings("unused")
public class DhFormBuilderSingleton {
    /**
     * Default type-name-to-class table that every new Builder copies when it is created. Several
     * names share one class. For example, "MultiSelectPickerPopup" and "MultiSelectPopup" both
     * resolve to DhMultiSelectProperties. "SingleSelectPickerPopup", "SingleSelectDetailPicker"
     * and "SingleSelectPopup" all resolve to DhSingleSelectProperties. The field is a
     * package-visible HashMap. A change made to it later reaches only Builders created after that
     * change, not ones that already copied it.
     */
    static final Map<String, Class<? extends IEntryQuestionProperties>> PROPERTIES_MAP = new HashMap<>();

    static {
        // Keys are matched exactly as written, case included, and mix PascalCase names with
        // snake_case material names. A JSON type must use the same spelling to resolve.
        PROPERTIES_MAP.put("Boolean", DhBooleanProperties.class);
        PROPERTIES_MAP.put("DatePicker", DhDateProperties.class);
        PROPERTIES_MAP.put("DateTimePicker", DhDateTimeProperties.class);
        PROPERTIES_MAP.put("DropdownPicker", DhDropDownProperties.class);
        PROPERTIES_MAP.put("EmailTextField", DhEmailTextProperties.class);
        PROPERTIES_MAP.put("HorizontalHoursMinutesEntry", DhHoursMinutesHorizontalProperties.class);
        PROPERTIES_MAP.put("HoursMinutesEntry", DhHoursMinutesProperties.class);
        PROPERTIES_MAP.put("ImageSelector", DhImageSelectProperties.class);
        PROPERTIES_MAP.put("ImageSlider", DhImageSliderProperties.class);
        PROPERTIES_MAP.put("Slider", DhSliderProperties.class);
        PROPERTIES_MAP.put("ImageText", DhImageTextProperties.class);
        PROPERTIES_MAP.put("MinutesSecondsEntry", DhMinutesSecondsProperties.class);
        PROPERTIES_MAP.put("MultiSelectPicker", DhMultiSelectOnPageProperties.class);
        PROPERTIES_MAP.put("MultiSelectPickerPopup", DhMultiSelectProperties.class);
        PROPERTIES_MAP.put("MultiSelectPopup", DhMultiSelectProperties.class);
        PROPERTIES_MAP.put("HorizontalNumberDecimalField", DhNumberDecimalFieldHorizontalProperties.class);
        PROPERTIES_MAP.put("HorizontalNumberField", DhNumberFieldHorizontalProperties.class);
        PROPERTIES_MAP.put("NumberDecimalField", DhNumberDecimalFieldProperties.class);
        PROPERTIES_MAP.put("NumberField", DhNumberFieldProperties.class);
        PROPERTIES_MAP.put("OpenText", DhOpenTextProperties.class);
        PROPERTIES_MAP.put("PhoneTextField", DhPhoneTextFieldProperties.class);
        PROPERTIES_MAP.put("PrettyQuestion", DhPrettyQuestionProperties.class);
        PROPERTIES_MAP.put("TextField", DhTextProperties.class);
        PROPERTIES_MAP.put("QuestionTextOnly", DhQuestionTextOnlyProperties.class);
        PROPERTIES_MAP.put("Segmented", DhSegmentedProperties.class);
        PROPERTIES_MAP.put("SingleSelectPicker", DhSingleSelectOnPageProperties.class);
        PROPERTIES_MAP.put("SingleSelectPickerPopup", DhSingleSelectProperties.class);
        PROPERTIES_MAP.put("SingleSelectDetailPicker", DhSingleSelectProperties.class);
        PROPERTIES_MAP.put("SingleSelectPopup", DhSingleSelectProperties.class);
        PROPERTIES_MAP.put("TopBottomNumberQuestion", DhTopBottomNumberQuestionProperties.class);
        PROPERTIES_MAP.put("QuantityPicker", DhQuantityPickerProperties.class);
        PROPERTIES_MAP.put("HorizontalQuantityPicker", DhQuantityPickerHorizontalProperties.class);
        PROPERTIES_MAP.put("ProfileButton", ProfileButtonProperty.class);
        PROPERTIES_MAP.put("ProfileDatePicker", ProfileDateProperty.class);
        PROPERTIES_MAP.put("ProfileDateTimePicker", ProfileDateTimeProperty.class);
        PROPERTIES_MAP.put("SingleLineNumber", ProfileSingleLineNumberProperty.class);
        PROPERTIES_MAP.put("SingleLineText", ProfileSingleLineTextProperty.class);
        PROPERTIES_MAP.put("ProfileQuantityPicker", ProfileQuantityPickerProperty.class);
        PROPERTIES_MAP.put("SingleLinePicker", ProfileSingleLinePickerProperty.class);
        PROPERTIES_MAP.put("ProfileSingleSelectList", ProfileSingleSelectListProperty.class);
        PROPERTIES_MAP.put("ProfileHeightPicker", ProfileHeightProperty.class);
        PROPERTIES_MAP.put("SingleLineSwitch", ProfileSingleLineSwitchProperty.class);
        PROPERTIES_MAP.put("MultiSelectPickerNumber", ProfileMultiSelectNumberProperty.class);
        PROPERTIES_MAP.put("material_text_field", MaterialTextFieldProperty.class);
        PROPERTIES_MAP.put("material_description", MaterialDescriptionProperty.class);
        PROPERTIES_MAP.put("material_divider", MaterialDividerProperty.class);
        PROPERTIES_MAP.put("material_single_select_radio", MaterialSingleSelectRadioProperty.class);
        PROPERTIES_MAP.put("material_drop_down", MaterialDropDownProperty.class);
        PROPERTIES_MAP.put("material_switch", MaterialSwitchProperty.class);
        PROPERTIES_MAP.put("material_segmented", MaterialSegmentedProperty.class);
        PROPERTIES_MAP.put("material_date_picker", MaterialDatePickerProperty.class);
    }

    /**
     * Stays null until setSingletonInstance is called. A later call replaces the stored instance
     * for every caller of getInstance.
     */
    private static DhFormBuilderSingleton singleton = null;

    /**
     * The field initializer's empty HashMap is always overwritten by the private constructor. As a
     * result, every instance ends up holding the unmodifiable view built from its Builder's map.
     */
    private Map<String, Class<? extends IEntryQuestionProperties>> mPropertiesMap = new HashMap<>();
    /**
     * Returns the unmodifiable view itself, so calling put or remove on the result throws
     * UnsupportedOperationException instead of changing the registry.
     */
    public Map<String, Class<? extends IEntryQuestionProperties>> getPropertiesMap() {
        return mPropertiesMap;
    }

  
    /**
     * Fails fast instead of returning null, so callers never get a registry with no type mappings.
     */
    public static DhFormBuilderSingleton getInstance() {
        if (singleton == null) {
            throw new IllegalStateException("Need to set the DhFormBuilderSingleton singleton with setSingletonInstance()");
        }
        return singleton;
    }

    /**
     * Accepts any value, including null. Passing null makes the next getInstance call throw again.
     */
    public static void setSingletonInstance(DhFormBuilderSingleton singleton) {
        DhFormBuilderSingleton.singleton = singleton;
    }

    /**
     * Behaves the same as getEntryFormFromJson. Both delegate directly to the serializer with this
     * instance's map.
     */
    public IEntryForm getEntryForm(String entryFormStr) {
        return EntryFormSerializer.deserializeJson(entryFormStr, mPropertiesMap);
    }

    /**
     * The asset's text is read through DhUtils and passed to the same deserializer as the
     * string-based methods.
     */
    public IEntryForm getEntryFormFromAsset(Context context, String assetName) {
        String json = DhUtils.loadJsonFromAsset(context, assetName);
        // A null read is turned into a NullPointerException that names the asset, rather than
        // passing null on to the serializer. An empty string is not caught here.
        if(json == null) {
            throw new NullPointerException("ERROR json asset with the name of: " + assetName + " is null");
        }
        return EntryFormSerializer.deserializeJson(json, mPropertiesMap);
    }

    public IEntryForm getEntryFormFromJson(String json) {
        return EntryFormSerializer.deserializeJson(json, mPropertiesMap);
    }

    /**
     * Unlike getEntryFormFromAsset, this method treats asset text that DhUtils.isEmpty rejects as
     * "no questions" and returns an empty list instead of throwing.
     */
    public ArrayList<IEntryFormQuestion> getQuestionFromEntryForm(Context context, String assetName) {
        String json = DhUtils.loadJsonFromAsset(context, assetName);
        if(DhUtils.isEmpty(json)){
            return new ArrayList<>(0);
        }else{
            return getQuestionFromEntryForm(json);
        }
    }
    /**
     * Deserializes the form first, then asks EntryFormSerializer to extract its question list.
     */
    public ArrayList<IEntryFormQuestion> getQuestionFromEntryForm(String json) {
        IEntryForm entryForm = getEntryFormFromJson(json);
        // A null form from the deserializer gives an empty list, so callers can iterate the result
        // without a null check.
        if(entryForm != null){
            return EntryFormSerializer.getFormQuestions(entryForm);
        }else{
            return new ArrayList<>(0);
        }
    }

    /**
     * The constructor is private, so Builder.build() is the only way to create an instance.
     */
    private DhFormBuilderSingleton(Builder builder) {
        // Refuses to build a registry with no mappings, because no type name could then be
        // resolved. A Builder starts with a copy of PROPERTIES_MAP, so this triggers only when
        // that starting table is empty.
        if (builder.properties == null || builder.properties.isEmpty()) {
            throw new IllegalStateException("Error builder has a null or empty properties map");
        }
        // Wraps the Builder's own map without copying it. Any property() or properties() call made
        // on the same Builder after build() is therefore visible through this instance's
        // getPropertiesMap().
        mPropertiesMap = Collections.unmodifiableMap(builder.properties);
    }

    /**
     * Builder for the {@link DhFormBuilderSingleton} class
     */
    public static class Builder {

        /**
         * A per-Builder copy, so overrides and additions never modify the shared PROPERTIES_MAP or
         * other Builders.
         */
        private Map<String, Class<? extends IEntryQuestionProperties>> properties = new HashMap<>(PROPERTIES_MAP);

        /**
         * Create a new Builder
         */
        public Builder() {
        }

        /**
         * Adds an entry properties map to this builder. All new values
         * will be inserted into the existing map. Values in the new map replace any in the existing
         * map under the same key.
         *
         * @param properties map that represents the entry types and their corresponding classes
         * @return the designated instance to allow for chaining
         */
        public Builder properties(Map<String, Class<? extends IEntryQuestionProperties>> properties) {
            // HashMap.putAll throws NullPointerException for a null argument. When the same key is
            // set more than once across calls, the last call wins.
            this.properties.putAll(properties);
            return this;
        }

        /**
         * Adds a single entry properties to this builder. The new value
         * will be inserted into the existing map. Values will replace any pre-existing key with the
         * same name.
         *
         * @param key to determine the type of entry we are wiring up
         * @param property the class that corresponds to this entry
         * @return the designated instance to allow for chaining
         */
        public Builder property(String key, Class<? extends IEntryQuestionProperties> property) {
            // For example, property("Slider", X.class) replaces DhSliderProperties for "Slider",
            // while the other names keep their defaults. A new name simply adds one mapping.
            properties.put(key, property);
            return this;
        }

        /**
         * Creates the {@link DhFormBuilderSingleton} with the current {@link Builder}
         *
         * @return an instance of {@link DhFormBuilderSingleton}
         */
        public DhFormBuilderSingleton build() {
            // Each call creates a separate instance and does not register it. The caller must pass
            // it to setSingletonInstance before getInstance will return it.
            return new DhFormBuilderSingleton(this);
        }
    }
}
