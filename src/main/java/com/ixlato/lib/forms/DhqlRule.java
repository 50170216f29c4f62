/*
 * One condition of a rule set: the id of a question, an expected answer kept as text, and an
 * operator token from DhqlOperator. It is put together through the Builder, filled by Gson from
 * the exposed fields, or read from a Parcel, and callers ask which operator it holds through the
 * isX methods and read the answer as text or as a number. equals and hashCode cover all three
 * fields, so two rules with the same values match in lists and rule set comparisons.
 */
package com.ixlato.lib.forms;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhqlRule implements Parcelable {

    public static final Creator<DhqlRule> CREATOR = new Creator<DhqlRule>() {
        @Override
        public DhqlRule createFromParcel(Parcel source) {
            return new DhqlRule(source);
        }

        @Override
        public DhqlRule[] newArray(int size) {
            return new DhqlRule[size];
        }
    };

    @Expose
    @SerializedName(Keys.QUESTION_ID)
    private String questionId;

    @Expose
    @SerializedName(Keys.ANSWER)
    private String answer;

    @Expose
    @SerializedName(Keys.OPERATOR)
    private String operator;

    public String getQuestionId() {
        return questionId;
    }

    /**
     * Copies the builder's three strings; any that were not set stay null.
     */
    private DhqlRule(Builder builder) {
        this.answer = builder.answer;
        this.questionId = builder.questionId;
        this.operator = builder.operator;
    }

    public DhqlRule() {
    }

    /**
     * Reads in the same order writeToParcel writes: question id, answer, operator.
     */
    protected DhqlRule(Parcel in) {
        this.questionId = in.readString();
        this.answer = in.readString();
        this.operator = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.questionId);
        dest.writeString(this.answer);
        dest.writeString(this.operator);
    }

    /**
     * Parses the stored text on each call, so "5" gives 5.0; a non-numeric answer throws
     * NumberFormatException and a null one throws NullPointerException.
     */
    public double getAnswerNumber() {
        return Double.parseDouble(answer);
    }

    public String getAnswerStr() {
        return answer;
    }

    /**
     * These checks compare the stored operator with the DhqlOperator tokens, so an operator
     * matching no token makes all seven return false.
     */
    public boolean isContains() {
        return DhqlOperator.isContains(operator);
    }

    public boolean isEqual() {
        return DhqlOperator.isEqual(operator);
    }

    public boolean isGreaterThan() {
        return DhqlOperator.isGreaterThan(operator);
    }

    public boolean isGreaterThanOrEqual() {
        return DhqlOperator.isGreaterThanOrEqual(operator);
    }

    public boolean isLessThan() {
        return DhqlOperator.isLessThan(operator);
    }

    public boolean isLessThanOrEqual() {
        return DhqlOperator.isLessThanOrGreater(operator);
    }

    public boolean isNotEqual() {
        return DhqlOperator.isNotEqual(operator);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhqlRule)) return false;

        DhqlRule dhqlRule = (DhqlRule) o;

        if (questionId != null ? !questionId.equals(dhqlRule.questionId) : dhqlRule.questionId != null)
            return false;
        if (answer != null ? !answer.equals(dhqlRule.answer) : dhqlRule.answer != null)
            return false;
        return operator != null ? operator.equals(dhqlRule.operator) : dhqlRule.operator == null;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiplier of 31, a null field counting as 0, in line
        // with how equals treats nulls.
        int result = questionId != null ? questionId.hashCode() : 0;
        result = 31 * result + (answer != null ? answer.hashCode() : 0);
        result = 31 * result + (operator != null ? operator.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DhqlRule{" +
                "questionId='" + questionId + '\'' +
                ", answer='" + answer + '\'' +
                ", operator='" + operator + '\'' +
                '}';
    }

    public static final class Builder {

        private String answer;
        private String questionId;
        private String operator;

        public Builder answer(String answer) {
            this.answer = answer;
            return this;
        }

        public Builder questionId(String questionId) {
            this.questionId = questionId;
            return this;
        }

        /**
         * Each operator method overwrites the last one set, so only the final call counts; for
         * example questionId("q1").answer("5").operatorGreaterThan() builds a rule whose
         * isGreaterThan is true and whose getAnswerNumber is 5.0.
         */
        public Builder operatorContains() {
            operator = DhqlOperator.CONTAINS;
            return this;
        }

        public Builder operatorEqual() {
            operator = DhqlOperator.EQUAL;
            return this;
        }

        public Builder operatorGreaterThan() {
            operator = DhqlOperator.GREATER_THAN;
            return this;
        }

        public Builder operatorGreaterThanOrEqual() {
            operator = DhqlOperator.GREATER_THAN_OR_EQUAL;
            return this;
        }

        public Builder operatorLessThan() {
            operator = DhqlOperator.LESS_THAN;
            return this;
        }

        public Builder operatorLessThanOrEqual() {
            operator = DhqlOperator.LESS_THAN_OR_EQUAL;
            return this;
        }

        public Builder operatorNotEqual() {
            operator = DhqlOperator.NOT_EQUAL;
            return this;
        }

        public DhqlRule build() {
            return new DhqlRule(this);
        }
    }

    /**
     * JSON key names used by the SerializedName annotations above.
     */
    public static final class Keys {
        public static final String QUESTION_ID = "question_id";
        public static final String ANSWER = "answer";
        public static final String OPERATOR = "operator";
    }
}
