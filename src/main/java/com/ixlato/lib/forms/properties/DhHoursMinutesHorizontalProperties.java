/*
 * Configures a horizontal hours-and-minutes entry whose view is
 * EntryFormHorizontalHoursMinutesView. The stored answer is a long number, and getPrettyAnswer
 * turns it into readable hours and minutes. It has no fields of its own, so parceling covers only
 * the base class state.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormHorizontalHoursMinutesView;
import com.ixlato.lib.forms.views.HourMinutesHelper;

import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

public class DhHoursMinutesHorizontalProperties
        extends BaseProperties {

    public static final String TYPE = "HorizontalHoursMinutesEntry";

    public DhHoursMinutesHorizontalProperties() {
    }

    /**
     * Takes the base class's formatted answer and parses it as a long. HourMinutesHelper then
     * splits that number into hours and minutes, and printTime builds the text using the context.
     * If the string does not parse, or is null, the NumberFormatException is swallowed and the
     * empty string is returned. Other exceptions pass through to the caller.
     */
    @Override
    public String getPrettyAnswer(Context context, String answer, Map<String, String> immutableDbMap) {
        String result = "";
        try {
            String ans = super.getPrettyAnswer(context, answer, immutableDbMap);
            long millis = Long.parseLong(ans);
            int hours = HourMinutesHelper.getHours(millis);
            int mins = HourMinutesHelper.getMins(millis);

            result = HourMinutesHelper.printTime(context, hours, mins);
        } catch (NumberFormatException ignore) {
        }
        return result;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity,
                                                     BehaviorSubject<DhFormsImmutableMap> formMapProvider) {
        return new EntryFormHorizontalHoursMinutesView(activity, formMapProvider);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected DhHoursMinutesHorizontalProperties(Parcel in) {
        super(in);
    }

    /**
     * Android's factory for rebuilding from a Parcel. It calls the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DhHoursMinutesHorizontalProperties> CREATOR = new Parcelable.Creator<DhHoursMinutesHorizontalProperties>() {
        @Override
        public DhHoursMinutesHorizontalProperties createFromParcel(Parcel in) {
            return new DhHoursMinutesHorizontalProperties(in);
        }

        @Override
        public DhHoursMinutesHorizontalProperties[] newArray(int size) {
            return new DhHoursMinutesHorizontalProperties[size];
        }
    };
}
