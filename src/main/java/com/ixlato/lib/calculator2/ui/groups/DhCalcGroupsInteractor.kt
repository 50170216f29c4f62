/*
 * Supplies the screen's groups either from the network client or from a bundled JSON asset parsed
 * with Moshi, depending on the asset name.
 */
package com.ixlato.lib.calculator2.ui.groups

import android.content.Context

import com.ixlato.lib.calculator2.api.DhCalculator2Client
import com.ixlato.lib.calculator2.models.DhCalcGroups
import com.ixlato.lib.component.utils.DhUtils

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.Observable

class DhCalcGroupsInteractor(private val context: Context, private val assetName: String, private val client:
DhCalculator2Client = DhCalculator2Client()) : DhCalcGroupsContract.Interactor {

    override fun getTopGroups(): Observable<DhCalcGroups> {
        // An empty name selects the client, keeping only its groups.
        return if (assetName.isEmpty() || assetName == "") {
            client.getCalculators().map { it.groups }
        }else{
            // Reading and parsing run inside the stream, on the subscriber's scheduler; a null
            // load or parse result ends as onError.
            Observable.just(context)
                .map { DhUtils.loadJsonFromAsset(it,
                    assetName
                )!! }
                .map {
                    Moshi.Builder()
                        .add(KotlinJsonAdapterFactory())
                        .build()
                        .adapter(DhCalcGroups::class.java)
                        .fromJson(it)
                }
        }
    }

}
