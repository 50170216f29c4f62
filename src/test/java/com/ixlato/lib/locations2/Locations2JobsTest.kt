/*
 * Drives the hospital locations screens end to end under Robolectric, opening them from the home
 * screen and asserting on the text of each RecyclerView row that the shared screen helpers
 * collect. Every test starts from a reset backend and a reset location host. tearDown closes the
 * open screens and stops Koin. home and urgentCare walk to a screen and wait until its row count
 * matches the server data, so later taps and assertions never meet a half-bound list. Sorting by
 * distance is steered through three things: the shadowed LocationManager's GPS provider, the last
 * location handed to the shadowed location client, and a permission result delivered by hand.
 */
package com.ixlato.lib.locations2

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.locationhelper.PlayServicesHost
import com.ixlato.lib.locationhelper.PlayServicesHost.ShadowHostLocationClient
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestScreens.installApp
import com.ixlato.physicians.app.StartTestScreens.openFromHome
import com.ixlato.physicians.app.StartTestScreens.row
import com.ixlato.physicians.app.StartTestScreens.rows
import com.ixlato.physicians.app.StartTestScreens.tapRow
import com.ixlato.physicians.app.StartTestScreens.type
import com.ixlato.physicians.app.StartTestScreens.waitTicking
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The hospital locations jobs (LOC-*) and the device location (DEV-1) from the homescreen button "Locations". */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class, shadows = [ShadowHostLocationClient::class])
class Locations2JobsTest {

