package com.ixlato.lib.component

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.component.ui.DhBaseController
import org.robolectric.Shadows.shadowOf
import com.ixlato.physicians.R as AppR

/** Runs what is queued on the main thread (snackbars, posted work, scheduler results). */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main thread until [done] holds (work on other threads may still be running), at most 5 s. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        idleMain()
    }
}

/** The shown TextView under this view whose text is [text], or null. */
fun View.findText(text: CharSequence): TextView? = when {
    this is TextView && this.text?.toString() == text.toString() && isShown -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).findText(text) }.firstOrNull()
    else -> null
}

/** A plain controller: a frame with a label; sets the host's title when attached if [title] is set. */
class LabelController(args: Bundle) : DhBaseController(args) {
    constructor(label: String, title: String? = null) : this(Bundle().apply {
        putString("label", label)
        putString("title", title)
    })

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View =
        FrameLayout(inflater.context).apply { addView(TextView(inflater.context).apply { text = args.getString("label") }) }

    override fun onAttach(view: View) {
        super.onAttach(view)
        args.getString("title")?.let { baseActionListener?.setTitle(it) }
    }
}

/** A controller host showing a [LabelController] "root". */
open class TestConductorActivity : DhBaseConductorActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(AppR.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun getRootController(): Controller = LabelController("root", "Root title")
}
