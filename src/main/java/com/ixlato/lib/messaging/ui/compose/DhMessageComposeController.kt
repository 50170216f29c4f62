/*
 * Drives the message compose screen for new messages, replies, reply-all and forwards, running as
 * a Conductor controller backed by a presenter. The constructor reads the Bundle built by one of
 * the companion factories and, for replies, derives recipients from the thread. inflateView binds
 * the views, resets the message type and response time, and picks one setupFor* path; all of these
 * funnel into setupRestore, which also rebuilds the screen after onRestoreViewState. Dialog, media
 * and recipient choices come back through callbacks on this class and are kept in fields. On send,
 * a DhMessageSender is built from the compose view and routed to the presenter by action, with
 * mIsMessageSending blocking repeat sends until onMessageSent or displayError. The host activity
 * must implement ComposeActivityListener, because onAttach casts to it.
 */
package com.ixlato.lib.messaging.ui.compose

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.permissions.DhPermissionUtils
import com.ixlato.lib.component.recycler.DhEndlessRecyclerScrollListener
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.locationhelper.DhLocationHelper
import com.ixlato.lib.medialibrary.models.DhMediaLibItemImpl
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem
import com.ixlato.lib.messaging.DhMessageSingleton
import com.ixlato.lib.messaging.MessagingType
import com.ixlato.lib.messaging.R
import com.ixlato.lib.messaging.analytics.MessagingComposeClickAddMedia
import com.ixlato.lib.messaging.analytics.MessagingComposeClickAddRecipients
import com.ixlato.lib.messaging.analytics.MessagingComposeClickMedia
import com.ixlato.lib.messaging.analytics.MessagingComposeClickResponse
import com.ixlato.lib.messaging.analytics.MessagingComposeClickResponseType
import com.ixlato.lib.messaging.analytics.MessagingComposeClickSend
import com.ixlato.lib.messaging.analytics.MessagingComposeClickUrgent
import com.ixlato.lib.messaging.analytics.MessagingComposeClickUrgentType
import com.ixlato.lib.messaging.analytics.MessagingComposeViewed
import com.ixlato.lib.messaging.model.DhMessageSender
import com.ixlato.lib.messaging.model.IDhMessage
import com.ixlato.lib.messaging.model.IDhSender
import com.ixlato.lib.messaging.model.IDhThread
import com.ixlato.lib.messaging.ui.MessageActivityListener
import com.ixlato.lib.messaging.ui.compose.view.DhMessageComposeView
import com.ixlato.lib.messaging.ui.messages.DhMessageMessagesAdapter
import com.ixlato.lib.messaging.ui.widget.ViewMediaListener
import com.ixlato.lib.messaging.ui.widget.messagetype.DhMessageTypeDialog
import com.ixlato.lib.messaging.ui.widget.responsetime.DhMessageResponseTime
import com.ixlato.lib.messaging.ui.widget.responsetime.DhMessageResponseTimeDialog
import com.ixlato.lib.mvp2.view.MvpDhBaseController

/**
 * Implements the dialog, location, media and click callback interfaces so it can pass itself as
 * the listener wherever those callbacks are needed.
 */
