/*
 * Read-only entry that inflates the description layout and lets the base class show the question
 * title. It holds no answer and takes nothing from its properties, so both bind hooks are left
 * empty.
 */
package com.ixlato.lib.forms.views.material

import android.annotation.SuppressLint
import android.view.LayoutInflater

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.properties.MaterialDescriptionProperty
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView

import io.reactivex.subjects.BehaviorSubject

@SuppressLint("ViewConstructor")
internal class MaterialDescriptionView(
    context: AppCompatActivity,
    answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<MaterialDescriptionProperty>(context, answersSubject) {

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(R.layout.dh_form_entry_material_description, this, true)
    }

    /**
     * The base class uses this id to find the title view; the other material views in this package
     * use the same id.
     */
    override fun getQuestionTitleResId() = R.id.formMaterialQuestionTv

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        // No values to be bound
    }

    override fun bindProperties(properties: MaterialDescriptionProperty) {
        // No additional USI set on properties
    }
}
