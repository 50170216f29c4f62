/*
 * Supplies the charge capture library with the app version name, the username saved at login and a
 * fixed "android" device type, each read when it is asked for.
 */
package com.ixlato.physicians.core.providers;

import android.content.Context;

import com.ixlato.lib.chargecapture.DhCcSingleton;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.login.DhLoginPreferenceHandler;

public class PcChargeCaptureProvider implements DhCcSingleton.ParamProvider {

    private final Context context;

    public PcChargeCaptureProvider(Context c) {
        this.context = c.getApplicationContext();
    }

    @Override
    public String getAppVersion() {
        return DhUtils.getVersionName(context);
    }

    @Override
    public String getUsername() {
        return DhLoginPreferenceHandler.getUsername(context);
    }

    @Override
    public String getDeviceType() {
        return "android";
    }
}
