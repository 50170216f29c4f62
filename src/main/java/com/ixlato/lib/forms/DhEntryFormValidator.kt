package com.ixlato.lib.forms

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.component.utils.DhUtils

/**
 * Walks the form's pages in the order a user would move through them, using answers both for rule
 * checks and for page jumps.
 */
class DhEntryFormValidator(
    private val answers: DhFormsImmutableMap,
    private val entryForm: IEntryForm
) {

    /**
     * Checks to see if all the required questions with no rules or fulfilled rules have been
     * answered, following the page rules from page to page.
     *
     * @return result telling if the form is valid; when it is not, it also holds the page,
     * section and question indices of the unanswered question.
     */
    fun isFormValid(): Result {
        var valid = true
        var pageIdx = 0

        val pages = entryForm.getPages()
        while (pageIdx < pages.size) {
            val page = pages[pageIdx]

            var sectionIdx = 0
            // A null page throws here.
            val sectionIt = page!!.sections.iterator()
            while (sectionIt.hasNext()) {
                val section = sectionIt.next() as IEntryFormSection
                var questionIdx = 0
                val questionIt = section.questions.iterator()
                while (questionIt.hasNext()) {
                    val question = questionIt.next()
                    // if question is required AND
                    //    question has no rules OR
                    //    question has all rules met
                    // only then check if that question has been answered validly
                    if (question.isRequired() &&
                        (!question.hasRules() || DhqlUtils.isDhqlRuleSetMet(question.rules, answers))
                    ) {
                        val properties = question.properties
                        // Answers are set on properties before isAnswered is called.
                        properties.questionAnswers = answers
                        val answer = properties.isAnswered(question)
                        valid = answer
                        // required question does not have an answer at all
                        if (!valid) {
                            // Indices are 0-based positions of the first required question without
                            // an answer.
                            return Result(false, pageIdx, sectionIdx, questionIdx)
                        }
                    }
                    questionIdx++
                }
                sectionIdx++
            }

            // Without rules, or when no next page matches, the walk goes on to the following
            // index.
            if (page.hasRules()) {
                val nextPage = page.getNextPage(answers)
                if (nextPage != null) {
                    val destination = nextPage.destination
                    // An empty destination ends the walk and counts the form as valid.
                    if (DhUtils.isEmpty(destination)) {
                        valid = true
                        break
                    } else {
                        try {
                            // destinations are 1-based; the increment below moves onto that page
                            pageIdx = Integer.parseInt(destination!!) - 1
                        } catch (nfe: Exception) {
                            // A destination that is not a number stops the walk as invalid.
                            valid = false
                            break
                        }

                    }
                }
            }
            // Example: destination "3" sets pageIdx to 2 above and to 3 here.
            pageIdx++
        }

        // lastPage equals pages.size when the loop runs off the end, or the current page index
        // when it stopped at a destination.
        return Result(valid, pageIdx)
    }

    /**
     * Parcel layout is four ints in declaration order, with valid as 1 or 0.
     */
    data class Result(
        val valid: Boolean,
        val lastPage: Int,
        val lastSection: Int = 0,
        val lastQuestion: Int = 0
    ) : Parcelable {

        constructor(source: Parcel) : this(
            1 == source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt((if (valid) 1 else 0))
            dest.writeInt(lastPage)
            dest.writeInt(lastSection)
            dest.writeInt(lastQuestion)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> = object : Parcelable.Creator<Result> {
                override fun createFromParcel(source: Parcel): Result {
                    return Result(source)
                }

                override fun newArray(size: Int): Array<Result?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
