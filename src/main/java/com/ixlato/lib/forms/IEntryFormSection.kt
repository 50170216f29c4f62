package com.ixlato.lib.forms

/**
 * A section of an [IEntryFormPage]: a titled, optionally collapsible group of questions.
 */
interface IEntryFormSection {
    val title: String
    var expanded: Boolean
    val show: Boolean
    val expandable: Boolean
    val questions: List<IEntryFormQuestion>

    fun addQuestion(index: Int, questionToAdd: DhEntryFormQuestion)

    fun isSectionVisible(): Boolean

    fun removeQuestion(index: Int)
}
