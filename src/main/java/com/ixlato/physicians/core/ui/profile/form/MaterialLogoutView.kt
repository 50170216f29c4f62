package com.ixlato.physicians.core.ui.profile.form

import android.annotation.SuppressLint
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.views.material.MaterialButtonView
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.logout.DhLogoutActivity
import com.ixlato.physicians.R
import com.ixlato.physicians.core.PcCoreSingleton
import com.ixlato.physicians.core.ProfessionalConfig
import com.ixlato.physicians.core.analytics.PcAnalytics

import io.reactivex.subjects.BehaviorSubject

@SuppressLint("ViewConstructor")
internal class MaterialLogoutView(context: AppCompatActivity, answersSubject: BehaviorSubject<DhFormsImmutableMap>)
    : MaterialButtonView<MaterialLogoutProperty>(context, answersSubject) {

    override fun bindProperties(properties: MaterialLogoutProperty) {

    }

    override fun bindQuestion(question: IEntryFormQuestion) {
        super.bindQuestion(question)
        // The value text is hidden; this row has no answer and only asks for confirmation.
        DhUtils.setViewVisibility(valueTv, false)
    }

    override fun bindAnswers(questionAnswers: DhFormsImmutableMap) {
    }

    override fun onClickButton(view: View, question: IEntryFormQuestion, properties: MaterialLogoutProperty) {
        AlertDialog.Builder(context).apply {

            setTitle(R.string.pc_profile_logout_dialog_title)
            setMessage(R.string.pc_profile_logout_dialog_message)

            setPositiveButton(R.string.pc_profile_logout_dialog_pos_btn) { _, _ ->
                val viewContext = this@MaterialLogoutView.context
                PcAnalytics.log(viewContext, "user_logout", DhLoginPreferenceHandler.getUserId(viewContext))
                // This when is used as an expression, so any new LogoutType value must get a
                // branch here.
                val launchIntent = when (PcCoreSingleton.getInstance().config.logoutType) {
                    ProfessionalConfig.LogoutType.AUTO_LOGOUT_BY_DEFAULT -> DhLogoutActivity.getLaunchIntentAutoLogout(viewContext)
                    ProfessionalConfig.LogoutType.NORMAL -> DhLogoutActivity.getLaunchIntentLogout(viewContext)
                }
                ActivityUtils.startActivity(viewContext, view, launchIntent)
            }

            // The negative button has no listener and only closes the dialog.
            setNegativeButton(R.string.pc_profile_logout_dialog_neg_btn, null)
            show()
        }
    }

}
