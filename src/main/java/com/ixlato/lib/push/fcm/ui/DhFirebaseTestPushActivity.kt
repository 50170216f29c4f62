/*
 * Screen for composing and sending a test FCM data push. It is launched with a server key and an
 * optional list of prefilled rows, and onCreate loads those rows into a DhFirebaseTestPushAdapter.
 * The send button collects every row into a key/value map and passes it to DhFirebasePushTester on
 * an IO thread. The result is reported as a toast on the main thread. Each request's Disposable is
 * kept in a CompositeDisposable that onDestroy disposes, so disposables can only be registered
 * between onCreate and onDestroy.
 */
package com.ixlato.lib.push.fcm.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.push.fcm.R
import com.ixlato.lib.push.fcm.api.DhFirebasePushTester
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class DhFirebaseTestPushActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        private const val EXTRA_SERVER_KEY: String = "extra_server_key"
        private const val EXTRA_PAYLOADS: String = "extra_payloads"

        @JvmStatic
        fun getLaunchIntent(context: Context, serverKey: String): Intent {
            return Intent(context, DhFirebaseTestPushActivity::class.java).putExtra(EXTRA_SERVER_KEY, serverKey)
        }

        /**
         * The payloads travel in a Bundle as a parcelable ArrayList, which is why DhFcmPayload
         * implements Parcelable.
         */
        @JvmStatic
        fun getLaunchIntent(context: Context, serverKey: String, payloads: java.util.ArrayList<DhFcmPayload>): Intent {
            val bundle = Bundle()
            bundle.putParcelableArrayList(EXTRA_PAYLOADS, payloads)
            return Intent(context, DhFirebaseTestPushActivity::class.java)
                    .putExtra(EXTRA_SERVER_KEY, serverKey)
                    .putExtras(bundle)
        }
    }

    private var rvPushItems: RecyclerView? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var serverKey: String? = null
    private var adapter: DhFirebaseTestPushAdapter? = null
    private var payloads: ArrayList<DhFcmPayload>? = null
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Throws if called before onCreate or after onDestroy, because the composite is null outside
     * that span.
     */
    fun addDisposable(disposable: Disposable) {
        compositeDisposable!!.add(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dh_fcm_activity_test_push_notifications)

        serverKey = intent.getStringExtra(EXTRA_SERVER_KEY)
        val extras: Bundle? = intent.extras
        payloads = extras?.getParcelableArrayList(EXTRA_PAYLOADS)
        compositeDisposable = CompositeDisposable()
        findViewById<Button>(R.id.fcmNotificationTestBtnSend).setOnClickListener(this)
        findViewById<Button>(R.id.fcmNotificationTestBtnAdd).setOnClickListener(this)
        rvPushItems = findViewById(R.id.dhFcmPushItems)
        rvPushItems!!.setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvPushItems!!.layoutManager = linearLayoutManager
        adapter = DhFirebaseTestPushAdapter(this)
        rvPushItems!!.adapter = adapter
        // With no prefilled payloads the list starts with one blank row, so the screen opens with
        // a row to edit.
        if (payloads == null || payloads!!.size <= 0) {
            adapter!!.addItem(DhFcmPayload("", ""))
            adapter!!.notifyDataSetChanged()
        } else {
            for (payload in payloads!!) {
                adapter!!.addItem(payload)
            }
        }
    }

    override fun onClick(view: View) {
        if (view.id == findViewById<Button>(R.id.fcmNotificationTestBtnAdd).id) {
            adapter!!.addItem(DhFcmPayload("", ""), true)
            rvPushItems!!.scrollToPosition(adapter!!.itemCount - 1)
        }
        if (view.id == findViewById<Button>(R.id.fcmNotificationTestBtnSend).id) {
            // The rows already hold the typed text, because the adapter's text watchers write into
            // the items directly.
            val payloads: ArrayList<DhFcmPayload>? = adapter!!.getItems() as ArrayList<DhFcmPayload>?
            val data: MutableMap<String, String> = LinkedHashMap()
            if (payloads != null && payloads.size > 0) {
                for (payload in payloads) {
                    data[payload.parameters] = payload.payload
                }
            }
            // serverKey!! throws if the activity was started without the server key extra, which
            // both getLaunchIntent overloads set. The request runs on Schedulers.io and the
            // callbacks run on the main thread, where the Toast can be shown.
            addDisposable(DhFirebasePushTester.sendFcmPush(applicationContext, serverKey!!, data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                Timber.d("Success sending push message result ")
                                Toast.makeText(applicationContext, "Success sending push message result ", Toast.LENGTH_SHORT).show()
                            },
                            {
                                Timber.e(it, "Error sending push message")
                                Toast.makeText(applicationContext, "Error sending push message", Toast.LENGTH_SHORT).show()
                            }
                    ))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels a request still in flight, so its callbacks do not run against a
        // destroyed activity.
        compositeDisposable?.dispose()
        compositeDisposable = null
    }
}
