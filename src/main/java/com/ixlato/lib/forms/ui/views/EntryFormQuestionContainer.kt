/*
 * Builds the view for one form section: a header with title, caret and divider above a container
 * that holds one view per question, each optionally followed by a divider view. While it is being
 * built, every question is bound to the initial answers and shown or hidden by its rules, and then
 * the section as a whole is shown or hidden. preformQuestionsRuleCheck and preformSectionRuleCheck
 * repeat those checks for new answers. The visibility written into each question's properties is
 * what isCurrentFormValid later reads, so hidden questions are never required. Activity and
 * permission results reach every question view, and tapping an expandable header collapses or
 * expands the container.
 */
package com.ixlato.lib.forms.ui.views

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.ForegroundLinearLayout
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.collapse
import com.ixlato.lib.component.utils.expand
import com.ixlato.lib.component.utils.rotate
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.DhqlUtils
import com.ixlato.lib.forms.IEntryFormQuestion
import com.ixlato.lib.forms.IEntryFormSection
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView
import com.ixlato.lib.forms.views.EntryFormPageTitleProgressView

import io.reactivex.subjects.BehaviorSubject

/**
 * totalPagesLeft and totalViewedPages are kept so updateProgress can overwrite them; setProgress
 * takes them in the opposite order, viewed pages first.
 */
