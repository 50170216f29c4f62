/*
 * Rule set that carries a destination alongside its list of rules, filled by Gson from the exposed
 * fields and passed between Android components as a Parcelable.
 */
package com.ixlato.lib.forms;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DhRuleSetPage implements DhqlRuleSet {

    public static final Parcelable.Creator<DhRuleSetPage> CREATOR = new Parcelable.Creator<DhRuleSetPage>() {
        @Override
        public DhRuleSetPage createFromParcel(Parcel source) {
            return new DhRuleSetPage(source);
        }

        @Override
        public DhRuleSetPage[] newArray(int size) {
            return new DhRuleSetPage[size];
        }
    };

    @Expose
    @SerializedName(Keys.RULE_SET_RULES)
    private ArrayList<DhqlRule> rules;

    @Expose
    @SerializedName(Keys.DESTINATION)
    private String destination;

    public DhRuleSetPage() {
    }

    public String getDestination() {
        return destination;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, destination then rules, must match the read order in the Parcel
        // constructor, or the fields come back swapped.
        dest.writeString(this.destination);
        dest.writeTypedList(this.rules);
    }

    protected DhRuleSetPage(Parcel in) {
        this.destination = in.readString();
        // Each rule is rebuilt through DhqlRule.CREATOR.
        this.rules = in.createTypedArrayList(DhqlRule.CREATOR);
    }

    @Override
    public ArrayList<DhqlRule> getRules() {
        return rules;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * JSON key names shared with the SerializedName annotations above.
     */
    public static final class Keys {
        public static final String RULE_SET_RULES = "rule_set_rules";
        public static final String DESTINATION = "destination";
    }
}
