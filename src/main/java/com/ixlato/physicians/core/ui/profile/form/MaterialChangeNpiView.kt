package com.ixlato.physicians.core.ui.profile.form

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.views.material.MaterialButtonView
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.login.ui.npi2.DhLoginNpi2Activity
import com.ixlato.physicians.core.api.rest.services.PcSyncUserIntentService

import io.reactivex.subjects.BehaviorSubject

@SuppressLint("ViewConstructor")
internal class MaterialChangeNpiView(context: AppCompatActivity, answersSubject: BehaviorSubject<DhFormsImmutableMap>)
    : MaterialButtonView<MaterialChangeNpiProperty>(context, answersSubject) {

    private var npiNumber: String? = null

    override fun bindProperties(properties: MaterialChangeNpiProperty) {
    }

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)
        DhUtils.setViewVisibility(valueTv, false)
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        // A missing answer becomes "", so the NPI screen always receives a non-null value.
        npiNumber = primaryKeyAnswer ?: ""
    }

    /**
     * With no stored auth token, "" is sent rather than null.
     */
    override fun onClickButton(view: View, question: IEntryFormQuestion, properties: MaterialChangeNpiProperty) {
        startActivityForResult(view,
                DhLoginNpi2Activity.getLaunchIntent(context,
                        DhLoginPreferenceHandler.getAuthToken(context) ?: "",
                        npiNumber),
                requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both codes must match, so results meant for other views' requests leave this answer
        // alone.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // A missing extra stores "" as the answer instead of null.
            npiNumber = (data?.getStringExtra("on_result_npi_number") ?: "")

            setAnswer(providePrimaryKeyAnswer(npiNumber))
            // Re-syncs the user after the NPI changes. The caller tag is this class's simple name.
            PcSyncUserIntentService.startService(context, this::class.simpleName ?: "")
        }
    }

}
