package com.ixlato.lib.duktape

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** DEV-3: the calculators' JavaScript engine. */
class DuktapeTest {

    @Test
    fun DEV_3_evaluateJavascript() {
        val js = DhDuktapeJavascriptExecutor()
        assertEquals("20.0", js.evaluate("(2 + 3) * 4"))
        assertEquals("22.9", js.evaluate("(70 / (1.75 * 1.75)).toFixed(1)"))
        // a preloaded script stays loaded for later formulas
        js.preload("function bmi(w, h) { return w / (h * h); }")
        assertEquals("25.0", js.evaluate("Math.round(bmi(80, 1.79))"))
        // a broken formula gives no result and a fresh engine: the preloaded function is gone
        assertNull(js.evaluate("(2 + "))
        assertNull(js.evaluate("typeof bmi == 'function' ? 'kept' : null"))
        assertEquals("true", js.evaluate("1 < 2"))
    }
}
