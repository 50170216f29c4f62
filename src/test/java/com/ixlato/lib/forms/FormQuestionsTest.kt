package com.ixlato.lib.forms

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonObject
import com.ixlato.lib.forms.ui.DhEntryFormActivity2
import com.ixlato.lib.forms.ui.DhFormsActivityPicker
import com.ixlato.lib.forms.ui.FormButtonType
import com.ixlato.lib.forms.ui.FormSettings
import me.parkerwilliams.stringpicker.StringPicker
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
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import com.ixlato.physicians.R as AppR

/** FORM-6, 9, 10, 12, 15, 16: question types answered in a one-page form. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FormQuestionsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = rxInline()

    @After
    fun tearDown() {
        rxReset()
        stopKoin()
    }

    private fun open(questions: String): DhEntryFormActivity2 {
        val form = formBuilder().getEntryFormFromJson("""{"entry_form":[{"title":"Page","questions":[$questions]}]}""")!!
        val settings = FormSettings.createDefaultSettings(app, FormButtonType.SINGLE, false, false)
        val intent = DhEntryFormActivity2.getLaunchIntent(app, form, DhFormsImmutableMap.EMPTY, settings, "answers")
        val controller = Robolectric.buildActivity(DhEntryFormActivity2::class.java, intent)
        controller.get().setTheme(AppR.style.AppTheme)
        return controller.setup().get().also { idle() }
    }

    private fun submit(activity: DhEntryFormActivity2): DhFormsImmutableMap {
        activity.findViewById<Button>(AppR.id.dh_form_controller_btn_positive_single).performClick()
        idle()
        return DhFormsImmutableMap(shadowOf(activity).resultIntent.getStringExtra("answers"))
    }

    private fun label(activity: DhEntryFormActivity2, text: String) =
        activity.window.decorView.all<TextView>().first { it.id == AppR.id.dh_form_tv_label && it.isShown && (text.isEmpty() || it.text.toString() == text) }

    @Test
    fun FORM_6_optionPicker() {
        val activity = open("""{"type":"SingleSelectPickerPopup","key":"pain","question":"Pain level","editable":true,"properties":{"values":["Low","High"]}}""")
        label(activity, "").performClick()
        idle()
        val pick = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(DhFormsActivityPicker::class.java, pick.intent)
            .apply { get().setTheme(AppR.style.AppTheme) }.setup().get()
        val list = picker.findViewById<ListView>(AppR.id.dh_form_question_view_picker_list)
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertTrue(picker.isFinishing)
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
        assertEquals("High", label(activity, "High").text.toString())
        assertEquals("High", submit(activity)["pain"])
    }

    @Test
    fun FORM_9_dateTimeQuestion() {
        val activity = open("""{"type":"DateTimePicker","key":"seen","question":"Seen at","editable":true,"properties":{"android_date_format":"yyyy-MM-dd HH:mm"}}""")
        label(activity, "").performClick()
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // the answer is in epoch seconds, within the minute the picker opened on
        val seconds = submit(activity)["seen"]!!.toLong()
        assertTrue(Math.abs(Calendar.getInstance().timeInMillis / 1000 - seconds) < 120)
    }

    @Test
    fun FORM_10_durationQuestion() {
        val activity = open("""{"type":"HoursMinutesEntry","key":"sleep","question":"Sleep","editable":true,"properties":{}}""")
        label(activity, "").performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val columns = dialog.window!!.decorView.all<StringPicker>()
        columns[0].setCurrent(columns[0].displayedValues.indexOf("7"))
        columns[1].setCurrent(columns[1].displayedValues.indexOf("30"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals((7 * 3600 + 30 * 60).toString(), submit(activity)["sleep"])
    }

    @Test
    fun FORM_12_choiceQuestions() {
        val activity = open("""{"type":"Boolean","key":"consent","question":"Consent","editable":true,"properties":{"on_text":"Yes","off_text":"No"}},
            {"type":"DropdownPicker","key":"unit","question":"Unit","editable":true,"properties":{"values":["Ward A","Ward B"],"unselected_text":"Choose a unit"}}""")
        val root = activity.window.decorView
        root.all<CheckBox>().first { it.id == AppR.id.dh_question_view_boolean_check_box }.performClick()
        root.all<Spinner>().first().let { spinner -> spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == "Ward B" }) }
        idle()
        val answers = submit(activity)
        assertEquals("Ward B", answers["unit"])
        assertTrue(answers["consent"]!!.isNotEmpty())
    }

    @Test
    fun FORM_15_displayOnlyItems() {
        val activity = open("""{"type":"QuestionTextOnly","key":"note","question":"Answer what you can.","properties":{}},
            {"type":"PrettyQuestion","key":"intro","question":"Welcome","sub_title":"Before you start","properties":{}}""")
        val root = activity.window.decorView
        assertTrue(root.all<TextView>().any { it.text.toString() == "Answer what you can." && it.isShown })
        assertTrue(root.all<TextView>().any { it.text.toString() == "Welcome" && it.isShown })
        // nothing to answer: the page submits at once with no answers
        assertTrue(submit(activity).isEmpty())
    }

    @Test
    fun FORM_16_answerMap() {
        val answers = DhFormsImmutableMap(mapOf("age" to "70", "name" to "Ann"))
        assertEquals(answers, DhFormsImmutableMap(answers.toJsonString()))
        val form = formBuilder().getEntryFormFromJson("""{"entry_form":[{"title":"P","questions":[
            {"type":"TextField","key":"name","api_representation_key":"full_name","question":"Name","properties":{}}]}]}""")!!
        val json = JsonObject().apply { addProperty("name", "Ann"); addProperty("age", "70") }
        val api = DhFormUtils.switchKeyToApiRepresentationKey(EntryFormSerializer.getFormQuestions(form), json)
        assertEquals("Ann", api.get("full_name").asString)
        assertTrue(!api.has("name") && json.has("name"))
    }
}
