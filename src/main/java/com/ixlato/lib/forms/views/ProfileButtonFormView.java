/*
 * Profile row that opens a configured in-app link when tapped and keeps no answer of its own. The
 * label shows the property's hint, and bindAnswers does nothing because the row has no value to
 * display.
 */
package com.ixlato.lib.forms.views;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.ProfileButtonProperty;

import io.reactivex.subjects.BehaviorSubject;

public class ProfileButtonFormView extends ProfileBaseButtonFormView<ProfileButtonProperty> {
    public ProfileButtonFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        super(activity, answerSubject);
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, ProfileButtonProperty properties) {
        // With no link configured, a tap does nothing.
        String inAppLink = properties.getInAppLink();
        if (DhUtils.isEmpty(inAppLink)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(inAppLink));
        // The intent starts only when some activity can handle it, so a link that no installed app
        // resolves is ignored rather than failing.
        if (DhUtils.isIntentAvailable(mActivity, intent)) {
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap profileAnswers) {
        // empty
    }

    @Override
    public void bindProperties(ProfileButtonProperty properties) {
        mTvLabel.setHint(properties.getHint());
    }
}
