/*
 * Drives the practice-locations screen end to end under Robolectric, with the map, location client
 * and geocoder replaced by the play-services host's shadows. Each test opens the screen from the
 * homescreen and runs one sync into the local database. It then acts on the map, the list tab, the
 * search fields or the bottom sheet. setUp resets the backend and the host and seeds the host's
 * places before any screen exists. tearDown closes the screens and stops Koin. The helpers poll
 * with waitTicking until the UI reaches the wanted state, then return the view to assert on.
 */
package com.ixlato.lib.loko

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButtonToggleGroup
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.locationhelper.PlayServicesHost
import com.ixlato.lib.locationhelper.PlayServicesHost.ShadowHostGeocoder
import com.ixlato.lib.locationhelper.PlayServicesHost.ShadowHostLocationClient
import com.ixlato.lib.locationhelper.PlayServicesHost.ShadowHostMapView
import com.ixlato.lib.loko.api.LokoApiSyncService
import com.ixlato.lib.loko.db.LokoDao
import com.ixlato.lib.loko.ui.Dh4LokoActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestScreens.openFromHome
import com.ixlato.physicians.app.StartTestScreens.rows
import com.ixlato.physicians.app.StartTestScreens.tapRow
import com.ixlato.physicians.app.StartTestScreens.type
import com.ixlato.physicians.app.StartTestScreens.waitTicking
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The practice locations jobs (LOKO-*) from the homescreen button "Practice Locations", with Google's map and geocoder played by the host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class, shadows = [ShadowHostMapView::class, ShadowHostLocationClient::class, ShadowHostGeocoder::class])
class LokoJobsTest {

    /**
     * The points the tests look for pins and camera targets at; setUp gives only the first two to
     * the host's places, so the tests reach Austin through the map and the list, never by a
     * geocoded search.
     */
    private val sanFrancisco = LatLng(37.7749, -122.4194)
    private val sacramento = LatLng(38.5816, -121.4944)
    private val austin = LatLng(30.2672, -97.7431)

