/*
 * Drives the patient-transfer screen: it fetches the physician from interactor.getMe and the
 * previously used physicians through the interactor, asks the interactor to turn them into list
 * items, and pushes those items, errors and progress state to the view. Every request is composed
 * with the shared scheduler and registered through addDisposable so the base presenter holds it.
 * physMe, selectedPhys and previousPhysicians act as a cache: getMe and getPreviousPhysicians only
 * call the interactor while their cache is empty, then fall through to the matching view builder.
 * The three fields survive recreation through saveState and restoreState, and transferWorklist
 * reads physMe, so getMe must have succeeded first.
 */
package com.ixlato.lib.patientlist.ui.transfer;

import android.content.Context;
import android.os.Bundle;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.patientlist.api.response.DhPhysicianResponse;
import com.ixlato.lib.patientlist.api.response.DhPreviousPhysicianResponse;
import com.ixlato.lib.patientlist.api.response.DhTransferResponse;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListTransferPresenter extends BasePresenterRx2<DhPatientListTransferContract.View>
        implements DhPatientListTransferContract.Presenter {
    /**
     * Bundle keys used by saveState and restoreState, each paired with one cached field.
     */
    private static final String OUT_STATE_ME = "out_state_me";
    private static final String OUT_STATE_CURRENT_PHYS = "out_state_current_phys";
    private static final String OUT_STATE_PREVIOUS_PHYS = "out_state_previous_phys";
    private final DhPatientListTransferContract.Interactor interactor;
    /**
     * physMe caches the physician returned by interactor.getMe; selectedPhys is the physician the
     * transfer views were last built for, and either view builder leaves it non-null.
     */
    private DhPhysician physMe, selectedPhys;
    /**
     * Cached result of getPreviousPhysicians; it starts empty so the first call fetches, and it is
     * handed to the interactor whenever the patient transfer view is built.
     */
    private List<DhPhysician> previousPhysicians;

    public DhPatientListTransferPresenter(final DhPatientListTransferContract.Interactor interactor,
                                          final Mvp.ErrorHandler errorHandler,
                                          final IObservableSchedulerRx2 schedulerRx2) {
        super(schedulerRx2, errorHandler);
        this.interactor = interactor;
        this.previousPhysicians = new ArrayList<>();
    }

    /**
     * Wires the real interactor, the API error handler and a scheduler that subscribes on IO and
     * observes on the Android main thread, so the consumers below run on the main thread and may
     * touch the view.
     */
    public static DhPatientListTransferPresenter newInstance(final Context context) {
        return new DhPatientListTransferPresenter(new DhPatientListTransferInteractor(context),
                new DhApi2RxErrorHandler(),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
    }

    @Override
    public void getMe() {
        // Only the first call fetches; later calls reuse the cached physMe and go straight to
        // building the worklist view with no selection.
        if (physMe == null) {
            this.getView()
                    .showProgressBar(true);
            this.addDisposable(interactor.getMe()
                    .compose(getScheduler().schedule())
                    .subscribe(new Consumer<DhPhysicianResponse>() {
                        @Override
                        public void accept(final DhPhysicianResponse dhPhysicianResponse) throws Exception {
                            physMe = dhPhysicianResponse.getPhysician();
                            // Passing null resets selectedPhys to a blank physician before the
                            // worklist view is built, and the spinner is hidden only after that
                            // request is started.
                            getWorklistTransferView(null);
                            getView().showProgressBar(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(final Throwable in_throwable) throws Exception {
                            // The error handler maps the failure to a display message; physMe
                            // stays null, so the next call to getMe fetches again.
                            getView().displayError(getErrorHandler().onError(in_throwable));
                            getView().showProgressBar(false);
                        }
                    }));
        } else {
            getWorklistTransferView(null);
        }
    }

    @Override
    public void getPatientTransferView(final DhPhysician phys) {
        // A null physician or one with an empty id counts as no selection; a blank DhPhysician is
        // stored instead, so the interactor always receives an object.
        if (phys == null || DhUtils.isEmpty(phys.getId())) {
            selectedPhys = new DhPhysician();
        } else {
            selectedPhys = phys;
        }
        // previousPhysicians is passed as it stands, so calling this before getPreviousPhysicians
        // builds the view from the empty starting list.
        this.addDisposable(interactor.getPatientTransferView(previousPhysicians, selectedPhys)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<List<IDhPatientListItemInterface>>() {
                    @Override
                    public void accept(final List<IDhPatientListItemInterface> dhPatientListTransferPatientItems) throws Exception {
                        getView().setTransferView(dhPatientListTransferPatientItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable in_throwable) throws Exception {
                        getView().displayError(getErrorHandler().onError(in_throwable));
                    }
                }));
    }

    @Override
    public void getPreviousPhysicians(final String query) {
        // The query only matters while the cache is empty; once a non-empty list is cached, later
        // calls with a different query reuse it and just rebuild the view.
        if (DhUtils.isEmpty(previousPhysicians)) {
            getView().showProgressBar(true);
            this.addDisposable(interactor.getPreviousPhysicians(query)
                    .compose(getScheduler().schedule())
                    .subscribe(new Consumer<DhPreviousPhysicianResponse>() {
                        @Override
                        public void accept(final DhPreviousPhysicianResponse dhPreviousPhysicianResponse) throws Exception {
                            previousPhysicians = dhPreviousPhysicianResponse.getPreviousPhysicians();
                            // Rebuilding with the current selection keeps a physician chosen
                            // earlier; if no view has been built yet selectedPhys is null, which
                            // the builder turns into a blank physician.
                            getPatientTransferView(selectedPhys);
                            getView().showProgressBar(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(final Throwable in_throwable) throws Exception {
                            getView().displayError(getErrorHandler().onError(in_throwable));
                            getView().showProgressBar(false);
                        }
                    }));
        } else {
            getPatientTransferView(selectedPhys);
        }
    }

    @Override
    public DhPhysician getSelectedPhysician() {
        return selectedPhys;
    }

    @Override
    public void getWorklistTransferView(final DhPhysician phys) {
        // Same selection rule as getPatientTransferView, but the worklist view is built from the
        // selection alone, without previousPhysicians.
        if (phys == null || DhUtils.isEmpty(phys.getId())) {
            selectedPhys = new DhPhysician();
        } else {
            selectedPhys = phys;
        }
        this.addDisposable(interactor.getWorklistTransferView(selectedPhys)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<List<IDhPatientListItemInterface>>() {
                    @Override
                    public void accept(final List<IDhPatientListItemInterface> dhPatientListTransferPatientItems) throws Exception {
                        getView().setTransferView(dhPatientListTransferPatientItems);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable in_throwable) throws Exception {
                        getView().displayError(getErrorHandler().onError(in_throwable));
                    }
                }));
    }

    @Override
    public void restoreState(final Bundle in_savedState) {
        super.restoreState(in_savedState);
        // Restores the three caches; a key missing from the bundle yields null, and a null physMe
        // makes the next getMe fetch again.
        physMe = in_savedState.getParcelable(OUT_STATE_ME);
        selectedPhys = in_savedState.getParcelable(OUT_STATE_CURRENT_PHYS);
        previousPhysicians = in_savedState.getParcelableArrayList(OUT_STATE_PREVIOUS_PHYS);
    }

    @Override
    public void saveState(final Bundle in_outState) {
        super.saveState(in_outState);
        in_outState.putParcelable(OUT_STATE_ME, physMe);
        in_outState.putParcelable(OUT_STATE_CURRENT_PHYS, selectedPhys);
        // putParcelableArrayList takes an ArrayList, so the list is copied into one; a null list
        // is simply not written.
        if (previousPhysicians != null) {
            in_outState.putParcelableArrayList(OUT_STATE_PREVIOUS_PHYS, new ArrayList<>(previousPhysicians));
        }
    }

    @Override
    public void transferPatient(final DhPatient patient) {
        // Uses showProgress rather than showProgressBar, so a transfer has its own indicator apart
        // from list loading.
        getView().showProgress(true);
        this.addDisposable(interactor.transferPatient(patient)
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<DhTransferResponse>() {
                    @Override
                    public void accept(final DhTransferResponse dhTransferResponse) throws Exception {
                        // On success the view receives the physician the patient went to, taken
                        // from the response.
                        getView().transferedPatient(dhTransferResponse.getToPhysician());
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable in_throwable) throws Exception {
                        getView().displayError(getErrorHandler().onError(in_throwable));
                        getView().showProgress(false);
                    }
                }));
    }

    @Override
    public void transferWorklist(final String phys) {
        getView().showProgress(true);
        // physMe must have been loaded by getMe before this runs, because its id is passed to the
        // interactor together with phys.
        this.addDisposable(interactor.transferWorklist(phys, physMe.getId())
                .compose(getScheduler().schedule())
                .subscribe(new Consumer<DhTransferResponse>() {
                    @Override
                    public void accept(final DhTransferResponse dhTransferResponse) throws Exception {
                        // Same outcome as a single-patient transfer: the view receives the
                        // response's target physician.
                        getView().transferedPatient(dhTransferResponse.getToPhysician());
                        getView().showProgress(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable in_throwable) throws Exception {
                        getView().displayError(getErrorHandler().onError(in_throwable));
                        getView().showProgress(false);
                    }
                }));
    }
}
