/*
 * Feeds the homescreen library from local and remote data. getHomescreen merges the stored
 * homescreen with the user record. syncHomescreen fetches the professional homescreen from the
 * server and saves it under the given profile and module ids. Both are keyed by profileId, and the
 * repository is exposed so the library can reach the same storage.
 */
package com.ixlato.physicians.core.providers

import com.ixlato.homescreen.HomescreenProvider
import com.ixlato.homescreen.api.HomescreenApiClient
import com.ixlato.homescreen.data.DhHomescreenRepository
import com.ixlato.homescreen.view.HomescreenContract
import com.ixlato.lib.profile.data.MegaUserDao
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class PcHomescreenProvider(private val userDao: MegaUserDao,
                           private val homescreenRepository: DhHomescreenRepository,
                           private val client: HomescreenApiClient = HomescreenApiClient()): HomescreenProvider{
    override fun getHomescreen(profileId: String, moduleId: String): Observable<HomescreenContract.ViewData> {
        return Observable.combineLatest(
                homescreenRepository.getHomescreen(profileId, moduleId),
                userDao.getUser(profileId),
                BiFunction { homescreen, _ ->
                HomescreenContract.ViewData(homescreen, false, "") })
                .distinctUntilChanged()
    }

    override fun syncHomescreen(profileId: String, moduleId: String): Observable<Boolean> {
        return userDao.getUser(profileId)
                .distinctUntilChanged()
                .flatMap {
                   return@flatMap client.getProfessionalHomescreen().map {
                       homescreenRepository.saveHomescreen(profileId, moduleId, it)
                       true
                   }.toObservable()
                }
    }

    override val repository: DhHomescreenRepository
        get() = homescreenRepository
}
