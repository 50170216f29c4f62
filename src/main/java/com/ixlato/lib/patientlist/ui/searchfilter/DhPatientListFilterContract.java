/*
 * Declares the three roles of the filter screen and the order of calls between them. The
 * presenter's getLocations ends in the view's setupFinished, which the view answers with
 * getSearchFilterView, whose result arrives in setSearchFilterView. The interactor supplies both
 * observables.
 */
package com.ixlato.lib.patientlist.ui.searchfilter;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.patientlist.model.DhFilter;
import com.ixlato.lib.patientlist.model.DhLocation;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

import io.reactivex.Observable;

import java.util.List;

public class DhPatientListFilterContract {
    public interface Presenter extends Mvp.Presenter<View> {
        void getLocations();
        void getSearchFilterView(DhFilter filter);
    }

    public interface View extends Mvp.View {
        void setupFinished();
        void setSearchFilterView(List<IDhPatientListItemInterface> filterItems);
    }

    public interface Interactor {
        Observable<List<DhLocation>> getLocations();
        Observable<List<IDhPatientListItemInterface>> getSearchFilterView(List<DhLocation> locations, DhFilter filter);
    }
}
