package com.ixlato.physicians.core.ui.profile.form

import android.annotation.SuppressLint
import android.text.InputType
import android.view.View

import androidx.appcompat.app.e_2

import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.views.material.MaterialButtonView
import com.ixlato.physicians.core.PcCoreData

import e.a.l0.a_2

@SuppressLint("ViewConstructor")
class MaterialChangePasswordView(context: e_2, answersSubject: a_2<DhFormsImmutableMap>)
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