class EntryFormQuestionContainer(activity: AppCompatActivity,
    fragment: Fragment?,
    controller: Controller?,
    section: IEntryFormSection,
    answersForForm: DhFormsImmutableMap,
    answersSubject: BehaviorSubject<DhFormsImmutableMap>,
    settings: FormSettings,
    onQuestionErrorListener: OnQuestionErrorListener,
    private var totalPagesLeft: Int,
    private var totalViewedPages: Int)
  : LinearLayout(activity), View.OnClickListener, IEntryFormQuestionContainer {

  /**
   * Called by isCurrentFormValid with this container and the first visible question view that has
   * no answer.
   */
  interface OnQuestionErrorListener {

    fun onQuestionError(container: EntryFormQuestionContainer, questionView: BaseEntryFormQuestionView<*>)
  }

  companion object {

    private const val MAX_ANIMATION_DURATION: Long = 100
    private const val NOT_ROTATED = 0f
    private const val COLLAPSE_ROTATION = 180f
    /**
     * Expanding passes -180 and 0 to rotate and collapsing passes 180 twice; without animation the
     * caret is set to 0 when expanded and 180 when collapsed.
     */
    private const val EXPAND_ROTATION = -COLLAPSE_ROTATION
  }

  override val view: View
    get() = this

  /**
   * Only VISIBLE counts, so INVISIBLE and GONE both read as false.
   */
  override val isVisible: Boolean
    get() = visibility == View.VISIBLE

  val section: IEntryFormSection
  private val settings: FormSettings
  private val onQuestionErrorListener: OnQuestionErrorListener
  /**
   * Keyed by question so a rule check can hide a question's divider along with it; stays empty
   * when showDividers is off.
   */
  private val questionToDividerMap = LinkedHashMap<IEntryFormQuestion, View>()

  private val titleTv: TextView
  private val caretIv: ImageView
  private val sectionView: ForegroundLinearLayout
  private val sectionContainer: LinearLayout
  private val sectionDivider: View

  /**
   * Set only when settings.showProgress is on and a question view is a progress view; while null,
   * updateProgress changes no view.
   */
  private var progressView: EntryFormPageTitleProgressView? = null

  private fun getDividerForQuestion(question: IEntryFormQuestion): View? {
    return if (settings.showDividers) {
      questionToDividerMap[question]
    } else null
  }

  /**
   * Counts every child, dividers included: three questions with dividers give 6 children, with the
   * questions at 0, 2 and 4. Callers therefore go through getQuestionViewAt, which returns null
   * for dividers.
   */
  override val numQuestionViews: Int
    get() = sectionContainer.childCount

  init {
    orientation = LinearLayout.VERTICAL
    descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
    isFocusable = true
    isFocusableInTouchMode = true

    this.section = section
    this.settings = settings
    this.onQuestionErrorListener = onQuestionErrorListener
    View.inflate(activity, R.layout.dh_entry_form_expanable_section, this)
    titleTv = findViewById(R.id.dh_form_section_tv_title)
    titleTv.setTextColor(this.settings.sectionHeaderTextColor)
    caretIv = findViewById(R.id.dh_form_section_caret)
    caretIv.setImageResource(this.settings.sectionExpandedIndicator)
    sectionView = findViewById(R.id.dh_form_section_view)
    sectionContainer = findViewById(R.id.dh_form_section_container)
    sectionDivider = findViewById(R.id.dh_form_section_divider)
    sectionDivider.setBackgroundColor(this.settings.dividerColor)
    DhUtils.setViewVisibility(caretIv, this.section.expandable)
    // A section with show false hides its header and divider, but its questions are still added
    // below.
    DhUtils.setViewVisibility(sectionView, this.section.show)
    DhUtils.setViewVisibility(sectionDivider, this.section.show)
    sectionView.setBackgroundColor(this.settings.sectionHeaderBackgroundColor)
    // Only a visible, expandable header reacts to taps; any other section is forced open without
    // animation, since no header tap could reopen it.
    if (this.section.expandable && this.section.show) {
      sectionView.setOnClickListener(this)
      sectionView.foreground = DhUtils.getDrawableFromAttrs(context, R.attr.selectableItemBackground)
      setExpanded(this.section.expanded, false)
    } else {
      sectionView.setOnClickListener(null)
      sectionView.foreground = null
      setExpanded(true, false)
    }
    titleTv.text = this.section.title
    var dividerLayoutParams: ViewGroup.LayoutParams? = null
    if (this.settings.showDividers) {
      // Dividers span the full width at the dh_divider_size height; these params stay null when
      // dividers are off and are then never used.
      dividerLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          resources.getDimensionPixelOffset(R.dimen.dh_divider_size))
    }
    val defaultLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    for (question in this.section.questions) {
      val questionView = question.getQuestionView(activity, answersSubject)
      questionView.setFragment(fragment)
      questionView.setController(controller)
      // If several questions are progress views, each replaces the previous one, so only the last
      // is updated later.
      if (this.settings.showProgress && questionView is EntryFormPageTitleProgressView) {
        progressView = questionView
        progressView!!.setProgress(this.totalViewedPages, this.totalPagesLeft)
      }
      sectionContainer.addView(questionView, defaultLayoutParams)
      questionView.bindView(question, answersForForm)
      if (this.settings.showDividers) {
        val questionDivider = View(context)
        questionDivider.setBackgroundColor(this.settings.dividerColor)
        questionToDividerMap[question] = questionDivider
        sectionContainer.addView(questionDivider, dividerLayoutParams)
      }
      // Visibility is decided from the same initial answers the view was just bound with.
      preformQuestionRuleCheck(answersForForm, question, questionView)
    }
    // Runs after the loop, once every question's visibility has been written.
    preformSectionRuleCheck(answersForForm)
  }

  private fun preformQuestionRuleCheck(answersMap: DhFormsImmutableMap, question: IEntryFormQuestion, questionView: BaseEntryFormQuestionView<*>) {
    val properties = question.properties
    if (question.hasRules()) {
      val rules = question.rules
      // The rule result is stored on the question's properties, not just on the view, because
      // isCurrentFormValid reads it from there.
      properties.isVisible = DhqlUtils.isDhqlRuleSetMet(rules, answersMap)
      questionView.visibility = if (properties.isVisible) View.VISIBLE else View.GONE
      timber.log.Timber.d("rules - question: %s visible == %s", question.key, properties.isVisible)
    } else {
      properties.isVisible = true
      questionView.visibility = View.VISIBLE
    }
    // A divider follows its question, so a hidden question leaves no stray line; without dividers
    // this is null and skipped.
    getDividerForQuestion(question)?.visibility = questionView.visibility
    // Every question is told of the answers, whether it is visible or not.
    questionView.onAnswerChanged(answersMap)
  }

  private fun scrollToQuestionAndShowError(positionOfView: Int) {
    // Positions are container child indexes, so a divider index yields null and nothing is
    // reported.
    val questionView = getQuestionViewAt(positionOfView)
    if (questionView != null) {
      onQuestionErrorListener.onQuestionError(this, questionView)
    }
  }

  override fun getQuestionViewAt(position: Int): BaseEntryFormQuestionView<*>? {
    val view = sectionContainer.getChildAt(position)
    return if (view is BaseEntryFormQuestionView<*>) {
      view
    } else null
  }

  /**
   * Scans children in order and stops at the first visible question that is not answered,
   * reporting it through the listener and returning false. Hidden questions and dividers are
   * skipped, and an empty section counts as valid.
   */
  override fun isCurrentFormValid(): Boolean {
    val len = numQuestionViews
    for (i in 0 until len) {
      val questionView = getQuestionViewAt(i)
      if (questionView != null) {
        val question = questionView.question
        val properties = question.properties
        val visible = properties.isVisible
        if (visible) {
          if (!properties.isAnswered(question)) {
            scrollToQuestionAndShowError(i)
            return false
          }
        }
      }
    }
    return true
  }

  /**
   * Every question view receives the result, and true is returned whenever the container has any
   * children, whether or not a view used it.
   */
  override fun onQuestionsActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    var handled = false
    val len = numQuestionViews
    for (i in 0 until len) {
      val questionView = getQuestionViewAt(i)
      if (questionView != null) {
        questionView.onActivityResult(requestCode, resultCode, data)
      }
    }
    if (len > 0) {
      handled = true
    }
    return handled
  }

  override fun onClick(v: View?) {
    if (v != null) {
      if (v.id == R.id.dh_form_section_view) {
        // Toggles from the state kept in section.expanded, this time with animation.
        setExpanded(!section.expanded, true)
      }
    }
  }

  /**
   * Works like onQuestionsActivityResult: all question views get the result, and any child makes
   * the return value true.
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
    var handled = false
    val len = numQuestionViews
    for (i in 0 until len) {
      val questionView = getQuestionViewAt(i)
      if (questionView != null) {
        questionView.onRequestPermissionsResult(requestCode, permissions, grantResults)
      }
    }
    if (len > 0) {
      handled = true
    }
    return handled
  }

  /**
   * Re-evaluates the rules of every question view against new answers; dividers are skipped
   * because getQuestionViewAt returns null for them.
   */
  override fun preformQuestionsRuleCheck(answersMap: DhFormsImmutableMap) {
    val len = numQuestionViews
    for (i in 0 until len) {
      val questionView = getQuestionViewAt(i)
      if (questionView != null) {
        val question = questionView.question
        preformQuestionRuleCheck(answersMap, question, questionView)
      }
    }
  }

  override fun preformSectionRuleCheck(answersMap: DhFormsImmutableMap) {
    // The whole container is shown or hidden according to the section model.
    DhUtils.setViewVisibility(this, section.isSectionVisible())
  }

  override fun setExpanded(expanded: Boolean, animate: Boolean) {
    // Stored in the section model first, so onClick toggles from it and the state stays with the
    // section.
    section.expanded = expanded
    if (animate) {
      if (expanded) {
        caretIv.rotate(EXPAND_ROTATION, NOT_ROTATED, sectionContainer.expand(MAX_ANIMATION_DURATION))
      } else {
        caretIv.rotate(COLLAPSE_ROTATION, COLLAPSE_ROTATION, sectionContainer.collapse(MAX_ANIMATION_DURATION))
      }
    } else {
      caretIv.rotation = if (expanded) {
        NOT_ROTATED
      } else {
        COLLAPSE_ROTATION
      }
      // Without animation the container is simply shown or hidden.
      DhUtils.setViewVisibility(sectionContainer, expanded)
    }
  }

  override fun updateProgress(totalPagesLeft: Int, totalViewedPages: Int) {
    // The counts are always stored, but they reach the progress view only when showProgress is on
    // and one was found during construction.
    this.totalPagesLeft = totalPagesLeft
    this.totalViewedPages = totalViewedPages
    if (settings.showProgress) {
      if (progressView != null) {
        progressView?.let { progressView ->
          if (progressView != null) {
            progressView.setProgress(totalViewedPages, totalPagesLeft)
          }
        }
        return
      }
    }
  }
}
