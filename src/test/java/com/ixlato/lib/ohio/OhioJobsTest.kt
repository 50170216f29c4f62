/*
 * Covers the introduction slides: the journey from splash through login and the setup form to the
 * slides and then the homescreen, and the parsing of slides JSON by DhOhioSlidesBuilder. The
 * journey finds unnamed form fields and buttons by walking the view tree with views(). It waits on
 * each asynchronous step (stored token, sync, started activity) before acting on the next. The
 * parsing tests call getSlides directly and cast each slide by type: a null result means the
 * slides were skipped, and an empty list means none were given.
 */
package com.ixlato.lib.ohio

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ixlato.lib.ohio.api.DhOhioSlidesBuilder
import com.ixlato.lib.ohio.model.slide.type.Helium
import com.ixlato.lib.ohio.model.slide.type.Modern
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.physicians.R
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.PhysiciansSplashActivity
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.views
import com.ixlato.physicians.app.StartTestSupport.context
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.runSync
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import com.ixlato.physicians.core.ui.introduction.IntroductionActivity
import com.ixlato.physicians.core.ui.login.PcLoginActivityImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** LOG-12: the introduction slides shown after setup, and the slides JSON they come from. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class OhioJobsTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    /**
     * Returns the first shown TextView whose text matches exactly, or null.
     */
    private fun shown(root: View, text: String) =
            views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }

    @Test
    fun LOG_12_introductionSlidesAfterSetupEndAtHome() {
        val login = next(StartTestSupport.launch(PhysiciansSplashActivity::class.java), PcLoginActivityImpl::class.java)
        login.findViewById<EditText>(R.id.dh_login_field_username).setText("elena.vasquez@example.org")
        login.findViewById<EditText>(R.id.dh_login_field_password).setText("Ortho2024!")
        login.findViewById<View>(R.id.dh_login_btn_login).performClick()
        // The token appears once login has finished; only then is the sync tagged with the login
        // screen's TAG run.
        waitUntil("the login to be stored") { DhLoginPreferenceHandler.getAuthToken(context) != null }
        runSync(PcLoginActivityImpl.TAG)

        // the setup is not complete: its form comes first, then the slides the sync fetched
        waitUntil("the setup form") { views(login.window.decorView).filterIsInstance<EditText>().size >= 3 }
        // Only the third EditText of the form is filled; the others keep what they hold.
        views(login.window.decorView).filterIsInstance<EditText>()[2].setText("Orthopedics")
        // Lets the form take the input before Save is pressed.
        pause(1000)
        // Save is matched by its text ignoring case, and it must be shown.
        views(login.window.decorView).first { it is TextView && it.text.toString().equals("Save", true) && it.isShown }.performClick()
        // peek leaves the started activity in place, so nextStartedActivity below still returns
        // it.
        waitUntil("the slides to start") { shadowOf(login).peekNextStartedActivity() != null }
        // the slides survive the screen being recreated
        val controller = Robolectric.buildActivity(IntroductionActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        controller.recreate()
        // Taken from the controller after recreate, so this is the rebuilt instance.
        val intro = controller.get()
        val pager = intro.findViewById<ViewPager>(R.id.ohioIntroPager)!!
        waitUntil("the first slide") { shown(pager, "Welcome") != null }
        // The sync delivered exactly two slides.
        assertEquals(2, pager.adapter!!.count)

        pager.currentItem = 1
        waitUntil("the last slide's button") { shown(pager, "Get started") != null }
        shown(pager, "Get started")!!.performClick()

        // The last slide's button leads to the homescreen; next fails if it was not started.
        next(intro, PhysiciansMainActivity::class.java)
        controller.pause().stop().destroy()
    }

    @Test
    fun slidesParseFromEitherForm() {
        // A helium slide has an object title, while an unknown type falls back to Modern with a
        // plain string title.
        val array = """[{"type":"helium","title":{"text":"Hi"}},{"type":"unknown","title":"Fallback"}]"""
        val slides = DhOhioSlidesBuilder().getSlides(array)!!
        assertEquals("Hi", (slides[0] as Helium).title?.text)
        assertEquals("Fallback", (slides[1] as Modern).title)
        // the type is found by its name, not by its place
        val typeLast = """[{"title":{"text":"Late"},"type":"helium"}]"""
        assertEquals("Late", (DhOhioSlidesBuilder().getSlides(typeLast)!![0] as Helium).title?.text)

        // The wrapped form carries slides under "slides" next to a version and the use_new_library
        // flag.
        val wrapped = """{"version":2,"use_new_library":true,"slides":[{"type":"modern","title":"A"}]}"""
        assertEquals("A", (DhOhioSlidesBuilder().getSlides(wrapped)!![0] as Modern).title)
    }

    @Test
    fun slidesParseWhenTheFlagComesAfterThem() {
        // The flag comes after the slides, so parsing does not depend on key order.
        val json = """{"slides":[{"type":"modern","title":"A"}],"use_new_library":true}"""
        assertEquals("A", (DhOhioSlidesBuilder().getSlides(json)!![0] as Modern).title)
    }

    @Test
    fun slidesForTheOldLibraryAreSkippedNotFailed() {
        // With use_new_library false the result is null even though slides and an extra object are
        // present.
        val json = """{"slides":[{"type":"modern","title":"A"}],"use_new_library":false,"extra":{"x":1}}"""
        assertNull(DhOhioSlidesBuilder().getSlides(json))
        // A true flag with no slides gives an empty list, not null.
        assertTrue(DhOhioSlidesBuilder().getSlides("""{"use_new_library":true,"slides":[]}""")!!.isEmpty())
    }
}
