/*
 * Defines the interactor, presenter and view interfaces for the my on-call screen, plus the shared
 * header placeholder that the adapter matches to show its header row.
 */
package com.ixlato.lib.oncall2.ui.my;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.oncall2.models.OnCallGroup;

import io.reactivex.Observable;

import java.util.List;

/**
 * Contract that will be used between {@link OnCallMyInteractor}, {@link OnCallMyPresenter} and {@link OnCallMyFragment}
 */

public class OnCallMyContract {
    public static final OnCallGroup HEADER_PLACEHOLDER = new OnCallMyHeaderPlaceholder();

    public interface Interactor {
        Observable<List<OnCallGroup>> getGroups();

        /**
         * Emits the updated group mapped from the client's response.
         */
        Observable<OnCallGroup> setGroupStatus(String id, boolean status);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void getGroups();

        void setGroupStatus(OnCallGroup group, boolean status);
    }

    public interface View extends Mvp.View {
        void setGroups(List<OnCallGroup> groups);

        void onErrorSettingGroupStatus(OnCallGroup group);
    }
}
