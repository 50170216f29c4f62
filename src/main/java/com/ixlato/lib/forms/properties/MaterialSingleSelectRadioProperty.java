/*
 * Configures a single-choice radio list from a default index string and the selectable values.
 * getAdapterItems wraps every value in a MaterialRecyclerItemRadio for the list.
 * getDefaultSelectedItem uses getDefaultSelection to wrap the value at the default index, or
 * returns null when that index is out of range. The view itself is a MaterialSingleSelectRadioView
 * on the shared answer subject.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialSingleSelectRadioView;
import com.ixlato.lib.forms.views.material.adapter.MaterialRecyclerItemRadio;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MaterialSingleSelectRadioProperty extends BaseProperties {

    public static final String TYPE = "material_single_select_radio";

    @Expose
    @SerializedName("default")
    private String defaultSelection;

    @Expose
    @SerializedName("values")
    private List<SelectionValue> values;

    public MaterialSingleSelectRadioProperty() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes the default first and then the values; the parcel constructor must read them in
        // this same order.
        dest.writeString(this.defaultSelection);
        dest.writeTypedList(this.values);
    }

    protected MaterialSingleSelectRadioProperty(Parcel in) {
        super(in);
        this.defaultSelection = in.readString();
        this.values = in.createTypedArrayList(SelectionValue.CREATOR);
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
        io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> questionAnswerSource) {
        return new MaterialSingleSelectRadioView(context, questionAnswerSource);
    }

    /**
     * Creates one adapter item per value in list order, so an adapter position equals that value's
     * index in values.
     */
    public List<MaterialRecyclerItemRadio> getAdapterItems() {

        List<MaterialRecyclerItemRadio> adapterItems = new ArrayList<>(values.size());

        for (int i = 0, size = values.size(); i < size; i++) {
            adapterItems.add(new MaterialRecyclerItemRadio(values.get(i)));
        }

        return adapterItems;
    }

    /**
     * Returns a freshly built item, not the instance held in the getAdapterItems list, or null
     * when the default is -1 or past the end. Example: a default of "3" with three values fails
     * the bound check and gives null.
     */
    public MaterialRecyclerItemRadio getDefaultSelectedItem() {
        int    defaultSelection = getDefaultSelection();
        Object selectedItem;

        if (defaultSelection >= 0 && defaultSelection < values.size()) {

            selectedItem = new MaterialRecyclerItemRadio(values.get(defaultSelection));

        }
        else {
            selectedItem = null;
        }

        return (MaterialRecyclerItemRadio) selectedItem;
    }

    /**
     * Parses the default index without any hint offset. An empty or unparseable string gives -1,
     * which getDefaultSelectedItem treats as no selection.
     */
    public int getDefaultSelection() {
        int spinnerPosition = -1;

        if (!DhUtils.isEmpty(defaultSelection)) {
            try {
                spinnerPosition = Integer.parseInt(defaultSelection);
            }
            catch (Exception e) {
                spinnerPosition = -1;
            }
        }
        return spinnerPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MaterialSingleSelectRadioProperty> CREATOR = new Creator<MaterialSingleSelectRadioProperty>() {
        @Override
        public MaterialSingleSelectRadioProperty createFromParcel(Parcel source) {
            return new MaterialSingleSelectRadioProperty(
                source);
        }

        @Override
        public MaterialSingleSelectRadioProperty[] newArray(int size) {
            return new MaterialSingleSelectRadioProperty[size];
        }
    };
}
