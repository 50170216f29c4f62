/*
 * Runs a transfer flow in one of two modes, chosen by the "type" argument: moving one patient to
 * another physician, or moving all patients of a physician. When the activity is created, it asks
 * the presenter for the patient's previous physicians (patient mode) or for the current physician
 * (all mode). Item lists arriving through setTransferView go to the adapter. Tapping the "id" row
 * opens the physician picker, and the picked physician rebuilds the view. Tapping a previous
 * physician rebuilds it directly. The big button checks the selected physician and submits the
 * transfer. The host activity must implement DhBaseActivityListener, which receives errors and
 * progress state.
 */
package com.ixlato.lib.patientlist.ui.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.patientlist.DhPatientListValidationUtil;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.analytics.PatientTransferViewed;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.ui.physicianlist.DhPatientListPhysicianActivity;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListBigButtonItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPhysicianItem;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class DhPatientListTransferFragment extends MvpFragment<DhPatientListTransferContract.View, DhPatientListTransferContract
        .Presenter> implements DhPatientListTransferContract.View, RecyclerItemClickSupport.OnItemClickListener,
        DhPatientListBigButtonItem.BigButtonListener {
    /**
     * Tag the host activity uses to find an existing instance before adding a new one.
     */
    public static final String TAG = "DhPatientListTransferFragment";
    public static final String EXTRA_PATIENT = "extra_patient";
    public static final String EXTRA_TYPE = "type";
    /**
     * Request code for the physician picker; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_PHYS = 1846;
    private DhPatientListTransferAdapter recyclerAdapter;
    private DhBaseActivityListener activityListener;
    private DhPatient patient;
    /**
     * One of the TransferType values, read from the arguments. If it is null or any other string,
     * none of the mode branches below run.
     */
    private String viewType;

    /**
     * Lint restricts newInstance's type argument to these two constants. Source retention means
     * nothing is checked at runtime.
     */
    @StringDef({TransferType.PATIENT, TransferType.ALL })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TransferType {
        String PATIENT = "transfer_patient";
        String ALL = "transfer_all";
    }

    /**
     * Patient mode dereferences the patient (getId, setPrimaryPhysician), so it needs a non-null
     * patient. In all mode the patient is read only behind onStart's null guard.
     */
    public static DhPatientListTransferFragment newInstance(final DhPatient patient, @TransferType final String type) {
        DhPatientListTransferFragment fragment = new DhPatientListTransferFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PATIENT, patient);
        args.putString(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void displayError(final String error) {
        activityListener.showError(error);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreate has already read the arguments, so viewType and patient are set by this point.
        if (TextUtils.equals(viewType, DhPatientListTransferFragment.TransferType.PATIENT)) {
            getPresenter().getPreviousPhysicians(patient.getId());
        } else if (TextUtils.equals(viewType, DhPatientListTransferFragment.TransferType.ALL)) {
            getPresenter().getMe();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored, and the current list stays as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHYS:
                    // data is dereferenced without a check, so a RESULT_OK from the picker must
                    // carry an intent with a physician under "extra_physician".
                    DhPhysician physician = data.getParcelableExtra("extra_physician");
                    if (TextUtils.equals(viewType, DhPatientListTransferFragment.TransferType.PATIENT)) {
                        // The mode decides which view the presenter builds around the newly picked
                        // physician.
                        getPresenter().getPatientTransferView(physician);
                    } else if (TextUtils.equals(viewType, DhPatientListTransferFragment.TransferType.ALL)) {
                        getPresenter().getWorklistTransferView(physician);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Fails at attach time, because every display callback below goes through
        // activityListener.
        if (context instanceof DhBaseActivityListener) {
            activityListener = (DhBaseActivityListener)context;
        } else {
            throw new IllegalStateException("Error context is implementing DhBaseActivityListener");
        }
    }

    @Override
    public void onBigButtonClicked(final int position) {
        // The selected physician is dereferenced right away, so the presenter must return a
        // non-null one. TextUtils.isEmpty treats a null id as empty, and in that case the dialog
        // is shown and nothing is submitted.
        DhPhysician physician = getPresenter().getSelectedPhysician();
        if (TextUtils.equals(viewType, DhPatientListTransferFragment.TransferType.PATIENT)) {
            if (TextUtils.isEmpty(physician.getId())) {
                showMissingFieldsDialog(DhPatientListValidationUtil.selectPhysicianRequiredMessage(getContext()));
            } else {
                // Patient mode sets the chosen physician as primary on the patient object from the
                // arguments, so the patient passed to transferPatient carries the new physician.
                patient.setPrimaryPhysician(physician);
                getPresenter().transferPatient(patient);
            }
        } else if (TextUtils.equals(viewType, DhPatientListTransferFragment.TransferType.ALL)) {
            if (TextUtils.isEmpty(physician.getId())) {
                showMissingFieldsDialog(DhPatientListValidationUtil.selectPhysicianRequiredMessage(getContext()));
            } else {
                // Only the target physician's id is passed, matching the presenter contract's
                // single-argument transferWorklist.
                getPresenter().transferWorklist(physician.getId());
            }
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, viewType and patient stay null, and no mode branch runs.
        Bundle args = getArguments();
        if (args != null) {
            viewType = args.getString(EXTRA_TYPE);
            patient = args.getParcelable(EXTRA_PATIENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.dh_pl_transfer_view, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.dh_pl_transfer_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets this fragment as the listener for every item, which is how
        // onBigButtonClicked is reached.
        recyclerAdapter = new DhPatientListTransferAdapter(getContext(), this);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.addItemDecoration(new DhDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Row taps go to onItemClick; button presses inside items go through the item listener
        // instead.
        RecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the activity. The display
        // callbacks above depend on it being set.
        activityListener = null;
    }

    @Override
    public void onItemClick(final RecyclerView recyclerView, final View view, final int i, final long l) {
        IDhPatientListItemInterface data = recyclerAdapter.getItem(i);
        // The "id" tag marks the selected-physician label built by the interactor, so tapping it
        // opens the picker. Previous-physician rows rebuild the patient view, with the tapped
        // physician as the selection.
        if (TextUtils.equals(recyclerAdapter.getItem(i).getTag(), "id")) {
            startActivityForResult(DhPatientListPhysicianActivity.getLaunchIntent(getContext()), REQUEST_PHYS);
        } else if (data instanceof DhPatientListPhysicianItem){
            getPresenter().getPatientTransferView(((DhPatientListPhysicianItem)data).getPhysician());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking starts only in patient mode with a patient present, while onStop always
        // stops tracking.
        if (DhUtils.equals(viewType, TransferType.PATIENT) && patient != null) {
            DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(), new PatientTransferViewed(patient.getId()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    }

    @Override
    public void setTransferView(final List<IDhPatientListItemInterface> transferView) {
        recyclerAdapter.addItems(transferView);
    }

    @Override
    public void showMissingFieldsDialog(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.dh_pl_required_fields_missing);
        builder.setMessage(message);
        // A null listener means OK just dismisses the dialog.
        builder.setPositiveButton(R.string.dh_pl_ok, null);
        builder.show();
    }

    @Override
    public void showProgress(final boolean isLoading) {
        // Drives the activity's loading indicator, which is separate from the toolbar progress
        // used by showProgressBar.
        activityListener.showIndicatorSpinner(isLoading);
    }

    @Override
    public void showProgressBar(final boolean show) {
        activityListener.showProgressBar(show);
    }

    @Override
    public void transferedPatient(final DhPhysician physician) {
        Intent intent = new Intent();
        // The physician is stored under the EXTRA_PATIENT key, so whoever reads this result must
        // use that key and expect a physician.
        intent.putExtra(EXTRA_PATIENT, physician);
        // getActivity() is dereferenced, so this must only be called while the fragment is
        // attached.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public DhPatientListTransferContract.Presenter createPresenter() {
        return DhPatientListTransferPresenter.newInstance(getContext());
    }
}
