/*
 * MVP contract for the paged all-patients list. The View receives a page of list items together
 * with a scroll-to-top flag. The Presenter declares a filtered search and a next-page call, with
 * START_PAGE and PAGE_SIZE as interface constants. The Interactor returns an Observable of
 * ViewModel, pairing the items with the pagination from the response.
 */
package com.ixlato.lib.patientlist.ui.allpatient;

import com.ixlato.lib.api2.model.DhApi2Pagination;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.patientlist.model.DhFilter;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class DhPatientListAllContract {

    public interface View extends Mvp.View {
        void showProgressBar(boolean show);
        /**
         * When scrollToTop is true, the fragment jumps the list back to position 0 after adding
         * the items.
         */
        void setPatients(List<IDhPatientListItemInterface> patients, boolean scrollToTop);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        /**
         * Interface fields, so these are implicitly public static final and shared by every
         * Presenter implementation.
         */
        int START_PAGE = 1;
        int PAGE_SIZE = 20;
        void getPatients(DhFilter dhFilter, String searchType);
        void getNextPage();
    }

    public interface Interactor {
        Observable<ViewModel> getPatients(DhFilter dhFilter, String searchType, int pageOffset, int pageSize);
    }

    public static class ViewModel {
        private List<IDhPatientListItemInterface> items;
        private DhApi2Pagination pagination;

        public ViewModel(List<IDhPatientListItemInterface> items, DhApi2Pagination pagination) {
            this.items = items;
            this.pagination = pagination;
        }

        public List<IDhPatientListItemInterface> getItems() {
            // A null list is turned into an empty one, so callers can iterate without a null
            // check; getPagination can still return null.
            return items == null ? Collections.<IDhPatientListItemInterface>emptyList() : items;
        }

        public DhApi2Pagination getPagination() {
            return pagination;
        }
    }
}
