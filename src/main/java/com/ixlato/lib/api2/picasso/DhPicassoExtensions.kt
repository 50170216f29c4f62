package com.ixlato.lib.api2.picasso

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.ixlato.lib.api2.R
import com.squareup.picasso.Picasso
import java.io.File

fun ImageView.loadUrl(url: String) {
    Picasso.with(context)
        .load(url)
        .into(this)
}

fun ImageView.loadUrl(file: File, placeholderResId: Int = -1) {
    val request = Picasso.with(context)
        .load(file)

    // -1 means no placeholder, so the view keeps its current image until the file loads.
    if (placeholderResId != -1) {
        request.placeholder(placeholderResId)
    }

    request.into(this)
}

/**
 * load image into imageView provided by urlstring, or if null or empty use placeholderResId
 */
fun ImageView.loadUrlOrFallBack(url: String?, placeholderResId: Int) {
    if (url != null && url.isNotEmpty()) {
        // The url is smart-cast to String here, so this calls the String and Int overload below,
        // which always sets the placeholder.
        loadUrl(url, placeholderResId)
    } else {
        setImageResource(placeholderResId)
    }
}

/**
 * @param url image to load
 * @param defaultResId shown when url is null or empty, and on error
 */
@JvmOverloads
fun ImageView.loadWithPlaceholderAndDefault(
    url: String?, defaultResId: Int,
    placeholderResId: Int = R.color.dh_selector_color_pressed
) {
    // A null or empty url shows the default directly and never starts a Picasso request.
    if (url.isNullOrEmpty()) {
        setImageResource(defaultResId)
    } else {
        val request = Picasso.with(context)
            .load(url)

        request.placeholder(placeholderResId)
        // The default also replaces the placeholder if loading fails.
        request.error(defaultResId)
        request.into(this)
    }
}

/**
 * load using a placeholder drawable as placeholder
 */
fun ImageView.loadUrl(url: String, placeholder: Drawable) {
    val request = Picasso.with(context)
        .load(url)
    request.placeholder(placeholder)
    request.into(this)
}

/**
 * load image into imageView provided by urlstring, or if null or empty use the placeholder drawable
 */
fun ImageView.loadUrlOrFallBack(url: String?, placeholder: Drawable) {
    if (url != null && url.isNotEmpty()) {
        loadUrl(url, placeholder)
    } else {
        setImageDrawable(placeholder)
    }
}

fun ImageView.loadUrl(url: String, placeholderResId: Int) {
    val request = Picasso.with(context)
        .load(url)
    request.placeholder(placeholderResId)
    request.into(this)
}
