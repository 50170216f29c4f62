package com.ixlato.lib.forms.ui.mvp

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.mvp2.Mvp

/**
 * MVP contract of the screens that show an entry form: the presenter loads the form and its
 * answers, and saves the answers when the form is completed.
 */
interface DhEntryFormContract {

    interface View : Mvp.View {
        fun setEntryForm(form: IEntryForm, answers: DhFormsImmutableMap, forceLoad: Boolean)

        fun onAnswersSaved(savedAnswers: DhFormsImmutableMap)
    }

    interface Presenter<V : View> : Mvp.Presenter<V> {
        fun getEntryFormAndAnswers()

        fun onFormCompleted(newAnswers: DhFormsImmutableMap)
    }
}
