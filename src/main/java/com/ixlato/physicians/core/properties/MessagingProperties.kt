/*
 * Inbox homescreen item properties that launch the message threads activity and also supply their
 * own button views. The regular and horizontal layouts both use InboxHomePageButton and differ
 * only in the boolean given at construction. Each setup method casts the view back to that type
 * before calling setup.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import android.view.View
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.lib.messaging.ui.threads.DhMessageThreadsActivity
import com.ixlato.physicians.core.widget.InboxHomePageButton

/**
 * Properties for Messaging (Inbox) homescreen items.
 */
internal class MessagingProperties : HsBaseActionProperties() {

    override fun getActivityLaunchIntent(context: Context): Intent =
            DhMessageThreadsActivity.getLaunchIntent(context)

    override fun getView(context: Context): View =
            InboxHomePageButton(context, false)

    override fun setupView(view: View, buttonAction: HsButtonAction) {
        // This cast throws ClassCastException for any view that does not come from getView or
        // getHorizontalView of this class.
        view as InboxHomePageButton
        view.setup(buttonAction)
    }

    /**
     * The only difference from getView is the true flag passed here.
     */
    override fun getHorizontalView(context: Context): View =
            InboxHomePageButton(context, true)

    override fun setupViewHorizontalView(view: View, buttonAction: HsButtonAction) {
        view as InboxHomePageButton
        view.setup(buttonAction)
    }

    companion object {
        const val TYPE = "messaging"
    }
}
