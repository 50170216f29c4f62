/*
 * Holds the process-wide login settings in one instance, built and checked by Builder and
 * installed with init. init must run before getInstance, which otherwise throws
 * IllegalStateException. Builder.build rejects a missing provider, a missing or unknown login
 * type, and an OAUTH type without an OAuth config. The fingerprint checks combine the configured
 * flag with device storage support and with values already stored.
 */
package com.ixlato.lib.login;

import android.content.Context;
import android.content.Intent;

import com.ixlato.lib.biometrics.fingerprint.DhLoginFingerprintUtils;
import com.ixlato.lib.biometrics.fingerprint.DhLoginPreferenceHandlerFingerprint;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.login.environment.DhLoginEnvironment;

import io.reactivex.Observable;

public class DhLoginInstance
{
    /**
     * Set only by init; calling init again replaces it.
     */
    private static DhLoginInstance sInstance;

    private boolean requestTermsAndConditionsText;
    private boolean isEmailOnly;
    private boolean isLastUserNameSaved;
    private boolean isUsingFingerprintLogin;
    private boolean isAuthSecureDevice;
    private @DhLoginType String loginType;
    private DhLoginOAuthConfig oAuthConfig;
    private Provider loginProvider;

    public static DhLoginInstance getInstance()
    {
        // There is no lazy creation here; only init sets the instance.
        if (sInstance != null)
        {
            return sInstance;
        }
        else
        {
            throw new IllegalStateException("Error you need to call init");
        }
    }

    public static void init(final Builder builder)
    {
        sInstance = builder.build();
    }

    public boolean enableFingerprintLoginButton(final Context context)
    {
        // Both conditions must hold. Short-circuit evaluation skips the stored-values check when
        // fingerprint login is unsupported.
        return isSupportedFingerprintLogin(context) && DhLoginPreferenceHandlerFingerprint.hasValuesStored(context);
    }

    public DhLoginOAuthConfig getOAuthConfig()
    {
        return oAuthConfig;
    }

    public Provider getProvider()
    {
        return loginProvider;
    }

    public
    @DhLoginType
    String getType()
    {
        return loginType;
    }

    public boolean isAuthSecureDevice()
    {
        return isAuthSecureDevice;
    }

    public boolean isEmailOnly()
    {
        return isEmailOnly;
    }

    public boolean isLastUserNameSaved()
    {
        return isLastUserNameSaved;
    }

    public boolean isSupportedFingerprintLogin(final Context context)
    {
        // The config flag is checked first, so createWhorlLogin is never called when fingerprint
        // login is turned off.
        return isUsingFingerprintLogin && DhLoginFingerprintUtils.createWhorlLogin(context).canStoreSecurely();
    }

    public boolean isType(final @DhLoginType String type)
    {
        return DhUtils.equals(loginType, type);
    }

    public boolean shouldRequestTermsAndConditionsText()
    {
        return requestTermsAndConditionsText;
    }

    private DhLoginInstance()
    {
    }

    /**
     * Copies all eight builder fields, so later setter calls on the builder do not change an
     * instance that is already built.
     */
    private DhLoginInstance(final Builder builder)
    {
        requestTermsAndConditionsText = builder.requestTermsAndConditionsText;
        isEmailOnly = builder.isEmailOnly;
        isLastUserNameSaved = builder.isLastUserNameSaved;
        isUsingFingerprintLogin = builder.isUsingFingerprintLogin;
        oAuthConfig = builder.oAuthConfig;
        loginType = builder.loginType;
        isAuthSecureDevice = builder.isAuthSecureDevice;
        loginProvider = builder.loginProvider;
    }

    /**
     * Defaults when no setter is called: email-only, saved user name and fingerprint login are on,
     * secure-device auth and the terms text request are off.
     */
    public static final class Builder
    {
        private boolean requestTermsAndConditionsText;
        private boolean isEmailOnly = true;
        private boolean isLastUserNameSaved = true;
        private boolean isUsingFingerprintLogin = true;
        private boolean isAuthSecureDevice = false;
        private @DhLoginType String loginType;
        private DhLoginOAuthConfig oAuthConfig;
        private Provider loginProvider;

        public Builder()
        {
        }

        /**
         * Checks run in order: provider, then type present, then type among the five DhLoginType
         * values, then config. For example, type("oauth") with no oAuthConfig passes the first
         * three checks and fails the last.
         */
        public DhLoginInstance build()
        {
            if (loginProvider == null)
            {
                throw new IllegalArgumentException("Error no loginProvider set, " +
                        "need to call provider(DhLoginInstance.Provider)");
            }

            if (DhUtils.isEmpty(loginType))
            {
                throw new IllegalArgumentException("Error no type set, need to call type(String) with a DhLoginType");
            }

            if (!DhUtils.equals(loginType, DhLoginType.OAUTH) &&
                    !DhUtils.equals(loginType, DhLoginType.NPI_NUMBER) &&
                    !DhUtils.equals(loginType, DhLoginType.USERNAME_PASSWORD) &&
                    !DhUtils.equals(loginType, DhLoginType.USERNAME_PASSWORD_CREATE) &&
                    !DhUtils.equals(loginType, DhLoginType.NPI_2))
            {
                throw new IllegalArgumentException("Error type is invalid, needs to be one of the DhLoginType's");
            }

            // Other types may still carry an oAuthConfig; it is kept and returned by
            // getOAuthConfig.
            if (DhUtils.equals(loginType, DhLoginType.OAUTH) && oAuthConfig == null)
            {
                throw new IllegalArgumentException("Error no type is set to " + DhLoginType.OAUTH + " but the " +
                        "oAuthConfig is not set, call oAuthConfig(DhLoginOAuthConfig)");
            }

            return new DhLoginInstance(this);
        }

        public Builder isAuthSecureDevice(final boolean val)
        {
            this.isAuthSecureDevice = val;
            return this;
        }

        public Builder isEmailOnly(final boolean val)
        {
            this.isEmailOnly = val;
            return this;
        }

        public Builder isLastUserNameSaved(final boolean val)
        {
            this.isLastUserNameSaved = val;
            return this;
        }

        public Builder isUsingFingerprintLogin(final boolean val)
        {
            this.isUsingFingerprintLogin = val;
            return this;
        }

        public Builder oAuthConfig(final DhLoginOAuthConfig oAuthConfig)
        {
            this.oAuthConfig = oAuthConfig;
            return this;
        }

        public Builder provider(final Provider loginProvider)
        {
            this.loginProvider = loginProvider;
            return this;
        }

        public Builder requestTermsAndConditionsText(final boolean requestTermsAndConditionsText)
        {
            this.requestTermsAndConditionsText = requestTermsAndConditionsText;
            return this;
        }

        public Builder type(final @DhLoginType String loginType)
        {
            this.loginType = loginType;
            return this;
        }
    }

    /**
     * Supplied by the host app through Builder.provider; this class only stores it and hands it
     * out through getProvider.
     */
    public interface Provider
    {
        Intent getDebugLaunchIntent();

        Observable<DhLoginEnvironment> getEnvironmentSwitcherObservable(final DhLoginEnvironment environment);
    }
}
