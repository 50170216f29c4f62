/*
 * Shows one patient's details as bold-labelled lines and forwards the view's button taps to a
 * listener. The constructor inflates the layout into this view, and then either bindCensus or
 * bindProfile fills the same TextViews through the private helpers. Each helper fetches a label
 * string and passes it to createSpannable. Only bindProfile stores a profile and sets click
 * listeners. onClick reports taps only once a profile is stored, so it should run after
 * bindProfile.
 */
package com.ixlato.lib.chargecapture.ui.profile

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusPatientItem
import com.ixlato.lib.chargecapture.ui.patient.PatientAge
import com.ixlato.lib.component.utils.DhUtils

class CcProfileInfoView : RelativeLayout, View.OnClickListener {
  /**
   * Set only by bindProfile; while it is null, onClick ignores every tap.
   */
  private var profile: CcProfile? = null
  var editProfileInfoListener: ProfileInfoListener? = null

  interface ProfileInfoListener {
    fun onEditProfileClicked( view: View, profile: CcProfile)
    fun onRestoreProfileClicked( view: View, profile: CcProfile)
    fun onHistoricalBillingClicked(profile: CcProfile, view: View)
  }

  @JvmOverloads
  constructor( context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
    View.inflate(context, R.layout.dh_cc_profile_info_view, this)
  }

  // Bolds the label (without its last character) followed by the value
  private fun createSpannable( label: String, value: String?): SpannableString {
    // Two spaces separate the label from the value. A null value is written by the string template
    // as the text "null".
    val string = "$label  $value"
    return SpannableString(string).apply {
      // The span runs from 0 to label.length - 1. For a label "Age:" it bolds "Age" and leaves ":"
      // plain. The label must be non-empty, or the end index becomes -1.
      setSpan(StyleSpan(Typeface.BOLD), 0, label.length - 1, 0)
    }
  }

  private fun getAgeString( age: PatientAge?): CharSequence {
    val label = context.getString(R.string.dh_cc_profile_age)
    // With no age, the value is empty and only the label shows.
    return createSpannable(label, age?.display(context) ?: "")
  }

  private fun getBillingDateString( millis: Long?): CharSequence {
    val label = context.getString(R.string.dh_cc_profile_first_billing)
    // A null time, or a conversion that returns null, leaves the label with an empty value.
    return createSpannable(label, CcDateTimeUtils.convertEpochMillisToTimestampAsDate(millis) ?: "")
  }

  private fun getComment( comment: String): CharSequence {
    val label = context.getString(R.string.dh_cc_profile_comment)
    // A non-empty comment starts on its own line below the label. An empty one leaves the label
    // alone.
    val commentLabel = if (comment.isNotEmpty()) "\n$comment" else ""
    return createSpannable(label, commentLabel)
  }

  private fun getConsulting( consulting: Boolean): CharSequence {
    val label = context.getString(R.string.dh_cc_profile_consulting)
    val extra = context.getString(if (consulting) R.string.dh_cc_patient_consultation_hint_yes else R.string.dh_cc_patient_consultation_hint_no)
    return createSpannable(label, extra)
  }

  private fun getDobString( dob: Long?): CharSequence {
    val label = context.getString(R.string.dh_cc_profile_dob)
    return createSpannable(label, CcDateTimeUtils.convertEpochMillisToTimestampAsDate(dob) ?: "")
  }

  private fun getEdcDateString( date: String?): CharSequence {
    // Unlike the other helpers, a null date gives empty text with no label. bindProfile always
    // passes a non-null string, so there the label still appears.
    if (date == null) return ""
    val label = context.getString(R.string.dh_cc_profile_edc_date)
    return createSpannable(label, date)
  }

  private fun getGaString( days: String?): CharSequence {
    val label = context.getString(R.string.dh_cc_profile_ga)
    return createSpannable(label, days)
  }

  private fun getMrnString( mrn: String?): CharSequence {
    val label = context.getString(R.string.dh_cc_profile_mrn)
    return createSpannable(label, mrn)
  }

  private fun getNameString( name: String?): CharSequence {
    val label = context.getString(R.string.dh_cc_profile_name)
    return createSpannable(label, name)
  }

  private fun getReferringPhysician( physician: String): CharSequence {
    val label = context.getString(R.string.dh_cc_profile_referring_physician)
    return createSpannable(label, physician)
  }

  private fun getRoomString( room: String?): CharSequence {
    val label = context.getString(R.string.dh_cc_profile_last_room)
    return createSpannable(label, room)
  }

  private fun getStatusString( isActive: Boolean): CharSequence {
    val label = context.getString(R.string.dh_cc_profile_status)
    val status = context.getString(if (isActive) R.string.dh_cc_profile_status_active else R.string.dh_cc_profile_status_inactive)
    return createSpannable(label, status)
  }

