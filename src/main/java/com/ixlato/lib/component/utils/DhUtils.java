package com.ixlato.lib.component.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Vibrator;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.ixlato.lib.component.R;
import com.ixlato.lib.component.spans.UrlSpanNoUnderline;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Utility class used for helping with common tasks. Basic operations (check Os, check isEmpty, etc), Date
 * and time conversions are located here. All methods in this class are static.<br/><br/>
 */
@SuppressWarnings({"unused", "deprecation"})
public class DhUtils {
  // All members are static, so the class is never instantiated.
  private DhUtils() {
    // Disallow creating an instance
  }

  /**
   * Creates an intent for a phone call
   *
   * @param phoneNumber the primary number to call
   * @param mobileNumber the mobile number to use if it's not null or empty
   * @param lastFour the lastFour of the primary phone number
   * @return Intent call intent
   */
  @Deprecated public static Intent actionCall(String phoneNumber, String mobileNumber, String lastFour) {
    // A non-empty mobile number takes priority over the primary number. When both are null or
    // empty, the result is null rather than an intent.
    if (!isEmpty(mobileNumber)) {
      return new DhPhoneFormatter(mobileNumber, lastFour).getDialIntent();
    } else if (!isEmpty(phoneNumber)) {
      return new DhPhoneFormatter(phoneNumber, lastFour).getDialIntent();
    }
    return null;
  }

