/*
 * Loads the sound list through the interactor and keeps it in sounds; after a successful save, it
 * finds the chosen id in that kept list and hands the full ProfileSound to the view. Both calls
 * show progress, are scheduled through rxScheduler (subscribing on IO and observing on the Android
 * main thread when built by newInstance), and are added as disposables. Their errors go through
 * onError. A saved choice reaches the view only if its id is in the list from an earlier
 * getSounds.
 */
package com.ixlato.physicians.core.ui.profile.sounds;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.physicians.core.api.rest.clients.PcApiClient;
import com.ixlato.physicians.core.models.ProfileSound;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the sound list and, once the server has saved the choice, hands the chosen sound back to the
 * view.
 */
public class ProfileSoundsPresenter extends BasePresenterRx2<ProfileSoundsContract.View>
    implements ProfileSoundsContract.Presenter {

  private final ProfileSoundsContract.Interactor interactor;
  private final IObservableSchedulerRx2 rxScheduler;
  private final Mvp.ErrorHandler rxErrorHandler;
  /**
   * It starts empty, so a save made before any list has arrived still reaches the server but
   * reports no sound to the view.
   */
  private List<ProfileSound> sounds = new ArrayList<>();

  public static ProfileSoundsContract.Presenter newInstance() {
    return new ProfileSoundsPresenter(new ProfileSoundsInteractor(new PcApiClient()),
        IObservableSchedulerRx2.subscribeIoObserveAndroidMain(), new DhApi2RxErrorHandler());
  }

  public ProfileSoundsPresenter(ProfileSoundsContract.Interactor interactor,
                                IObservableSchedulerRx2 scheduler, Mvp.ErrorHandler errorHandler) {
    super(scheduler, errorHandler);
    this.interactor = interactor;
    this.rxScheduler = scheduler;
    this.rxErrorHandler = errorHandler;
  }

  @Override
  public void getSounds(boolean isUrgent) {
    getView().showProgress(true);
    addDisposable(interactor.getSounds(isUrgent)
        .compose(rxScheduler.<List<ProfileSound>>schedule())
        .subscribe(list -> {
          sounds = list;
          ProfileSoundsContract.View view = getNullableView();
          if (view != null) {
            view.showProgress(false);
            view.setSounds(list);
          }
        }, this::onError));
  }

  /**
   * One of the two ids is null: the one whose sound stays unchanged.
   */
  @Override
  public void updateSounds(String message, String urgent) {
    // The non-null id is the one just chosen; for example, message "a" with urgent null gives "a".
    final String selectedId = message != null ? message : urgent;
    getView().showProgress(true);
    addDisposable(interactor.updateSounds(message, urgent)
        .compose(rxScheduler.<Boolean>schedule())
        .subscribe(isSuccess -> {
          ProfileSoundsContract.View view = getNullableView();
          if (view == null) {
            return;
          }
          view.showProgress(false);
          // Walks the kept list: on success, each sound whose id equals selectedId goes to
          // onSoundsUpdated; on failure, only the progress is hidden.
          for (ProfileSound sound : sounds) {
            if (isSuccess && sound.getId().equals(selectedId)) {
              view.onSoundsUpdated(sound);
            }
          }
        }, this::onError));
  }

  private void onError(Throwable throwable) {
    ProfileSoundsContract.View view = getNullableView();
    if (view != null) {
      view.showProgress(false);
      view.displayError(rxErrorHandler.onError(throwable));
    }
  }
}
