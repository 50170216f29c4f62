/*
 * Tests the form library without the app's start path: forms are built from JSON with
 * formBuilder(), checked with the validator and the rule helper directly, or shown in the
 * stand-alone form screen started from its launch intent. The test runs with a plain Application,
 * so the app's own start-up and backend take no part. rxInline() is applied before each test and
 * rxReset() undoes it after, and idle() is called between the screen steps so each one follows the
 * last. Answers go in and come out as DhFormsImmutableMap, whose JSON string form carries them
 * through the result intent.
 */
package com.ixlato.lib.forms

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.google.gson.JsonObject
import com.ixlato.lib.forms.properties.DhDefaultProperties
import com.ixlato.lib.forms.properties.DhNumberFieldProperties
import com.ixlato.lib.forms.properties.DhSegmentedProperties
import com.ixlato.lib.forms.properties.ProfileSingleLineTextProperty
import com.ixlato.lib.forms.ui.DhEntryFormActivity2
import com.ixlato.lib.forms.ui.FormButtonType
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.views.EntryFormEditTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import java.time.Duration
import com.ixlato.physicians.R as AppR

/** FORM-1, 4, 16, 17: a form built from JSON, the stand-alone form screen, the rules and checks the form screens rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FormsTest {

    /** Page 0: age (required), smoker, packs (shown for smokers); age 65 and over jumps to page 2. */
    private val json = """{"entry_form":[
      {"title":"About you","rules":[{"destination":"2","rule_set_rules":[{"question_id":"age","answer":"65","operator":">="}]}],
       "questions":[
        {"type":"NumberField","key":"age","question":"Age","is_required":true,"editable":true,"properties":{}},
        {"type":"Segmented","key":"smoker","question":"Do you smoke?","editable":true,"properties":{"values":["Yes","No"]}},
        {"type":"TextField","key":"packs","question":"Packs a day","editable":true,"properties":{},
         "rules":[{"rule_set_rules":[{"question_id":"smoker","answer":"Yes","operator":"=="}]}]}]},
      {"title":"Adult","questions":[{"type":"SingleLineText","key":"job","question":"Job","editable":true,"properties":{}}]},
      {"title":"Senior","questions":[{"type":"TextField","key":"care","question":"Care needs","editable":true,"properties":{}}]}]}"""

    /**
     * Paired with rxReset() in tearDown, so the setting lasts for one test only.
     */
    @Before
    fun setUp() = rxInline()

    @After
    fun tearDown() {
        rxReset()
        stopKoin()
    }

    /**
     * Searches the questions of every page, as job on page 1 is found too; first() throws if no
     * question has that key.
     */
    private fun question(form: IEntryForm, key: String) =
        EntryFormSerializer.getFormQuestions(form).first { it.key == key }

    @Test
    fun FORM_1_buildFormFromJson() {
        // !! fails the test at once if the JSON does not give a form.
        val form = formBuilder().getEntryFormFromJson(json)!!
        assertEquals(listOf("About you", "Adult", "Senior"), form.pages.map { it.title })
        assertTrue(question(form, "age").properties is DhNumberFieldProperties)
        assertTrue(question(form, "smoker").properties is DhSegmentedProperties)
        assertTrue(question(form, "job").properties is ProfileSingleLineTextProperty)
        // an unknown type gets the default (display-only) properties
        val unknown = formBuilder().getEntryFormFromJson(json.replace("\"SingleLineText\"", "\"NoSuchType\""))!!
        assertTrue(question(unknown, "job").properties is DhDefaultProperties)
        // a page is an array item: a single page object is no form
        assertNull(formBuilder().getEntryFormFromJson("""{"entry_form":{"title":"x","questions":[]}}"""))
    }

    @Test
    fun FORM_17_standAloneFormScreenReturnsTheAnswers() {
        val app = RuntimeEnvironment.getApplication()
        val form = formBuilder().getEntryFormFromJson("""{"entry_form":[{"title":"Note","questions":[
            {"type":"TextField","key":"care","question":"Care needs","editable":true,"properties":{}}]}]}""")!!
        val settings = FormSettings.createDefaultSettings(app, FormButtonType.RECTANGLE, false, false)
        // The last argument is the extra key under which the screen returns its answers, read back
        // below as "answers".
        val intent = DhEntryFormActivity2.getLaunchIntent(app, form, DhFormsImmutableMap.EMPTY, settings, "answers")
        val controller = Robolectric.buildActivity(DhEntryFormActivity2::class.java, intent)
        // The theme is set on the created activity before setup() inflates its views.
        controller.get().setTheme(AppR.style.AppTheme)
        val activity = controller.setup().get()
        idle()
        activity.window.decorView.all<EntryFormEditTextView<*>>().first { it.key == "care" }
            .findViewById<EditText>(AppR.id.dh_question_view_field).setText("Daily visits")
        idle()
        // On a one-page form the positive button finishes the screen with RESULT_OK and the
        // answers as a JSON string.
        activity.findViewById<Button>(AppR.id.dh_form_controller_btn_positive).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Daily visits", DhFormsImmutableMap(shadowOf(activity).resultIntent.getStringExtra("answers"))["care"])
    }

    @Test
    fun FORM_13_sliderOpensOnASavedAnswerBelowItsScale() {
        val app = RuntimeEnvironment.getApplication()
        val form = formBuilder().getEntryFormFromJson("""{"entry_form":[{"title":"Pain","questions":[
            {"type":"Slider","key":"pain_score","question":"Pain","editable":true,"properties":{"low_scale":"0","high_scale":"4",
             "text":["None","Mild","Moderate","Severe","Worst"],"colors":["#2E7D32","#F9A825","#C62828"]}}]}]}""")!!
        val settings = FormSettings.createDefaultSettings(app, FormButtonType.RECTANGLE, false, false)
        // Opens with a saved slider answer of "0", which lies below the slider's first position.
        val intent = DhEntryFormActivity2.getLaunchIntent(app, form, DhFormsImmutableMap("pain_score", "0"), settings, "answers")
        val controller = Robolectric.buildActivity(DhEntryFormActivity2::class.java, intent)
        controller.get().setTheme(AppR.style.AppTheme)
        val activity = controller.setup().get()
        // the saved answer is applied 20 ms after the bind; "0" is below the 1-based scale
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activity.findViewById<Button>(AppR.id.dh_form_controller_btn_positive).performClick()
        idle()
        // The saved "0" comes back unchanged: opening on a value below the scale does not move the
        // answer onto it.
        assertEquals("0", DhFormsImmutableMap(shadowOf(activity).resultIntent.getStringExtra("answers"))["pain_score"])
    }

    @Test
    fun ruleOperatorsCompareTheAnswerWithTheRulesNumber() {
        // Builds one rule set holding one rule on question "q" and checks it against a one-entry
        // answer map; any other operator string falls to ==.
        fun met(operator: String, ruleAnswer: String, answer: String): Boolean {
            val rules = listOf<DhqlRuleSet>(DhRuleSetQuestion.Builder()
                .addRuleSetRoles(DhqlRule.Builder().questionId("q").answer(ruleAnswer).apply {
                    when (operator) {
                        ">" -> operatorGreaterThan(); ">=" -> operatorGreaterThanOrEqual()
                        "<" -> operatorLessThan(); "<=" -> operatorLessThanOrEqual()
                        "!=" -> operatorNotEqual(); "contains" -> operatorContains(); else -> operatorEqual()
                    }
                }.build()).build())
            return DhqlUtils.isDhqlRuleSetMet(rules, mapOf("q" to answer))
        }
        assertTrue(met(">", "5", "6"))
        assertFalse(met(">", "5", "5"))
        assertTrue(met(">=", "5", "5"))
        assertTrue(met("<", "5", "4"))
        assertFalse(met("<=", "5", "6"))
        // The comparison is numeric: 5 is not > 5, and a non-numeric answer such as "many" never
        // meets >.
        assertFalse(met(">", "5", "many"))
        assertTrue(met("!=", "No", "Yes"))
        assertTrue(met("contains", "ache", "headache"))
        // a multi-select answer (JSON array) meets == only when every choice equals the rule's
        assertTrue(met("==", "a", "[\"a\",\"a\"]"))
        // ["a","b"] fails because its second choice is not "a".
        assertFalse(met("==", "a", "[\"a\",\"b\"]"))
        // an empty answer never meets a rule
        assertFalse(met("!=", "No", ""))
    }

    @Test
    fun FORM_4_checkFormIsComplete() {
        val form = formBuilder().getEntryFormFromJson(json)!!
        // No answers at all: age is required, so the form is not valid, and lastPage reports page
        // 0 as where the walk stopped.
        val missing = DhEntryFormValidator(DhFormsImmutableMap.EMPTY, form).isFormValid()
        assertFalse(missing.valid)
        assertEquals(0, missing.lastPage)
        // Age 30 alone is enough: smoker, packs and job are optional, and 30 < 65 leaves the page
        // rule unmet.
        assertTrue(DhEntryFormValidator(DhFormsImmutableMap("age", "30"), form).isFormValid().valid)
        assertNotNull(form.firstPage)
    }

    @Test
    fun FORM_4_formWithoutRequiredQuestionsIsComplete() {
        val form = formBuilder().getEntryFormFromJson("""{"entry_form":[{"title":"Note","questions":[
            {"type":"TextField","key":"care","question":"Care needs","editable":true,"properties":{}}]}]}""")!!
        // With no required question, an empty answer map passes.
        assertTrue(DhEntryFormValidator(DhFormsImmutableMap.EMPTY, form).isFormValid().valid)
    }

    @Test
    fun FORM_3_pageRuleWithoutConditionsIsNotMet() {
        // the rule of page 1 has a destination but no conditions: the walk goes on to page 2
        val form = formBuilder().getEntryFormFromJson("""{"entry_form":[
          {"title":"One","rules":[{"destination":"3"}],"questions":[{"type":"TextField","key":"a","question":"A","editable":true,"properties":{}}]},
          {"title":"Two","questions":[{"type":"TextField","key":"b","question":"B","is_required":true,"editable":true,"properties":{}}]},
          {"title":"Three","questions":[{"type":"TextField","key":"c","question":"C","editable":true,"properties":{}}]}]}""")!!
        val missing = DhEntryFormValidator(DhFormsImmutableMap.EMPTY, form).isFormValid()
        assertFalse(missing.valid)
        // lastPage 1 shows the walk stopped on page Two, whose B is required and empty.
        assertEquals(1, missing.lastPage)
    }

    @Test
    fun FORM_16_answerMap() {
        val answers = DhFormsImmutableMap(mapOf("age" to "70", "name" to "Ann"))
        // toJsonString and the string constructor round-trip to an equal map, so equality here
        // compares contents.
        assertEquals(answers, DhFormsImmutableMap(answers.toJsonString()))
        val form = formBuilder().getEntryFormFromJson("""{"entry_form":[{"title":"P","questions":[
            {"type":"TextField","key":"name","api_representation_key":"full_name","question":"Name","properties":{}}]}]}""")!!
        val json = JsonObject().apply { addProperty("name", "Ann"); addProperty("age", "70") }
        // Renames answer keys to each question's api_representation_key, so name becomes
        // full_name.
        val api = DhFormUtils.switchKeyToApiRepresentationKey(EntryFormSerializer.getFormQuestions(form), json)
        assertEquals("Ann", api.get("full_name").asString)
        // A new object comes back: the input keeps "name" while the result has only "full_name".
        assertTrue(!api.has("name") && json.has("name"))
    }
}