    @Before
    fun setUp() {
        // Resetting comes before adding places, so the seeded names are the only places the host
        // answers with in this test.
        backend.reset()
        PlayServicesHost.reset()
        PlayServicesHost.places += mapOf("san francisco" to sanFrancisco, "sacramento" to sacramento, "california" to LatLng(36.7783, -119.4179))
    }

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        // Koin's GlobalContext lives for the whole JVM, so it is stopped here and the next test's
        // application can start its own; dao below reads from it.
        stopKoin()
    }

    /**
     * A getter rather than a stored value: each read asks the Koin container that is current at
     * that moment, which exists only once the app has started.
     */
    private val dao get() = GlobalContext.get().koin.get<LokoDao>()

    /** Plays the job scheduler for the sync the screen queued: the service's work runs off the main thread. */
    private fun runSync() = StartTestSupport.runService(LokoApiSyncService::class.java, Intent())

    /** Home → Practice Locations; the first open syncs the practices. */
    private fun open(): Dh4LokoActivity = openFromHome("Practice Locations", Dh4LokoActivity::class.java).also { runSync() }

    /** The map tab's map, once ready and showing a pin at each of the places. */
    private fun map(vararg at: LatLng): PlayServicesHost.HostMap {
        // The wait takes the map created most recently and passes only when every given point has
        // at least one marker. Called with no points, `all` is true on an empty array, so any map
        // passes.
        waitTicking("the map's pins") { PlayServicesHost.maps.lastOrNull()?.let { map -> at.all { map.markersAt(it).isNotEmpty() } } == true }
        return PlayServicesHost.maps.last()
    }

    private fun list(loko: Dh4LokoActivity): RecyclerView {
        // MaterialButtonToggleGroup.check takes a view id, so this selects the child button whose
        // id is 1.
        loko.findViewById<MaterialButtonToggleGroup>(R.id.lokoToggleView).check(1)
        // Until the tab is inflated, findViewById gives null. The `== true` then turns the result
        // into false and polling continues.
        waitTicking("the list") { loko.findViewById<RecyclerView>(R.id.lokoListRecycler)?.let { rows(it).isNotEmpty() } == true }
        return loko.findViewById(R.id.lokoListRecycler)
    }

    private fun sheet(loko: Dh4LokoActivity, recycler: Int, what: String, shown: (List<String>) -> Boolean): RecyclerView {
        // The wait stays false while the tagged fragment, its view or the recycler is missing, so
        // requireView below runs only after the sheet's view was seen.
        waitTicking(what) {
            (loko.supportFragmentManager.findFragmentByTag("LokoPracticeBottomSheetFragment") as? DialogFragment)
                    ?.view?.findViewById<RecyclerView>(recycler)?.let { shown(rows(it)) } == true
        }
        return (loko.supportFragmentManager.findFragmentByTag("LokoPracticeBottomSheetFragment") as DialogFragment).requireView().findViewById(recycler)
    }

    @Test
    fun LOKO_1_mapShowsPinsAndSearchZoomsThere() {
        val loko = open()
        val map = map(sanFrancisco, sacramento, austin)
        // At the starting zoom, the two practices at the San Francisco point show as separate
        // markers; LOKO_5 zooms in until they show as one.
        assertEquals(2, map.markersAt(sanFrancisco).size)

        type(loko.findViewById<DhSearchView>(R.id.lokoMapSearchView).editText, "Sacramento")
        // A search moves the camera to zoom 10 on the geocoded point. Both values are compared for
        // equality.
        waitTicking("the camera on Sacramento") { map.camera.zoom == 10f && map.camera.target == sacramento }
    }

    @Test
    fun LOKO_2_syncReplacesThePracticesWithTheServersList() {
        open()
        // The ids are sorted because the DAO's order isn't what is checked. Ids 1 to 4 come from
        // the first sync that open() ran.
        assertEquals(listOf(1, 2, 3, 4), dao.getLocations().blockingFirst().map { it.providerGroupNameId }.sorted())

        // Drops the server's practice whose id is 4, as the assertion below shows. The second sync
        // must then delete that local row, not only add or update rows.
        backend.store.list("loko_locations").remove(3)
        runSync()
        assertEquals(listOf(1, 2, 3), dao.getLocations().blockingFirst().map { it.providerGroupNameId }.sorted())
    }

    @Test
    fun LOKO_3_DEV_2_searchedAndSortedByDistanceInMiles() {
        val loko = open()
        val list = list(loko)
        // Before any search, the list holds just these two heading rows.
        assertEquals(listOf("Practice types", "Recent"), rows(list))

        type(loko.findViewById<DhSearchView>(R.id.lokoListSearchView).editText, "california")
        waitTicking("the matches") { rows(list).size == 4 }
        // The message prints every row, so a failure shows the whole order.
        assertTrue(rows(list).toString(), rows(list)[1].startsWith("Bayview Maternal") && rows(list)[3].startsWith("Sacramento"))

        // nearest first from the place searched for, with the distance in miles
        loko.findViewById<DhSearchView>(R.id.lokoListSearchView).findViewById<View>(R.id.dhSearchSecondIcon).performClick()
        // Sorting is done once the first practice row is Sacramento.
        waitTicking("sorted by distance") { rows(list).getOrNull(1)?.startsWith("Sacramento") == true }
        // Worked example from the seeded points: from California (36.7783, -119.4179) to
        // Sacramento (38.5816, -121.4944) is about 1.80° of latitude (≈124.6 mi) and 2.08° of
        // longitude at cos 37.7° (≈113.6 mi). That gives √(124.6² + 113.6²) ≈ 168.6 mi, which the
        // 16x.x pattern matches.
        assertTrue(rows(list).toString(), rows(list)[1].contains(Regex("16\\d\\.\\d+ mi")))
    }

    @Test
    fun LOKO_4_practicesOfOneType() {
        val loko = open()
        tapRow(list(loko), "Practice types")
        val types = { loko.findViewById<RecyclerView>(R.id.lokoListRecycler) }
        // The first row names the screen; the types follow.
        waitTicking("the practice types") { rows(types()) == listOf("Practice types", "Maternal-Fetal Medicine", "Neonatology", "Pediatric Cardiology") }
        tapRow(types(), "Neonatology")
        // After a type is tapped, the first row names that type, with its two practices below it.
        waitTicking("the neonatology practices") { rows(types()).size == 3 && rows(types())[0].startsWith("Neonatology") }
        assertTrue(rows(types()).toString(), rows(types())[1].startsWith("Bayview Neonatology") && rows(types())[2].startsWith("Sacramento Valley Neonatology"))
    }

    @Test
    fun LOKO_5_practicesAtOnePoint() {
        val loko = open()
        val map = map(sanFrancisco)
        type(loko.findViewById<DhSearchView>(R.id.lokoMapSearchView).editText, "San Francisco")
        // closer in, the two practices at one address stand as one pin
        waitTicking("one pin for both practices") { map.camera.zoom == 10f && map.markersAt(sanFrancisco).size == 1 }
        // Tapping a pin that stands for more than one practice opens the sheet with its location
        // list, read from locationRecycler.
        map.tap(sanFrancisco)
        val practices = sheet(loko, R.id.locationRecycler, "the practices there") { it.size >= 3 }
        assertTrue(rows(practices).toString(), rows(practices).any { it.startsWith("Bayview Neonatology") } && rows(practices).any { it.startsWith("Bayview Maternal") })

        tapRow(practices, "Bayview Neonatology")
        // Choosing a practice in the sheet shows that practice's physicians in practiceRecycler.
        waitTicking("the practice screen") { loko.findViewById<RecyclerView>(R.id.practiceRecycler)?.let { rows(it).any { r -> r.contains("Dana Whitfield") } } == true }
    }

    @Test
    fun LOKO_6_practiceSheetWithPhysiciansSavedToRecents() {
        val loko = open()
        // A pin with a single practice opens the practice sheet directly: the next call reads
        // practiceRecycler, not locationRecycler.
        map(austin).tap(austin)
        val sheet = sheet(loko, R.id.practiceRecycler, "the physicians") { rows -> rows.any { it.contains("June Park") } }
        assertTrue(rows(sheet).toString(), rows(sheet).first().startsWith("Austin Pediatric Cardiology") && rows(sheet).any { it == "Physicians" })
        // Showing a practice records it as recent off the main thread, so this polls until the
        // recents hold exactly id 4.
        waitTicking("the recent") { dao.getRecents().blockingFirst().map { it.providerGroupNameId } == listOf(4) }
    }

    @Test
    fun LOKO_7_practiceScreenWithItsMap() {
        val loko = open()
        val list = list(loko)
        type(loko.findViewById<DhSearchView>(R.id.lokoListSearchView).editText, "austin")
        waitTicking("Austin") { rows(list).any { it.startsWith("Austin Pediatric Cardiology") } }
        tapRow(list, "Austin Pediatric Cardiology")
        waitTicking("the physicians") { loko.findViewById<RecyclerView>(R.id.practiceRecycler)?.let { rows(it).any { r -> r.contains("June Park") } } == true }
        val map = map(austin)
        // A practice's own map is closer in than a search: zoom 17 on the practice's point,
        // against zoom 10 in LOKO_1.
        assertEquals(17f, map.camera.zoom)
        assertEquals(austin, map.camera.target)
    }

    @Test
    fun searchWithNoMatchAndShortQueries() {
        val loko = open()
        val list = list(loko)
        type(loko.findViewById<DhSearchView>(R.id.lokoListSearchView).editText, "zzz")
        // A search with no match ends the list with this text row.
        waitTicking("no match") { rows(list).lastOrNull() == "No practices found" }
        // under three letters the list goes back to practice types and recents
        type(loko.findViewById<DhSearchView>(R.id.lokoListSearchView).editText, "sa")
        waitTicking("no search") { rows(list) == listOf("Practice types", "Recent") }
    }
}
