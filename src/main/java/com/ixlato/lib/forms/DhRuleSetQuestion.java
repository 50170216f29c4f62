/*
 * Rule set that holds only a list of rules, filled by Gson from JSON, read from a Parcel, or put
 * together through the Builder. Two instances are equal when their rule lists are equal, which in
 * turn relies on DhqlRule.equals comparing question id, answer and operator.
 */
package com.ixlato.lib.forms;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DhRuleSetQuestion implements DhqlRuleSet {

    public static final Parcelable.Creator<DhRuleSetQuestion> CREATOR = new Parcelable.Creator<DhRuleSetQuestion>() {
        @Override
        public DhRuleSetQuestion createFromParcel(Parcel source) {
            return new DhRuleSetQuestion(source);
        }

        @Override
        public DhRuleSetQuestion[] newArray(int size) {
            return new DhRuleSetQuestion[size];
        }
    };

    @Expose
    @SerializedName(Keys.RULE_SET_RULES)
    private List<DhqlRule> rules;

    /**
     * Keeps the builder's list itself rather than a copy, so rules added to the builder after
     * build() also appear in the built object.
     */
    private DhRuleSetQuestion(Builder builder) {
        this.rules = builder.rules;
    }

    public DhRuleSetQuestion() {
    }

    protected DhRuleSetQuestion(Parcel in) {
        this.rules = in.createTypedArrayList(DhqlRule.CREATOR);
    }

    @Override
    public List<DhqlRule> getRules() {
        return rules;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the rules are written; a null list is written as null and comes back null from
        // createTypedArrayList.
        dest.writeTypedList(this.rules);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhRuleSetQuestion)) return false;

        DhRuleSetQuestion that = (DhRuleSetQuestion) o;

        return rules != null ? rules.equals(that.rules) : that.rules == null;
    }

    @Override
    public int hashCode() {
        return rules != null ? rules.hashCode() : 0;
    }


    @Override
    public String toString() {
        return "DhRuleSetQuestion{" +
                "rules=" + rules +
                '}';
    }

    public static final class Keys {
        public static final String RULE_SET_RULES = "rule_set_rules";
    }

    public static final class Builder {

        private ArrayList<DhqlRule> rules;

        /**
         * Replaces any rules collected so far with the given list.
         */
        public Builder ruleSetRoles(ArrayList<DhqlRule> ruleSetRules) {
            this.rules = ruleSetRules;
            return this;
        }

        /**
         * Creates the list on first use, so rules can be added one at a time without calling
         * ruleSetRoles first.
         */
        public Builder addRuleSetRoles(DhqlRule dhqlRule) {
            if (rules == null) {
                rules = new ArrayList<>();
            }
            rules.add(dhqlRule);
            return this;
        }

        public DhRuleSetQuestion build() {
            return new DhRuleSetQuestion(this);
        }
    }
}
