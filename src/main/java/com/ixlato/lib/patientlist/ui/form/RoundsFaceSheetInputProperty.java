/*
 * Holds three or more facesheet entries for a rounds question and converts them to and from the
 * JSON array stored as its answer. initFacesheets must be called first: it parses the answer once
 * and pads the list to at least three entries. After that, the getters return the same list
 * instance, whose entries callers can change in place, and toJson serializes a list back. Gson is
 * built lazily and only handles fields marked @Expose. Parceling writes only base-class state, so
 * after unparcelling the facesheets are null and the getters throw until initFacesheets runs
 * again.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.model.DhFacesheet;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsProperties;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RoundsFaceSheetInputProperty extends RoundsBaseRoundsProperties {

    public static final String TYPE = "rounds_facesheets";
    /**
     * Captures the generic List<DhFacesheet> type so Gson builds DhFacesheet elements instead of
     * generic maps.
     */
    private static final Type LIST_TYPE = new TypeToken<List<DhFacesheet>>() {}.getType();
    /**
     * Null until initFacesheets runs; afterwards the same list is kept and handed out by every
     * getter.
     */
    private List<DhFacesheet> facesheets;
    private Gson gson;

    public static final Parcelable.Creator<RoundsFaceSheetInputProperty> CREATOR = new Parcelable.Creator<RoundsFaceSheetInputProperty>() {
        @Override
        public RoundsFaceSheetInputProperty createFromParcel(Parcel in) {
            return new RoundsFaceSheetInputProperty(in);
        }

        @Override
        public RoundsFaceSheetInputProperty[] newArray(int size) {
            return new RoundsFaceSheetInputProperty[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only base-class fields are written; the facesheets list and Gson instance are not
        // parcelled.
        super.writeToParcel(dest, flags);
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> subject) {
        return new RoundsFaceSheetInputView(context, subject);
    }

    public RoundsFaceSheetInputProperty() {
    }

    protected RoundsFaceSheetInputProperty(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void initFacesheets(String jsonArray) {
        // Only the first call parses; later calls with a different string keep the existing list
        // and only re-pad it.
        if (facesheets == null) {
            // An empty string or "[]" starts an empty list sized for three; for example, "[]" ends
            // up as three blank DhFacesheet entries after the loop below.
            if (DhUtils.isEmpty(jsonArray) || DhUtils.equals(jsonArray, "[]")) {
                this.facesheets = new ArrayList<>(3);
            } else {
                this.facesheets = getGson().fromJson(jsonArray, LIST_TYPE);
            }
        }

        // Padding keeps indexes 0 to 2 valid for getFacesheet1 to getFacesheet3. A one-element
        // array becomes one parsed entry plus two blanks; a longer array keeps all of its entries.
        while (this.facesheets.size() < 3) {
            this.facesheets.add(new DhFacesheet());
        }
    }

    private void verifyFaceSheets() {
        if (facesheets == null) {
            throw new IllegalStateException("Error facesheets are null, you need to call initFacesheets(String) first");
        }
    }

    public List<DhFacesheet> getFacesheets() {
        verifyFaceSheets();
        return facesheets;
    }

    public String toJson(List<DhFacesheet> facesheets) {
        // When DhUtils.isEmpty reports the list empty, this returns null instead of "[]". Lists
        // produced by initFacesheets hold at least three entries and so are serialized.
        if (DhUtils.isEmpty(facesheets)) {
            return null;
        }
        return getGson().toJson(facesheets, LIST_TYPE);
    }

    public DhFacesheet getFacesheet1() {
        verifyFaceSheets();
        return facesheets.get(0);
    }

    public DhFacesheet getFacesheet2() {
        verifyFaceSheets();
        return facesheets.get(1);
    }

    public DhFacesheet getFacesheet3() {
        verifyFaceSheets();
        return facesheets.get(2);
    }

    public Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Only @Expose fields are serialized, so other DhFacesheet fields stay out of the
            // stored answer.
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gson = gsonBuilder.create();
        }
        return gson;
    }
}
