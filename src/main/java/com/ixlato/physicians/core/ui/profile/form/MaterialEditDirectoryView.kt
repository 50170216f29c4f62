package com.ixlato.physicians.core.ui.profile.form

import android.annotation.SuppressLint
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.views.material.MaterialButtonView
import com.ixlato.physician.directory.ui.edit.DirEditActivity
import com.ixlato.physician.directory.ui.edit.DirEditType

import io.reactivex.subjects.BehaviorSubject

@SuppressLint("ViewConstructor")
internal class MaterialEditDirectoryView(context: AppCompatActivity, answersSubject: BehaviorSubject<DhFormsImmutableMap>)
    : MaterialButtonView<MaterialEditDirectoryProperty>(context, answersSubject) {

    override fun bindProperties(properties: MaterialEditDirectoryProperty) {
    }

    /**
     * The value text is hidden because this row acts only as a button.
     */
    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)
        DhUtils.setViewVisibility(valueTv, false)
    }

    /**
     * No answer is kept; editing happens entirely in DirEditActivity.
     */
    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
    }

    override fun onClickButton(view: View, question: IEntryFormQuestion, properties: MaterialEditDirectoryProperty) {
        ActivityUtils.startActivity(context, view, DirEditActivity.getLaunchIntent(context!!, DirEditType.Me(true)))
    }

}
