/*
 * Builds drawer item lists for the presenter. For each emission of the provider's top items,
 * getDrawer fetches the module's drawer from DhDrawerApiClient, turns its message and buttons into
 * blurb and button items, and appends them after the top items. getDrawerProf returns the
 * provider's top items unchanged. Both throw when called if DhDrawerSingleton or its provider is
 * missing.
 */
package com.ixlato.lib.drawers.ui

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.drawers.DhDrawerSingleton
import com.ixlato.lib.drawers.api.DhDrawerApiClient
import com.ixlato.lib.drawers.api.response.ProfileDrawer
import com.ixlato.lib.drawers.models.DrawersItemBlurb
import com.ixlato.lib.drawers.models.DrawersItemButton
import io.reactivex.Observable
import timber.log.Timber

class DrawerInteractor(
  val profileId: String
) : DrawerContract.Interactor {

  internal val client = DhDrawerApiClient()

  internal fun combineProfilesAndButtons(
    profiles: List<IDhSimpleRecyclerItem>, buttons: List<IDhSimpleRecyclerItem>
  ): List<IDhSimpleRecyclerItem> {
    val list = mutableListOf<IDhSimpleRecyclerItem>()
    list.addAll(profiles)
    list.addAll(buttons)
    return list.toList()
  }

  internal fun convertDrawerToItems(drawer: ProfileDrawer): List<IDhSimpleRecyclerItem> {
    val list = mutableListOf<IDhSimpleRecyclerItem>()

    // A message, if present, yields a single blurb placed ahead of the buttons; for example, a
    // message plus two buttons gives [blurb, button, button].
    if (!DhUtils.isEmpty(drawer.message)) list += drawer.message?.let { DrawersItemBlurb(it) }
      ?: throw NullPointerException()

    if (!DhUtils.isEmpty(drawer.buttons)) list += drawer.buttons?.map {
      DrawersItemButton(
        it.title, it.inAppLink
      )
    } ?: throw NullPointerException()
    return list.toList()
  }

  override fun getDrawer(moduleId: String): Observable<List<IDhSimpleRecyclerItem>> =
    DhDrawerSingleton.sInstance?.provider?.getTopDrawerItems()?.flatMap { profile ->
      client.getProfileDrawer(moduleId)
        .map {
          convertDrawerToItems(
            it.profileDrawer
          )
        }
        .doOnError {
          Timber.e(
            it, "Error loading Api Drawers"
          )
        }
        .onErrorReturn { emptyList() }
        .map {
          combineProfilesAndButtons(
            profile, it
          )
        }
    } ?: throw NullPointerException()

  override fun getDrawerProf(): Observable<List<IDhSimpleRecyclerItem>> =
    DhDrawerSingleton.sInstance?.provider?.getTopDrawerItems()
      ?: throw NullPointerException()
}
