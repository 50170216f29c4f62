/*
 * MVP contract for finding who is on call: the presenter loads all groups or search results, the
 * view receives either as a list, and the interactor emits both as observables.
 */
package com.ixlato.lib.oncall2.ui.who;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.oncall2.models.OnCallGroup;

import io.reactivex.Observable;

import java.util.List;

public class OnCallWhoIsContract {
    public interface View extends Mvp.View {
        void setGroups(List<OnCallGroup> groups);
    }

    public interface Presenter extends Mvp.Presenter<OnCallWhoIsContract.View> {
        void getGroups();
        void getGroupSearchResults(String term);
    }

    public interface Interactor {
        Observable<List<OnCallGroup>> getGroups();
        Observable<List<OnCallGroup>> getGroupSearchResults(String term);
    }
}
