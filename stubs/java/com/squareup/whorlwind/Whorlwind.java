package com.squareup.whorlwind;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import okio.ByteString;

/**
 * Stand-in for whorlwind (com.squareup.whorlwind, not served by any registry): values stored behind a
 * fingerprint. Storing needs a secure lock screen and an enrolled fingerprint; a read emits NEEDS_AUTH,
 * waits for the platform FingerprintManager to authenticate the finger and then emits READY with the
 * stored value. Unlike the library it keeps the values unencrypted (Base64) in its storage, since no
 * keystore runs outside a device.
 */
public final class Whorlwind {
    private final Context context;
    private final SharedPreferencesStorage storage;

    private Whorlwind(Context context, SharedPreferencesStorage storage) {
        this.context = context.getApplicationContext();
        this.storage = storage;
    }

    public static Whorlwind create(Context context, SharedPreferencesStorage storage, String keyAlias) {
        return new Whorlwind(context, storage);
    }

    @SuppressWarnings("deprecation")
    private FingerprintManager fingerprintManager() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** True when the device has a secure lock screen and a sensor with at least one enrolled finger. */
    @SuppressWarnings("deprecation")
    public boolean canStoreSecurely() {
        FingerprintManager manager = fingerprintManager();
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager != null && keyguard != null && keyguard.isKeyguardSecure()
                && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /** Stores (or with a null value removes) the value under the name when subscribed. */
    public Completable write(final String name, final ByteString value) {
        return Completable.fromAction(() -> {
            if (!canStoreSecurely()) {
                throw new IllegalStateException("Can't store securely on this device");
            }
            storage.put(name, value);
        });
    }

    /** Reads the value stored under the name once a finger is authenticated. */
    @SuppressWarnings("deprecation")
    public Observable<ReadResult> read(final String name) {
        return Observable.create(emitter -> {
            if (!canStoreSecurely()) {
                emitter.onNext(new ReadResult(ReadResult.ReadState.UNRECOVERABLE_ERROR, "Can't store securely", null));
                emitter.onComplete();
                return;
            }
            final ByteString stored = storage.get(name);
            if (stored == null) {
                emitter.onNext(new ReadResult(ReadResult.ReadState.READY, null, null));
                emitter.onComplete();
                return;
            }
            final CancellationSignal cancel = new CancellationSignal();
            emitter.setCancellable(cancel::cancel);
            emitter.onNext(new ReadResult(ReadResult.ReadState.NEEDS_AUTH, null, null));
            fingerprintManager().authenticate(null, cancel, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    emitter.onNext(new ReadResult(ReadResult.ReadState.UNRECOVERABLE_ERROR, errString, null));
                    emitter.onComplete();
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    emitter.onNext(new ReadResult(ReadResult.ReadState.RECOVERABLE_ERROR, helpString, null));
                }

                @Override
                public void onAuthenticationFailed() {
                    emitter.onNext(new ReadResult(ReadResult.ReadState.AUTHORIZATION_ERROR, null, null));
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    emitter.onNext(new ReadResult(ReadResult.ReadState.READY, null, stored));
                    emitter.onComplete();
                }
            }, new Handler(Looper.getMainLooper()));
        });
    }
}
