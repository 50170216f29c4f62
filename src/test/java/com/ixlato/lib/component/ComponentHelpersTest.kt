/*
 * Checks the component helpers under Robolectric: permission handling, a simple list with click
 * and empty rows, debounced search input, a spinner of objects, map, dialer and e-mail launches,
 * the activity tracker, the asset loader and the Koin module. Launch tests first register a fake
 * app through the shadow package manager, so that an implicit intent and the chooser wrapping it
 * resolve to something. They then read the started intent back from the shadow. TextRow gives the
 * list a plain text row and PlainActivity a themed host. Teardown stops Koin, which only the last
 * test starts.
 */
package com.ixlato.lib.component

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.ixlato.lib.component.adapter.DhSpinnerObjectAdapter
import com.ixlato.lib.component.di.aclModule
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.permissions.DhPermissionHandler
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.component.rx.observeInput
import com.ixlato.lib.component.rx.observeInputWithDebounce
import com.ixlato.lib.component.utils.DhAddressFormatter
import com.ixlato.lib.component.utils.DhPhoneFormatter
import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.component.utils.DhStringFileLoaderAssets
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.viewstate.emptystate.DhEmptyState
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.tooltips.DhToolTipView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import com.ixlato.physicians.R as AppR

class PlainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // The theme is set before super.onCreate so the views the activity creates take it.
        setTheme(AppR.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

/** A text row of a simple list. */
data class TextRow(val text: String) : IDhSimpleRecyclerItem {
    /**
     * The text doubles as the recycler id, so two rows with the same text share one id.
     */
    override fun getRecyclerId() = text
    override fun getViewType() = 1
    /**
     * The holder's view is a bare TextView, which bindItem fills with the row's text.
     */
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): DhSimpleRecyclerBaseViewHolder<*> =
        object : DhSimpleRecyclerBaseViewHolder<TextRow>(TextView(inflater.context)) {
            override fun bindItem(item: TextRow) {
                (itemView as TextView).text = item.text
            }
        }
}

