package com.ixlato.physicians.core.widget

import android.app.Application
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.messaging.MessagingTestBase
import com.ixlato.lib.messaging.model.DhMessageNewMessageEvent
import com.ixlato.physicians.R
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** MSG-1's homescreen tile: its badge counts the unread threads and follows new-message events. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InboxHomePageButtonTest : MessagingTestBase() {

    @Test
    fun MSG_1_homeTileCountsUnreadThreads() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tile = InboxHomePageButton(home, false)
        home.setContentView(tile)
        val badge = tile.findViewById<TextView>(R.id.hs_widget_home_tv_count)
        waitUntil("one unread") { badge.isShown && badge.text.toString() == "1" }

        // the unread thread is read elsewhere; the next new-message event refreshes the badge
        backend.store.find("messaging_messages", "1").getAsJsonObject("reads").addProperty("101", 1765900000)
        EventBus.getDefault().post(DhMessageNewMessageEvent.newInstance("1", "1"))
        waitUntil("none unread") { !badge.isShown }
    }
}
