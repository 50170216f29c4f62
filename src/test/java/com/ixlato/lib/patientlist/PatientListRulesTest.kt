package com.ixlato.lib.patientlist

import com.google.gson.Gson
import com.ixlato.lib.forms.EntryFormSerializer
import com.ixlato.lib.patientlist.model.DhEmCode
import com.ixlato.lib.patientlist.model.DhEncounter
import com.ixlato.lib.patientlist.model.DhFilter
import com.ixlato.lib.patientlist.model.DhWorklist
import com.ixlato.lib.patientlist.ui.form.RoundsEmCodeInputProperty
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListWorklistItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The rules the patient lists' jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = android.app.Application::class)
class PatientListRulesTest {

    @Test
    fun encounterHasADischargeDateOnlyWhenOneIsSet() {
        assertFalse(Gson().fromJson("{}", DhEncounter::class.java).hasDischargeDate())
        assertTrue(Gson().fromJson("{\"discharge_date\": 1700000000}", DhEncounter::class.java).hasDischargeDate())
    }

    @Test
    fun emCodeAnswerIsReadBackAsTheSavedCode() {
        val form = EntryFormSerializer.deserializeJson("{\"entry_form\":[{\"questions\":[{\"type\":\"rounds_em_code\",\"key\":\"codes\",\"properties\":{}}]}]}",
            DhPatientListSingleton.getFormProperties())
        val property = EntryFormSerializer.getFormQuestions(form)[0].properties as RoundsEmCodeInputProperty
        val saved = property.emCodeToJson(DhEmCode("4", "99232 Subsequent hospital care", "99232"))
        assertEquals("99232", property.jsonToEmCodes(saved)!!.code)
        assertNull(property.jsonToEmCodes(""))
    }

    @Test
    fun worklistInitialsSkipEmptyNames() {
        val json = "{\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"encounters\":[" +
            "{\"entered_by\":{\"first_name\":\"\",\"last_name\":\"Okafor\"}},{\"entered_by\":{\"first_name\":\"Tobias\",\"last_name\":\"Lindqvist\"}}]}"
        val item = DhPatientListWorklistItem(Gson().fromJson(json, DhWorklist::class.java), DhPatientListSingleton.Type.NORMAL, false, false)
        assertEquals("O, TL", item.getEnteredByPhysiciansInitials(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun searchNeedsFourCharactersAndFilterMergeKeepsTheQuery() {
        val filter = DhFilter().apply { query = "Tan" }
        assertFalse(filter.hasQueryGreaterThanThree())
        filter.query = "Tana"
        assertTrue(filter.hasQueryGreaterThanThree())
        val chosen = DhFilter().apply { setShowMissed("true") }
        filter.updateFilter(chosen)
        assertEquals("Tana", filter.query)
        assertTrue(filter.hasFilter())
        assertEquals("true", filter.missed)
    }
}