    @Before
    fun setUp() {
        // Runs before every test, because several tests edit the stored opening hours and those
        // edits must not leak into the next test.
        backend.reset()
        PlayServicesHost.reset()
    }

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        // Clears the global Koin context, which would otherwise outlive this test in the same JVM.
        stopKoin()
    }

    private fun home(): Pair<DhLocations2Activity, RecyclerView> {
        val locations = openFromHome("Locations", DhLocations2Activity::class.java)
        val list = locations.findViewById<RecyclerView>(R.id.locations2MainRecycler)
        // Six rows are the "Main hospital" header, the main hospital card and the four entries
        // LOC_1_home checks.
        waitTicking("the locations home") { rows(list).size == 6 }
        return locations to list
    }

    /** Home → "Urgent and emergency care", listed as the server sends it. */
    private fun urgentCare(): Pair<DhLocations2Activity, () -> RecyclerView> {
        val (locations, home) = home()
        tapRow(home, "Urgent and emergency care")
        // A lambda rather than a view, so each call looks the RecyclerView up again and reads
        // whichever one is current after moving to a detail screen and back.
        val list = { locations.findViewById<RecyclerView>(R.id.locations2CategoryRecycler) }
        // Five rows are the sort action, the link row and the three locations.
        waitTicking("the category") { rows(list()).size == 5 }
        return locations to list
    }

    /**
     * gps(false) is what makes the sort action show the "Location services off" dialog in the last
     * test instead of a permission request.
     */
    private fun gps(on: Boolean) =
            shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on)

    /** The system's permission dialog, where the user answers the app's request for the device location. */
    private fun answerLocationRequest(activity: Activity, allow: Boolean) {
        // Robolectric records the permission request as a started activity whose extras carry the
        // requested names. Only coarse location may be asked for.
        val request = shadowOf(activity).nextStartedActivity
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION), names.toList())
        // The grant is applied before the result is delivered, so any permission check made when
        // the result arrives already sees it.
        if (allow) shadowOf(context as Application).grantPermissions(*names)
        // One grant or deny code is sent per requested name, mirroring the extras of a real
        // permission result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        IntArray(names.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }))
    }

    /**
     * Keeps only the rows of the three locations and cuts each to its first word, e.g. "Northgate
     * Urgent Care Less than 15 min …" becomes "Northgate", so order checks ignore hours and waits.
     */
    private fun names(list: RecyclerView) = rows(list).filter { r -> listOf("Riverside", "Northgate", "Lakeside").any { r.startsWith(it) } }.map { it.substringBefore(" ") }

    @Test
    fun LOC_1_home() {
        val (locations, list) = home()
        val shown = rows(list)
        assertEquals("Main hospital", shown[0])
        assertTrue(shown[1], shown[1].startsWith("Riverside Medical Center") && shown[1].contains("Phone 217-555-0100") && shown[1].contains("Fax 217-555-0101"))
        assertEquals(listOf("All locations", "Hospitals", "Urgent and emergency care", "Riverside Emergency Department"), shown.drop(2))

        // Registers a handler for the chooser action so the phone tap has something to start. The
        // dial intent travels inside the chooser as EXTRA_INTENT, and its tel: URI drops the
        // dashes of the shown number.
        installApp(Intent.ACTION_CHOOSER)
        row(list, "Riverside Medical Center").findViewById<TextView>(R.id.locations2MainDetailTvPhone).performClick()
        assertEquals("tel:2175550100", shadowOf(locations).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
    }

    @Test
    fun LOC_2_categoryWithLinkAndSearch() {
        // Northgate opens and closes at noon
        backend.store.find("external_locations", "3").getAsJsonObject("time_data").apply { addProperty("open_time", 12); addProperty("close_time", 12) }
        val (locations, list) = urgentCare()
        val shown = rows(list())
        assertEquals(listOf("Sort by nearest", "When to go to urgent care"), shown.take(2))
        // With open and close both set to 12, the row shows 12:00 pm twice, so hour 12 is read as
        // noon.
        assertTrue(shown.toString(), shown[2].startsWith("Riverside Emergency Department") && shown[3].startsWith("Northgate Urgent Care Less than 15 min 12:00 pm 12:00 pm"))

        // Without an https handler the link row's VIEW intent would have nothing to resolve to.
        installApp(Intent.ACTION_VIEW, "https")
        tapRow(list(), "When to go to urgent care")
        assertEquals("https://riverside.example.org/urgent", shadowOf(locations).nextStartedActivity.dataString)

        type(locations.findViewById<DhSearchView>(R.id.locations2CategorySearch).editText, "lake")
        // Typing "lake" must leave Lakeside as the only location row.
        waitTicking("the search") { names(list()) == listOf("Lakeside") }
    }

    @Test
    fun LOC_2_midnightHoursRead12Am() {
        // Northgate is open around the clock: from 0 to 24
        backend.store.find("external_locations", "3").getAsJsonObject("time_data").apply { addProperty("open_time", 0); addProperty("close_time", 24) }
        val (_, list) = urgentCare()
        val shown = rows(list())
        // Hour 0 and hour 24 both render as 12:00 am, so 24 wraps to midnight.
        assertTrue(shown.toString(), shown[3].startsWith("Northgate Urgent Care Less than 15 min 12:00 am 12:00 am"))
    }

    @Test
    fun LOC_2_clearedSearchStillShowsAllAfterADetail() {
        val (locations, list) = urgentCare()
        val search = { locations.findViewById<DhSearchView>(R.id.locations2CategorySearch).editText }
        type(search(), "lake")
        waitTicking("the search") { names(list()) == listOf("Lakeside") }
        // Empty text must bring all three back. Opening a detail and pressing Back must then still
        // show all three, not a list filtered again.
        type(search(), "")
        waitTicking("all again") { names(list()) == listOf("Riverside", "Northgate", "Lakeside") }

        tapRow(list(), "Northgate")
        waitTicking("the detail") { locations.findViewById<RecyclerView>(R.id.locations2DetailRecycler) != null }
        locations.onBackPressed()
        waitTicking("the category again") { names(list()) == listOf("Riverside", "Northgate", "Lakeside") }
    }

    @Test
    fun LOC_3_detailWithLinksAndServices_LOC_4_indoorDirections() {
        val (locations, home) = home()
        tapRow(home, "Riverside Medical Center")
        val list = { locations.findViewById<RecyclerView>(R.id.locations2DetailRecycler) }
        // The detail is loaded once the "Cardiology Clinic" service row appears.
        waitTicking("the detail") { rows(list()).any { it.contains("Cardiology Clinic") } }
        val shown = rows(list())
        assertTrue(shown.toString(), shown.contains("25 min 7:00 am 7:00 pm") && shown.contains("View services") && shown.contains("Patient portal"))

        installApp(Intent.ACTION_VIEW, "https")
        // The geo handler is what the indoor directions tap at the end resolves to.
        installApp(Intent.ACTION_VIEW, "geo")
        tapRow(list(), "Patient portal")
        assertEquals("https://riverside.example.org/portal", shadowOf(locations).nextStartedActivity.dataString)

        tapRow(list(), "Cardiology Clinic")
        // The service detail is bound once its level line reads "3. Located on level 3".
        waitTicking("the directions") { locations.findViewById<TextView>(R.id.locations2ServiceNumThreeLocatedOnLvlTv)?.text?.toString() == "3. Located on level 3" }
        locations.findViewById<TextView>(R.id.locations2InternalLocationsDirections).performClick()
        // The directions URI is percent-encoded, so it is decoded before looking for the parking
        // garage name.
        assertTrue(Uri.decode(shadowOf(locations).nextStartedActivity.dataString!!).contains("Garage B"))
    }

    @Test
    fun DEV_1_nearestFirstFromTheDeviceLocation() {
        val (locations, list) = urgentCare()
        // Before sorting, the rows keep the order the server sent.
        assertEquals(listOf("Riverside", "Northgate", "Lakeside"), names(list()))
        // the device is in Decatur with its location on; the user allows the app to use it when asked
        gps(true)
        PlayServicesHost.lastLocation = Location("fused").apply { latitude = 39.84; longitude = -88.95 }
        tapRow(list(), "Sort by nearest")
        answerLocationRequest(locations, true)
        // From that location Lakeside becomes nearest, moving from last to first.
        waitTicking("nearest first") { names(list()) == listOf("Lakeside", "Riverside", "Northgate") }
    }

    @Test
    fun DEV_1_locationOffOrRefusedAsksTheUserAndKeepsTheOrder() {
        val (locations, list) = urgentCare()
        gps(false)
        tapRow(list(), "Sort by nearest")
        // With GPS off, the app shows this dialog instead of asking for permission, which is why
        // no activity was started.
        assertEquals("Location services off", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        assertNull(shadowOf(locations).peekNextStartedActivity())

        gps(true)
        tapRow(list(), "Sort by nearest")
        // Denying the request leads to a dialog whose message offers the settings.
        answerLocationRequest(locations, false)
        waitTicking("the offer to open the settings") {
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString().endsWith("needs your location to sort by distance.")
        }
        // After a refusal, the rows keep the server order.
        assertEquals(listOf("Riverside", "Northgate", "Lakeside"), names(list()))
    }
}
