/*
 * Hosts a multi-page entry form inside a FrameLayout and handles moving between its pages.
 * setupView must run exactly once before setEntryForm, and both throw IllegalStateException when
 * that order is broken. setupView inflates one of two layouts based on the button type. An
 * EntryFormScrollView renders each page and reports its answers. This class merges those answers
 * into one accumulated map whenever the user moves forward or back or state is saved, and passes
 * that map to the next page and finally to callback.onEntryFormSubmit. saveState and restoreState
 * write Bundle keys suffixed with the host's class name. Permission and activity results go to the
 * scroll view at once and are also kept so setEntryForm can replay them to a freshly shown page.
 */
package com.ixlato.lib.forms.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.DhqlUtils
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.IEntryFormPage
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.ui.views.EntryFormButtonDirection
import com.ixlato.lib.forms.ui.views.EntryFormScrollView
import timber.log.Timber

/**
 * One instance handles its own clicks, long clicks, scroll-view state changes and soft keyboard
 * events. The constructors only give settings a RECTANGLE default so the lateinit field is
 * initialised; setupView replaces it.
 */
class DhEntryFormView : FrameLayout, IDhEntryFormView, View.OnClickListener, View.OnLongClickListener, EntryFormScrollView.OnStateChangeListener, DhSoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Bundle keys for saveState and restoreState. Each key is suffixed with getHostTag(), so forms
     * hosted by different classes write separate entries, while two hosts of the same class share
     * the same keys.
     */
    companion object {
        const val OUT_STATE_EXTRA_CURRENT_PAGE = "out_state_current_page"
        const val OUT_STATE_EXTRA_FORM = "out_state_form"
        const val OUT_STATE_EXTRA_SCROLL_Y = "out_state_extra_scroll_y"
        const val OUT_STATE_ANSWERS = "out_state_answers"
        const val OUT_STATE_SETTINGS = "out_state_settings"
    }

    private lateinit var buttonContainer: View
    private lateinit var rectangleButtonContainer: View
    private var parentRectangleButtonContainer: View? = null
    private lateinit var singleButtonContainer: View
    private lateinit var topDownButtonContainer: View
    private lateinit var roundButtonContainer: View
    private lateinit var roundButtonContainerFirst: View
    private lateinit var roundButtonContainerAll: View
    private lateinit var arrowDown: ImageView
    private lateinit var arrowDownFirst: ImageView
    private lateinit var arrowPositiveFirst: ImageView
    private lateinit var arrowPositive: ImageView
    private lateinit var arrowNegative: ImageView
    private lateinit var btnNegative: Button
    private lateinit var btnPositive: Button
    private lateinit var callback: FormCallback
    private lateinit var scrollView: EntryFormScrollView
    private lateinit var activity: AppCompatActivity
    /**
     * Last recorded scroll offset, taken from parentScrollView when it exists and from scrollView
     * otherwise. It is saved in state and reapplied at the end of setEntryForm.
     */
    private var internalPageScrollY = 0
    /**
     * Results held here until the next setEntryForm, which replays them only if it re-shows the
     * page and then clears them either way.
     */
    private var permissionResult: InternalFormPermissionResult? = null
    private var activityResult: InternalFormActivityResult? = null
    private var entryForm: IEntryForm? = null
    /**
     * Accumulated answers from every page visited. It is null until setEntryForm or restoreState
     * runs, and navigation in either direction refuses to proceed while it is null.
     */
    private var answers: DhFormsImmutableMap? = null
    private var currentPage: IEntryFormPage? = null
    private var negativeButtonOverrideListener: OnNegativeButtonOverrideListener? = null
    private var scrollToOverrideListener: OnScrollToOverrideListener? = null
    private var backButtonOverrideListener: OnBackButtonOverrideListener? = null
    private var controller: Controller? = null
    private var fragment: Fragment? = null
    /**
     * Set at the end of setupView; setupView and setEntryForm check it to enforce their call
     * order.
     */
    private var viewsSet = false
    private lateinit var settings: FormSettings
    private var progressUpdatedListener: OnProgressUpdatedListener? = null
    private var buttonTextUpdatedListener: OnButtonTextUpdatedListener? = null
    /**
     * Optional outer scroll view found in the inflated layout. When present it takes precedence
     * over scrollView for reading and setting the scroll position.
     */
    private var parentScrollView: NestedScrollView? = null

    constructor(context: Context) : super(context) {
        settings = FormSettings.createDefaultSettings(context, FormButtonType.RECTANGLE, false, false)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        settings = FormSettings.createDefaultSettings(context, FormButtonType.RECTANGLE, false, false)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        settings = FormSettings.createDefaultSettings(context, FormButtonType.RECTANGLE, false, false)
    }

    /**
     * Posting with a zero delay runs the scroll on a later pass of the message queue rather than
     * inline. The first available target wins: the override listener, then parentScrollView, then
     * scrollView. Each call returns Unit rather than null, so the elvis chain stops at the first
     * target that is set.
     */
    override fun formScrollTo(y: Int) {
        postDelayed({
            scrollToOverrideListener?.onFromScrollTo(y) ?: parentScrollView?.scrollTo(0, y) ?: scrollView.scrollTo(0, y)
        }, 0)
    }

    override fun getAnswersSubject() = scrollView.answersSubject

    /**
     * Has a side effect: the merged answers are also stored as the view's accumulated answers.
     */
    override fun getCurrentAnswers(): DhFormsImmutableMap {
        return getAnswersFromPage().also {
            answers = it
        }
    }

    /**
     * Throws NullPointerException until setEntryForm or a non-empty restoreState has supplied a
     * form; the same holds for getCurrentPage.
     */
    override fun getCurrentForm() = entryForm!!

    override fun getCurrentPage() = currentPage!!

    /**
     * Reads the live scroll position first, so the returned value is current rather than the last
     * saved one.
     */
    override fun getFormPageScrollY(): Int {
        updateInternalPageScrollState()
        return internalPageScrollY
    }

    override fun getNegativeButton() = btnNegative

    override fun getPositiveButton() = btnPositive

    /**
     * The result is forwarded immediately and also kept, so setEntryForm can deliver it again if
     * it re-shows the page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("%s - DhEntryFormView.onActivityResult()", getHostTag())
        scrollView.onActivityResult(requestCode, resultCode, data)
        activityResult = InternalFormActivityResult(requestCode, resultCode, data)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Timber.d("%s - DhEntryFormView.onAttachedToWindow()", getHostTag())
    }

    /**
     * A registered back override decides the result on its own. Otherwise back behaves like the
     * negative button, which may itself be overridden.
     */
    override fun onBackPressed(): Boolean {
        return backButtonOverrideListener?.onOverrideBackButtonClicked() ?: onNegativeButtonClicked()
    }

    /**
     * View ids are compared against the ids chosen for the current button type, plus the arrow
     * ids, which exist only in the rounded layout. With NONE every click is ignored.
     */
    override fun onClick(v: View) {
        if (settings.buttonType == FormButtonType.NONE) return

        val id = v.id
        if (id == getNegativeViewId(settings.buttonType) || id == R.id.dh_form_controller_btn_negative_arrow) {
            onNegativeButtonClicked()
        } else if (id == getPositiveViewId(settings.buttonType) || id == R.id.dh_form_controller_btn_positive_arrow || id == R.id.dh_form_controller_btn_positive_arrow_first) {
            onPositiveButtonClicked()
        }
    }

    /**
     * Captures the scroll offset on detach, so a later setEntryForm on the same instance scrolls
     * back to it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Timber.d("%s - DhEntryFormView.onDetachedFromWindow()", getHostTag())
        updateInternalPageScrollState()
    }

    /**
     * Progress is recalculated only when a progress listener is registered or
     * settings.showProgress is true.
     */
    override fun onFormAnswersChanged(answers: Map<String, String?>) {
        if (getShowProgress()) {
            entryForm?.let { it ->
                updateProgressText(it, answers)
            }
        }
    }

    /**
     * The error is reported with the answers the scroll view passed in, not with this view's
     * stored map.
     */
    override fun onFormQuestionError(questionErrored: IEntryFormQuestion, answers: DhFormsImmutableMap) {
        callback.onEntryFormRequiredError(answers)
    }

    /**
     * Switches the rounded arrows between a down arrow, shown while more of the page is below, and
     * the navigation arrows, shown once the bottom is reached. Nothing happens before a form is
     * set.
     */
    override fun onFormUpdateScrollButtonState() {
        if (entryForm == null) return

        if (settings.buttonType == FormButtonType.NONE) {
            DhUtils.setViewVisibility(rectangleButtonContainer, false)
            DhUtils.setViewVisibility(singleButtonContainer, false)
            DhUtils.setViewVisibility(topDownButtonContainer, false)
            DhUtils.setViewVisibility(roundButtonContainerAll, false)
            DhUtils.setViewVisibility(buttonContainer, false)
            DhUtils.setViewVisibility(parentRectangleButtonContainer, false)
        }
        else {
            var bottomReached = false
            // For example, a child measuring 1500 px inside a 1000 px viewport is at the bottom
            // exactly when scrollY is 500.
            if (scrollView.scrollY == scrollView.getChildAt(0).measuredHeight - scrollView.measuredHeight) bottomReached = true

            // Also treat the page as scrolled to the bottom when it cannot scroll further down
            if (!bottomReached) bottomReached = !scrollView.canScrollVertically(View.SCROLL_AXIS_VERTICAL)

            // The first page uses its own container, which has a down arrow and a positive arrow
            // but no negative arrow.
            if (entryForm!!.isFirstPage) {
                DhUtils.setViewVisibility(roundButtonContainerFirst, true)
                DhUtils.setViewVisibility(roundButtonContainerAll, false)

                DhUtils.setViewVisibility(arrowDownFirst, !bottomReached)
                DhUtils.setViewVisibility(arrowPositiveFirst, bottomReached)
            } else {
                DhUtils.setViewVisibility(roundButtonContainerFirst, false)
                DhUtils.setViewVisibility(roundButtonContainerAll, true)

                // These calls pass View.INVISIBLE, unlike the first-page branch.
                DhUtils.setViewVisibility(arrowDown, !bottomReached, View.INVISIBLE)
                DhUtils.setViewVisibility(arrowNegative, bottomReached, View.INVISIBLE)
                DhUtils.setViewVisibility(arrowPositive, bottomReached, View.INVISIBLE)
            }
        }
    }

    /**
     * A long press on an arrow shows the matching button text as a toast and consumes the event.
     * Any other view returns false, so normal long-click handling continues.
     */
    override fun onLongClick(v: View): Boolean {
        if (settings.buttonType == FormButtonType.NONE) return false

        var overrideLongClick = false
        val id = v.id

        if (id == R.id.dh_form_controller_btn_negative_arrow) {
            Toast.makeText(activity, settings.negativeButtonText, Toast.LENGTH_SHORT).show()
            overrideLongClick = true
        }
        else if (id == R.id.dh_form_controller_btn_positive_arrow || id == R.id.dh_form_controller_btn_positive_arrow_first) {
            Toast.makeText(activity, settings.positiveButtonText, Toast.LENGTH_SHORT).show()
            overrideLongClick = true
        }

        return overrideLongClick
    }

    /**
     * A registered negative override decides the result; otherwise the built-in back navigation
     * runs.
     */
    override fun onNegativeButtonClicked(): Boolean {
        return negativeButtonOverrideListener?.onOverrideNegativeButtonClicked() ?: internalOnBackButtonClicked()
    }

    /**
     * Advances only when form, page and answers are all set and the scroll view reports the page
     * valid. The merged answers become the stored map only after validation passes. Returns true
     * when it moves to a new page or submits the form.
     */
    override fun onPositiveButtonClicked(): Boolean {
        Timber.d("%s - DhEntryFormView.onPositiveButtonClicked()", getHostTag())
        entryForm?.let { form ->
            currentPage?.let { page ->
                answers?.let {
                    val newAnswers = getAnswersFromPage()

                    if (scrollView.isCurrentFormValid()) {
                        DhUtils.closeKeyboard(this, context)

                        answers = newAnswers

                        // A page without rules gives a null override, which lets the form choose
                        // its default next page.
                        val nextPageOverride = if (page.hasRules()) page.getNextPage(newAnswers) else null

                        var nextPage = form.getNextPage(nextPageOverride)
                        if (nextPage != null) {
                            setCurrentPage(form, nextPage, newAnswers, settings, EntryFormButtonDirection.BACKWARD)
                            return true
                        } else if (form.isLastPage) {
                            callback.onEntryFormSubmit(newAnswers)
                            return true
                        }
                        // Reached when the form returned no next page but is not on its last page;
                        // the current page stays shown and false is returned.
                        Timber.e("%s - Error form next page is null and the form is not on the last page...", getHostTag())
                    } else Timber.e("%s - Error the scrollView reported the current form is not valid...", getHostTag())

                    return false
                }
            }
        }

        Timber.e("%s - Error onPositiveButtonClicked, entryForm, currentPage or answers are null...", getHostTag())
        return false
    }

    /**
     * The result is forwarded now and kept for a possible replay in setEntryForm.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Timber.d("%s - DhEntryFormView.onRequestPermissionsResult()", getHostTag())
        scrollView.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionResult = InternalFormPermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * About 100 ms after the keyboard closes, the outer scroll view is moved down by the button
     * container's height. Nothing happens when there is no outer scroll view.
     */
    override fun onSoftKeyboardClosed() {
        parentScrollView?.postDelayed({
            parentScrollView?.run {
                smoothScrollBy(0, buttonContainer.height)
            }
        }, 100)
    }

    override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
    }

    /**
     * With a null bundle the answers become EMPTY rather than null, while the page and form become
     * null, so the next setEntryForm does a full load. Settings are replaced only if a saved copy
     * exists, and the scroll offset defaults to 0.
     */
    override fun restoreState(savedState: Bundle?) {
        Timber.d("%s - DhEntryFormView.restoreState()", getHostTag())
        val answersString = savedState?.getString("$OUT_STATE_ANSWERS${getHostTag()}")
        answers = if (answersString == null) DhFormsImmutableMap.EMPTY else DhFormsImmutableMap(answersString)
        currentPage = savedState?.getParcelable("$OUT_STATE_EXTRA_CURRENT_PAGE${getHostTag()}")
        entryForm = savedState?.getParcelable("$OUT_STATE_EXTRA_FORM${getHostTag()}")
        (savedState?.getParcelable<FormSettings>("${OUT_STATE_SETTINGS}${getHostTag()}"))?.run {
            settings = this
        }
        internalPageScrollY = savedState?.getInt("$OUT_STATE_EXTRA_SCROLL_Y${getHostTag()}", 0) ?: 0
    }

    /**
     * Answers are merged from the live page first, so input not yet committed by navigation is
     * saved too. Answers are stored as a JSON string and the page, form and settings as
     * Parcelables.
     */
    override fun saveState(outState: Bundle?) {
        Timber.d("%s - DhEntryFormView.saveState()", getHostTag())
        answers = getCurrentAnswers()
        outState?.putString("$OUT_STATE_ANSWERS${getHostTag()}", answers?.toJsonString())
        outState?.putParcelable("$OUT_STATE_EXTRA_CURRENT_PAGE${getHostTag()}", currentPage)
        outState?.putParcelable("$OUT_STATE_EXTRA_FORM${getHostTag()}", entryForm)
        outState?.putParcelable("$OUT_STATE_SETTINGS${getHostTag()}", settings)
        updateInternalPageScrollState()
        outState?.putInt("$OUT_STATE_EXTRA_SCROLL_Y${getHostTag()}", internalPageScrollY)
    }

    /**
     * Either loads the given form or, if this view already holds a form, answers and page, keeps
     * them and ignores the arguments. This covers the case where restoreState ran first. In both
     * cases it then sets button visibility, replays pending results and restores the scroll
     * offset.
     */
    override fun setEntryForm(form: IEntryForm, answers: DhFormsImmutableMap, forceReload: Boolean) {
        Timber.d("%s - DhEntryFormView.setEntryForm()", getHostTag())
        if (!viewsSet) throw IllegalStateException("Error need to call setupView before calling setEntryForm, need to set up the views and settings.")

        var showFormPage = true

        // forceReload discards any existing state in favour of the arguments.
        if (entryForm == null || this.answers == null || currentPage == null || forceReload) {
            entryForm = form
            this.answers = answers

            // A form with no viewed pages starts at its first page. Otherwise it resumes at
            // pages[form.index]; for example, index 2 reopens the third page.
            var currentPage = if (form.viewedPagesCount == 0) form.getFirstPage() else form.pages[form.index]

            setCurrentPage(entryForm!!, currentPage, answers, settings, EntryFormButtonDirection.NONE)
        } else {
            // The page is re-rendered only when the scroll view is not already showing the current
            // page, which avoids rebuilding it after reattaching.
            showFormPage = scrollView.page != currentPage
            if (showFormPage) setCurrentPage(entryForm!!, currentPage!!, this.answers!!, settings, EntryFormButtonDirection.NONE)
        }

        // Exactly one style container matches buttonType and is shown. The outer containers are
        // hidden only for NONE.
        DhUtils.setViewVisibility(rectangleButtonContainer, settings.buttonType == FormButtonType.RECTANGLE)
        DhUtils.setViewVisibility(roundButtonContainer, settings.buttonType == FormButtonType.ROUNDED)
        DhUtils.setViewVisibility(singleButtonContainer, settings.buttonType == FormButtonType.SINGLE)
        DhUtils.setViewVisibility(topDownButtonContainer, settings.buttonType == FormButtonType.TOP_BOTTOM)
        DhUtils.setViewVisibility(buttonContainer, settings.buttonType != FormButtonType.NONE)
        DhUtils.setViewVisibility(parentRectangleButtonContainer, settings.buttonType != FormButtonType.NONE)

        // Pending results are only forwarded when the page has just been (re)shown
        permissionResult?.run {
            if (showFormPage) scrollView.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        permissionResult = null

        activityResult?.run {
            if (showFormPage) scrollView.onActivityResult(requestCode, resultCode, data)
        }
        activityResult = null

        // Scrolls to the saved offset, which is 0 unless a scroll position was captured or
        // restored.
        formScrollTo(internalPageScrollY)
    }

    override fun setOnBackButtonOverrideListener(listener: OnBackButtonOverrideListener?) {
        backButtonOverrideListener = listener
    }

    override fun setOnButtonTextUpdatedListener(listener: OnButtonTextUpdatedListener?) {
        buttonTextUpdatedListener = listener
    }

    override fun setOnNegativeButtonOverrideListener(listener: OnNegativeButtonOverrideListener?) {
        negativeButtonOverrideListener = listener
    }

    override fun setOnProgressUpdatedListener(listener: OnProgressUpdatedListener?) {
        progressUpdatedListener = listener
    }

    override fun setOnScrollToOverrideListener(listener: OnScrollToOverrideListener?) {
        scrollToOverrideListener = listener
    }

    /**
     * The controller is stored before delegating, so the scroll view and getHostTag can use it.
     * The cast throws if the controller's activity is null or is not an AppCompatActivity.
     */
    override fun setupView(controller: Controller, settings: FormSettings, callback: FormCallback) {
        this.controller = controller
        setupView(controller.activity as AppCompatActivity, settings, callback)
    }

    /**
     * Same as the controller variant, but it records a fragment instead.
     */
    override fun setupView(fragment: Fragment, settings: FormSettings, callback: FormCallback) {
        this.fragment = fragment
        setupView(fragment.activity as AppCompatActivity, settings, callback)
    }

    /**
     * Inflates the rounded layout for ROUNDED or NONE and the rectangle layout otherwise, then
     * looks up every container, arrow and button and wires the listeners. When called directly
     * with an activity, controller and fragment stay null and are passed to the scroll view as
     * null.
     */
    override fun setupView(activity: AppCompatActivity, settings: FormSettings, callback: FormCallback) {
        this.activity = activity
        this.settings = settings
        this.callback = callback

        Timber.d("%s - DhEntryFormView.setupView()", getHostTag())
        if (viewsSet) throw IllegalStateException("Error setupView has already been called, you cannot call this method more than once...")

        // Clears any existing children, because the layout is inflated directly into this view.
        removeAllViews()

        inflate(context, if (settings.buttonType == FormButtonType.ROUNDED || settings.buttonType == FormButtonType.NONE) R.layout.dh_form_entry_scroll_rounded_buttons else R.layout.dh_form_entry_scroll_rectangle_buttons, this)

        parentScrollView = findViewById(R.id.dh_form_parent_scroll_view)

        scrollView = findViewById(R.id.dh_form_controller_scroll_container)
        scrollView.setActivity(activity)
        scrollView.setFragment(fragment)
        scrollView.setController(controller)
        scrollView.setStateChangedListener(this)

        buttonContainer = findViewById(R.id.dh_forms_include_bottom_buttons)
        rectangleButtonContainer = findViewById(R.id.dh_forms_include_bottom_buttons_rectangle)
        topDownButtonContainer = findViewById(R.id.dh_forms_include_bottom_buttons_top_bottom)
        singleButtonContainer = findViewById(R.id.dh_forms_include_bottom_buttons_single)
        parentRectangleButtonContainer = findViewById(R.id.dh_forms_rectangle_parent_button_container)
        roundButtonContainer = findViewById(R.id.dh_forms_include_bottom_buttons_rounded)
        roundButtonContainerFirst = findViewById(R.id.dh_forms_include_bottom_buttons_rounded_first)
        roundButtonContainerAll = findViewById(R.id.dh_forms_include_bottom_buttons_rounded_all)

        arrowDown = findViewById(R.id.dh_form_controller_btn_down_arrow)
        arrowNegative = findViewById(R.id.dh_form_controller_btn_negative_arrow)
        arrowPositive = findViewById(R.id.dh_form_controller_btn_positive_arrow)

        arrowDownFirst = findViewById(R.id.dh_form_controller_btn_down_arrow_first)
        arrowPositiveFirst = findViewById(R.id.dh_form_controller_btn_positive_arrow_first)

        // Button ids depend on the type: TOP_BOTTOM uses the bottom negative and top positive ids,
        // SINGLE uses the single positive id, and every other type uses the default ids.
        btnNegative = findViewById(getNegativeViewId(settings.buttonType))
        btnPositive = findViewById(getPositiveViewId(settings.buttonType))

        arrowPositive.setOnClickListener(this)
        arrowDownFirst.setOnClickListener(this)
        arrowPositiveFirst.setOnClickListener(this)

        arrowPositive.setOnLongClickListener(this)
        arrowDownFirst.setOnLongClickListener(this)
        arrowPositiveFirst.setOnLongClickListener(this)

        btnNegative.setOnClickListener(this)
        arrowNegative.setOnLongClickListener(this)
        arrowNegative.setOnClickListener(this)
        btnPositive.setOnClickListener(this)

        // Registers this view for keyboard open and close events, which drive
        // onSoftKeyboardClosed.
        DhSoftKeyboardStateHelper(this).addSoftKeyboardStateListener(this)

        viewsSet = true
    }

    /**
     * Has no effect for NONE, so hidden buttons cannot be shown again.
     */
    override fun showBottomButtons(show: Boolean) {
        if (settings.buttonType == FormButtonType.NONE) return

        DhUtils.setViewVisibility(parentRectangleButtonContainer, show)
        DhUtils.setViewVisibility(buttonContainer, show)
    }

    /**
     * Copies the stored answers and overlays the page's current answers, so page values win for
     * the same key. For example, stored {a=1, b=2} and page {b=3, c=4} give {a=1, b=3, c=4}. The
     * stored field itself is not changed here.
     */
    private fun getAnswersFromPage(): DhFormsImmutableMap {
        if (entryForm == null) return DhFormsImmutableMap.EMPTY

        val newAnswers = scrollView.currentAnswers
        var finalAnswers = HashMap(answers ?: mapOf())
        finalAnswers.putAll(newAnswers)
        return DhFormsImmutableMap(finalAnswers)
    }

    /**
     * Prefers the controller's class name, then the fragment's, then the activity's. Because
     * activity is lateinit, calling this before setupView throws
     * UninitializedPropertyAccessException.
     */
    private fun getHostTag(): String {
        return if (controller != null) controller!!::class.java.simpleName
        else {
            if (fragment != null) fragment!!::class.java.simpleName
            else activity::class.java.simpleName
        }
    }

    private fun getNegativeArrowDrawable(): Int {
        return R.drawable.dh_forms_ic_arrow_back
    }

    /**
     * The first page uses a separate negative label, since pressing negative there cancels the
     * form instead of going back.
     */
    private fun getNegativeButtonText(form: IEntryForm, settings: FormSettings): CharSequence {
        return if (form.isFirstPage) settings.negativeButtonFirst else settings.negativeButtonText
    }

    private fun getNegativeViewId(buttonType: FormButtonType): Int {
        return if (buttonType == FormButtonType.TOP_BOTTOM) R.id.dh_form_controller_btn_negative_bottom else R.id.dh_form_controller_btn_negative
    }

    private fun getPositiveArrowDrawable(isLastPage: Boolean): Int {
        return if (isLastPage) R.drawable.dh_forms_ic_done else R.drawable.dh_forms_ic_arrow_forward
    }

    /**
     * The last page uses a separate positive label, since pressing positive there submits the
     * form.
     */
    private fun getPositiveButtonText(form: IEntryForm, settings: FormSettings): CharSequence {
        return if (form.isLastPage) settings.positiveButtonLastText else settings.positiveButtonText
    }

    private fun getPositiveViewId(buttonType: FormButtonType): Int {
        return if (buttonType == FormButtonType.SINGLE) R.id.dh_form_controller_btn_positive_single
        else if (buttonType == FormButtonType.TOP_BOTTOM) R.id.dh_form_controller_btn_positive_top
        else R.id.dh_form_controller_btn_positive
    }

    /**
     * A registered progress listener turns progress on even when the setting is off.
     */
    private fun getShowProgress(): Boolean {
        return progressUpdatedListener != null || settings.showProgress
    }

    /**
     * Closes the keyboard before acting. On the first page the form is cancelled through the
     * callback. Otherwise the current page's answers are merged and kept before the previous page
     * is shown, so going back does not lose input. Returns false only when the form or answers are
     * missing.
     */
    private fun internalOnBackButtonClicked(): Boolean {
        DhUtils.closeKeyboard(this, context)
        Timber.d("%s - DhEntryFormView.onNegativeButtonClicked()", getHostTag())
        entryForm?.let { form ->
            if (answers != null) {
                if (form.isFirstPage) {
                    callback.onEntryFormCancel()
                } else {
                    val newAnswers = getAnswersFromPage()
                    answers = newAnswers
                    setCurrentPage(form, form.previousPage, newAnswers, settings, EntryFormButtonDirection.FORWARD)
                }
                return true
            }
        }

        Timber.e("%s - Error onNegativeButtonClicked the entryForm, or answers are null", getHostTag())
        return false
    }

    /**
     * currentPage must be assigned before setupButtons runs, because updateProgressText calls
     * getCurrentPage(), which throws while currentPage is null.
     */
    private fun setCurrentPage(form: IEntryForm, newPage: IEntryFormPage, answers: DhFormsImmutableMap, settings: FormSettings, direction: EntryFormButtonDirection) {
        currentPage = newPage
        scrollView.setEntryFormPage(newPage, answers, direction, settings)
        setupButtons(form, answers, newPage)
    }

    /**
     * Refreshes button labels, rounded arrow icons and the title after each page change. SINGLE
     * has no negative button, so its text is skipped. In the rounded style the negative arrow is
     * hidden on the first page, and the positive arrows show the done icon on the last page. With
     * progress enabled the title is sent empty with false; otherwise the page title is sent with
     * true.
     */
    private fun setupButtons(form: IEntryForm, answers: DhFormsImmutableMap, page: IEntryFormPage?) {
        if (settings.buttonType != FormButtonType.SINGLE) {
            val negativeText = getNegativeButtonText(form, settings)
            btnNegative.text = negativeText
            buttonTextUpdatedListener?.onNegativeButtonTextUpdated(negativeText)
        }

        val positiveText = getPositiveButtonText(form, settings)
        btnPositive.text = positiveText
        buttonTextUpdatedListener?.onPostivieButtonTextUpdated(positiveText)

        if (settings.buttonType == FormButtonType.ROUNDED) {
            val isFirstPage = form.isFirstPage
            val isLastPage = form.isLastPage

            if (settings.buttonType != FormButtonType.SINGLE) {
                DhUtils.setViewVisibility(arrowNegative, !isFirstPage)
                val negativeDrawable = getNegativeArrowDrawable()
                arrowNegative.setImageResource(negativeDrawable)
            }

            val positiveDrawable = getPositiveArrowDrawable(isLastPage)
            arrowPositive.setImageResource(positiveDrawable)
            arrowPositiveFirst.setImageResource(positiveDrawable)
        }

        if (getShowProgress()) {
            updateProgressText(form, answers)
            callback.onEntryFormTitleChanged("", false)
        } else if (page != null) {
            val pageTitle = page.title
            callback.onEntryFormTitleChanged(pageTitle, true)
        }
    }

    /**
     * Reads from the same view that formScrollTo prefers when no override listener is set, so a
     * saved offset is restored on the view it was read from.
     */
    private fun updateInternalPageScrollState() {
        internalPageScrollY = (parentScrollView ?: scrollView).scrollY
    }

    /**
     * The total page count comes from DhqlUtils using both the answers and the form, and the
     * viewed count comes from the form. Both go to the scroll view and to any listener. The
     * listener call needs currentPage and entryForm to be non-null.
     */
    private fun updateProgressText(form: IEntryForm, answers: Map<String, String?>) {
        val totalPages = DhqlUtils.getTotalPages(answers, form)
        val totalViewedPages = form.viewedPagesCount
        scrollView.updateProgress(totalPages, totalViewedPages)
        progressUpdatedListener?.onProgressUpdatedListener(totalPages, totalViewedPages, getCurrentPage(), getCurrentForm())
    }

    /**
     * Its Boolean result replaces the whole default back handling in onBackPressed.
     */
    interface OnBackButtonOverrideListener {
        fun onOverrideBackButtonClicked(): Boolean
    }

    /**
     * Its result is returned from onNegativeButtonClicked in place of the built-in back
     * navigation.
     */
    interface OnNegativeButtonOverrideListener {
        fun onOverrideNegativeButtonClicked(): Boolean
    }

    /**
     * Receives the same two counts that updateProgressText passes to the scroll view. Registering
     * one also enables progress updates.
     */
    interface OnProgressUpdatedListener {
        fun onProgressUpdatedListener(totalPagesLeft: Int, totalViewedPages: Int, page: IEntryFormPage, form: IEntryForm)
    }

    /**
     * Called from setupButtons after each page change. The negative callback is skipped for the
     * SINGLE button type.
     */
    interface OnButtonTextUpdatedListener {
        fun onPostivieButtonTextUpdated(text: CharSequence)
        fun onNegativeButtonTextUpdated(text: CharSequence)
    }

    /**
     * When set, receives every formScrollTo offset in place of scrolling either scroll view.
     */
    interface OnScrollToOverrideListener {
        fun onFromScrollTo(y: Int)
    }

}
