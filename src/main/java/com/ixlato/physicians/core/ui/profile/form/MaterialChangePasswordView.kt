package com.ixlato.physicians.core.ui.profile.form

import android.annotation.SuppressLint
import android.text.InputType
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.views.material.MaterialButtonView
import com.ixlato.physicians.core.PcCoreData

import io.reactivex.subjects.BehaviorSubject

@SuppressLint("ViewConstructor")
internal class MaterialChangePasswordView(context: AppCompatActivity, answersSubject: BehaviorSubject<DhFormsImmutableMap>)
    : MaterialButtonView<MaterialChangePasswordProperty>(context, answersSubject) {

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)
        // The password variation makes the fixed label set in bindProperties show masked.
        valueTv.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    @SuppressLint("SetTextI18n")
    override fun bindProperties(properties: MaterialChangePasswordProperty) {
        valueTv.text = "Password"
    }

    override fun onClickButton(view: View, question: IEntryFormQuestion, properties: MaterialChangePasswordProperty) {
        ActivityUtils.startActivity(context, view, PcCoreData.Intents.getChangePasswordScreen(context))
    }

    /**
     * Nothing is stored; this row only opens the change-password screen.
     */
    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
    }

}
