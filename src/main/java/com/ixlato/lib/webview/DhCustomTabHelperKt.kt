/*
 * Extension functions let a Fragment, View, DhBaseController or DhBaseActivity open a URL in a
 * Custom Tab or the WebView fallback without passing a Context. The Fragment, View and
 * DhBaseController versions use their own context and call Context.launchCustomTabOrFallback,
 * which hands it to DhCustomTabHelper. The color defaults match the helper's own. JvmName makes
 * Java callers see these as static methods of DhCustomTabHelperKt.
 */
@file:JvmName("DhCustomTabHelperKt")

package com.ixlato.lib.webview

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.component.ui.DhBaseController

fun Fragment.launchCustomTabOrFallBack(
    url: String,
    @ColorRes toolbarColor: Int = R.color.dh_color_toolbar,
    @ColorRes toolbarSecondaryColor: Int = R.color.dh_color_toolbar_accent
) {
    // A Fragment that is not attached has a null context, so the launch is skipped without error.
    context?.let { it.launchCustomTabOrFallback(url, toolbarColor, toolbarSecondaryColor) }
}

fun View.launchCustomTabOrFallBack(
    url: String,
    @ColorRes toolbarColor: Int = R.color.dh_color_toolbar,
    @ColorRes toolbarSecondaryColor: Int = R.color.dh_color_toolbar_accent
) = context.launchCustomTabOrFallback(url, toolbarColor, toolbarSecondaryColor)

fun Context.launchCustomTabOrFallback(
    url: String,
    @ColorRes toolbarColor: Int = R.color.dh_color_toolbar,
    @ColorRes toolbarSecondaryColor: Int = R.color.dh_color_toolbar_accent
) {
    DhCustomTabHelper.launchCustomTabOrFallback(this, url, toolbarColor, toolbarSecondaryColor)
}

fun DhBaseController.launchCustomTabOrFallBack(
        url: String,
        @ColorRes toolbarColor: Int = R.color.dh_color_toolbar,
        @ColorRes toolbarSecondaryColor: Int = R.color.dh_color_toolbar_accent
) = context.launchCustomTabOrFallback(url, toolbarColor, toolbarSecondaryColor)

/**
 * The call is spelled with a lowercase "b", which is a different name from this function, so it
 * does not resolve to itself.
 */
fun DhBaseActivity.launchCustomTabOrFallBack(
    url: String,
    @ColorRes toolbarColor: Int = R.color.dh_color_toolbar,
    @ColorRes toolbarSecondaryColor: Int = R.color.dh_color_toolbar_accent
) = launchCustomTabOrFallback(url, toolbarColor, toolbarSecondaryColor)
