/*
 * Home screen action properties that Gson fills from a "tabs" list. They launch
 * DhCategory3TabbedActivity with those tabs and with settings built from the current core config.
 * Equality and hashing extend the base class with the tab list.
 */
package com.ixlato.physicians.core.properties

import android.content.Context
import android.content.Intent
import com.ixlato.homescreen.models.HsBaseActionProperties
import com.ixlato.lib.component.utils.toArrayList
import com.ixlato.lib.content3.ui.DhContent3DetailSettings
import com.ixlato.lib.content3.ui.category.tabs.DhCategory3Tab
import com.ixlato.lib.content3.ui.category.tabs.DhCategory3TabbedActivity
import com.ixlato.physicians.core.PcCoreSingleton
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoriesTabbedProperty (@Expose @SerializedName("tabs") private val tabs: List<DhCategory3Tab>? = null) : HsBaseActionProperties() {

    /**
     * Recomputed on every access, so it reflects the bookmarking and sharing flags that the config
     * holds at launch time.
     */
    private val settings: DhContent3DetailSettings
        get() {
            val singleton = PcCoreSingleton.getInstance()
            val config = singleton.config
            return DhContent3DetailSettings.Builder().bookmarking(config.enableContentBookmarking).sharing(config.enableContentSharing).build()
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CategoriesTabbedProperty) {
            return false
        }
        // Equal only when both the base fields and the tab lists match; two null lists count as
        // equal.
        return if (!super.equals(other)) {
            false
        } else tabs == other.tabs
    }

    override fun getActivityLaunchIntent(context: Context): Intent? {
        // A null tab list is passed as an empty ArrayList.
        return DhCategory3TabbedActivity.getLaunchIntent(context, tabs?.toArrayList() ?: ArrayList(), settings)
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Combines the tab list into the base hash with multiplier 31, counting null as 0, which
        // keeps hashCode consistent with equals.
        result = 31 * result + (tabs?.hashCode() ?: 0)
        return result
    }

    companion object {
        const val TYPE = "content_tabbed"
    }
}
