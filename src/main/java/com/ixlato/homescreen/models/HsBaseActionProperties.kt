/*
 * Abstract base for a button's action properties, read by Gson from the id, identifier and title
 * fields. Subclasses supply the launch intent and may replace the views. Each view factory pairs
 * with a setup method that casts the view to the class that factory builds, so a subclass that
 * overrides a factory needs the matching setup override too. Equality and hashing use only the
 * three serialized fields and ignore buttonName.
 */
package com.ixlato.homescreen.models

import android.content.Context
import android.content.Intent
import android.view.View
import com.ixlato.homescreen.ui.HsBaseViewButton
import com.ixlato.homescreen.ui.HsTextOnlyImpl
import com.ixlato.homescreen.ui.HsViewButtonImpl
import com.ixlato.homescreen.ui.HsViewHeroImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class HsBaseActionProperties(
    @Expose @SerializedName("id") private val _id: String? = null,
    @Expose @SerializedName("identifier") private val _identifier: String? = null,
    @Expose @SerializedName("title") private val _title: String? = null
) {
    /**
     * Not serialized; used only as the title fallback when no title came from JSON.
     */
    var buttonName: String? = null

    abstract fun getActivityLaunchIntent(context: Context): Intent?

    open fun getAnalyticType(): String? {
        return null
    }

    open fun getId(): String? {
        // An empty id counts as absent: id "" with identifier "x" gives "x", and with no
        // identifier gives null.
        return if (_id.isNullOrEmpty()) _identifier else _id
    }

    open fun getTitle(): String {
        // Never null: an empty string is returned when neither a title nor a button name is set.
        return _title ?: buttonName ?: ""
    }

    /**
     * Raw serialized title, without the buttonName fallback that getTitle applies.
     */
    fun get_title(): String? {
        return _title
    }

    override fun hashCode(): Int {
        var result = _id?.hashCode() ?: 0
        result = 31 * result + (_identifier?.hashCode() ?: 0)
        result = 31 * result + (_title?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is HsBaseActionProperties) {
            return false
        }

        if (_id != other._id) {
            return false
        }

        if (_identifier != other._identifier) {
            return false
        }

        if (_title != other._title) {
            return false
        }

        return true
    }

    override fun toString(): String {
        return "HsBaseActionProperties(_id=$_id, _identifier=$_identifier, title=${getTitle()})"
    }

    //region Views
    /*
    Overriding the views is optional.
     */
    open fun getView(context: Context): View {
        return HsViewButtonImpl(context, false)
    }

    open fun getHorizontalView(context: Context): View {
        return HsViewButtonImpl(context, true)
    }

    fun getTextView(context: Context): View {
        return HsTextOnlyImpl(context)
    }

    open fun getHeroView(context: Context): View {
        return HsViewHeroImpl(context)
    }

    /**
     * Unchecked cast: a view that is not an HsBaseViewButton throws ClassCastException.
     */
    open fun setupView(view: View, buttonAction: HsButtonAction) {
        (view as HsBaseViewButton).setup(buttonAction)
    }

    open fun setupViewHorizontalView(view: View, buttonAction: HsButtonAction) {
        (view as HsBaseViewButton).setup(buttonAction)
    }

    /**
     * Expects the view from getHeroView; any other view type throws ClassCastException.
     */
    open fun setupHeroView(view: View, buttonAction: HsButtonAction) {
        (view as HsViewHeroImpl).setup(buttonAction)
    }

    /**
     * Only works with the view built by getTextView.
     */
    fun setupTextView(view: View, buttonAction: HsButtonAction) {
        (view as HsTextOnlyImpl).setup(buttonAction)
    }
    //endregion Views

}
