package com.ixlato.lib.forms

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Shadows.shadowOf

/** Background schedulers run inline, so a form's debounced answers arrive on the main looper. */
fun rxInline() {
    RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
    RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
}

fun rxReset() = RxJavaPlugins.reset()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Every descendant of this view (itself included) of type [T]. */
inline fun <reified T : View> View.all(): List<T> = descendants().filterIsInstance<T>()

fun View.descendants(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).descendants() } } ?: emptyList())

/** The registry of question types the app starts with. */
fun formBuilder(): DhFormBuilderSingleton = DhFormBuilderSingleton.Builder().build().also {
    DhFormBuilderSingleton.setSingletonInstance(it)
}
