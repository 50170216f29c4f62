/*
 * Holds the configuration of a drop-down question: an optional hint, a default selection given as
 * a string index, and the list of selectable values, all read from JSON through the Gson Expose
 * and SerializedName annotations. getSpinnerValues turns these into display/answer pairs with the
 * hint placed first. getDefaultSelection converts the stored index into a position in that same
 * list, shifting it by one when a hint exists. The question view is a MaterialDropDown fed by the
 * shared answer subject.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialDropDown;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class MaterialDropDownProperty extends BaseProperties {

    public static final String TYPE = "material_drop_down";

    @Expose
    @SerializedName("hint")
    private String hint;

    /**
     * Index into values, kept as the string that arrives in JSON, and counted without the hint.
     */
    @Expose
    @SerializedName("default")
    private String defaultSelection;

    @Expose
    @SerializedName("values")
    private List<SelectionValue> values;

    public MaterialDropDownProperty() {
    }

    /**
     * Returns the spinner position to preselect, or -1 when the default is empty or not a
     * parseable integer. Example: a default of "2" gives 3 with a hint and 2 without one.
     */
    public int getDefaultSelection() {
        int spinnerPosition = -1;

        if (!DhUtils.isEmpty(defaultSelection)) {
            try {
                spinnerPosition = Integer.parseInt(defaultSelection);

                // the hint takes the first spinner position
                if (hasHint()) {
                    spinnerPosition = spinnerPosition + 1;
                }
            }
            catch (Exception e) {
                spinnerPosition = -1;
            }
        }
        return spinnerPosition;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
        io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> questionAnswerSource) {
        return new MaterialDropDown(context, questionAnswerSource);
    }

    /**
     * Builds the spinner entries as (display, answer) pairs in the order of values. A hint, when
     * present, becomes the first entry with an empty-string answer, which is why
     * getDefaultSelection adds one.
     */
    public List<Pair<String, String>> getSpinnerValues() {
        List<Pair<String, String>> spinnerValues = new ArrayList<Pair<String, String>>(values.size());

        if (!DhUtils.isEmpty(hint)) {
            spinnerValues.add(new Pair<String, String>(hint, ""));
        }

        for (int i = 0, size = values.size(); i < size; i++) {
            SelectionValue selectionValue = values.get(i);
            Pair<String, String> spinnerValue = new Pair<String, String>(
                selectionValue.getDisplay(), selectionValue.getAnswer());
            spinnerValues.add(spinnerValue);
        }

        return spinnerValues;
    }

    public boolean hasHint() {
        return !DhUtils.isEmpty(hint);
    }

    /**
     * Field order here must match the parcel constructor exactly: default, then values, then hint.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.defaultSelection);
        dest.writeTypedList(this.values);
        dest.writeString(this.hint);
    }

    protected MaterialDropDownProperty(Parcel in) {
        super(in);
        this.defaultSelection = in.readString();
        this.values = in.createTypedArrayList(SelectionValue.CREATOR);
        this.hint = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MaterialDropDownProperty> CREATOR = new Creator<MaterialDropDownProperty>() {
        @Override
        public MaterialDropDownProperty createFromParcel(Parcel source) {
            return new MaterialDropDownProperty(source);
        }

        @Override
        public MaterialDropDownProperty[] newArray(int size) {
            return new MaterialDropDownProperty[size];
        }
    };
}
