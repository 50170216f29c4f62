/*
 * Asks the user, in an OK/Cancel alert, whether to keep a key/value pair behind the fingerprint,
 * and reports the outcome to a listener. The key and value travel through the fragment arguments
 * and are read back in onCreate, where the Whorlwind store is also built from the context. Tapping
 * OK starts the save only when the device can store securely. In that case mDoNotCallCancel stops
 * onDismiss from reporting a cancel, so the save pipeline reports the result instead. Any other
 * way of closing the dialog reports canceled from onDismiss.
 */
package com.ixlato.lib.biometrics.fingerprint;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import com.ixlato.lib.biometrics.R;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.squareup.whorlwind.Whorlwind;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Asks whether to store a key/value pair for fingerprint login. The listener gets exactly one of
 * accepted or canceled per save attempt. A save that throws is logged and reports canceled.
 */
public class DhLoginDialogFingerprintAsk extends DialogFragment {
    public static final String TAG = "DhLoginDialogFingerprintAsk";

    private final static String EXTRA_KEY = "extra_key";
    private final static String EXTRA_VALUE = "extra_value";

    /**
     * Set only through newInstance; unlike the key and value, it is not stored in the arguments.
     */
    private OnActionListener mListener;

    /** Prevents the cancel callback once the values are being saved */
    private boolean mDoNotCallCancel;

    private String mKey;
    private String mValue;

    private Whorlwind mWhorlwind;

    public static DhLoginDialogFingerprintAsk newInstance (String key, String value, OnActionListener listener) {
        DhLoginDialogFingerprintAsk dialog = new DhLoginDialogFingerprintAsk();
        dialog.setActionListener(listener);

        Bundle args = new Bundle();
        args.putString(EXTRA_KEY, key);
        args.putString(EXTRA_VALUE, value);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Wraps the pair in a one-item Observable so it passes through the shared scheduler
     * transformer. DhLoginFingerprintUtils.saveValue then writes it, or returns false without
     * writing when secure storage is unavailable, and that result picks accepted or canceled.
     */
    @SuppressLint("CheckResult")
    private void saveValuesUsernamePassword (String key,  String value) {
        Observable.just(Pair.create(key, value))
                .compose(IObservableSchedulerRx2.subscribeComputationObserveAndroidMain().schedule())
                .subscribe(new Consumer<Pair<String, String>>() {
                    @Override
                    public void accept(Pair<String, String> pair) {
                        boolean success = DhLoginFingerprintUtils.saveValue(mWhorlwind, pair.first, pair.second);
                        if (success) {
                            mListener.onFingerprintAskAccepted();
                        } else {
                            mListener.onFingerprintAskCanceled();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept (Throwable error) {
                        // On error canceled is reported here, because the cancel flag is already
                        // set and onDismiss will not report it.
                        Timber.e(error, "Error saving key : value pair");
                        if (mListener != null) {
                            mListener.onFingerprintAskCanceled();
                        }
                    }
                });
    }

    private void setActionListener (OnActionListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        Bundle extra = getArguments();
        if (extra != null) {
            mKey = extra.getString(EXTRA_KEY);
            mValue = extra.getString(EXTRA_VALUE);
        }

        super.onCreate(savedInstanceState);
        // Built after the arguments are read; the OK handler and the save both use this instance,
        // so it must exist before the dialog can be clicked.
        mWhorlwind = DhLoginFingerprintUtils.createWhorlLogin(getContext());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.dh_biometrics_finger_ask_dialog_title);
        builder.setMessage(R.string.dh_biometrics_finger_ask_dialog_message);
        // A null listener lets the button simply dismiss the dialog, so the cancel is reported by
        // onDismiss.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
                // If secure storage is unavailable, nothing is saved and the flag stays false, so
                // the automatic dismiss after this click reports canceled.
                if (mWhorlwind.canStoreSecurely()) {
                    // Set before the save starts because the alert dismisses itself after this
                    // click, and onDismiss must then stay silent.
                    mDoNotCallCancel = true;
                    saveValuesUsernamePassword(mKey, mValue);
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onDismiss (DialogInterface dialog) {
        // Runs after Cancel, back press, outside tap, or OK without secure storage; OK with secure
        // storage has already set the flag, so this step is skipped.
        if (!mDoNotCallCancel && mListener != null) {
            mListener.onFingerprintAskCanceled();
        }

        super.onDismiss(dialog);
    }

    /** Listener fired when the fingerprint ask dialog has finished*/
    public interface OnActionListener {
        void onFingerprintAskAccepted ();
        void onFingerprintAskCanceled ();
    }
}
