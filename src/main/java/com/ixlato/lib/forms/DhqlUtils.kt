/*
 * Evaluates rule sets against answers keyed by question id, and counts the pages a form passes
 * through for those answers. The outer list is an OR: getDhqlRuleSetMet returns the first set
 * whose rules are all met, and isDhqlRuleSetMet turns that result into a Boolean. performAndCheck
 * decides a single rule from the rule's flags and the answer text. getTotalPages walks a reset
 * deep copy, so the caller's form keeps its place.
 */
package com.ixlato.lib.forms

import com.ixlato.lib.component.utils.DhUtils
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import java.io.StringReader

object DhqlUtils {

    @JvmStatic
    fun getDhqlRuleSetMet(orRules: List<DhqlRuleSet>, answers: Map<String, String>): DhqlRuleSet? {
        for (andRules in orRules) {
            // a rule set without any rules is never met
            var ruleSetMet = false
            // A missing or empty answer fails the whole set at once; with rules on A and B, if A
            // answers "x" and B has no answer, the set fails even when A's rule matches.
            for (and in andRules.rules.orEmpty()) {
                val answerToCheck = answers[and.questionId]
                if (answerToCheck == null || answerToCheck.isEmpty()) {
                    ruleSetMet = false
                    break
                }
                val andRuleMet = performAndCheck(answerToCheck, and)

                // if any part of the 'and' is false, we don't need to continue checking the 'and'.
                if (!andRuleMet) {
                    ruleSetMet = false
                    break
                }
                // The flag stays true only if the last rule passed without a break, so it is true
                // exactly when every rule in the set passed.
                ruleSetMet = true
            }
            if (ruleSetMet) {
                return andRules
            }
        }
        return null
    }

    @JvmStatic
    fun isDhqlRuleSetMet(orRules: List<DhqlRuleSet>, answers: Map<String, String>): Boolean {
        return getDhqlRuleSetMet(orRules, answers) != null
    }

    @JvmStatic
    fun getTotalPages(answers: Map<String, String?>, entryForm: IEntryForm): Int {
        // The count starts from the first page of a reset copy, which leaves the original form's
        // navigation state unchanged.
        val deepCopy = entryForm.deepCopy().apply { resetForm() }
        var currentPage = deepCopy.firstPage
        var totalPages = 1
        while (!deepCopy.isLastPage()) {
            // Each step asks the current page for its next page from the answers, then moves the
            // copy there; the loop stops only when the copy reports that it is on its last page.
            val nextPage = currentPage!!.getNextPage(answers)
            currentPage = deepCopy.getNextPage(nextPage)
            totalPages++
        }
        return totalPages
    }

    @JvmStatic
    private fun performAndCheck(answerToCheckStr: String, and: DhqlRule): Boolean {
        if (and.isEqual) {
            val jReader = JsonReader(StringReader(answerToCheckStr))
            jReader.isLenient = true
            // Lenient parsing accepts unquoted text, so a plain answer such as yes parses as a
            // primitive and is compared as a single value.
            val jE = JsonParser().parse(jReader)

            if (jE.isJsonPrimitive) {
                // a single value has to equal the value in the rule
                return DhUtils.equals(answerToCheckStr, and.answerStr)
            } else if (jE.isJsonArray) {
                // For an array answer, every element must equal the rule value: ["a","a"] meets
                // the rule "= a", but ["a","b"] does not.
                val answers = (jE as JsonArray).toList()
                if (answers.isEmpty()) {
                    // an empty array answer is accepted
                    return true
                }
                for (ans in answers) {
                    val answerToCheckStr = ans.asString
                    if (!DhUtils.equals(answerToCheckStr, and.answerStr)) {
                        return false
                    }
                }
                return true
            }
            // JSON objects and JSON null answers never meet an equality rule.
            return false
        }

        // not equal
        if (and.isNotEqual) {
            return !DhUtils.equals(answerToCheckStr, and.answerStr)
        }

        if (and.isContains) {
            // A case-sensitive substring test: an answer of "abc" contains "b".
            return answerToCheckStr.contains(and.answerStr)
        }

        // Numeric rules parse the answer as a double; an answer that is not a number, such as
        // "abc", or a rule with none of the four comparison flags, ends up returning false.
        try {
            val answerToCheckInt = java.lang.Double.parseDouble(answerToCheckStr)
            // the answer is compared against the rule's number: "> 5" is met by an answer of 6
            if (and.isGreaterThan) {
                return answerToCheckInt > and.answerNumber
            } else if (and.isGreaterThanOrEqual) {
                return answerToCheckInt >= and.answerNumber
            } else if (and.isLessThan) {
                return answerToCheckInt < and.answerNumber
            } else if (and.isLessThanOrEqual) {
                return answerToCheckInt <= and.answerNumber
            }
        } catch (e: NumberFormatException) {
        }

        return false
    }
}
