/*
 * Builds the top items of the navigation drawer and answers the drawer library's user and link
 * queries. The item stream starts from the stored user for the logged-in id. Each distinct user
 * emission triggers a server fetch of the profile drawer. The emitted list always starts with the
 * user's profile item, followed by an optional message blurb and any buttons. App links are
 * resolved synchronously through the app link handler.
 */
package com.ixlato.physicians.core.providers

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixlato.lib.applinker.DhAppLinkerSingleton
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.drawers.DhDrawerSingleton
import com.ixlato.lib.drawers.api.DhDrawerApiClient
import com.ixlato.lib.drawers.api.response.ProfileDrawer
import com.ixlato.lib.drawers.models.DrawersItemBlurb
import com.ixlato.lib.drawers.models.DrawersItemButton
import com.ixlato.lib.drawers.models.DrawersItemProfileProf
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.profile.data.MegaUser
import com.ixlato.lib.profile.data.MegaUserDao
import io.reactivex.Observable

internal class PcDrawersProvider constructor(private val context: Context, private val userDao: MegaUserDao,
                                    private val client: DhDrawerApiClient) : DhDrawerSingleton.TopItemsProvider {

    private fun getProfileDrawersItemFromUser(user: MegaUser): DrawersItemProfileProf {
        return DrawersItemProfileProf(user.fullName.orEmpty(), user.getTitles(), user)
    }

    override fun getTopDrawerItems(): Observable<List<IDhSimpleRecyclerItem>> {
        // flatMap does not cancel an earlier fetch when a new user arrives, so lists built for an
        // older user can still be emitted after newer ones.
        return this.userDao.getUser(getUserId())
                .distinctUntilChanged()
                .flatMap { user ->
                    this.client.getProfileDrawerProf()
                            .map { topDrawersModel ->
                                val toReturn = ArrayList<IDhSimpleRecyclerItem>()
                                toReturn.add(this@PcDrawersProvider.getProfileDrawersItemFromUser(user))

                                // The blurb is added only for a non-empty message, which is what
                                // makes the !! below hold.
                                if (!DhUtils.isEmpty(topDrawersModel.profileDrawer.message)) {
                                    toReturn.add(DrawersItemBlurb(topDrawersModel.profileDrawer.message!!))
                                }

                                // Buttons are skipped for the EMPTY drawer constant and for a null
                                // list. Otherwise each button is added in server order with its
                                // title and in-app link.
                                if (topDrawersModel.profileDrawer != ProfileDrawer.EMPTY) {
                                    val buttons = topDrawersModel.profileDrawer.buttons
                                    if (buttons != null) {
                                        for (item in buttons) {
                                            toReturn.add(DrawersItemButton(item.title, item.inAppLink))
                                        }
                                    }
                                }

                                toReturn.toList()
                            }.onErrorReturn {
                                // Any fetch or mapping error is replaced by a list holding only
                                // the profile item. The drawer keeps showing the user, and the
                                // outer user stream continues.
                                listOf(this.getProfileDrawersItemFromUser(user))
                            }
                }

    }

    override fun getModuleId(): String {
        return ""
    }

    override fun getIntentForUri(uri: Uri, context: Context): Intent {
        // blockingFirst blocks the calling thread until the handler emits. It throws if the
        // handler completes without emitting.
        return PcAppLinkHandler(context).getIntentForUri(uri).blockingFirst()
    }

    override fun intentDefault(): Intent {
        return DhAppLinkerSingleton.LinkHandler.NONE
    }

    override fun getUserId(): String {
        return DhLoginPreferenceHandler.getUserId(context).orEmpty()
    }
}
