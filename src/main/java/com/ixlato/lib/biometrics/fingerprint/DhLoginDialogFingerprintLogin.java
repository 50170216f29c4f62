/*
 * Shows a fingerprint prompt for a stored username and, once the sensor authorizes, reads the
 * value kept under that username in Whorlwind. It hands that value to whichever listener was
 * attached: as the password for username/password login or as the OAuth token. onCreate restores
 * the username and builds the store, onCreateDialog inflates the swirl, message and error views,
 * and onStart wires one shared read into four subscriptions driving the error text, the swirl
 * icon, a delayed swirl reset and the final result. A success sets mDoNotCallCancel before
 * dismissing, so onDismiss reports cancel only for other closings.
 */
package com.ixlato.lib.biometrics.fingerprint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlato.lib.biometrics.R;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.mattprecious.swirl.SwirlView;
import com.squareup.whorlwind.ReadResult;
import com.squareup.whorlwind.Whorlwind;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.subjects.PublishSubject;

import timber.log.Timber;

import okio.ByteString;

import java.util.concurrent.TimeUnit;

public class DhLoginDialogFingerprintLogin extends DialogFragment {
    public static final String TAG = "DhLoginDialogFingerprintRegister";

    private final static String EXTRA_USERNAME = "extra_username";

    private TextView mTvError;
    private TextView mTvMessage;

    /**
     * Recreated in each onStart and disposed in onStop, so reads run only while the fragment is
     * started.
     */
    private CompositeDisposable mDisposable;
    /**
     * Emits the key to read; switchMap in onStart turns each emission into a fresh Whorlwind read
     * and drops the previous one.
     */
    private final PublishSubject<String> mReadSubject = PublishSubject.create();

    /** Prevents the cancel callback once the login succeeded  */
    private boolean mDoNotCallCancel;

    /**
     * Each factory sets only one of the two listeners; success and cancel go to whichever is
     * non-null.
     */
    private OnActionListenerUsernamePassword mListenerUserNamePassword;
    private OnActionListenerOAuth mListenerOAuth;

    private Whorlwind mWhorlwind;
    private SwirlView mSwirlView;

    /**
     * Serves both as the key looked up in the store and as the name shown in the message text.
     */
    private String mUsername;

