package com.ixlato.lib.forms.ui.views

import android.content.Intent
import android.view.View
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView

/**
 * The view of one form section, as the page's scroll view drives it.
 */
interface IEntryFormQuestionContainer {
    val view: View
    val isVisible: Boolean
    val numQuestionViews: Int

    fun getQuestionViewAt(position: Int): BaseEntryFormQuestionView<*>?

    fun isCurrentFormValid(): Boolean

    /**
     * Named apart from View's own (hidden) onActivityResult, which returns nothing.
     */
    fun onQuestionsActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean

    fun preformQuestionsRuleCheck(answersMap: DhFormsImmutableMap)

    fun preformSectionRuleCheck(answersMap: DhFormsImmutableMap)

    fun setExpanded(expanded: Boolean, animate: Boolean)

    fun updateProgress(totalPagesLeft: Int, totalViewedPages: Int)
}
