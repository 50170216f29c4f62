package com.ixlato.lib.login.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;
import android.util.Property;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.login.R;

import timber.log.Timber;

/**
 * Utils to help in the login.
 */
public class DhLoginUtils {

    /**
     * Determines if the device has a security set up.
     *
     * @return True if the device has a security set up, otherwise false.
     */
    public static boolean doesDeviceHaveSecuritySetup(final Context context) {
        // Android M and later can answer directly for PIN, pattern or password; older releases
        // combine a pattern-setting check with the keyguard check.
        final boolean isDeviceLocked;

        // isDeviceSecure only exists from API 23, so it must stay behind this version check.
        if (DhUtils.isMarshmallowOrGreater()) {
            isDeviceLocked = DhLoginUtils.isDeviceLocked(context);
        } else {
            isDeviceLocked =
                    DhLoginUtils.isPatternSet(context)
                            || DhLoginUtils.isPassOrPinSet(context);
        }
        return isDeviceLocked;
    }

    /**
     * Determines if the device is secured with a PIN, pattern or Password.
     *
     * @return True if the device is secured, otherwise false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean isDeviceLocked(final Context context) {
        final KeyguardManager
                keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isDeviceSecure();
    }

    /**
     * Determines if a PIN or Password is set on the device.
     *
     * @return True if the device has a PIN or Password set, otherwise false.
     */
    private static boolean isPassOrPinSet(final Context context) {
        final KeyguardManager
                keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

    /**
     * Determines if a pattern is set on the device.
     *
     * @return True if the device has a pattern set, otherwise false.
     */
    private static boolean isPatternSet(final Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        try {
            // A missing setting throws rather than returning a default; that case is logged and
            // treated as no pattern.
            final int chosenPattern =
                    Settings.Secure.getInt(contentResolver, Settings.Secure.LOCK_PATTERN_ENABLED);
            // Only the value 1 counts as enabled; any other stored number reports false.
            return chosenPattern == 1;
        } catch (final Settings.SettingNotFoundException exception) {
            Timber.e(exception.getMessage());
        }
        return false;
    }

    /**
     * Determines if the email is valid or not.
     *
     * @param email The email to check, may be <code>null</code>.
     *
     * @return <code>True</code> if the email is valid, otherwise <code>false</code>.
     */
    public static boolean isValidEmail(final String email) {
        // The null check must run before the matcher, which cannot take a null input.
        return (email != null && !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    /**
     * Performs a shake on the view passed in to get the user's attention.
     *
     * @param context    Context used to access resources.
     * @param viewToMove View to move back and forth.
     */
    public static void performShakeOnView(final Context context, final View viewToMove) {
        // The dimension is converted to whole pixels for the current density, truncating any
        // fraction.
        final int shakeDelta =
                context.getResources().getDimensionPixelOffset(R.dimen.dh_login_shake_view_delta);
        performShakeOnView(viewToMove, shakeDelta);
    }

    /**
     * Removes the keyboard.
     *
     * @param context     Context used to access the input method service.
     * @param viewFocused View that is focused.
     */
    public static void removeKeyboard(final Context context, final View viewFocused) {
        final InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 asks for a plain hide with no conditions.
        imm.hideSoftInputFromWindow(viewFocused.getWindowToken(), 0);
    }

    /**
     * Performs a shake on the view passed in to get the user's attention.
     *
     * @param viewToMove View to move back and forth.
     * @param delta      Number of pixels to move the view in a single direction.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void performShakeOnView(final View viewToMove, final int delta) {
        final Property<View, Float> translationProperty = View.TRANSLATION_X;
        // TRANSLATION_X sets an absolute offset, so any earlier translationX is replaced and the
        // view ends at 0. With delta 10, the view swings between -10 and +10 pixels.
        final Keyframe keyframe0 = Keyframe.ofFloat(0f, 0f);
        // Over 500 ms, the first move out takes 50 ms. Each swing between fractions 0.1 and 0.9
        // takes 80 ms, and the final return to rest takes 50 ms.
        final Keyframe keyframe1 = Keyframe.ofFloat(0.1f, -delta);
        final Keyframe keyframe2 = Keyframe.ofFloat(0.26f, delta);
        final Keyframe keyframe3 = Keyframe.ofFloat(0.42f, -delta);
        final Keyframe keyframe4 = Keyframe.ofFloat(0.58f, delta);
        final Keyframe keyframe5 = Keyframe.ofFloat(0.74f, -delta);
        final Keyframe keyframe6 = Keyframe.ofFloat(0.90f, delta);
        // Ending at 0 leaves the view where it started once the animation finishes.
        final Keyframe keyframe7 = Keyframe.ofFloat(1, 0f);

        final PropertyValuesHolder
                valueHolder =
                PropertyValuesHolder.ofKeyframe(translationProperty, keyframe0, keyframe1, keyframe2,
                        keyframe3, keyframe4, keyframe5, keyframe6, keyframe7);

        final ObjectAnimator shakeAnimation = ObjectAnimator.ofPropertyValuesHolder(viewToMove,
                valueHolder);

        final long shakeDurationInMillis = 500;
        shakeAnimation.setDuration(shakeDurationInMillis);
        shakeAnimation.start();
    }

    /**
     * Determines if the buttonClicked is a enter equivalent by checking the action id of a keyboard.
     * For example, pressing the Next button will perform IME_ACTION_NEXT or pressing Go button
     * will perform IME_ACTION_GO.
     *
     * @param actionId Id of the button that was clicked
     *
     * @return True if the buttonClicked is a equivalent to the enter button, otherwise false.
     */
    public static boolean isEnterButton(final int actionId) {
        // Done, Go and Next count as submit; any other action id, such as Search or Send, returns
        // false.
        return actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT;
    }
}