    /**
     * Given the username creates a dialog to allow login with fingerprint.
     */
    public static DhLoginDialogFingerprintLogin newInstanceLogin (String username, OnActionListenerUsernamePassword listener) {
        DhLoginDialogFingerprintLogin dialog = new DhLoginDialogFingerprintLogin();
        dialog.setOnActionListenerUserNamePassword(listener);

        Bundle args = new Bundle();
        args.putString(EXTRA_USERNAME, username);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Given the username creates a dialog to allow login with fingerprint.
     */
    public static DhLoginDialogFingerprintLogin newInstanceOAuth (String username, OnActionListenerOAuth listener) {
        DhLoginDialogFingerprintLogin dialog = new DhLoginDialogFingerprintLogin();
        dialog.setOnActionListenerOAuth(listener);

        Bundle args = new Bundle();
        args.putString(EXTRA_USERNAME, username);
        dialog.setArguments(args);

        return dialog;
    }

    private void setOnActionListenerOAuth (OnActionListenerOAuth mListenerOAuth) {
        this.mListenerOAuth = mListenerOAuth;
    }

    private void setOnActionListenerUserNamePassword (OnActionListenerUsernamePassword listener) {
        mListenerUserNamePassword = listener;
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        Bundle extra = getArguments();
        if (extra != null) {
            mUsername = extra.getString(EXTRA_USERNAME);
        }

        super.onCreate(savedInstanceState);
        // Uses the same storage setup as the ask dialog, so a value saved there under a username
        // can be read here with that username as the key.
        mWhorlwind = DhLoginFingerprintUtils.createWhorlLogin(getContext());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        // Built on each dialog creation; the onStart subscribers later update the view fields set
        // here.
        View view = View.inflate(getContext(), R.layout.dh_biometrics_dialog_fingerprint_action, null);
        mSwirlView = view.findViewById(R.id.dh_biometrics_finger_swirl);
        // Starts in ON, the state changeSwirlState gives for NEEDS_AUTH, before any read result
        // arrives.
        mSwirlView.setState(SwirlView.State.ON);
        mTvError = view.findViewById(R.id.dh_biometrics_finger_tv_error_message);
        mTvMessage = view.findViewById(R.id.dh_biometrics_finger_tv_message);
        mTvMessage.setText(getString(R.string.dh_biometrics_finger_login_dialog_message, mUsername));

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setTitle(R.string.dh_biometrics_finger_login_dialog_title);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDismiss (DialogInterface dialog) {
        // Here the base dismissal runs before the callbacks; the cancel is skipped only after a
        // successful read.
        super.onDismiss(dialog);
        if (!mDoNotCallCancel) {
            if (mListenerUserNamePassword != null) {
                mListenerUserNamePassword.onFingerprintLoginCanceled();
            }
            if (mListenerOAuth != null) {
                mListenerOAuth.onFingerprintLoginCanceled();

            }
        }
    }

    @Override
    public void onStart () {
        super.onStart();
        // The publish() call below shares one read among the four subscribers, and nothing is read
        // until connect(). Every subscriber is attached first so that none misses an early result.
        mDisposable = new CompositeDisposable();

        // is fingerprint available
        if (mWhorlwind.canStoreSecurely()) {
            // observable of the fingerprint data reading statuses
            ConnectableObservable<ReadResult> observable = mReadSubject.switchMap(read)
                    .publish();

            // adjusts error message and visibility
            mDisposable.add(observable.map(adjustErrorMessage)
                    .compose(IObservableSchedulerRx2.subscribeComputationObserveAndroidMain().schedule())
                    .subscribe(new Consumer<Object>() {
                        // Receives adjustErrorMessage's text: an empty string for READY or
                        // NEEDS_AUTH hides the error view, while any error text shows it. The view
                        // is shaken by the dimension offset on each result.
                        @Override
                        public void accept (Object message) {
                            mTvError.setText(message.toString());
                            DhUtils.setViewVisibility(mTvError, !DhUtils.isEmpty(message.toString()));
                            DhUtils.performShakeOnView(mTvError, getResources().getDimensionPixelOffset(R.dimen.dh_biometrics_shake_view_delta));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            Timber.e(error,"Issue with fingerprint");
                        }
                    }));

            // adjusts the swirl state
            mDisposable.add(observable.map(changeSwirlState)
                    .compose(IObservableSchedulerRx2.subscribeComputationObserveAndroidMain().schedule())
                    .subscribe(new Consumer<SwirlView.State>() {
                        // Sets the swirl from changeSwirlState; for example, RECOVERABLE_ERROR
                        // shows ERROR and READY shows OFF. An unknown state throws inside map,
                        // which is logged below and ends this subscription.
                        @Override
                        public void accept(SwirlView.State state) {
                            mSwirlView.setState(state);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            Timber.e(error,"Issue with fingerprint");
                        }
                    }));

            // turns the swirl back on a second after an error
            mDisposable.add(observable
                    .switchMap(new Function<ReadResult, ObservableSource<ReadResult.ReadState>>() {
                        // Extracts the read state; because Observable.just completes at once, this
                        // acts as a plain map.
                        @Override
                        public Observable<ReadResult.ReadState> apply(ReadResult result) {
                            return Observable.just(result.readState);
                        }
                    })
                    .filter(new Predicate<ReadResult.ReadState>() {
                        // Only authorization and recoverable errors get the reset;
                        // UNRECOVERABLE_ERROR gets none, so its ERROR swirl stays until another
                        // result arrives.
                        @Override
                        public boolean test(ReadResult.ReadState state) {
                            return state == ReadResult.ReadState.AUTHORIZATION_ERROR
                                    || state == ReadResult.ReadState.RECOVERABLE_ERROR;
                        }
                    })
                    .delay(1000, TimeUnit.MILLISECONDS)
                    .map(new Function<ReadResult.ReadState, SwirlView.State>() {
                        @Override
                        public SwirlView.State apply(ReadResult.ReadState state) {
                            // After the one-second delay the swirl returns to ON. For example, a
                            // RECOVERABLE_ERROR at t=0 shows ERROR at once from the subscription
                            // above and ON at t=1000 ms.
                            return SwirlView.State.ON;
                        }
                    })
                    .compose(IObservableSchedulerRx2.subscribeComputationObserveAndroidMain().schedule())
                    .subscribe(new Consumer<SwirlView.State>() {
                        @Override
                        public void accept(SwirlView.State state) {
                            mSwirlView.setState(state);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            Timber.e(error,"Issue with fingerprint");
                        }
                    }));

            // gets the value
            mDisposable.add(observable
                    .filter(new Predicate<ReadResult>() {
                        // Only a READY result carries the stored value and completes the login;
                        // the subscriptions above handle the other states.
                        @Override
                        public boolean test(ReadResult result) {
                            return result.readState == ReadResult.ReadState.READY;
                        }
                    })
                    .compose(IObservableSchedulerRx2.subscribeComputationObserveAndroidMain().schedule())
                    .map(new Function<ReadResult, String>() {
                        @Override
                        public String apply(ReadResult result) {
                            ByteString value = result.value;
                            // A READY result with no value is passed on as an empty string rather
                            // than null.
                            if (value == null) {
                                return "";
                            } else {
                                // read the associated value
                                return value.utf8();
                            }
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) {
                            // alert listeners
                            if (mListenerUserNamePassword != null) {
                                // The username from the arguments is paired with the value read
                                // under it.
                                mListenerUserNamePassword.onFingerprintLoginSuccess(mUsername, s);
                            }
                            if (mListenerOAuth != null) {
                                mListenerOAuth.onFingerprintLoginSuccessOAuth(s);
                            }

                            // no cancel callback on dismiss after a success
                            mDoNotCallCancel = true;
                            // The flag is set before dismiss() because dismissal triggers
                            // onDismiss, which would otherwise report a cancel right after the
                            // success.
                            dismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            Timber.e(error, "Issue with fingerprint");
                        }
                    }));

            // kick off our read
            mDisposable.add(observable.connect());
            // connect() comes first because a PublishSubject drops items sent while nothing is
            // subscribed; this single emission starts the read for the username.
            mReadSubject.onNext(mUsername);

        } else {
            // Without secure storage no read is wired. Dismissing leaves mDoNotCallCancel false,
            // so onDismiss reports canceled to the listener.
            Timber.e("Error device does not support fingerprints");
            dismiss();
        }
    }

    @Override
    public void onStop () {
        super.onStop();
        // Disposing also ends the published connection and any read in progress; onStart builds a
        // new one.
        mDisposable.dispose();
    }

    /** Listener fired when the fingerprint login has finished for username/password signup*/
    public interface OnActionListenerUsernamePassword {
        /**
         * Receives the stored username and the value read under it, delivered as the password.
         */
        void onFingerprintLoginSuccess (String username, String password);
        void onFingerprintLoginCanceled ();
    }

    /** Listener fired when the fingerprint login has finished for OAuth sign up*/
    public interface OnActionListenerOAuth {
        /**
         * Receives the value read under the username, delivered as the token; the username itself
         * is not passed.
         */
        void onFingerprintLoginSuccessOAuth (String token);
        void onFingerprintLoginCanceled ();
    }

    /** Given the status returns the swirl state */
    private final Function<ReadResult, SwirlView.State> changeSwirlState = new Function<ReadResult, SwirlView.State>() {
        @Override
        public SwirlView.State apply(ReadResult result) {
            // READY maps to OFF, all three error states show ERROR, and NEEDS_AUTH keeps ON; the
            // default throws for any state not listed.
            switch (result.readState) {
                case READY:
                    return SwirlView.State.OFF;
                case AUTHORIZATION_ERROR:
                case RECOVERABLE_ERROR:
                case UNRECOVERABLE_ERROR:
                    return SwirlView.State.ERROR;
                case NEEDS_AUTH:
                    return SwirlView.State.ON;
                default:
                    throw new IllegalArgumentException("Unknown state: " + result.readState);
            }
        }
    };

    /** Given the status gets the error message to be shown, empty when there is no error*/
    private final Function<ReadResult, Object> adjustErrorMessage = new Function<ReadResult, Object>() {
        @Override
        public Object apply(ReadResult result) {
            // Each error state maps to its own string resource; READY and NEEDS_AUTH give an empty
            // string, which the error subscriber treats as hidden.
            switch (result.readState) {
                case AUTHORIZATION_ERROR:
                    return getString(R.string.dh_biometrics_finger_error_message_authorization_error);
                case RECOVERABLE_ERROR:
                    return getString(R.string.dh_biometrics_finger_error_message_recoverable_error);
                case UNRECOVERABLE_ERROR:
                    return getString(R.string.dh_biometrics_finger_error_message_unrecoverable_error);
                case READY:
                case NEEDS_AUTH:
                    return "";
                default:
                    throw new IllegalArgumentException("Unknown state: " + result.readState);
            }
        }
    };

    /** Gets the observable reading the value stored for the key*/
    private final Function<String, ObservableSource<ReadResult>> read = new Function<String, ObservableSource<ReadResult>>() {
        @Override
        public Observable<ReadResult> apply(String key) {
            // Called through switchMap for each key from mReadSubject; a newer key disposes this
            // read.
            return mWhorlwind.read(key);
        }
    };
}
