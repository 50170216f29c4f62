package com.ixlato.lib.ohio

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ixlato.lib.ohio.api.DhOhioSlidesBuilder
import com.ixlato.lib.ohio.model.slide.type.Helium
import com.ixlato.lib.ohio.model.slide.type.Modern
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.context
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import com.ixlato.physicians.core.ui.introduction.IntroductionActivity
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
import org.robolectric.annotation.Config

/** LOG-12: the introduction slides shown after setup, and the slides JSON they come from. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class OhioJobsTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() = stopKoin()

    private fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun shown(root: View, text: String) =
            views(root).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }

    @Test
    fun LOG_12_introductionSlidesEndAtHome() {
        loginAs("101")
        val slides = DhOhioSlidesBuilder().getSlides(backend.store.doc("intro_slides").toString())!!
        val controller = Robolectric.buildActivity(IntroductionActivity::class.java,
                IntroductionActivity.getLaunchIntent(context, slides)).setup()
        // the slides survive the screen being recreated
        controller.recreate()
        val intro = controller.get()
        val pager = intro.findViewById<ViewPager>(R.id.ohioIntroPager)!!
        waitUntil("the first slide") { shown(pager, "Welcome") != null }
        assertEquals(2, pager.adapter!!.count)

        pager.currentItem = 1
        waitUntil("the last slide's button") { shown(pager, "Get started") != null }
        shown(pager, "Get started")!!.performClick()

        next(intro, PhysiciansMainActivity::class.java)
    }

    @Test
    fun slidesParseFromEitherForm() {
        val array = """[{"type":"helium","title":{"text":"Hi"}},{"type":"unknown","title":"Fallback"}]"""
        val slides = DhOhioSlidesBuilder().getSlides(array)!!
        assertEquals("Hi", (slides[0] as Helium).title?.text)
        assertEquals("Fallback", (slides[1] as Modern).title)

        val wrapped = """{"version":2,"use_new_library":true,"slides":[{"type":"modern","title":"A"}]}"""
        assertEquals("A", (DhOhioSlidesBuilder().getSlides(wrapped)!![0] as Modern).title)
    }

    @Test
    fun slidesForTheOldLibraryAreSkippedNotFailed() {
        val json = """{"slides":[{"type":"modern","title":"A"}],"use_new_library":false,"extra":{"x":1}}"""
        assertNull(DhOhioSlidesBuilder().getSlides(json))
        assertTrue(DhOhioSlidesBuilder().getSlides("""{"use_new_library":true,"slides":[]}""")!!.isEmpty())
    }
}