class DhMessageComposeController : MvpDhBaseController<DhMessageComposeContract.View, DhMessageComposeContract.Presenter>,
        DhMessageComposeContract.View, View.OnClickListener, DhMessageComposeView.OnClickAddRecipientsListener,
        DhMessageResponseTimeDialog.ResponseTimeSelectedListener, ViewMediaListener, DhMessageTypeDialog.MessageTypeListener,
        View.OnLongClickListener, DhLocationHelper.LastLocationListener {

	/**
	 * Null for new messages; reply and forward handling only happens when this is set, so any
	 * action with a null thread behaves as a new message.
	 */
	private var mThread: IDhThread? = null
	/**
	 * Resolved once from the singleton; used as the From user, as the user id of sent messages and
	 * to work out reply recipients.
	 */
	private val mSender: IDhSender = DhMessageSingleton.getInstance().senderProvider.messageSender
	/**
	 * Filled from the arguments, then replaced for reply and reply-all by the first thread
	 * message's reply recipients, and later by the add-recipients result.
	 */
	private var mRecipients: List<IDhSender>? = null
	private var mSubject: String? = null
	/**
	 * Never null: created empty in the constructor and replaced as a whole by the media library
	 * result or by restored state.
	 */
	private var mMediaLibItems: ArrayList<IDhMediaLibItem>
	/**
	 * Starts at -1, but the constructor always overwrites it with the argument value, which
	 * defaults to CREATE.
	 */
	private var mAction = -1
	private var mListener: ComposeActivityListener? = null
	private var mAdapter: DhMessageMessagesAdapter? = null
	private var mEndlessScrollListener: DhEndlessRecyclerScrollListener? = null
	private var mLocation: Location? = null
	private var mLocationHelper: DhLocationHelper? = null

	/**
	 * Seconds, with NONE meaning no response time has been chosen.
	 */
	private var mResponseTime: Int = DhMessageResponseTime.NONE
	/**
	 * Set to "normal" in inflateView or restored from state; it must be assigned before
	 * setupUrgent or a send reads it.
	 */
	private lateinit var mMessageType: String
	/**
	 * Set once a send is handed to the presenter and cleared by onMessageSent or displayError;
	 * while true, the send menu item does nothing.
	 */
	private var mIsMessageSending: Boolean = false

	/**
	 * Controls which bottom-bar buttons are shown and whether a coarse location is requested.
	 */
	private val mType = DhMessageSingleton.getInstance().type

	private lateinit var mComposeView: DhMessageComposeView
	private lateinit var mLinearLayoutManager: LinearLayoutManager
	private lateinit var mIvAttachments: ImageView
	private lateinit var mTvAttachments: TextView
	private lateinit var mIvResponse: ImageView
	private lateinit var mTvResponse: TextView
	private lateinit var mIvUrgent: ImageView

	/**
	 * Action codes are stored both in the constructor Bundle and in the saved view state.
	 */
	private interface Action {
		companion object {
			const val CREATE = 10
			const val FORWARD = 20
			const val REPLY = 30
			const val REPLY_ALL = 40
		}
	}

	/**
	 * A REPLY or REPLY_ALL action with a thread whose message list is not empty takes its
	 * recipients from messages[0].getRecipientsForReply(mSender), so for REPLY_ALL this replaces
	 * any recipients passed in the arguments.
	 */
	constructor(args: Bundle) : super(args) {
		mThread = args.getParcelable(EXTRA_THREAD)
		mAction = args.getInt(EXTRA_ACTION, Action.CREATE)
		mRecipients = args.getParcelableArrayList(EXTRA_RECIPIENTS)
		mSubject = args.getString(EXTRA_SUBJECT)
		mMediaLibItems = ArrayList()

		if (mThread != null && (mAction == Action.REPLY || mAction == Action.REPLY_ALL)) {
			val messages = mThread!!.messages
			if (messages.isNotEmpty()) {
				mRecipients = messages[0]?.getRecipientsForReply(mSender)
			}
		}

		// The media item is read twice; the fallback to a new DhMediaLibItemImpl applies only if
		// the second read comes back null.
		if (args.getParcelable<IDhMediaLibItem>(EXTRA_MEDIA_OBJECT) != null) {
			mMediaLibItems.add(args.getParcelable(EXTRA_MEDIA_OBJECT) ?: DhMediaLibItemImpl())
		}
	}

	/**
	 * Null when composing a new message; passed to the presenter, the listener and to analytics.
	 */
	private val threadId
		get() = mThread?.id

	/**
	 * Shows a count badge when there is media: three items give the selected icon with text "3",
	 * while a null or empty list gives the plain icon and clears the text.
	 */
	private fun setupAttachments(media: List<IDhMediaLibItem>?) {
		val count = media?.size ?: 0
		val text: String?
		val icon: Int
		if (count > 0) {
			icon = R.drawable.dh_mes_compose_attachments_selected
			text = count.toString()
		} else {
			icon = R.drawable.dh_mes_compose_attachments
			text = null
		}

		mTvAttachments.text = text
		mIvAttachments.setImageResource(icon)
	}

	/**
	 * Forwarding prepends the forward subject string and opens the recipient list expanded.
	 */
	private fun setupForForward(recipients: List<IDhSender>?, sender: IDhSender?, subject: String?) {
		setupRestore(sender, subject, null, recipients, null, false, getString(R.string.dh_mes_fwd_subject), true)
	}

	/**
	 * The only path that marks the message as new, which setupSubject and the saved state both
	 * use.
	 */
	private fun setupForNewMessage(sender: IDhSender?, recipients: List<IDhSender>?, subject: String?) {
		setupRestore(sender, subject, null, recipients, null, true, null, false)
	}

	/**
	 * Reply and reply-all pass identical settings here; they differ only in the recipients chosen
	 * in the constructor.
	 */
	private fun setupForReply(recipients: List<IDhSender>?, sender: IDhSender?, subject: String?) {
		setupRestore(sender, subject, null, recipients, null, false, null, false)
	}

	private fun setupForReplyAll(recipients: List<IDhSender>?, sender: IDhSender?, subject: String?) {
		setupRestore(sender, subject, null, recipients, null, false, null, false)
	}

	/**
	 * The formatted label receives minutes, for example 600 seconds / 60 = 10; NONE or any other
	 * value falls to the plain icon and hides the label.
	 */
	private fun setupResponseTime(responseTime: Int) {
		val icon: Int
		val text: String?

		// Response times are given in seconds (5, 10 and 15 minutes)
		when (responseTime) {
			DhMessageResponseTime.FIVE, DhMessageResponseTime.TEN, DhMessageResponseTime.FIFTEEN -> {
				icon = R.drawable.dh_mes_compose_response_selected
				text = context.getString(R.string.dh_mes_compose_response_time, (responseTime / 60))
			}
			else -> {
				icon = R.drawable.dh_mes_compose_response
				text = null
			}
		}

		DhUtils.setViewVisibility(mTvResponse, text != null)
		mTvResponse.text = text
		mIvResponse.setImageResource(icon)
	}

	/**
	 * Shared by every setup path and by state restore; a null recipient list becomes an empty one
	 * so the compose view always gets a list, and body is non-null only when restoring typed text.
	 */
	private fun setupRestore(sender: IDhSender?, subject: String?, body: String?, recipients: List<IDhSender>?,
	                         media: ArrayList<IDhMediaLibItem>?, isNewMessage: Boolean, subjectPrepend: String?, isExpanded: Boolean) {

		val recipientList = recipients ?: ArrayList()

		mComposeView.setupMedia(media)
		mComposeView.setupSender(sender)
		mComposeView.setupSubject(subject, isNewMessage, subjectPrepend)
		mComposeView.setupFocus(recipientList, body, subject)
		mComposeView.setupRecipients(recipientList, isExpanded)

		// The attachment badge is driven by the same media list handed to the compose view,
		// keeping the count in sync with what is shown.
		setupAttachments(media)
	}

	/**
	 * Only changes the icon: "urgent" and "silent" have their own drawables and anything else,
	 * including "normal", uses the default; callers store mMessageType themselves.
	 */
	private fun setupUrgent(messageType: String) {
		val icon = when (messageType) {
			"urgent" -> R.drawable.dh_mes_compose_response_urgent_selected
			"silent" -> R.drawable.dh_mes_compose_response_silent
			else -> R.drawable.dh_mes_compose_response_urgent
		}

		mIvUrgent.setImageResource(icon)
	}

	/**
	 * Clearing the sending flag lets the user retry the send after a failure.
	 */
	override fun displayError(error: String) {
		mListener?.displayError(error)
		mIsMessageSending = false
	}

	/**
	 * All lateinit views must be bound here before any setup* call, since those methods write
	 * straight into them.
	 */
	override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {

		val view = inflater.inflate(R.layout.dh_mes_view_compose_fragment, container, false)

		mComposeView = view.findViewById(R.id.dh_mes_compose_view)
		mComposeView.setRecipientsClickListener(this)
		mAdapter = DhMessageMessagesAdapter(context, this)
		val recyclerView = view.findViewById<RecyclerView>(R.id.message_compose_recycler)
		recyclerView.adapter = mAdapter
		mLinearLayoutManager = LinearLayoutManager(context)
		recyclerView.layoutManager = mLinearLayoutManager

		// View holders
		mIvAttachments = view.findViewById(R.id.dh_mes_compose_action_iv_attachments)
		mTvAttachments = view.findViewById(R.id.dh_mes_compose_action_tv_attachments)
		mIvResponse = view.findViewById(R.id.dh_mes_compose_action_iv_response)
		mTvResponse = view.findViewById(R.id.dh_mes_compose_action_tv_response)
		mIvUrgent = view.findViewById(R.id.dh_mes_compose_action_iv_urgent)

		// Menu actions
		val btnAttachments = view.findViewById<View>(R.id.dh_mes_compose_btn_attachments)
		val btnResponse = view.findViewById<View>(R.id.dh_mes_compose_btn_response)
		val btnUrgent = view.findViewById<View>(R.id.dh_mes_compose_btn_urgent)

		// On click listeners
		btnAttachments.setOnClickListener(this)
		btnResponse.setOnClickListener(this)
		btnUrgent.setOnClickListener(this)

		// On long click listeners
		btnAttachments.setOnLongClickListener(this)
		btnResponse.setOnLongClickListener(this)
		btnUrgent.setOnLongClickListener(this)

		// Each page request asks the presenter for more of the thread; results come back through
		// onThreadFetched and are appended to the adapter.
		mEndlessScrollListener = object : DhEndlessRecyclerScrollListener(mLinearLayoutManager) {
			override fun onLoadMore(page: Int) {
				presenter.fetchThreadPaginated()
			}
		}
		mEndlessScrollListener?.let {
			recyclerView.removeOnScrollListener(it)
			recyclerView.addOnScrollListener(it)
		}

		val bottomBar = view.findViewById<View>(R.id.dh_mes_compose_view_bottom_bar)
		// The bottom bar shows only for PROFESSIONAL and PROFESSIONAL_MAIL; PROFESSIONAL_MAIL then
		// hides the response, urgent and add-recipient buttons, which leaves attachments on its
		// bar.
		DhUtils.setViewVisibility(bottomBar, mType == MessagingType.PROFESSIONAL || mType == MessagingType.PROFESSIONAL_MAIL)
		DhUtils.setViewVisibility(btnResponse, mType != MessagingType.PROFESSIONAL_MAIL)
		DhUtils.setViewVisibility(btnUrgent, mType != MessagingType.PROFESSIONAL_MAIL)
		DhUtils.setViewVisibility(view.findViewById(R.id.message_btn_add_recipients_collapsed), mType != MessagingType.PROFESSIONAL_MAIL)
		DhUtils.setViewVisibility(view.findViewById(R.id.message_btn_add_recipients_expanded), mType != MessagingType.PROFESSIONAL_MAIL)

		// Set defaults
		mMessageType = "normal"
		mResponseTime = DhMessageResponseTime.NONE

		// Setup view
		val thread = mThread
		// Media passed in the arguments is applied only on the new-message path, after
		// setupForNewMessage has shown an empty media list.
		if (mAction == Action.REPLY && thread != null) {
			setupForReply(mRecipients, mSender, thread.subject)
		} else if (mAction == Action.FORWARD && thread != null) {
			setupForForward(mRecipients, mSender, thread.subject)
		} else if (mAction == Action.REPLY_ALL && thread != null) {
			setupForReplyAll(mRecipients, mSender, thread.subject)
		} else {
			setupForNewMessage(mSender, mRecipients, mSubject)
			if (mMediaLibItems.size > 0) {
				mComposeView.setupMedia(mMediaLibItems)
				setupAttachments(mMediaLibItems)
			}
		}

		setupUrgent(mMessageType)
		setupResponseTime(mResponseTime)

		return view
	}

	/**
	 * Results other than RESULT_OK are ignored, and a matching request code also needs its extra
	 * to be present, so a cancelled picker leaves recipients and media unchanged.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		if (resultCode != Activity.RESULT_OK) return

		when {
			requestCode == REQUEST_CODE_ADD_RECIPIENTS && data != null && data.hasExtra(EXTRA_RECIPIENTS) -> {
				mRecipients = data.getParcelableArrayListExtra(EXTRA_RECIPIENTS)
				// Keeps the current expanded or collapsed state of the recipient list while
				// showing the new recipients.
				mComposeView.setupRecipients(mRecipients, mComposeView.isExpanded)
			}

			requestCode == REQUEST_CODE_MEDIA_LIBRARY && data != null && data.hasExtra(EXTRA_MEDIA_OBJECT) -> {
				mMediaLibItems = data.getParcelableArrayListExtra(EXTRA_MEDIA_OBJECT)
				mComposeView.setupMedia(mMediaLibItems)
				setupAttachments(mMediaLibItems)
			}
		}
	}

	/**
	 * A coarse last-location request starts only for PROFESSIONAL; a thread, when present, is
	 * fetched with a forced reload; screen tracking begins here and ends in onDetach.
	 */
	override fun onAttach(view: View) {
		super.onAttach(view)
		setHasOptionsMenu(true)
		mListener = activity as ComposeActivityListener

		if (mType == MessagingType.PROFESSIONAL) {
			val rational = getString(R.string.dh_mes_messaging_permission_rational, DhPermissionUtils.getApplicationName(context))
			mLocationHelper = DhLocationHelper(this, rational, DhLocationHelper.Type.Last(DhLocationHelper.Accuracy.COARSE, this), COARSE_LOCATION_REQUEST_CODE)
			mLocationHelper?.startLocationRequest()
		}

		if (mThread != null) {
			presenter.fetchThread(true)
		}

		DhTrackerSingleton.startTrackingScreen(activity!!, MessagingComposeViewed(mAction, mThread?.id))
	}

	/**
	 * Both dialogs receive this controller, so their choices return through onMessageTypeSelected
	 * and onResponseTimeSelected; the attachment request passes the current media list, the
	 * request code and the extra key so the result lands in onActivityResult.
	 */
	override fun onClick(v: View) {
		when (v.id) {
			R.id.dh_mes_compose_btn_urgent -> {
				DhTrackerSingleton.sendEvent(MessagingComposeClickUrgent(mThread?.id))
				DhMessageTypeDialog.newInstance(this).show(fragmentManager, "DhMessageTypeDialog")
			}
			R.id.dh_mes_compose_btn_response -> {
				DhTrackerSingleton.sendEvent(MessagingComposeClickResponse(mThread?.id))
				DhMessageResponseTimeDialog.newInstance(this).show(fragmentManager, "DhMessageResponseTimeDialog")
			}
			R.id.dh_mes_compose_btn_attachments -> {
				DhTrackerSingleton.sendEvent(MessagingComposeClickAddMedia(mThread?.id))
				mListener?.onClickAttachments(mMediaLibItems, this, REQUEST_CODE_MEDIA_LIBRARY, EXTRA_MEDIA_OBJECT, threadId)
			}
		}
	}

	/**
	 * Sends a copy of the recipients currently shown in the compose view, not mRecipients, so
	 * edits made in the view carry over.
	 */
	override fun onClickAddRecipients() {
		DhTrackerSingleton.sendEvent(MessagingComposeClickAddRecipients(mThread?.id))
		mListener?.onClickAddRecipients(ArrayList(mComposeView.recipients), this, REQUEST_CODE_ADD_RECIPIENTS, EXTRA_RECIPIENTS, threadId)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.dh_mes_menu_compose, menu)
	}

	/**
	 * Nulling the listener turns later listener calls from the presenter into no-ops while
	 * detached.
	 */
	override fun onDetach(view: View) {
		super.onDetach(view)
		mListener = null
		mLocationHelper?.stopLocationUpdates()
		DhTrackerSingleton.stopTrackingScreen()
	}

	/**
	 * Cached and attached to the next sent message; it stays null if no location was delivered, as
	 * for non-PROFESSIONAL types.
	 */
	override fun onLastLocationFetched(location: Location) {
		mLocation = location
	}

	/**
	 * Returning true consumes the long press on the three action buttons after showing their
	 * label; other views return false.
	 */
	override fun onLongClick(v: View): Boolean {
		val ctx = v.context
		when {
			v.id == R.id.dh_mes_compose_btn_urgent -> {
				Toast.makeText(ctx, R.string.dh_mes_action_urgent, Toast.LENGTH_SHORT).show()
				return true
			}
			v.id == R.id.dh_mes_compose_btn_response -> {
				Toast.makeText(ctx, R.string.dh_mes_action_response_time, Toast.LENGTH_SHORT).show()
				return true
			}
			v.id == R.id.dh_mes_compose_btn_attachments -> {
				Toast.makeText(ctx, R.string.dh_mes_action_media, Toast.LENGTH_SHORT).show()
				return true
			}
		}
		return false
	}

	override fun onMediaClicked(media: IDhMediaLibItem) {
		DhTrackerSingleton.sendEvent(MessagingComposeClickMedia(media.remoteId))
		mListener?.onMediaClicked(media)
	}

	/**
	 * Marks the hosting activity's result as RESULT_OK before closing the keyboard and handing
	 * control to the listener.
	 */
	override fun onMessageSent() {
		mIsMessageSending = false
		activity!!.setResult(Activity.RESULT_OK)
		DhUtils.closeKeyboard(mComposeView.windowToken, context)
		mListener?.onMessageSent()
	}

	override fun onMessageTypeSelected(messageType: String) {
		DhTrackerSingleton.sendEvent(MessagingComposeClickUrgentType(mThread?.id, messageType))
		setupUrgent(messageType)
		mMessageType = messageType
	}

	/**
	 * A send is refused while one is in flight or when canShowMessage rejects the content, which
	 * is told whether the media list is empty.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == R.id.dh_mes_menu_compose_send) {
			if (mIsMessageSending) return false
			if (!mComposeView.canShowMessage(true, DhUtils.isEmpty(mMediaLibItems))) return false

			DhTrackerSingleton.sendEvent(MessagingComposeClickSend(mThread?.id))

			val body = mComposeView.message
			// Recipients, media, body and subject come from the compose view, while priority,
			// response time and location come from this controller's fields.
			val sender = DhMessageSender.Builder()
					.userId(mSender.id)
					.priority(mMessageType)
					.responseTime(mResponseTime)
					.location(mLocation)
					.recipients(mComposeView.recipients)
					.mediaItems(mComposeView.media)
					.message(body)
					.subject(mComposeView.subject)
					.build()

			// Reply and reply-all share sendMessageReply; FORWARD needs a thread, and every other
			// case is sent as a new message.
			if ((mAction == Action.REPLY || mAction == Action.REPLY_ALL) && mThread != null) {
				presenter.sendMessageReply(sender)
			} else if (mAction == Action.FORWARD && mThread != null) {
				presenter.sendMessageForward(sender)
			} else {
				presenter.sendMessageNew(sender)
			}

			mIsMessageSending = true
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	/**
	 * Forwarding the result lets the location helper go on with its request after the user answers
	 * the permission prompt.
	 */
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		mLocationHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	override fun onResponseTimeSelected(responseTime: Int) {
		DhTrackerSingleton.sendEvent(MessagingComposeClickResponseType(mThread?.id, responseTime))
		mResponseTime = responseTime
		setupResponseTime(responseTime)
	}

	/**
	 * Saves what the compose view currently shows rather than the constructor values, so typed
	 * text, edited recipients and expansion survive recreation; the urgent key holds the message
	 * type string.
	 */
	override fun onSaveViewState(view: View, outState: Bundle) {
		super.onSaveViewState(view, outState)
		outState.putInt(OUT_STATE_ACTION, mAction)
		outState.putParcelable(OUT_STATE_LOCATION, mLocation)
		outState.putString(OUT_STATE_IS_URGENT, mMessageType)
		outState.putInt(OUT_STATE_RESPONSE_TIME, mResponseTime)
		outState.putParcelable(OUT_STATE_THREAD, mThread)
		outState.putParcelableArrayList(OUT_STATE_RECIPIENTS, ArrayList(mComposeView.recipients))
		outState.putString(OUT_STATE_SUBJECT, mComposeView.subject)
		outState.putString(OUT_STATE_MESSAGE, mComposeView.message)
		outState.putBoolean(OUT_STATE_IS_NEW_MESSAGE, mComposeView.isNewMessage)
		outState.putParcelableArrayList(OUT_STATE_MEDIA, mMediaLibItems)
		outState.putBoolean(OUT_STATE_IS_EXPANDED, mComposeView.isExpanded)
	}

	/**
	 * Missing values fall back to CREATE, "normal", NONE and an empty media list; the screen is
	 * rebuilt through setupRestore with the saved body and no subject prefix.
	 */
	override fun onRestoreViewState(view: View, savedViewState: Bundle) {
		super.onRestoreViewState(view, savedViewState)

		mAction = savedViewState.getInt(OUT_STATE_ACTION, Action.CREATE)
		mLocation = savedViewState.getParcelable(OUT_STATE_LOCATION)
		mMessageType = savedViewState.getString(OUT_STATE_IS_URGENT, "normal")
		mResponseTime = savedViewState.getInt(OUT_STATE_RESPONSE_TIME, DhMessageResponseTime.NONE)
		mThread = savedViewState.getParcelable(OUT_STATE_THREAD)
		mRecipients = savedViewState.getParcelableArrayList(OUT_STATE_RECIPIENTS)
		val subject = savedViewState.getString(OUT_STATE_SUBJECT)
		val message = savedViewState.getString(OUT_STATE_MESSAGE)
		val isNewCompose = savedViewState.getBoolean(OUT_STATE_IS_NEW_MESSAGE)
		mMediaLibItems = savedViewState.getParcelableArrayList(OUT_STATE_MEDIA) ?: ArrayList()
		val isExpanded = savedViewState.getBoolean(OUT_STATE_IS_EXPANDED)

		setupRestore(mSender, subject, message, mRecipients, mMediaLibItems, isNewCompose, null, isExpanded)
		setupUrgent(mMessageType)
		setupResponseTime(mResponseTime)
	}

	override fun onThreadDeleted() { /* No op */
	}

	/**
	 * Appends each fetched batch to the adapter, so pages loaded by endless scrolling add up in
	 * the list.
	 */
	override fun onThreadFetched(subject: String, messages: List<IDhMessage>, thread: IDhThread, forcedReload: Boolean) {
		mAdapter?.addItems(messages)
	}

	override fun setReplyAllRecipients(recipients: List<IDhSender>, thread: IDhThread) { /* No op */
	}

	override fun showProgress(show: Boolean) {
		mListener?.showProgressIndicator(show)
	}

	override fun showProgressSendMessage(show: Boolean) {
		mListener?.showProgressSendMessage(show)
	}

	/**
	 * The presenter is tied to the thread id, which is null for a new message.
	 */
	override fun createPresenter(): DhMessageComposeContract.Presenter =
			DhMessageComposePresenter.newInstance(context!!, threadId)

	/**
	 * Results of the recipient and media pickers are expected back on targetController with the
	 * given requestCode, carried under extraName.
	 */
	interface ComposeActivityListener : MessageActivityListener {
		fun onClickAddRecipients(recipients: ArrayList<IDhSender>, targetController: Controller, requestCode: Int, extraName: String, threadId: String?)
		fun onClickAttachments(items: ArrayList<IDhMediaLibItem>, targetController: Controller, requestCode: Int, extraName: String, threadId: String?)
		fun onMediaClicked(media: IDhMediaLibItem)
		fun onMessageSent()
		fun showProgressSendMessage(show: Boolean)
	}

	/**
	 * EXTRA_MEDIA_OBJECT and EXTRA_RECIPIENTS are used both as construction argument keys and as
	 * the result extras read in onActivityResult.
	 */
	companion object {

		private const val COARSE_LOCATION_REQUEST_CODE = 1

		private const val REQUEST_CODE_MEDIA_LIBRARY = 1
		private const val REQUEST_CODE_ADD_RECIPIENTS = 2

		private const val OUT_STATE_ACTION = "out_state_action"
		private const val OUT_STATE_LOCATION = "out_state_location"
		private const val OUT_STATE_IS_URGENT = "out_state_is_urgent"
		private const val OUT_STATE_RESPONSE_TIME = "out_state_response_time"
		private const val OUT_STATE_THREAD = "out_thread"
		private const val OUT_STATE_RECIPIENTS = "out_state_recipients"
		private const val OUT_STATE_SUBJECT = "out_state_subject"
		private const val OUT_STATE_MESSAGE = "out_state_message"
		private const val OUT_STATE_IS_NEW_MESSAGE = "out_state_is_new_message"
		private const val OUT_STATE_MEDIA = "out_state_media"
		private const val OUT_STATE_IS_EXPANDED = "out_state_is_expanded"

		private const val EXTRA_THREAD = "extra_thread"
		private const val EXTRA_ACTION = "extra_action"
		private const val EXTRA_SUBJECT = "extra_subject"
		const val EXTRA_MEDIA_OBJECT = "extra_media_objects"
		const val EXTRA_RECIPIENTS = "extra_recipients"

		/**
		 * No recipients are given, so forwarding starts with an empty recipient list.
		 */
		@JvmStatic
		fun newInstanceForward(thread: IDhThread): DhMessageComposeController {
			val args = Bundle()
			args.putParcelable(EXTRA_THREAD, thread)
			args.putInt(EXTRA_ACTION, Action.FORWARD)
			return DhMessageComposeController(args)
		}

		/**
		 * Every argument may be null; a null media item means no starting attachment.
		 */
		@JvmStatic
		fun newInstanceNew(recipients: ArrayList<IDhSender>?, subject: String?, mediaItem: IDhMediaLibItem?): DhMessageComposeController {
			val args = Bundle()
			args.putInt(EXTRA_ACTION, Action.CREATE)
			args.putParcelableArrayList(EXTRA_RECIPIENTS, recipients)
			args.putString(EXTRA_SUBJECT, subject)
			args.putParcelable(EXTRA_MEDIA_OBJECT, mediaItem)
			return DhMessageComposeController(args)
		}

		/**
		 * Recipients are not passed because the constructor works them out from the thread's first
		 * message.
		 */
		@JvmStatic
		fun newInstanceReply(thread: IDhThread): DhMessageComposeController {
			val args = Bundle()
			args.putParcelable(EXTRA_THREAD, thread)
			args.putInt(EXTRA_ACTION, Action.REPLY)
			return DhMessageComposeController(args)
		}

		/**
		 * The passed recipients are kept only when the thread has no messages; otherwise the
		 * constructor replaces them with the first message's reply recipients.
		 */
		@JvmStatic
		fun newInstanceReplyAll(thread: IDhThread, recipients: ArrayList<IDhSender>?): DhMessageComposeController {
			val args = Bundle()
			args.putParcelable(EXTRA_THREAD, thread)
			args.putInt(EXTRA_ACTION, Action.REPLY_ALL)
			args.putParcelableArrayList(EXTRA_RECIPIENTS, recipients)
			return DhMessageComposeController(args)
		}
	}
}
