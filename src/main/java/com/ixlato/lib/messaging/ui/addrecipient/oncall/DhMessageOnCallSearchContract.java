/*
 * Declares the three roles of the on-call group picker. The interactor returns group lists from
 * the server, the presenter loads or searches them and tracks the selected senders, and the view
 * receives the list to show. The fragment is the view.
 */
package com.ixlato.lib.messaging.ui.addrecipient.oncall;

import com.ixlato.lib.messaging.model.IDhGroup;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

public class DhMessageOnCallSearchContract {

    public interface Interactor {
        Observable<List<IDhGroup>> fetchGroups();

        Observable<List<IDhGroup>> searchGroups(String query);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void getGroups(boolean forceRefresh);

        Set<IDhSender> getSelectedSenders();

        void searchGroups(String query);

        void setSelectedSenders(Set<IDhSender> selectedSenders);

        void updateSelectedSenders(IDhGroup group);
    }

    public interface View extends Mvp.View {
        void setGroups(List<IDhGroup> groups);
    }
}
