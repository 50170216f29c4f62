/*
 * Checks single rules of the library's widgets and helpers under Robolectric: the multi-select
 * list adapter, the pager page listener, the spinner adapter, the search view, the text-change
 * stream, HTML loading, reading an enum from a bundle, and section expanding. Each test builds its
 * widget on the shared application, or on a set-up activity for the search view. It drives the
 * widget directly without a screen and asserts on what the widget reports or on what Robolectric's
 * shadows recorded.
 */
package com.ixlato.lib.component

import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixlato.lib.component.adapter.DhSpinnerObjectAdapter
import com.ixlato.lib.component.recycler.simple.multi.DhSimpleRecyclerAdapterMultiSelect
import com.ixlato.lib.component.rx.afterRxTextChange
import com.ixlato.lib.component.utils.DhAppLaunchHelper
import com.ixlato.lib.component.utils.expand
import com.ixlato.lib.component.utils.getEnum
import com.ixlato.lib.component.utils.loadHtml
import com.ixlato.lib.component.viewpager.DhPerfectViewPagerPageChangeListener
import com.ixlato.lib.component.widget.DhMaterialSearchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Rules the lists, pagers and spinners rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComponentRulesTest {

    /**
     * The application Robolectric creates for each test; every widget built on it gets its
     * resources and display density from it.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun clearingAMultiSelectionRedrawsEverySelectedRowIncludingTheFirst() {
        // The listener callbacks stay empty because the test watches the adapter's own change
        // notifications instead.
        val adapter = DhSimpleRecyclerAdapterMultiSelect<TextRow>(app, object : DhSimpleRecyclerAdapterMultiSelect.MultiSelectListener {
            override fun onMultiSelectItemToggled(pos: Int) {}
            override fun onMultiSelectItemsCleared() {}
        })
        adapter.setItems(listOf(TextRow("a"), TextRow("b"), TextRow("c")), emptyList())
        adapter.toggleSelection(0)
        adapter.toggleSelection(2)
        // Selected ids come back as the rows' texts, in position order, and only the two toggled
        // rows are in the result.
        assertEquals(listOf("a", "c"), adapter.getSelectedIds())

        val redrawn = mutableListOf<Int>()
        // Both onItemRangeChanged overloads record the position, so the test holds whether the
        // adapter notifies with or without a payload.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { redrawn.add(positionStart) }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { redrawn.add(positionStart) }
        })
        adapter.clearSelection()
        // Sorting makes the notification order irrelevant; the exact list [0, 2] means position 0
        // is redrawn too and the unselected position 1 is not.
        assertEquals(listOf(0, 2), redrawn.sorted())
        assertEquals(0, adapter.getSelectedItemCount())
    }

    @Test
    fun pagerPageIsReportedOnceWhenItSettles() {
        val pager = ViewPager(app)
        val reported = mutableListOf<Int>()
        val listener = DhPerfectViewPagerPageChangeListener(pager, object : DhPerfectViewPagerPageChangeListener.OnPageChangeListener {
            override fun onPageChanged(position: Int) { reported.add(position) }
        }, 0)
        // While a drag is under way, a selected page is held back, so nothing has been reported
        // yet.
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING)
        listener.onPageSelected(1)
        assertEquals(emptyList<Int>(), reported)
        // After the scroll settles, the result [1, 2] means page 1 is reported exactly once,
        // whether on settling or on the later select, and page 2 is reported at once.
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
        listener.onPageSelected(1)
        listener.onPageSelected(2)
        assertEquals(listOf(1, 2), reported)
    }

    @Test
    fun spinnerHintIsDisabledAndHiddenFromTheDropdown() {
        val adapter = DhSpinnerObjectAdapter<String>(app, true, hideHintInDropDown = true)
        // Items are label-to-value pairs, and position 0 is the hint row.
        adapter.addAll(listOf("Choose" to "", "Cardiology" to "cardio"))
        val parent = FrameLayout(app)
        val hint = adapter.getView(0, null, parent).findViewById<TextView>(R.id.dh_string_picker_tv)
        // In the closed spinner the hint row's label view is disabled.
        assertFalse(hint.isEnabled)
        // In the dropdown the hint row is GONE while the real rows stay VISIBLE.
        assertEquals(View.GONE, adapter.getDropDownView(0, null, parent).visibility)
        assertEquals(View.VISIBLE, adapter.getDropDownView(1, null, parent).visibility)
        assertEquals("cardio", adapter.getItem(1).second)
        // A value that matches no item gives -1 rather than an exception.
        assertEquals(-1, adapter.getPosition("none"))
    }

    @Test
    fun searchViewKeepsItsFloatingHintWhenOnlyTheHintAnimationIsOff() {
        val activity = Robolectric.buildActivity(PlainActivity::class.java).setup().get()
        // These are the attributes that inflation from XML would pass: a hint text, with
        // searchViewAnimateHint turned off.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.hint, "Search patients")
            .addAttribute(R.attr.searchViewAnimateHint, "false")
            .build()
        val search = DhMaterialSearchView(activity, attrs)
        // Turning off only the animation must leave the hint itself enabled, with its text on the
        // inner input layout.
        assertFalse(search.isHintAnimationEnabled)
        assertTrue(search.isHintEnabled)
        assertEquals("Search patients", search.inputLayout.hint?.toString())
    }

    @Test
    fun everyTypedCharacterGivesTheNewText() {
        val input = EditText(app)
        val texts = mutableListOf<String>()
        // Subscribing directly on the test thread means each text change is collected before the
        // next line runs.
        input.afterRxTextChange().subscribe { texts.add(it) }
        // typing edits the same text in place
        input.text.append("a")
        input.text.append("b")
        input.text.append("c")
        // Each append gives one emission holding the whole current text, not only the character
        // just typed.
        assertEquals(listOf("a", "ab", "abc"), texts)
    }

    @Test
    fun htmlWithHashAndPercentSignsReachesTheWebViewWhole() {
        val web = WebView(app)
        val html = "<p>Dose #2 at 50%</p>"
        web.loadHtml(html)
        // The markup, # and % included, reaches loadDataWithBaseURL unchanged, and the shadow
        // records it as the last data loaded.
        assertEquals(html, shadowOf(web).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun anEnumMissingFromABundleReadsAsNull() {
        // A key that was never put into the bundle gives null rather than a default constant.
        assertNull(Bundle().getEnum<DhAppLaunchHelper.IntentType>("launch"))
    }

    @Test
    fun expandingASectionAnimatesToTheHeightOfItsRows() {
        val parent = FrameLayout(app)
        // The section starts GONE with two rows of 40 px each, as a collapsed section would.
        val section = LinearLayout(app).apply { orientation = LinearLayout.VERTICAL; visibility = View.GONE }
        repeat(2) { section.addView(View(app), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40)) }
        parent.addView(section, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Measuring and laying out the parent at 480 by 800 px gives the section a width to
        // measure its rows against.
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, 480, 800)

        // 1 dp a millisecond: the duration follows the 80 px the two rows need
        assertEquals((80 / app.resources.displayMetrics.density).toLong(), section.expand(1000))
    }
}