  /**
   * Allows any recycler to perform a scroll up or down
   * @param recyclerView the recycler view
   * @return true if the recycler view can be scrolled up or down, false otherwise
   */
  public static boolean canRecyclerScroll(View recyclerView) {
    if (recyclerView == null) return false;
    return recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1);
  }

  /**
   * A short cut to cast a parent fragment or activity as an action listener.
   * @param parent the parent fragment or activity (anything) that should implement the specified {@code listener}
   * @param listener the listener class type to cast the parent to
   * @param <T> the type of the listener class
   * @return the listener instance of the parent
   */
  public static <T> T castActionListener(Object parent, Class<T> listener) {
    // A null parent fails isInstance, so it also throws here. This gives a message naming the
    // missing interface instead of a bare ClassCastException from cast().
    if (!listener.isInstance(parent)) {
      throw new IllegalStateException("Error " + parent + " is not an instance of "+ listener.getName()
          +" implement " + listener + " in " + parent);
    }

    return listener.cast(parent);
  }

  /**
   * Checks to see if the user has the given {@code permission}
   * @param permission
   * @param context
   * @return true if the user has the specified {@code permission}, false otherwise
   */
  public static boolean checkPermission(String permission, Context context) {
    PackageManager pm = context.getPackageManager();
    return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Toggles the scroll flags of a collapsing toolbar depending on whether or not a recycler view can move up and
   * down. If the user cannot move up or down, the toolbar will remain permanently scrolled to the open/expanded
   * position. Sets scroll flags {@link AppBarLayout.LayoutParams#SCROLL_FLAG_SCROLL} when scrolling is enabled.
   * @param collapsingToolbar the collapsing toolbar
   * @param recyclerView the recycler view associated with the toolbar
   */
  public static void checkRecyclerScroll(final View collapsingToolbar, final View recyclerView) {
    // Passing 0 means only SCROLL_FLAG_SCROLL is set once scrolling is enabled.
    checkRecyclerScroll(collapsingToolbar, recyclerView, 0);
  }

  /**
   * Toggles the scroll flags of a collapsing toolbar depending on whether or not a recycler view can move up and
   * down. If the user cannot move up or down, the toolbar will remain permanently scrolled to the open/expanded
   * position.
   * @param collapsingToolbar the collapsing toolbar
   * @param recyclerView the recycler view associated with the toolbar
   * @param scrollFlags the scroll flags to pass to the
   * {@link AppBarLayout.LayoutParams#setScrollFlags(int)} method
   */
  public static void checkRecyclerScroll(final View collapsingToolbar, final View recyclerView, final int scrollFlags) {
    // Waits briefly before checking whether the recycler view can scroll vertically.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        // If the recycler cannot scroll either way, the flags are cleared to 0 and the toolbar
        // stays expanded. A null recycler counts as not scrollable.
        DhUtils.setCoordinatorScroll(collapsingToolbar, canRecyclerScroll(recyclerView), scrollFlags);
      }
    }, 100L);
  }

  /**
   * Checks for the system feature
   * @param systemFeature
   * @param context valid context
   * @return boolean true if the feature exists, false otherwise
   */
  public static boolean checkSystemFeature(String systemFeature, Context context) {
    PackageManager pm = context.getPackageManager();
    return pm.hasSystemFeature(systemFeature);
  }

  /**
   * Closes the soft keyboard if it's open or does nothing if it's not open
   * @param activity
   */
  public static void closeKeyboard(Activity activity) {
    // The decor view supplies the token for the activity's whole window.
    closeKeyboard(activity.getWindow().getDecorView(), activity);
  }

  /**
   * 1) Take the DP value, and multiply it by scalefactor: <br/>
   * 2) dp * (dpi / 160) = px <br/>
   * If you wanted to convert 200dp to pixels on a device running at 160dpi, it would be 200px. On a higher resolution
   * device like the Galaxy Nexus running at 320dpi it would be: <br/>
   *
   * 3) 200dp * (320dpi / 160dpi) = 200 * 2 = 400px
   *
   * An easy way of obtaining the current dpi of the screen, and the scaling factor for that screen density is to use:
   *
   * 4) getResources().getDisplayMetrics() <br/><br/>
   *
   * A simple example to get the display metrics in an activity is:
   *
   * <pre>
   * <code>
   * Resources resources = activity.getResources();
   * DisplayMetrics metrics = resources.getDisplayMetrics();
   * </code>
   * </pre>
   *
   * This will return a {@link DisplayMetrics} object
   *
   * @param dp the number of device independent pixel
   * @return a float representation of the converted pixels
   */
  public static float convertDpToPixel(float dp, Context context) {
    // dpToPx truncates to whole pixels, so this float never has a fractional part.
    return dpToPx(dp, context);
  }

  /**
   * 1) Take the pixel value, divide it by scalefactor: <br/>
   * 2) dp = pixel / (dpi / 160) <br/>
   * If you wanted to convert 400px to dp on a device running at 320dpi, it would be: <br/>
   *
   * 3) 400px / (320dpi / 160dpi) = 400 / 2 = 200dp
   *
   * An easy way of obtaining the current dpi of the screen, and the scaling factor for that screen density is to use:
   *
   * 4) getResources().getDisplayMetrics() <br/><br/>
   *
   * A simple example to get the display metrics in an activity is:
   *
   * <pre>
   * <code>
   * Resources resources = activity.getResources();
   * DisplayMetrics metrics = resources.getDisplayMetrics();
   * </code>
   * </pre>
   *
   * This will return a {@link DisplayMetrics} object
   *
   * @param px the number of pixels
   * @return a float representation of the converted device independent pixels
   */
  public static float convertPixelsToDp(float px, Context context) {
    // Uses float division, so 400px at 480dpi gives 400 / 3 ≈ 133.33dp. Unlike dpToPx, the result
    // is not truncated.
    return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
  }

  /**
   * Perform conversion from dp (device independent points) to px (pixels). A DP is a convenient arbitrary unit for
   * expressing heights and gives screen densities correctly. A px is just the very small square pixel that the screen
   * has and cannot always be seen. The idea is that the bigger the dp, the bigger the view. The bigger the dpi(dots per
   * inch) of the screen the scale factor size increases
   *
   * @param dp the device independent pixel, dp, value to convert into px (pixel)
   * @param context the context to get the resources. The display metrics for the resources depends on the context
   * @return int the number of pixels associated with the specified {@code dp} value for the given {@code context}
   */
  public static int dpToPx(float dp, Context context){
    // The cast truncates toward zero. For example, 1.5dp at density 1.5 gives 2.25px, which
    // becomes 2.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  /**
   * Perform conversion from dp (device independent points) to sp (scaled pixels). A SP is a pixel independent of the
   * translator or device screen
   *
   * @param dp the device independent pixel, dp, value to convert into sp (scaled pixels)
   * @param context the context to get the resources. The display metrics for the resources depends on the context
   * @return int the number of pixels associated with the specified {@code dp} value for the given {@code context}
   */
  public static int dpToSp(float dp, Context context) {
    // Truncates twice, once in dpToPx and again after dividing by scaledDensity. For example, 10dp
    // at density 2 gives 20px. With a font scale of 1.3 (scaledDensity 2.6), that is 20 / 2.6 ≈
    // 7.69, which becomes 7. With the default font scale it comes back as 10.
    return (int) (dpToPx(dp, context) / context.getResources().getDisplayMetrics().scaledDensity);
  }

  /**
   * Check equality of two char sequences
   * @return True if both are the same reference,
   * otherwise whether the arguments' contents represent the same sequence of characters
   */
  public static boolean equals(CharSequence charSeq1, CharSequence charSeq2) {
    // The reference check also covers both being null.
    if (charSeq1 == charSeq2) return true;
    if (charSeq1 == null || charSeq2 == null) return false;
    int length = charSeq1.length();
    // Comparing lengths first lets sequences of different lengths return without scanning any
    // characters.
    if (length != charSeq2.length()) return false;

    if (charSeq1 instanceof String && charSeq2 instanceof String) {
      return charSeq1.equals(charSeq2);
    } else {
      // Mixed types are compared character by character, so a String and a StringBuilder holding
      // the same text are equal. Spans and styling are ignored.
      for (int i = 0; i < length; i++) {
        if (charSeq1.charAt(i) != charSeq2.charAt(i)) return false;
      }
      return true;
    }
  }

  /**
   * Takes the date and formats it as mm/dd/yyyy
   * @param epochInSeconds
   * @return the formatted date
   */
  public static String formatDateMericaStyle(String epochInSeconds) {
    // The input is epoch seconds as text, and a null or non-numeric value throws
    // NumberFormatException. It is scaled to milliseconds for DateFormat, so "60" becomes 60000
    // ms. The result is rendered in the device's default time zone.
    long epochLong = Long.valueOf(epochInSeconds);
    return DateFormat.format("MM/dd/yyyy", epochLong * 1000).toString();
  }

  /**
   * Uses {@link PhoneNumberUtils#stripSeparators(String)} to remove all non-numeric character such as parenthesis,
   * dashes, spaces, etc, and tries to format the phone number.
   * @param phone the phone number to format
   * @return String of the formatted phone number
   */
  @Deprecated public static String formatPhoneNumber(String phone) {
    String stripped = stripPhoneNumberFormatting(phone);
    // On Lollipop and above, the number is first formatted for the default locale's country. If
    // that returns null, the single-argument formatter is used instead. Below Lollipop, only the
    // single-argument formatter is used. On success the country-aware format runs twice.
    return isLollipopOrGreater() ? PhoneNumberUtils.formatNumber(stripped, Locale.getDefault().getCountry())
        != null ? PhoneNumberUtils.formatNumber(stripped, Locale.getDefault().getCountry())
        : PhoneNumberUtils.formatNumber(stripped) : PhoneNumberUtils.formatNumber(stripped);
  }

  /**
   * Takes a phone number and adds ' x' and the {@code extension} onto the end of it, and returns
   * @param phoneNumber the phone number to be formatted (i.e. (555)555-0100)
   * @param extension the extension to append to the phone number (' x' is automatically added in front of this)
   * @return the properly formatted phone number with extension (i.e. (555)555-0100 x1234)
   */
  @Deprecated public static String formatPhoneNumberWithExtension(String phoneNumber, String extension) {
    if(extension == null) return formatPhoneNumber(phoneNumber);
    return formatPhoneNumber(phoneNumber) + " x" + extension;
  }

    /**
     * Calls {@link android.text.Html#fromHtml(String)} which "Parses the
     * lightweight subset of XHTML that is the same as that supported by the
     * Html.toHtml method".
     *
     * @param html
     *            The HTML to parse.
     * @return Spanned text with the supplied formatting
     */
  public static Spanned fromHtml(String html) {
    return fromHtml(html, false);
  }

  /**
   * Parses Html in and coverts it back to plain text
   * @param html
   * @param convertNewLine
   * @return Spanned text with the supplied formatting
   */
  public static Spanned fromHtml(String html, boolean convertNewLine) {
    if (convertNewLine) {
      // Raw newlines are treated as whitespace by the HTML parser, so they are turned into line
      // breaks before parsing. A null html throws here only when convertNewLine is true.
      html = html.replace("\n", "<br></br>");
    }
    // FROM_HTML_MODE_LEGACY on Nougat and above keeps the same block spacing as the pre-Nougat
    // single-argument call.
    return isNougatOrGreater() ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        : Html.fromHtml(html);
  }

  /**
   * Gets the color value for the specified attribute
   * @param theme your activity theme
   * @param attr the attribute to look for, must be a color attribute
   * @return the color id
   */
  public static int getColorFromAttrs(Resources.Theme theme, int attr) {
    int[] attrs = new int[] { attr };
    TypedArray array = theme.obtainStyledAttributes(attrs);
    int color = array.getColor(0, 0); // default to transparent if it can't be found
    // The TypedArray is recycled as soon as the value is read and must not be used after this.
    array.recycle();
    return color;
  }

  /**
   * Gets a color attribute for the specified context's resources and them.
   * @param context the context to pull the resources and the theme from
   * @param attr the attribute to look for, same as
   * {@link #getColorFromAttrs(Resources.Theme, int)}
   * @return the color id
   */
  public static int getColorFromAttrs(Context context, int attr) {
    return getColorFromAttrs(context.getTheme(), attr);
  }

  /**
   * Get the user's locale "as per the current system settings".
   * @see Configuration#locale
   *
   * @param context the context to use to get the resources
   * @return Locale for the current device
   */
  public static Locale getDeviceLocale(Context context) {
    Locale locale;

    if (DhUtils.isNougatOrGreater()) {
      // On Nougat and above, the first entry of the locale list is the user's top preference.
      locale = context.getResources().getConfiguration().getLocales().get(0);
    }
    else {
      locale = context.getResources().getConfiguration().locale;
    }

    // Falls back to the JVM default when the configuration gives no locale.
    if (locale == null) {
      locale = Locale.getDefault();
    }
    return locale;
  }

  /**
   * Gets the drawable for the specified attribute
   * @param theme your activity theme
   * @param attr the attribute to look for, must be a drawable attribute
   * @return the Drawable, or null if not found
   */
  public static Drawable getDrawableFromAttrs(Resources.Theme theme, int attr) {
    int[] attrs = new int[] { attr };
    TypedArray array = theme.obtainStyledAttributes(attrs);
    Drawable drawable = array.getDrawable(0);
    // The drawable is read before recycle. A missing attribute yields null.
    array.recycle();
    return drawable;
  }

  /**
   * Gets a drawable attribute for the specified context's resources and them.
   * @param context the context to pull the resources and the theme from
   * @param attr the attribute to look for, same as
   * {@link #getDrawableFromAttrs(Resources.Theme, int)}
   * @return the drawable object that helps retrieve the attribute
   */
  public static Drawable getDrawableFromAttrs(Context context, int attr) {
    return getDrawableFromAttrs(context.getTheme(), attr);
  }

  /**
   * Get the application's current version as an integer from the android manifest.
   *
   * @param context the Android context to use to get the resources
   * @return int version of android manifest
   */
  public static int getVersionCode(Context context) {
    try {
      // Returns 0 if the package cannot be found.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      return 0;
    }
  }

  /**
   * Get the application's current version name as a string from the android manifest.
   *
   * @param context the Android context to use to get the resources
   * @return String for app versionName in manifest
   */
  public static String getVersionName(Context context) {
    try {
      // Returns "" if the package cannot be found.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }

  /**
   * @return {@link Build.VERSION_CODES#LOLLIPOP} or greater
   */
  public static boolean isLollipopOrGreater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  /**
   * @return {@link Build.VERSION_CODES#LOLLIPOP_MR1} or greater
   */
  public static boolean isLollipopMr1OrGreater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
  }

  /**
   * @return {@link Build.VERSION_CODES#M} or greater
   */
  public static boolean isMarshmallowOrGreater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  /**
   * @return {@link Build.VERSION_CODES#N} or greater
   */
  public static boolean isNougatOrGreater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }

  /**
   * @return {@link Build.VERSION_CODES#N_MR1} or greater
   */
  public static boolean isNougatMR1OrGreater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
  }

  /**
   * @return {@link Build.VERSION_CODES#O} or greater
   */
  public static boolean isOreoOrGreater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

  /**
   * @return {@link Build.VERSION_CODES#O_MR1} or greater
   */
  public static boolean isOreoMR1OrGreater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
  }

  /**
   * @return {@link Build.VERSION_CODES#P} or greater
   */
  public static boolean isAndroidPieOrGreater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
  }

  /**
   * @return {@link Build.VERSION_CODES#Q} or greater
   */
  public static boolean isAndroid10OrGreater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }

  /**
   * Loads an asset at the specified path
   * @param context the context used to retrieve the assets
   * @param assetPath the path to the asset
   * @return String the file asset as a string
   */
  public static String loadJsonFromAsset(Context context, String assetPath) {
    String json = null;
    try {
      InputStream is = context.getAssets().open(assetPath);

      // The buffer is sized from available() and filled with a single read, then decoded as UTF-8.
      // Any IOException makes the method return null.
      int size = is.available();

      byte[] buffer = new byte[size];

      is.read(buffer);

      is.close();

      json = new String(buffer, StandardCharsets.UTF_8);
    } catch (IOException ex) {
      ex.printStackTrace();
      return null;
    }
    return json;
  }

  /**
   * Determines if a Collection is empty or null
   * @param list List of <T>
   * @return True if this collection contains no elements or is null.
   */
  public static boolean isEmpty(List<?> list) {
    return list == null || list.isEmpty();
  }

  /**
   * Returns true if the string is null or 0-length.
   * @param text the string to check
   * @return True if the string is null or 0-length.
   */
  public static boolean isEmpty(CharSequence text) {
    return text == null || text.length() == 0;
  }

  /**
   * Convenience method to verify an intent's existence.
   *
   * @param context the context used for verifying intent availability.
   * @param intent The intent to verify.
   * @return {@code true} if one or more applications can handle the intent, {@code false} otherwise.
   */
  public static boolean isIntentAvailable(Context context, Intent intent) {
    PackageManager pm = context.getPackageManager();
    // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which is the
    // set startActivity resolves an implicit intent against.
    List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    return list.size() > 0;
  }

  /**
   * Toggles the soft keyboard
   * @param context
   */
  public static void openKeyboard(Context context) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm == null) {
      return;
    }
    // This toggles the keyboard, so it also hides it when it is already showing.
    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
  }

  /**
   * Performs a shake animation on the given view to notify the user of an error
   * @param view the view that should be shaken
   * @param repetition the number of times to shake the view
   */
  public static void performShakeOnView(View view, int repetition) {
    DhExtensionUtilsKt.shake(view, repetition);
  }

  /**
   * Attempts to read the given Long object from the passed parcel
   * @param parcel the parcel to read
   * @return Long the long object if it exists, null otherwise
   */
  @Nullable public static Long readLongObjectFromParcel(Parcel parcel) {
    // Reads the string slot written by writeLongObjectToParcel. Null and "" both come back as
    // null. Any other non-numeric text makes Long.valueOf throw NumberFormatException.
    String val = parcel.readString();
    return isEmpty(val) ? null : Long.valueOf(val);
  }

  /**
   * Normally links automatically get underlines added to it when they are detected.  This removes the underline.
   * @param s
   * @return Spanned
   */
  public static Spanned removeLinkUnderLines(Spanned s) {
    // s must also be a Spannable, for example the result of Html.fromHtml. Otherwise this cast
    // throws ClassCastException. The spans are replaced in place and the same object is returned.
    Spannable spannable = (Spannable) s;
    URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
    for (URLSpan span : spans) {
      // Start and end are read before removeSpan, because afterwards the span has no position in
      // the text.
      int start = s.getSpanStart(span);
      int end = s.getSpanEnd(span);
      spannable.removeSpan(span);
      UrlSpanNoUnderline urlSpan = new UrlSpanNoUnderline(span.getURL());
      spannable.setSpan(urlSpan, start, end, 0);
    }
    return spannable;
  }

  /**
   * Remove the decimal digit portion of the double
   * @param val such as 1.00 or 3.30
   * @return The string value of the double with no decimal values, i.e. "1" or "3.3"
   */
  public static String removeTrailingZeros(double val) {
    // The cast truncates, so the value counts as whole only when nothing was cut. For example, 3.0
    // gives "3" and 3.30 gives "3.3". NaN and values beyond the long range fail the comparison and
    // are printed with %s.
    long longVal = (long) val;
    if (val == longVal) {
      // The default locale may render %d with non-ASCII digits.
      return String.format(Locale.getDefault(), "%d", longVal);
    } else {
      return String.format(Locale.getDefault(), "%s", val);
    }
  }

  /**
   * Allows sending email without any attachments
   * @param context the activity being used
   * @param subject subject line
   * @param messageBody the message body which can be HTML
   */
  public static void sendEmail(Context context, String subject, String messageBody) {
    // If no app handles text/html sends, the method returns silently and no subject or body is
    // added.
    Intent emailIntent = new Intent(Intent.ACTION_SEND).setType("text/html");

    if (!isIntentAvailable(context, emailIntent)) {
      return;
    }
    if (!isEmpty(subject)) {
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    }

    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(messageBody));

    //noinspection deprecation
    context.startActivity(Intent.createChooser(emailIntent, "Email:").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /**
   * Send the given {@code messageBody} via an email intent chooser and attaches the given {@code file}
   * @param context the context you can start the intent from
   * @param subject the subject line
   * @param messageBody the message body (can be HTML)
   * @param file the file to send as an attachment
   */
  public static void sendEmailWithAttachment(Context context, String subject, String messageBody,
      File file) {
    // The application context is used throughout, so starting the chooser depends on
    // FLAG_ACTIVITY_NEW_TASK below.
    Context app = context.getApplicationContext();

    // The authority string must match a FileProvider declared in the manifest. The file must lie
    // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
    Uri data = FileProvider.getUriForFile(app.getApplicationContext(), app.getString(R.string.dh_file_provider_authority), file);

    // The MIME type comes from the provider for this URI, so the availability check matches apps
    // for that file type.
    Intent emailIntent =
        new Intent(Intent.ACTION_SEND).setType(app.getContentResolver().getType(data));

    if (!isIntentAvailable(app, emailIntent)) {
      return;
    }

    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        .putExtra(Intent.EXTRA_TEXT, Html.fromHtml(messageBody))
        .putExtra(Intent.EXTRA_STREAM, data);

    // Lets the receiving app open the content URI without holding its own permission for the
    // provider.
    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    //noinspection deprecation
    app.startActivity(
        Intent.createChooser(emailIntent, "Email:").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /**
   * Send the given {@code messageBody} via an email intent chooser and attaches the given {@code file}
   * @param context the context you can start the intent from
   * @param subject the subject line
   * @param messageBody the message body (can be HTML)
   * @param files the file to send as an attachments
   */
  public static void sendEmailWithAttachments(Context context, String subject, String messageBody,
      List<File> files) {
    Context app = context.getApplicationContext();

    // The availability check runs before any URIs are built. If no app handles the send, no file
    // is touched.
    Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/html");

    if (!isIntentAvailable(app, emailIntent)) {
      return;
    }
    ArrayList<Uri> attachmentsUri = new ArrayList<>();
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(messageBody));
    for (File file : files) {
      Uri data = FileProvider.getUriForFile(app.getApplicationContext(),
          app.getString(R.string.dh_file_provider_authority), file);
      attachmentsUri.add(data);
    }
    // An empty file list sends the message with no EXTRA_STREAM at all.
    if (attachmentsUri.size() > 0) emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentsUri);

    //noinspection deprecation
    app.startActivity(
        Intent.createChooser(emailIntent, "Email:").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  /**
   * Enables or disables scrolling on the given view. The flag used is
   * {@link AppBarLayout.LayoutParams#SCROLL_FLAG_SCROLL}
   * @param view the the collapsing toolbar
   * @param enableScroll whether or not to enable scrolling
   * @return false if the view cannot be found or scrolling is disabled, true otherwise
   */
  public static boolean setCoordinatorScroll(@Nullable View view, boolean enableScroll) {
    // 0 means only SCROLL_FLAG_SCROLL is set when scrolling is enabled.
    return setCoordinatorScroll(view, enableScroll, 0);
  }

  /**
   * Enables or disables scrolling on the given view.
   * @param view the the collapsing toolbar
   * @param enableScroll whether or not to enable scrolling
   * @param additionalScrollFlags the additional scroll flags to apply when the view is being
   * scrolled by a recycler view
   * @return false if the view cannot be found or scrolling is disabled, true otherwise
   */
  public static boolean setCoordinatorScroll(@Nullable View view, boolean enableScroll,
      int additionalScrollFlags) {
    if (view == null) {
      return false;
    }
    if (enableScroll) {
      // The view's layout params must be AppBarLayout.LayoutParams, meaning its parent is an
      // AppBarLayout. Otherwise this cast throws ClassCastException.
      AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) view.getLayoutParams();
      if (additionalScrollFlags != 0) {
        // SCROLL_FLAG_SCROLL is always included, because AppBarLayout ignores the other scroll
        // flags without it.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | additionalScrollFlags);
      } else {
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
      }
      // The params are set back on the view so the new flags trigger a relayout.
      view.setLayoutParams(params);
      return true;
    } else {
      AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) view.getLayoutParams();
      // Clearing all flags pins the view in place, so it no longer scrolls with the content.
      params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
      view.setLayoutParams(params);
      return false;
    }
  }

  /**
   * Sends the intent to call the given phone number.
   * @param context the context of the caller.
   * @param phoneNumber the phone number to call
   * @param lastFour the lastFour of the phone number
   */
  @Deprecated public static void startCallActivity(Context context, @Nullable String phoneNumber,
      @Nullable String lastFour) {
    Intent intent = actionCall(phoneNumber, phoneNumber, lastFour);

    if (intent != null) {
      DhExtensionUtilsKt.launchActivityOrError(intent, context, null);
    }
  }

  /**
   * Uses {@link PhoneNumberUtils#stripSeparators(String)} to remove all separator characters from the phone number
   * @param phone the phone number to strip
   * @return the phone number without separators
   */
  @Deprecated public static String stripPhoneNumberFormatting(String phone) {
    return PhoneNumberUtils.stripSeparators(phone);
  }

  /**
   * Vibrates the device for the given duration, logging any error that occurs
   * @param context the context used to get the vibrator service
   * @param millis the duration of the vibration in milliseconds
   */
  @SuppressLint("MissingPermission")
  public static void vibrate(Context context, long millis) {
    try {
      Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      if (vibrator != null) {
        // Needs the VIBRATE permission. A SecurityException or any other exception is caught and
        // logged rather than thrown.
        vibrator.vibrate(millis);
      }
    } catch (Exception e) {
      Timber.e(e, "Error vibrating for: %s", String.valueOf(millis));
    }
  }

  /**
   * Closes the soft keyboard if it's open or does nothing if it's not open
   * @param token the window token from the parent view {@link View#getWindowToken()}
   * @param context any view associated with the current activity
   */
  public static void closeKeyboard(IBinder token, Context context) {
    InputMethodManager imm =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm == null) {
      return;
    }
    imm.hideSoftInputFromWindow(token, 0);
  }

  /**
   * Closes the soft keyboard if it's open or does nothing if it's not open
   * @param containingView any view attached to the current window, preferably the direct parent view of the
   * InputMethodService to have a valid context
   * @param context any view associated with the current activity
   */
  public static void closeKeyboard(View containingView, Context context) {
    // getWindowToken returns null while the view is not attached to a window.
    closeKeyboard(containingView.getWindowToken(), context);
  }

  /**
   * Opens the soft keyboard if it's closed
   * @param containingView the containing view let the system know which window to show the
   * keyboard on
   * @param context any view associated with the current activity
   */
  public static void openKeyboard(Context context, View containingView) {
    InputMethodManager imm =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm == null) {
      return;
    }
    // SHOW_IMPLICIT asks for the keyboard without forcing it. The view normally needs focus for
    // the request to show anything.
    imm.showSoftInput(containingView, InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * Change status bar color only if the new color is NOT white
   *
   * @param window Activity's window
   * @param newColor color to change the status bar to
   */
  public static void setStatusBarColorIfColorIsNotWhite(final Window window,
      final int newColor) {
    if (newColor != Color.parseColor("#FFFFFFFF") || newColor != Color.parseColor("#FFFFFF")) {
      // if the new color is not white, set status bar color
      window.setStatusBarColor(newColor);
    }
  }

  /**
   * This method will set the view visible to not visible, alleviating the need for global null checks and
   * <code>View.setVisible(View.VISIBLE)</code> calls
   * <p>
   * <b>Note</b>: throws {@link IllegalStateException} if {@link View#VISIBLE} is passed in as a parameter, because
   * that is an indefinite state and will never work.
   * @see #setViewVisibility(View, boolean, int)
   * @param view the view to manipulate
   * @param makeVisible whether to set the visibility to invisible or visible.
   */
  public static void setViewVisibility(@Nullable View view, boolean makeVisible) {
    // The view is hidden with GONE, so it also gives up its layout space.
    setViewVisibility(view, makeVisible, View.GONE);
  }

  /**
   * This method will set the view visibility to {@link View#INVISIBLE} or {@link View#GONE}, alleviating the need for
   * global null checks and <code>View.setVisible(View.VISIBLE)</code> calls
   * <p>
   * <b>Note</b>: throws {@link IllegalStateException} if {@link View#VISIBLE} is passed in as a parameter, because
   * that is an indefinite state and will never work.
   * @param view the view to manipulate
   * @param makeVisible whether to set the visibility to invisible or visible.
   * @param goneOrInvisible {@link View#GONE} or {@link View#INVISIBLE}
   */
  public static void setViewVisibility(@Nullable View view, boolean makeVisible, int goneOrInvisible) {
    if (view == null) {
      return;
    }
    // VISIBLE is rejected because both outcomes would then show the view and makeVisible would
    // have no effect.
    if (goneOrInvisible == View.VISIBLE) {
      throw new IllegalStateException(
          "You must pass either View.INVISIBLE or View.GONE as the goneType. View.VISIBLE does nothing.");
    }

    int visibility = makeVisible ? View.VISIBLE : goneOrInvisible;
    view.setVisibility(visibility);
  }

  /**
   * Checks if two object are equal regardless of null states
   * @param obj1 object 1
   * @param obj2 object 2
   * @return true if both are null or they are both equal, otherwise false
   */
  public static boolean equals(Object obj1, Object obj2) {
    // Calls obj2.equals(obj1), so with a non-symmetric equals, obj2's implementation decides the
    // result.
    return (obj1 == null && obj2 == null) || (obj1 == obj2) || (obj1 != null && obj2 != null && obj2.equals(obj1));
  }

  /**
   * Calls {@link Html#fromHtml(String, Html.ImageGetter, Html.TagHandler)} which parses XHTML that is the same
   * as what {@link Html#toHtml(Spanned)} supports.
   * @param html the HTML to parse.
   * @param imageGetter to use to load the images or null to ignore the images.
   * @param tagHandler to use to handle custom tags or null to ignore them.
   * @return Spanned text with the supplied formatting
   */
  public static Spanned fromHtml(String html, Html.ImageGetter imageGetter,
      Html.TagHandler tagHandler) {
    // Same Nougat split as fromHtml(String, boolean), so output matches on both sides of that API
    // level.
    return isNougatOrGreater() ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter,
        tagHandler) : Html.fromHtml(html, imageGetter, tagHandler);
  }

  /**
   * Checks if {@code value} lies strictly between {@code bound1} and {@code bound2}, whichever of the two is larger.
   *
   * @param bound1 the first bound
   * @param bound2 the second bound
   * @param value the value to check
   * @return true if value is strictly between bound1 and bound2
   */
  public static boolean isBetween(int bound1, int bound2, int value) {
    // The bounds may come in either order. Both ends are excluded, so equal bounds never match.
    // For example, isBetween(10, 0, 5) is true and isBetween(5, 5, 5) is false.
    return (bound2 > bound1) ? (value > bound1 && value < bound2) : (value > bound2 && value < bound1);
  }

  /**
   * Same as {@link #isBetween(int, int, int)} except it has a different signature
   *
   * @param bound1 the first bound
   * @param bound2 the second bound
   * @param value the value to check
   * @return true if value is strictly between bound1 and bound2
   */
  public static boolean isBetween(float bound1, float bound2, float value) {
    // Any comparison with NaN is false, so a NaN bound or value always returns false.
    return (bound2 > bound1) ? (value > bound1 && value < bound2) : (value > bound2 && value < bound1);
  }

  /**
   * Same as {@link #isBetween(int, int, int)} except it has a different signature
   *
   * @param bound1 the first bound
   * @param bound2 the second bound
   * @param value the value to check
   * @return true if value is strictly between bound1 and bound2
   */
  public static boolean isBetween(long bound1, long bound2, long value) {
    return (bound2 > bound1) ? (value > bound1 && value < bound2) : (value > bound2 && value < bound1);
  }

  /**
   * Checks if {@code value} lies between {@code bound1} and {@code bound2} or equals one of them, whichever of the two
   * bounds is larger.
   *
   * @param bound1 the first bound
   * @param bound2 the second bound
   * @param value the value to check
   * @return true if value is between bound1 and bound2, bounds included
   */
  public static boolean isBetweenOrEquals(int bound1, int bound2, int value) {
    // Both ends are included. When both bounds are equal, only that exact value matches, so
    // isBetweenOrEquals(5, 5, 5) is true.
    return (bound2 >= bound1) ? (value >= bound1 && value <= bound2) : (value >= bound2 && value <= bound1);
  }

  /**
   * Same as {@link #isBetweenOrEquals(int, int, int)} except it has a different signature
   *
   * @param bound1 the first bound
   * @param bound2 the second bound
   * @param value the value to check
   * @return true if value is between bound1 and bound2, bounds included
   */
  public static boolean isBetweenOrEquals(float bound1, float bound2, float value) {
    // Any comparison with NaN is false, so a NaN bound or value always returns false.
    return (bound2 >= bound1) ? (value >= bound1 && value <= bound2) : (value >= bound2 && value <= bound1);
  }

  /**
   * Same as {@link #isBetweenOrEquals(int, int, int)} except it has a different signature
   *
   * @param bound1 the first bound
   * @param bound2 the second bound
   * @param value the value to check
   * @return true if value is between bound1 and bound2, bounds included
   */
  public static boolean isBetweenOrEquals(long bound1, long bound2, long value) {
    return (bound2 >= bound1) ? (value >= bound1 && value <= bound2) : (value >= bound2 && value <= bound1);
  }

  /**
   * Perform conversion from sp (scaled pixels) to px (pixels).
   *
   * @param sp the scaled pixel, sp, value to convert into px (pixel)
   * @param context the context to get the resources. The display metrics for the resources depends on the context
   * @return int the number of pixels associated with the specified {@code sp} value for the given {@code context}
   */
  public static int spToPx(float sp, Context context) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
  }

  // Writes a null Long as an empty string so that readLongObjectFromParcel can map it back to
  // null. Both methods must be called at the same position in the parcel order, because the value
  // takes one string slot.
  public static void writeLongObjectToParcel(@Nullable Long object, Parcel dest) {
    if (object == null) {
      dest.writeString("");
    } else {
      dest.writeString(String.valueOf(object));
    }
  }
}
