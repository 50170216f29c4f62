/*
 * Shows a DhContentPartHtml in a transparent WebView. setup wraps the raw HTML in a body styled
 * with the primary text color and uses that color's alpha as the opacity, then loads the result as
 * a data page. The color is handled in two parts: getColor drops the alpha digits, and
 * getColorTransparency turns them into a 0 to 1 opacity. setup skips reloading when it is given an
 * equal item, and the attach and detach hooks resume and pause the WebView.
 */
package com.ixlato.lib.content3.view.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.models.DhContentPartHtml;

import java.util.Locale;

/** @hide
 *  ViewHolder for a Html-Content DhContentPartHtml.
 */
public final class ContentHtmlViewHolder extends ContentBaseViewHolder {

    /**
     * The placeholders are, in order, the CSS color, the opacity and the body HTML. Hiding
     * horizontal overflow and wrapping words keeps wide content inside the item width.
     */
    private static final String HTML_STYLE =
            "<html><body style=\"overflow-x:hidden; word-wrap: break-word; " + "margin: 0; padding: 0; color: %s; opacity: %s;\">%s</body></html>";

    private WebView webView;

    private Context context;

    private DhContentPartHtml item;

    @SuppressLint("SetJavaScriptEnabled")
    public ContentHtmlViewHolder(View itemView, WebViewClient webViewClient) {
        super(itemView);
        this.webView = itemView.findViewById(R.id.dh_content3_detail_part_html_web_view);
        // The background is fully transparent, so whatever lies behind the item shows through the
        // text.
        this.webView.setBackgroundColor(0x00000000);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.context = itemView.getContext();
        this.webView.setWebViewClient(webViewClient);
    }

    private String getColor(Context context, @ColorRes int colorId) {
        // Example: a color of 0xDE000000 gives "#de000000", which is nine characters long, so the
        // replace yields "#000000".
        String msg = '#' + Integer.toHexString(ContextCompat.getColor(context, colorId));
        if (msg.length() == 9) {
            // Remove the alpha
            msg = msg.replace("#" + msg.substring(1, 3), "#");
        }
        return String.valueOf(msg);
    }

    private String getColorTransparency(Context context, @ColorRes int colorId) {
        float msg = 1.0F;
        String alpha = '#' + Integer.toHexString(ContextCompat.getColor(context, colorId));
        if (alpha.length() == 9) {
            // Example: an alpha of "de" is 222, which gives 222/255, about 0.87. Without the
            // nine-character form, the opacity stays 1.0.
            msg = (float) Integer.parseInt(alpha.substring(1, 3), 16) / 255.0F;
        }
        return String.valueOf(msg);
    }

    private void loadHtml(Context context, WebView webView, String html, @ColorRes int colorId) {

        // Both color parts are already strings, so the default locale cannot change the decimal
        // point of the opacity.
        html = String.format(
                Locale.getDefault(),
                HTML_STYLE,
                getColor(context, colorId),
                getColorTransparency(context, colorId),
                html.trim());

        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
    }

    @Override
    public void onAttachToWindow() {
        super.onAttachToWindow();
        this.webView.onResume();
    }

    @Override
    public void onDetachFromWindow() {
        super.onDetachFromWindow();
        this.webView.onPause();
    }

    public void setup(DhContentPartHtml item) {
        // Equality is by text, so binding the same content again does not reload the page.
        if (this.item != null && this.item.equals(item)) {
            return;
        }
        this.item = item;
        this.loadHtml(this.context, this.webView, item.getText(), R.color.dh_text_color_primary);
    }
}
