package com.ixlato.lib.patientlist.ui.physicianlist;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

import io.reactivex.Observable;

import java.util.List;

/**
 * MVP contract for the physician picker. The fragment is the View, the presenter drives the
 * interactor, and the interactor returns ready-to-bind list items rather than raw responses.
 */
public class DhPatientListPhysicianContract {

    public interface View extends Mvp.View {

        /**
         * direction to the view to set physicians
         */
        void setPhysicians(List<IDhPatientListItemInterface> list);

        /**
         * Show or hide the progress bar
         *
         * @param show whether the progress bar is shown
         */
        void showProgressBar(boolean show);
    }

    public interface Presenter extends Mvp.Presenter<View> {

        /**
         * get physician list
         */
        void getPhysicians();

        /**
         * search physicians using a provided string
         */
        void searchPhysicians(String search);
    }

    public interface Interactor {


        Observable<List<IDhPatientListItemInterface>> getPhysicians();

        Observable<List<IDhPatientListItemInterface>> searchPhysicians(String search);
    }
}
