/*
 * Hosts the single-patient transfer. It reads the patient from the launch intent, shows the
 * patient's name in the subtitle, and adds DhPatientListTransferFragment in patient mode unless
 * one with the same tag already exists. As DhBaseActivityListener, it sends the fragment's errors
 * to a Snackbar, the spinner to the loading overlay, and progress to the toolbar.
 */
package com.ixlato.lib.patientlist.ui.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;
import com.google.android.material.snackbar.Snackbar;

public class DhPatientListTransferPatientActivity extends DhBaseActivity implements DhBaseActivityListener {

    /**
     * Stores the patient under the fragment's EXTRA_PATIENT key, which onCreate reads back.
     */
    public static Intent getLaunchIntent(final Context context, final DhPatient patient) {
        Intent intent = new Intent(context, DhPatientListTransferPatientActivity.class);
        return intent.putExtra(DhPatientListTransferFragment.EXTRA_PATIENT, patient);
    }

    private FrameLayout mLoading;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoading = findViewById(R.id.dh_include_loading);
        // The patient is dereferenced for the subtitle, so the intent must carry one, as
        // getLaunchIntent provides.
        DhPatient patient = getIntent().getParcelableExtra(DhPatientListTransferFragment.EXTRA_PATIENT);
        setSubtitle(String.format(getString(R.string.dh_pl_transfer_patient_name), patient.getFullName()));
        // After recreation the fragment manager already holds the fragment, so looking it up by
        // TAG avoids adding a second copy. A detached instance is reattached instead.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DhPatientListTransferFragment.TAG);
        if (fragment == null) {
            ActivityUtils.addFragment(getSupportFragmentManager(),
                    DhPatientListTransferFragment.newInstance(patient, DhPatientListTransferFragment.TransferType.PATIENT),
                    DhPatientListTransferFragment.TAG, false, false);
        } else if (fragment.isDetached()){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.attach(fragment);
            transaction.commit();
        }
    }

    @Override
    public void showError(final String error) {
        Snackbar.make(getRootView(), error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showIndicatorSpinner(final boolean show) {
        // Shows or hides the loading overlay found in onCreate, as requested by the fragment's
        // showProgress.
        DhUtils.setViewVisibility(mLoading, show);
    }

    @Override
    public void showProgressBar(final boolean show) {
        getToolbarHelper().showProgress(show);
    }

    @Override
    public void setScroll(final View view) {
    }
}
