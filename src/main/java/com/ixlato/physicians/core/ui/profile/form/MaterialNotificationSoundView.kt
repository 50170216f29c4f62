package com.ixlato.physicians.core.ui.profile.form

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.views.material.MaterialButtonView
import com.ixlato.physicians.core.models.ProfileSound
import com.ixlato.physicians.core.providers.PcProfileProvider
import com.ixlato.physicians.core.ui.profile.sounds.ProfileSoundsActivity

import io.reactivex.subjects.BehaviorSubject

@SuppressLint("ViewConstructor")
internal class MaterialNotificationSoundView(context: AppCompatActivity, answersSubject: BehaviorSubject<DhFormsImmutableMap>)
    : MaterialButtonView<MaterialNotificationSoundProperty>(context, answersSubject) {

    private var selectedSound: ProfileSound? = null

    override fun bindProperties(properties: MaterialNotificationSoundProperty) {
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
        // An empty answer means no sound and is never passed to the converter. The label is then
        // cleared.
        selectedSound = primaryKeyAnswer
                ?.takeIf { it.isNotEmpty() }
                ?.let { PcProfileProvider.convertProfileSound(it) }

        valueTv.text = selectedSound?.name
    }

    override fun onClickButton(view: View, question: IEntryFormQuestion, properties: MaterialNotificationSoundProperty) {
        startActivityForResult(view, ProfileSoundsActivity.getLaunchIntent(
                context,
                properties.soundType,
                selectedSound?.id ?: "",
                question.questionText),
        requestCode
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both codes must match, so results for other views' requests are ignored.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // A missing extra clears the selection and the label, and stores "". bindAnswers reads
            // that back as no sound.
            selectedSound = data?.getParcelableExtra("on_result_extra_sound")
            valueTv.text = selectedSound?.name
            setAnswer(providePrimaryKeyAnswer(
                    selectedSound?.let { PcProfileProvider.convertProfileSoundToJson(it) } ?: ""
            ))
        }
    }

}
