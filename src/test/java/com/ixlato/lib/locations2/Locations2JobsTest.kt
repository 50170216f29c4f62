package com.ixlato.lib.locations2

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.location.Location
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.api2.DhApi2DefaultInterceptor
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.locations2.ui.category.DhLocations2CategoryController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Backend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Locations2JobsTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Backend.start(0)
        val token = backend.issueToken("101")
        DhApi2Singleton.init(DhApi2Singleton.Builder()
            .baseUrl(backend.url())
            .defaultErrorMessage("Something went wrong")
            .headerInterceptor(object : DhApi2DefaultInterceptor(RuntimeEnvironment.getApplication()) {
                override fun getAuthToken() = token
                override fun getProfileId(): String? = null
            }))
    }

    @After
    fun tearDown() {
        backend.stop()
        stopKoin()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue("timed out waiting for $what", condition())
    }

    private fun rows(recycler: RecyclerView): List<String> {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 8000)
        return (0 until recycler.childCount).map { texts(recycler.getChildAt(it)).joinToString(" ") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tapRow(recycler: RecyclerView, text: String) {
        val index = rows(recycler).indexOfFirst { it.contains(text) }
        assertTrue("no row with $text in ${rows(recycler)}", index >= 0)
        recycler.getChildAt(index).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /** A browser and a maps app that handle the given link. */
    private fun handled(intent: Intent) {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(intent,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "Viewer" } })
    }

    private fun home() = Robolectric.buildActivity(DhLocations2Activity::class.java).setup().get().also {
        waitFor("home") { rows(it.findViewById(R.id.locations2MainRecycler)).size == 6 }
    }

    @Test
    fun LOC_1_home() {
        val activity = home()
        val shown = rows(activity.findViewById(R.id.locations2MainRecycler))
        assertEquals("Main hospital", shown[0])
        assertTrue(shown[1], shown[1].startsWith("Riverside Medical Center") && shown[1].contains("Phone 217-555-0100") && shown[1].contains("Fax 217-555-0101"))
        assertEquals(listOf("All locations", "Hospitals", "Urgent and emergency care", "Riverside Emergency Department"), shown.drop(2))
    }

    @Test
    fun LOC_2_categorySearchAndNearest() {
        val activity = home()
        tapRow(activity.findViewById(R.id.locations2MainRecycler), "Urgent and emergency care")
        val recycler = { activity.findViewById<RecyclerView>(R.id.locations2CategoryRecycler) }
        waitFor("category") { recycler() != null && rows(recycler()).size == 5 }
        val shown = rows(recycler())
        assertEquals(listOf("Sort by nearest", "When to go to urgent care"), shown.take(2))
        assertTrue(shown.toString(), shown[2].startsWith("Riverside Emergency Department") && shown[3].startsWith("Northgate Urgent Care Less than 15 min"))

        handled(Intent(Intent.ACTION_VIEW, Uri.parse("https://riverside.example.org/urgent")))
        tapRow(recycler(), "When to go to urgent care")
        assertEquals("https://riverside.example.org/urgent", shadowOf(activity).nextStartedActivity.dataString)

        activity.findViewById<DhSearchView>(R.id.locations2CategorySearch).editText.setText("lake")
        waitFor("search") { rows(recycler()).any { it.startsWith("Lakeside") } && rows(recycler()).none { it.startsWith("Northgate") } }

        // a fix in Decatur puts the Decatur clinic first (the helper hands the fix to its listener)
        val controller = activity.router.backstack.last().controller() as DhLocations2CategoryController
        controller.onLastLocationFetched(Location("gps").apply { latitude = 39.84; longitude = -88.95 })
        val names = listOf("Riverside", "Northgate", "Lakeside")
        waitFor("sorted") { activity.router.backstackSize == 3 && rows(recycler()).firstOrNull { r -> names.any { r.startsWith(it) } }?.startsWith("Lakeside") == true }
    }

    @Test
    fun LOC_3_detailWithLinksAndServices() {
        val activity = home()
        tapRow(activity.findViewById(R.id.locations2MainRecycler), "Riverside Medical Center")
        val recycler = { activity.findViewById<RecyclerView>(R.id.locations2DetailRecycler) }
        waitFor("detail") { recycler() != null && rows(recycler()).any { it.contains("Cardiology Clinic") } }
        val shown = rows(recycler())
        assertTrue(shown.toString(), shown.contains("25 min 7:00 am 7:00 pm") && shown.contains("View services") && shown.contains("Patient portal"))

        handled(Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://riverside.example.org/portal")))
        handled(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=1200 River Road, Garage B")))
        tapRow(recycler(), "Patient portal")
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://riverside.example.org/portal", link.dataString)

        tapRow(recycler(), "Cardiology Clinic")
        waitFor("directions") { activity.findViewById<TextView>(R.id.locations2ServiceNumThreeLocatedOnLvlTv)?.text?.toString() == "3. Located on level 3" }
        activity.findViewById<TextView>(R.id.locations2InternalLocationsDirections).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.contains("Garage B"))
    }
}
