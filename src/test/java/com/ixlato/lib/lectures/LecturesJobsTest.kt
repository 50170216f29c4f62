package com.ixlato.lib.lectures

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Conductor
import com.ixlato.lib.content3.ContentHarness
import com.ixlato.lib.content3.ContentHarness.rows
import com.ixlato.lib.content3.ContentHarness.waitFor
import com.ixlato.lib.lectures.api.responses.DhLecturesResponse
import com.ixlato.lib.lectures.models.DhLecture
import com.ixlato.lib.lectures.ui.DhLecturesActivity
import com.ixlato.lib.lectures.ui.detail.DhLecturesDetailActivity
import com.ixlato.lib.lectures.ui.detail.DhLecturesDetailController
import com.ixlato.lib.lectures.ui.detail.form.LecturesDateInputProperty
import com.ixlato.lib.lectures.ui.detail.form.LecturesTextInputProperty
import com.ixlato.lib.lectures.ui.evaluation.DhLecturesEvalActivity
import com.ixlato.lib.lectures.ui.lectures.recycler.DhLecturesListItem
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LecturesJobsTest {

    private lateinit var backend: Backend
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = ContentHarness.start()
    }

    @After
    fun tearDown() {
        backend.stop()
        stopKoin()
    }

    private fun lecture(id: String) = backend.store.find("lectures", id)

    private fun model(id: String) = DhLecture.fromFormAnswers(lecture(id)!!)

    private fun <T : View> all(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { all(view.getChildAt(it), type) }
        else -> emptyList()
    }

    private fun texts(activity: Activity) = all(activity.window.decorView, TextView::class.java).map { it.text.toString() }

    private fun detail(lecture: DhLecture, type: DhLecturesDetailController.Type, completed: Boolean = false): Activity =
        Robolectric.buildActivity(DhLecturesDetailActivity::class.java,
            DhLecturesDetailActivity.getLaunchIntent(app, DhLecturesListItem(lecture, completed), type)).setup().get()

    private fun controller(activity: Activity): DhLecturesDetailController {
        val container = activity.findViewById<ViewGroup>(R.id.dh_router_controller_container)
        return Conductor.attachRouter(activity, container, null).backstack.first().controller() as DhLecturesDetailController
    }

    private fun confirm() {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun LEC_1_scheduleListsUpcomingAndCompletedListsDone() {
        val activity = Robolectric.buildActivity(DhLecturesActivity::class.java).setup().get()
        // each tab is a page with its own list; only the schedule page offers "attend another"
        fun page(schedule: Boolean): RecyclerView {
            val roots = all(activity.window.decorView, RecyclerView::class.java).filter { it.id == R.id.dh_lecture_list_recycler }
            return roots.first { rv ->
                val button = (rv.parent.parent as View).findViewById<Button>(R.id.dh_lecture_attend_another_btn)
                (button.visibility == View.VISIBLE) == schedule
            }
        }
        waitFor("both tabs") { rows(page(true)).isNotEmpty() && rows(page(false)).size == 2 }
        val schedule = rows(page(true))
        assertEquals(schedule.toString(), 1, schedule.size)
        assertTrue(schedule[0].contains("ECG masterclass"))
        // the past lecture that was never completed is no longer on the schedule
        assertFalse(schedule.any { it.contains("Grand rounds") })
        // a completed lecture with no time is listed without crashing
        val completed = rows(page(false))
        assertTrue(completed.toString(), completed.any { it.contains("Journal club") } && completed.any { it.contains("Sepsis bundle update") })
    }

    @Test
    fun LEC_2_detailShowsTheLectureReadOnly() {
        val activity = detail(model("2"), DhLecturesDetailController.Type.DETAIL)
        waitFor("form") { texts(activity).contains("ECG masterclass") }
        assertTrue(texts(activity).contains("Room 4.12"))
    }

    @Test
    fun LEC_3_addLecture() {
        val activity = detail(DhLecture.newLecture(), DhLecturesDetailController.Type.CREATE)
        waitFor("form") { texts(activity).contains("Title") }
        // what the form hands over on submit
        controller(activity).setLecture(DhLecture("", "Wound care workshop", "Skills lab", 1925000000L, "", null, true),
            DhLecturesDetailController.Type.CREATE)
        waitFor("created") { activity.isFinishing }
        val stored = backend.store.list("lectures").map { it.asJsonObject }.first { it.get("title").asString == "Wound care workshop" }
        assertEquals("101", stored.get("user_id").asString)
        assertEquals("Skills lab", stored.get("location").asString)
    }

    @Test
    fun LEC_4_updateThenDeleteLecture() {
        val activity = detail(model("4"), DhLecturesDetailController.Type.UPDATE, completed = true)
        waitFor("form") { texts(activity).contains("Journal club") }
        controller(activity).setLecture(model("4").copy(title = "Journal club: statins"), DhLecturesDetailController.Type.UPDATE)
        confirm()
        waitFor("updated") { lecture("4")!!.get("title").asString == "Journal club: statins" }

        controller(activity).showDeleteDialog("4")
        confirm()
        waitFor("deleted") { lecture("4") == null }
    }

    @Test
    fun LEC_5_evaluationPageClosesWhenTheFormIsFinished() {
        val lecture = model("3")
        val activity = Robolectric.buildActivity(DhLecturesEvalActivity::class.java,
            DhLecturesEvalActivity.getLaunchIntent(app, lecture)).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.dh_lectures_eval_webview))
        assertEquals("https://evaluation.physicians.example.org/lectures/3", web.lastLoadedUrl)
        assertTrue(web.lastAdditionalHttpHeaders["Authorization"]!!.isNotEmpty())
        val bridge = web.getJavascriptInterface("Android")
        bridge.javaClass.getMethod("onFormFinish").apply { isAccessible = true }.invoke(bridge)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun parcelRoundTripsKeepFields() {
        fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
            val p = Parcel.obtain()
            write(p)
            p.setDataPosition(0)
            return read(p).also { p.recycle() }
        }
        val response = DhLecturesResponse(listOf(model("1"), model("4")))
        val back = roundTrip({ response.writeToParcel(it, 0) }, { DhLecturesResponse.CREATOR.createFromParcel(it) })
        assertEquals(response.lectures, back.lectures)

        val json = JsonParser().parse("""{"question":"Time","key":"time","date_format":"MM/dd","enabled":true}""")
        val date = com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            .fromJson(json, LecturesDateInputProperty::class.java)
        val dateBack = roundTrip({ date.writeToParcel(it, 0) }, { LecturesDateInputProperty.CREATOR.createFromParcel(it) })
        assertEquals("MM/dd", dateBack.androidDateFormat)
        assertTrue(dateBack.isEnabled)

        val text = com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            .fromJson("""{"enabled":true,"is_html":true}""", LecturesTextInputProperty::class.java)
        val textBack = roundTrip({ text.writeToParcel(it, 0) }, { LecturesTextInputProperty.CREATOR.createFromParcel(it) })
        assertTrue(textBack.isEnabled)
        assertTrue(textBack.isHtml)
    }
}
