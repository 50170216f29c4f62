package com.ixlato.lib.chargecapture

import com.ixlato.lib.chargecapture.api.responses.PatientInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.ixlato.physicians.app.StartTestApplication
import org.junit.After
import org.koin.core.context.stopKoin

/** Rules the charge capture jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class ChargeCaptureRulesTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun profileDepartmentKeepsItsIdAndName() {
        val department = PatientInfo(departmentId = "D1", departmentName = "Cardiology").department!!
        assertEquals("D1", department.id)
        assertEquals("Cardiology", department.name)
        // both are needed for a department
        assertNull(PatientInfo(departmentId = "D1").department)
    }
}