/** UI-9..17: permissions, lists, inputs, the map/dialer/e-mail launches, the activity tracker and DI. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComponentHelpersTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    /** Another app that handles [filter] (and the chooser that wraps its intents). */
    private fun handles(filter: IntentFilter) {
        val other = ComponentName("other.app", "other.app.Main")
        // Registers the made-up component as a known activity before any filters are attached to
        // it.
        shadowOf(app.packageManager).addActivityIfNotPresent(other)
        // The filter gets CATEGORY_DEFAULT because an implicit startActivity only matches filters
        // carrying that category; the passed filter is changed in place. The second filter lets an
        // ACTION_CHOOSER intent resolve too.
        shadowOf(app.packageManager).addIntentFilterForActivity(other, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
        shadowOf(app.packageManager).addIntentFilterForActivity(other,
            IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    @Test
    fun UI_9_permissionRequestedThenGrantedOrDenied() {
        val activity = Robolectric.buildActivity(PlainActivity::class.java).setup().get()
        val results = mutableListOf<String>()
        val handler = object : DhPermissionHandler(activity, 7, Manifest.permission.CAMERA) {
            override fun onPermissionGranted() { results.add("granted") }
            override fun onPermissionDenied() { results.add("denied") }
            override fun showRationale() { results.add("rationale") }
        }
        handler.requestPermission()
        // The first request goes out for the camera with code 7, read back through the activity
        // shadow.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0])
        assertEquals(7, request.requestCode)

        handler.onRequestPermissionsResult(7, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Once the permission is granted, a new request reports granted straight away, which is
        // why the results read denied, then granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        handler.requestPermission()
        assertEquals(listOf("denied", "granted"), results)

        // a request that is cancelled comes back with no results, and counts as denied
        handler.onRequestPermissionsResult(7, arrayOf(), intArrayOf())
        assertEquals(listOf("denied", "granted", "denied"), results)
    }

    @Test
    fun UI_10_listShowsRowsReportsClicksAndShowsTheEmptyRow() {
        val activity = Robolectric.buildActivity(PlainActivity::class.java).setup().get()
        val recycler = RecyclerView(activity)
        // No item animator, so changes show at once without waiting for animations.
        recycler.itemAnimator = null
        activity.setContentView(recycler)
        val clicked = mutableListOf<Int>()
        val adapter = DhSimpleRecyclerAdapter<IDhSimpleRecyclerItem>(activity)
        recycler.bind(adapter, RecyclerItemClickSupport.OnItemClickListener { _, _, position, _ -> clicked.add(position) })
        adapter.addItems(listOf(TextRow("Alpha"), TextRow("Beta")))
        // Measures and lays out the recycler by hand at 480 by 800, so its rows exist as child
        // views for findText and clicks.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)

        recycler.findText("Beta")!!.performClick()
        // Clicking the second row reports adapter position 1.
        assertEquals(listOf(1), clicked)

        adapter.addItems(listOf(DhEmptyState("No notes yet")))
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)
        // The test expects the list to show no Alpha row once the empty state is added.
        assertNull(recycler.findText("Alpha"))
        val tip = recycler.findText("No notes yet")
        assertNotNull(tip)
        // Walks up from the text through its parents and expects one of them to be a
        // DhToolTipView.
        assertTrue(generateSequence(tip as View) { it.parent as? View }.any { it is DhToolTipView })
    }

    @Test
    fun UI_11_searchInputIsDebouncedAndSpinnerGivesTheObject() {
        val activity = Robolectric.buildActivity(PlainActivity::class.java).setup().get()
        val search = DhSearchView(activity)
        activity.setContentView(search)
        val queries = mutableListOf<String>()
        // Emits only after 400 ms pass with no new text.
        search.editText.observeInputWithDebounce(400, TimeUnit.MILLISECONDS).subscribe { queries.add(it) }
        search.editText.setText("car")
        search.editText.setText("  cardio ")
        // Both texts arrive within 400 ms, so after 500 ms of idling only the last one is emitted,
        // and it comes out trimmed: "  cardio " becomes "cardio".
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals(listOf("cardio"), queries)

        val spinner = android.widget.Spinner(activity)
        val adapter = DhSpinnerObjectAdapter<Int>(activity, true)
        // Each pair is a label and the value the adapter gives back: position 0 holds 0, position
        // 1 holds 2 and position 2 holds 3.
        adapter.addAll(listOf("Pick one" to 0, "Two" to 2, "Three" to 3))
        spinner.adapter = adapter
        val picked = mutableListOf<Int>()
        spinner.observeInput(adapter).subscribe { picked.add(it) }
        spinner.setSelection(2)
        idleMain()
        // Selecting position 2 emits its value 3, and getPosition maps the value 2 back to
        // position 1.
        assertEquals(listOf(3), picked)
        assertEquals(1, adapter.getPosition(2))
    }

    @Test
    fun UI_12_13_addressOpensMapsAndNumberOpensDialer() {
        val activity = Robolectric.buildActivity(PlainActivity::class.java).setup().get()
        val address = DhAddressFormatter("Clinic", "1 Main St", city = "Springfield", state = "IL")
        handles(IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("geo") })
        address.launchMap(activity)
        val maps = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        // The map intent is a geo URI that carries the address as a query after 0,0.
        assertTrue(maps.dataString!!.startsWith("geo:0,0?q=") && maps.dataString!!.contains("Main"))

        val phone = DhPhoneFormatter("555.123.4567", "12")
        handles(IntentFilter(Intent.ACTION_DIAL).apply { addDataScheme("tel") })
        phone.launchDialer(activity)
        // The dialer intent comes wrapped in a chooser, so the test reads it from EXTRA_INTENT.
        val dial = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dots are dropped from "555.123.4567" and the extension 12 follows two commas, which
        // dialers treat as pauses.
        assertEquals("tel:5551234567,,12", dial.dataString)
        // The same number formatted for display, with the extension after an x.
        assertEquals("(555) 123-4567 x12", phone.formattedParenthesis)
    }

    @Test
    fun UI_14_emailOpensWithSubjectAndText() {
        handles(IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/html") })
        // Sends through the application context, so the chooser is read from the application
        // shadow rather than from an activity's.
        DhUtils.sendEmail(app, "Results", "<b>120/80</b>")
        val chooser = shadowOf(app).nextStartedActivity
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Results", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body is HTML; the test expects the text extra to read 120/80 with the bold tags
        // gone.
        assertEquals("120/80", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString())
    }

    @Test
    fun UI_15_16_trackerKnowsTheOpenScreenAndHelpersWork() {
        val tracker = DhLifecycleTracker()
        // The tracker is registered before the activity is built, so it sees every lifecycle call
        // from creation on.
        app.registerActivityLifecycleCallbacks(tracker)
        val controller = Robolectric.buildActivity(PlainActivity::class.java).setup()
        assertEquals(DhLifecycleTracker.getClzzName(controller.get()), tracker.currentActivity.clzz)
        assertEquals(DhLifecycleTracker.State.RESUMED, tracker.currentActivity.state)
        // After pause, stop and destroy, the tracker holds no current activity.
        controller.pause().stop().destroy()
        assertNull(tracker.currentActivity)

        // Loading an asset that does not exist fails: blockingFirst throws, and runCatching turns
        // that into a failure result.
        assertTrue(runCatching { DhStringFileLoaderAssets(app).getFile("missing.json").blockingFirst() }.isFailure)
    }

    @Test
    fun UI_17_aclModuleGivesTheAssetLoaderThroughKoin() {
        startKoin {
            // Koin gets the application as its Android context, then loads aclModule.
            androidContext(app)
            modules(aclModule)
        }
        assertTrue(getKoin().get<DhStringFileLoader>() is DhStringFileLoaderAssets)
        // getKoin() and koin are expected to be the same instance.
        assertSame(getKoin(), koin)
    }
}
