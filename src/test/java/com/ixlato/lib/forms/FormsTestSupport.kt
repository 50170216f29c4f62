package com.ixlato.lib.forms

import android.os.Looper
import android.view.View
import com.ixlato.physicians.app.StartTestSupport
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
inline fun <reified T : View> View.all(): List<T> = StartTestSupport.views(this).filterIsInstance<T>()

/** The registry of question types the app starts with. */
fun formBuilder(): DhFormBuilderSingleton = DhFormBuilderSingleton.Builder().build().also {
    DhFormBuilderSingleton.setSingletonInstance(it)
}