  /**
   * Census items carry no billing date, physician, consulting flag or comment, so those lines show
   * only their labels. The edit and restore buttons are hidden. This method does not touch the EDC
   * and GA views, the stored profile or any click listener.
   */
  fun bindCensus( item: CensusPatientItem) {
    DhUtils.setViewVisibility(findViewById<Button>(R.id.profileEditBtn), false)
    DhUtils.setViewVisibility(findViewById<Button>(R.id.profileRestoreBtn), false)
    findViewById<TextView>(R.id.profileNameTv).text = getNameString(item.displayName)
    findViewById<TextView>(R.id.profileMrnTv).text = getMrnString(item.mrn)
    findViewById<TextView>(R.id.profileAgeTv).text = getAgeString(item.age)
    findViewById<TextView>(R.id.profileDobTv).text = getDobString(item.dobMillis)
    findViewById<TextView>(R.id.profileFirstBillDateTv).text = getBillingDateString(null)
    findViewById<TextView>(R.id.profileStatusTv).text = getStatusString(item.isActive)
    findViewById<TextView>(R.id.profileLastRoomTv).text = getRoomString(item.room)
    findViewById<TextView>(R.id.profileReferringPhysicianTv).text = getReferringPhysician("")
    // Builds the span directly, so neither the yes nor the no hint appears.
    findViewById<TextView>(R.id.profileConsultingPatientTv).text = createSpannable(context.getString(R.string.dh_cc_profile_consulting), "")
    findViewById<TextView>(R.id.profileCommentTv).text = getComment("")
  }

  fun bindProfile( item: CcProfile, userCanRestorePatient: Boolean) {
    DhUtils.setViewVisibility(findViewById<Button>(R.id.profileEditBtn), true)
    // Stored so that onClick can hand this profile to the listener.
    profile = item
    findViewById<TextView>(R.id.profileNameTv).text = getNameString(item.displayName)
    findViewById<TextView>(R.id.profileMrnTv).text = getMrnString(item.mrn)
    // edcDate is empty when there is no EDC time or the conversion fails. Its emptiness decides
    // whether the EDC, GA and GA subtitle views are visible, all together.
    val edcDate = item.patientEdcDateMillis?.let { CcDateTimeUtils.convertEpochMillisToTimestampAsDate(it) } ?: ""
    val ga = item.getGestationalAgeFormatted(context)
    val edcUsed = edcDate.isNotEmpty()
    DhUtils.setViewVisibility(findViewById<TextView>(R.id.profileEdcTv), edcUsed)
    DhUtils.setViewVisibility(findViewById<TextView>(R.id.profileGaTv), edcUsed)
    DhUtils.setViewVisibility(findViewById<TextView>(R.id.profileGaTvSubtitle), edcUsed)
    findViewById<TextView>(R.id.profileEdcTv).text = getEdcDateString(edcDate)
    findViewById<TextView>(R.id.profileGaTv).text = getGaString(ga)
    findViewById<TextView>(R.id.profileAgeTv).text = getAgeString(item.age)
    findViewById<TextView>(R.id.profileDobTv).text = getDobString(item.dobMillis)
    findViewById<TextView>(R.id.profileFirstBillDateTv).text = getBillingDateString(item.firstBillingDateMilli)
    findViewById<TextView>(R.id.profileStatusTv).text = getStatusString(item.isActive)
    findViewById<TextView>(R.id.profileLastRoomTv).text = getRoomString(item.roomNumber)
    findViewById<TextView>(R.id.profileReferringPhysicianTv).text = getReferringPhysician(item.referringPhysician?.name ?: "")
    findViewById<TextView>(R.id.profileConsultingPatientTv).text = getConsulting(item.isConsulting)
    findViewById<TextView>(R.id.profileCommentTv).text = getComment(item.comment)
    findViewById<Button>(R.id.profileEditBtn).also { btn ->
      btn.setOnClickListener(this)
      // Edit is offered only for active patients.
      DhUtils.setViewVisibility(btn, item.isActive)
    }
    findViewById<Button>(R.id.profileRestoreBtn).also { btn ->
      btn.setOnClickListener(if (userCanRestorePatient) this else null)
      // Restore appears only when the patient is inactive and the user may restore. For example,
      // an active patient hides it whatever the permission. Without permission, the listener is
      // also removed.
      DhUtils.setViewVisibility(btn, !item.isActive && userCanRestorePatient)
    }
    findViewById<Button>(R.id.profileHistoricalBillingBtn).also { btn ->
      btn.setOnClickListener(if (item.hasBillingHistory()) this else null)
      btn.isEnabled = item.hasBillingHistory()
    }
  }

  /**
   * Finds the tapped view by comparing it against each button looked up by id. Taps are dropped
   * when no profile is stored or no listener is set. The historical billing callback takes the
   * profile first.
   */
  override fun onClick( v: View) {
    val profile = profile ?: return
    when (v) {
      findViewById<Button>(R.id.profileEditBtn) -> editProfileInfoListener?.onEditProfileClicked( v, profile)
      findViewById<Button>(R.id.profileRestoreBtn) -> editProfileInfoListener?.onRestoreProfileClicked( v, profile)
      findViewById<Button>(R.id.profileHistoricalBillingBtn) -> editProfileInfoListener?.onHistoricalBillingClicked( profile, v)
    }
  }
}
