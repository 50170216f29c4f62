package com.ixlato.lib.messaging;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Patterns;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.AttrRes;
import androidx.core.content.ContextCompat;

import com.ixlato.lib.messaging.ui.compose.DhMessageComposeContract;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DhMessageUtils {

    public static String getComposeTitle(Context context, int composeType) {
        switch (composeType) {
            case DhMessageComposeContract.View.Action.REPLY:
                return context.getString(R.string.dh_mes_compose_title_reply);
            case DhMessageComposeContract.View.Action.REPLY_ALL:
                return context.getString(R.string.dh_mes_compose_title_reply_all);
            case DhMessageComposeContract.View.Action.FORWARD:
                return context.getString(R.string.dh_mes_compose_title_forward);
        }
        return context.getString(R.string.dh_mes_compose_title_new);
    }

    public static Drawable getDrawableFromAttrs(Context context, @AttrRes int drawableRes) {
        int[] attrs = new int[] { drawableRes };
        TypedArray ta = context.getTheme()
                .obtainStyledAttributes(attrs);
        Drawable drawableFromAttr = ta.getDrawable(0);
        ta.recycle();
        return drawableFromAttr;
    }

    public static String getMesTextColorHex(Context context) {
        return "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.dh_mes_text_color));
    }

    public static String getMesTextColorSecondaryHex(Context context) {
        return "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.dh_mes_text_color_secondary));
    }

    public static Calendar getToday() {
        return Calendar.getInstance();
    }

    public static Calendar getYesterday() {
        Calendar yesterday = getToday();
        yesterday.add(Calendar.DATE, -1);
        return yesterday;
    }

    public static boolean isTimeDay(Calendar left, Calendar right) {
        return left.get(Calendar.YEAR) == right.get(Calendar.YEAR) && left.get(Calendar.DAY_OF_YEAR) == right.get(Calendar.DAY_OF_YEAR);
    }

    public static void loadMessageHtml(WebView webView, String message, String fontColor) {
        float elementOpacity = 1f;
        if (fontColor.length() == 9) {
            String hexOpacity = fontColor.substring(1, 3);
            fontColor = fontColor.replace("#" + hexOpacity, "#");
            int intOpacity = Integer.parseInt(hexOpacity, 16);
            //convert hex string to int and
            //divide the number by 255 to get a value between 0.0 and 1.0
            elementOpacity = intOpacity / 255.0f;
        }

        String htmlFormatted =
                "<body style=\"margin: 0; padding: 0\"> <span style=\"color:" + fontColor + ";opacity:" + elementOpacity + ";\">" + DhMessageUtils
                        .parseHtmlClickables(message)
                        .trim() + "</span> </body>";

        webView.loadDataWithBaseURL("", htmlFormatted, "text/html", "utf-8", "");

        // Webview background
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    public static String parseHtmlClickables(String message) {
        String originalMessage = message;
        // match for phone numbers first
        Matcher phoneMatcher = Patterns.PHONE.matcher(message);
        while (phoneMatcher.find()) {
            String phoneNumber = phoneMatcher.group();

            if (phoneNumber.length() < 7) {
                // avoid matching strings of only a few digits
                continue;
            }

            // see if the message already contains a tel: link
            String telLinkPattern = "<a href(\\s?)*=(\\s)*\"(\\s)*tel:" + Pattern.quote(phoneNumber);
            Pattern telLink = Pattern.compile(telLinkPattern);
            Matcher telLinkMatcher = telLink.matcher(message);
            if (telLinkMatcher.find()) {
                // a tel link is already present, keep the number as it is
                message = message.replace(phoneMatcher.group(), phoneNumber);
            } else {
                // no tel link yet, add tel tag
                String replace = "<a href=\"tel:" + phoneNumber + "\">";
                message = message.replace(phoneMatcher.group(), replace + phoneNumber + "</a>");
            }
        }

        Matcher emailMatcher = Patterns.EMAIL_ADDRESS.matcher(message);

        if (!phoneMatcher.find()) {
            // match for email addresses
            while (emailMatcher.find()) {
                // add html link tags
                String emailAddress = emailMatcher.group();

                // see if the message already contains a mailto: link
                String mailtoLinkPattern = "<a(\\s)*.*href(\\s?)*=(\\s)*\"(\\s)*mailto:" + Pattern.quote(emailAddress.toLowerCase());
                Pattern mailtoLink = Pattern.compile(mailtoLinkPattern);
                Matcher mailtoLinkMatcher = mailtoLink.matcher(message);
                if (mailtoLinkMatcher.find()) {
                    // a mailto link is already present, keep the address as it is
                } else {
                    // no mailto link yet, add email tag
                    String replace = "<a href=\"mailto:" + emailAddress.toLowerCase() + "\">";
                    message = message.replace(emailMatcher.group(), replace + emailAddress + "</a>");
                }
            }
        }

        Matcher urlMatcher = Patterns.WEB_URL.matcher(message);

        // match for urls (email tags were added above)
        if (!emailMatcher.find()) {
            int lastIndx = 0;
            StringBuffer sb = new StringBuffer();
            while (urlMatcher.find()) {
                // add html link tags
                String url = urlMatcher.group();

                // if there is already an anchor lets not wrap the link with another link
                String anchorPattern = "<a(\\s)*.*href(\\s?)*=(\\s)*\"(\\s)*.*>.*(\\s?)*</a>";
                Pattern anchor = Pattern.compile(anchorPattern);
                Matcher anchorMatcher = anchor.matcher(originalMessage);
                if (anchorMatcher.find()) {
                    // we're within an anchor, match has already been detected.
                    return message;
                }

                // keep the email address as an email address
                // prevent emails from having </a> tags added
                if (!message.contains("@" + url) && !message.contains(url + "@")) {

                    // prefix the href with http: when the url has no scheme
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        url = "http:" + url;
                    }

                    String replace = "<a href=\"" + url + "\">";
                    urlMatcher.appendReplacement(sb, Matcher.quoteReplacement(replace + urlMatcher.group() + "</a>"));

                    url = urlMatcher.group();

                    String segment = message.substring(message.indexOf(url, lastIndx));
                    segment = segment.replaceFirst(Pattern.quote(url), Matcher.quoteReplacement(replace + url + "</a>"));
                    message = message.substring(0, message.indexOf(url, lastIndx)) + segment;
                }
                lastIndx = message.lastIndexOf(url);
            }
        }

        return message;
    }

    public static void setupMessageWebView(Context context, WebView webView) {
        final WebSettings settings = webView.getSettings();

        settings.setDefaultFontSize(context.getResources().getInteger(R.integer.dh_mes_message_body_text_size));

        // Render and cache settings
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);

        // Image and location settings
        settings.setBlockNetworkImage(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setGeolocationEnabled(false);

        // Security settings
        settings.setNeedInitialFocus(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(false);
    }

}
