/*
 * A form section holding a mutable list of questions, filled from JSON by Gson through its
 * annotations and passed between Android components as a Parcelable. The questions property is the
 * same list seen read-only, so addQuestion and removeQuestion change what every reader of the
 * section sees. writeToParcel and Creator must keep one field order: the title, three booleans
 * stored as ints, then a count followed by each question's own parcel record. createDummySection
 * wraps loose questions in an untitled section that is not shown.
 */
package com.ixlato.lib.forms

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import timber.log.Timber

data class DhEntryFormFormSection(
    @SerializedName("title")
    @Expose
    override val title: String,

    @SerializedName("expanded")
    @Expose
    override var expanded: Boolean,

    @SerializedName("show")
    @Expose
    override val show: Boolean,

    @SerializedName("expandable")
    @Expose
    override val expandable: Boolean,

    @SerializedName("questions")
    @Expose
    val questionObjs: MutableList<DhEntryFormQuestion>
) : IEntryFormSection, Parcelable {

    /**
     * Returns the backing list itself, typed as the interface, so changes made by addQuestion and
     * removeQuestion show through it.
     */
    override val questions: List<IEntryFormQuestion> get() = questionObjs

    override fun addQuestion(index: Int, questionToAdd: DhEntryFormQuestion) {
        questionObjs.add(index, questionToAdd)
    }

    /**
     * True when at least one question's properties report it visible, so a section with no
     * questions is never visible.
     */
    override fun isSectionVisible() =
        questionObjs.filter {
            it.properties.isVisible()
        }.isNotEmpty()

    override fun removeQuestion(index: Int) {
        Timber.d("question size before: ${questionObjs.size}")
        // removeAt throws IndexOutOfBoundsException for any index outside 0 until size.
        questionObjs.removeAt(index)
        Timber.d("question size after: ${questionObjs.size}")
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeInt(if (expanded) 1 else 0)
            writeInt(if (show) 1 else 0)
            writeInt(if (expandable) 1 else 0)
            // The count goes before the questions so createFromParcel knows how many question
            // records to read back.
            writeInt(questionObjs.size)
            questionObjs.forEach { question -> question.writeToParcel(this, 0) }
        }
    }

    class Creator : Parcelable.Creator<DhEntryFormFormSection> {

        override fun createFromParcel(source: Parcel) = with(source) {
            // Fields are read in exactly the order writeToParcel wrote them, and a null title
            // makes unparceling throw instead of building a section.
            val title = readString()
                ?: throw IllegalArgumentException("title should not be null. source=$source")
            // Any non-zero int reads as true, which matches the 1 or 0 written for each flag.
            val isExpanded = readInt() != 0
            val isShown = readInt() != 0
            val isExpandable = readInt() != 0
            val questions = arrayListOf<DhEntryFormQuestion>().apply {
                repeat(readInt()) {
                    add(DhEntryFormQuestion.CREATOR.createFromParcel(source))
                }
            }
            DhEntryFormFormSection(title, isExpanded, isShown, isExpandable, questions)
        }

        override fun newArray(size: Int): Array<DhEntryFormFormSection?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DhEntryFormFormSection> = Creator()

        @JvmStatic
        fun createDummySection(questions: List<DhEntryFormQuestion>): DhEntryFormFormSection {
            return DhEntryFormFormSection(
                title = "",
                show = false,
                expanded = true,
                expandable = false,
                questionObjs = questions.toMutableList()
            )
        }
    }
}
