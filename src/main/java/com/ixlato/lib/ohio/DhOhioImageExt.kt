/*
 * Loads images into an ImageView with Picasso from a url or a file, optionally with a placeholder
 * shown while loading. The fallback variants skip Picasso for a null or empty url and set the
 * placeholder directly.
 */
package com.ixlato.lib.ohio

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.squareup.picasso.Picasso
import java.io.File

/**
 * Extensions on ImageView to load image url
 */

internal fun ImageView.loadUrl(url: String) {
    Picasso.with(context).load(url).into(this)
}

internal fun ImageView.loadUrlOrFallBack(url: String?, placeholderResId: Int) {
    // An empty string is treated like null, so no request is made for it.
    if (url.isNullOrEmpty()) {
        setImageResource(placeholderResId)
    } else {
        loadUrl(url!!, placeholderResId)
    }
}

internal fun ImageView.loadUrl(url: String, placeholder: Drawable) {
    Picasso.with(context).load(url).placeholder(placeholder).into(this)
}

internal fun ImageView.loadUrlOrFallBack(url: String?, placeholder: Drawable) {
    if (url.isNullOrEmpty()) {
        setImageDrawable(placeholder)
    } else {
        loadUrl(url!!, placeholder)
    }
}

internal fun ImageView.loadUrl(url: String, placeholderResId: Int) {
    Picasso.with(context).load(url).placeholder(placeholderResId).into(this)
}

/**
 * -1 is the default and means no placeholder; any other value is passed to Picasso.
 */
internal fun ImageView.loadUrl(file: File, placeholderResId: Int = -1) {
    val builder = Picasso.with(context).load(file)
    if (placeholderResId != -1) builder.placeholder(placeholderResId)
    builder.into(this)
}
