/*
 * Base for material-style questions shown as a single tappable row with a value text and an
 * indicator icon. createView inflates the layout and caches the value and indicator views using
 * the overridable ids, so a subclass that swaps the layout must also supply matching ids.
 * bindQuestion enables or hides the parts according to editability and registers the view as its
 * own click listener. Clicks reach the subclass's onClickButton only for editable questions.
 */
package com.ixlato.lib.forms.views.material

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.IEntryQuestionProperties
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView

import io.reactivex.subjects.BehaviorSubject

internal abstract class MaterialButtonView<T : IEntryQuestionProperties>(
    context: AppCompatActivity,
    answersSubject: BehaviorSubject<DhFormsImmutableMap>
) : BaseEntryFormQuestionView<T>(context, answersSubject), View.OnClickListener {

    open fun getLayoutId() = R.layout.dh_form_entry_material_button
    open fun getValueTvResId() = R.id.formMaterialQuestionValueTv
    open fun getIndicatorIvResId() = R.id.formMaterialQuestionIvIndicator

    /**
     * Set in createView; reading these before it runs throws UninitializedPropertyAccessException.
     */
    protected lateinit var valueTv: TextView
    protected lateinit var indicatorIv: ImageView

    override fun createView(inflater: LayoutInflater) {
        inflater.inflate(getLayoutId(), this, true)
        valueTv = findViewById(getValueTvResId())
        indicatorIv = findViewById(getIndicatorIvResId())
    }

    override fun getQuestionTitleResId() = R.id.formMaterialQuestionTv

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)
        mTvQuestionTitle?.isEnabled = question.isEditable
        // The title is hidden when the question text is empty.
        DhUtils.setViewVisibility(mTvQuestionTitle, question.questionText.isNotEmpty())
        DhUtils.setViewVisibility(indicatorIv, question.isEditable)
        valueTv.isEnabled = question.isEditable
        isEnabled = question.isEditable
        setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The click listener is registered even for locked questions, so editability is checked
        // again here.
        if (question.isEditable) {
            onClickButton(v, question, properties)
        }
    }

    abstract fun onClickButton(view: View, question: IEntryFormQuestion, properties: T)
}
