/*
 * A debug-only screen whose buttons send test push notifications, open the environment switcher,
 * trigger an automatic logout, or reset the user's extra profile data. onCreate rejects non-debug
 * builds and then routes five buttons to one onClick handler, which dispatches by view id. The two
 * notification buttons build a key/value payload list and pass it, with the debug push key, to the
 * test push activity. The reset button reads the stored user once, sends an empty JSON body to the
 * profile update call, and logs out on success.
 */
package com.ixlato.physicians.core.ui.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixlato.lib.api2.moshi.toJsonResponseBody
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.login.environment.DhLoginEnvironment
import com.ixlato.lib.login.environment.DhLoginEnvironmentActivity
import com.ixlato.lib.logout.DhLogoutActivity
import com.ixlato.lib.profile.api.professional.ProfileProfessionalUserApiService
import com.ixlato.lib.profile.data.MegaUserDao
import com.ixlato.lib.push.fcm.ui.DhFcmPayload
import com.ixlato.lib.push.fcm.ui.DhFirebaseTestPushActivity
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.ixlato.physicians.R
import com.ixlato.physicians.core.PcCoreSingleton
import com.ixlato.physicians.core.ProfessionalConfig
import timber.log.Timber

/** Test activity for different Pc core and firebase functionality */
class PcTesterActivity : DhBaseActivity(), View.OnClickListener {

  /**
   * Supplies the isDebugBuild flag checked in onCreate and the debug push key used by both
   * notification buttons.
   */
  private val config: ProfessionalConfig by getKoin().rootScope.inject()

  /** Dao for access to the users data so test various functions */
  private val userDao: MegaUserDao by getKoin().rootScope.inject()

  /** Api manager for call api's to change the users data */
  private val profileClient: ProfileProfessionalUserApiService by getKoin().rootScope.inject()

  override fun getContentLayoutId(): Int = R.layout.pc_activity_test_core

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs after super.onCreate, so launching this screen in a non-debug build crashes instead of
    // showing the test buttons.
    if (!config.isDebugBuild) {
      throw IllegalArgumentException("Error this activity is only for testing")
    }
    findViewById<View>(R.id.pc_core_tester_btn_msg_notifications).setOnClickListener(this)
    findViewById<View>(R.id.pc_core_tester_btn_discussion_notifications).setOnClickListener(this)
    findViewById<View>(R.id.pc_core_tester_btn_switcher).setOnClickListener(this)
    findViewById<View>(R.id.pc_core_tester_btn_auto_logout).setOnClickListener(this)
    findViewById<View>(R.id.pc_core_tester_btn_clear_extra_data).setOnClickListener(this)
  }

  override fun onClick(view: View) {
    // A new list is built on each click and stays empty for the branches that do not send a push.
    val fcmPayloads = ArrayList<DhFcmPayload>()
    when (view.id) {
      R.id.pc_core_tester_btn_discussion_notifications -> {
        // A discussion push carries its type plus empty subject, message and sound values.
        fcmPayloads.add(DhFcmPayload(PARAM_TYPE, PARAM_TYPE_DISCUSSION))
        fcmPayloads.add(DhFcmPayload(PARAM_SUBJECT, PARAM_EMPTY_STRING))
        fcmPayloads.add(DhFcmPayload(PARAM_MESSAGE, PARAM_EMPTY_STRING))
        fcmPayloads.add(DhFcmPayload(PARAM_SOUND, PARAM_EMPTY_STRING))
        startActivity(DhFirebaseTestPushActivity.getLaunchIntent(this, config.debugFcmPushKey, fcmPayloads))
      }
      R.id.pc_core_tester_btn_msg_notifications -> {
        fcmPayloads.add(DhFcmPayload(PARAM_TYPE, PARAM_TYPE_MESSAGE))
        fcmPayloads.add(DhFcmPayload(PARAM_THREAD_ID, PARAM_EMPTY_STRING))
        fcmPayloads.add(DhFcmPayload(PARAM_MESSAGE_ID, PARAM_EMPTY_STRING))
        fcmPayloads.add(DhFcmPayload(PARAM_SOUND, PARAM_EMPTY_STRING))
        // A message push leaves the thread and message ids empty and sets repeated to "1".
        fcmPayloads.add(DhFcmPayload(PARAM_REPEATED, "1"))
        startActivity(DhFirebaseTestPushActivity.getLaunchIntent(this, config.debugFcmPushKey, fcmPayloads))
      }
      R.id.pc_core_tester_btn_switcher -> startActivity(PcTesterActivity.getEnvironmentSwitcherIntent(this))
      R.id.pc_core_tester_btn_auto_logout -> startActivity(DhLogoutActivity.getLaunchIntentAutoLogout(this))
      R.id.pc_core_tester_btn_clear_extra_data -> {
        val context = applicationContext
        // A missing stored user id becomes an empty string. firstOrError keeps only the first
        // emitted user, and if none arrives the error callback logs it. The user value is not
        // read; flatMap only makes the update wait for the lookup.
        val disposable = userDao
            .getUser(DhLoginPreferenceHandler.getUserId(context) ?: "")
            .firstOrError()
            .flatMap {
              // The body is the JSON text "{}", so the update request carries no fields.
              profileClient
                  .updateUser("{}".toJsonResponseBody())
            }
            .compose(IObservableSchedulerRx2.subscribeIoObserveAndroidMain().scheduleSingle())
            .subscribe({ startActivity(DhLogoutActivity.getLaunchIntentLogout(context)) },
                { Timber.e(it, "Error clearing out the extra data") })
        // Hands the subscription to the base activity's disposables so it is tracked with the
        // screen.
        addToDisposables(disposable)
      }
    }
  }


  /**
   * Keys and values for the test push payloads; the empty string fills fields the test leaves
   * blank.
   */
  companion object {
    private const val PARAM_EMPTY_STRING = ""
    private const val PARAM_TYPE = "type"
    private const val PARAM_SUBJECT = "subject"
    private const val PARAM_MESSAGE = "message"
    private const val PARAM_SOUND = "sound"
    private const val PARAM_REPEATED = "repeated"
    private const val PARAM_TYPE_DISCUSSION = "discussion"
    private const val PARAM_TYPE_MESSAGE = "message"
    private const val PARAM_THREAD_ID = "thread_id"
    private const val PARAM_MESSAGE_ID = "message_id"

    /** Returns the intent for the pc tester activity */
    fun getLaunchIntent(context: Context): Intent =
        Intent(context, PcTesterActivity::class.java)

    /** Intent for launching the environment switcher activity */
    fun getEnvironmentSwitcherIntent(context: Context): Intent = context.run {
      // Passes the singleton's current environment and the list of choices parsed from the JSON
      // string resource.
      DhLoginEnvironmentActivity.getLaunchIntent(
          context,
          PcCoreSingleton.getInstance().environment,
          DhLoginEnvironment.environmentsFromJson(getString(R.string.dh_app_environments))
      )
    }

  }
}
