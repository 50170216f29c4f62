/*
 * Hosts the charge-capture setup and census flow as a Conductor activity. It starts on a setup
 * controller in NEW mode, and the setup controllers report back through the listener callbacks
 * here. Those callbacks route to the billing, facility, provider or census screen by pushing or
 * replacing controllers on the router. Reaching the census stores the chosen user in the setup
 * preferences; the facility-list update and the subtitle click later read that stored census setup
 * back. One selections DAO is shared by every census and selections controller this activity
 * creates, while patient and profile screens open as separate activities for a result.
 */
package com.ixlato.lib.chargecapture

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.chargecapture.ui.census.CcCensusController
import com.ixlato.lib.chargecapture.ui.census.CensusSelectionsDao
import com.ixlato.lib.chargecapture.ui.census.CensusSelectionsDaoImpl
import com.ixlato.lib.chargecapture.ui.census.adapter.CensusPatientItem
import com.ixlato.lib.chargecapture.ui.census.selections.CcCensusSelectionsController
import com.ixlato.lib.chargecapture.ui.patient.CcPatientActivity
import com.ixlato.lib.chargecapture.ui.patient.CcPatientParams
import com.ixlato.lib.chargecapture.ui.profile.CcProfileParams
import com.ixlato.lib.chargecapture.ui.profile.DhCcProfileActivity
import com.ixlato.lib.chargecapture.ui.profile.DhCcProfileTabsActivity
import com.ixlato.lib.chargecapture.ui.setup.CcSetup
import com.ixlato.lib.chargecapture.ui.setup.CcSetupController
import com.ixlato.lib.chargecapture.ui.setup.billing.CcBillingController
import com.ixlato.lib.chargecapture.ui.setup.facility.CcFacilityController
import com.ixlato.lib.chargecapture.ui.setup.preferences.DhCcSetupDataProviderPreferences
import com.ixlato.lib.chargecapture.ui.setup.provider.CcProviderController
import com.ixlato.lib.component.changehandler.VerticalChangeHandlerFromTop
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.component.utils.DhFixCompoundDrawableUtils
import com.ixlato.lib.component.utils.DhUtils

class DhCcActivity : DhBaseConductorActivity(), View.OnClickListener, CcBillingController.ActivityListener,
        CcFacilityController.ActivityListener, CcProviderController.ActivityListener,
        CcSetupController.ActivityListener, CcCensusController.ActivityListener,
        CcCensusSelectionsController.ActivityListener {

    /**
     * Built from the application context, and without locking, so it must only be touched from one
     * thread.
     */
    private val setupDataProviderPreferences by lazy(LazyThreadSafetyMode.NONE) {
        DhCcSetupDataProviderPreferences(applicationContext)
    }
    /**
     * A single instance per activity, handed to each census controller created here and passed on
     * to the selections screens; onFacilitySelected clears its filters.
     */
    private val censusSelectionsDao: CensusSelectionsDao = CensusSelectionsDaoImpl()

    /**
     * Later screens are reached only through onSetupChecked and the selection callbacks.
     */
    override fun getRootController(): Controller {
        return CcSetupController.newInstance(CcUserSetupType.NEW)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        router.addChangeListener(CcActivityRouterHandler(toolbarHelper))

        // Runs on every onCreate, including recreation, so a census setup is stored again only
        // when goToCensusScreen runs.
        setupDataProviderPreferences.clearSetup()
    }

    private fun getSetupRouterTx(controller: Controller): RouterTransaction {
        return RouterTransaction.with(controller).pushChangeHandler(FadeChangeHandler())
    }

    /**
     * addFade true gives the vertical slide from the top on push, false gives a fade; popping
     * always slides vertically.
     */
    private fun getSetupSettingsRouterTx(controller: Controller, addFade: Boolean): RouterTransaction {
        val changeHandler = if (addFade) VerticalChangeHandlerFromTop() else FadeChangeHandler()
        return RouterTransaction.with(controller).pushChangeHandler(changeHandler).popChangeHandler(VerticalChangeHandlerFromTop())
    }

    private fun goToProviderSelectionScreen(ccSetupUser: CcUserSetupType) {
        val controller = CcProviderController.newInstance(ccSetupUser)
        // Replacing the top controller means back does not return to the screen that led here.
        router.replaceTopController(getSetupRouterTx(controller))
    }

    private fun goToFacilitySelectionScreen(ccSetupUser: CcUserSetupType, isSettings: Boolean) {
        val controller = CcFacilityController.newInstance(ccSetupUser)
        when {
            isSettings -> {
                // The flag is compared with true, so a null value is treated like false and the
                // stack is kept.
                if (ccSetupUser.goStraightBackToHomescreenFromCensus == true) {
                    router.popToRoot()
                }
                router.pushController(getSetupSettingsRouterTx(controller, true))
            }
            else -> {
                router.replaceTopController(getSetupRouterTx(controller))
            }
        }
    }

    private fun goToCensusScreen(ccUserType: CcUserType) {
        // Saved before navigating, so the census setup exists for updateUserFacilityList and the
        // subtitle click.
        setupDataProviderPreferences.saveSetup(ccUserType)

        val controller = CcCensusController.newInstance(ccUserType, censusSelectionsDao)
        // Both branches fade in; only this flag decides whether router.popToRoot() runs first and a fade
        // is set for both handlers.
        if (ccUserType.goStraightBackToHomescreenFromCensus) {
            router.replaceTopController(getSetupRouterTx(controller))
        } else {
            router.popToRoot()
            router.pushController(RouterTransaction.with(controller).pushChangeHandler(FadeChangeHandler())
                    .popChangeHandler(FadeChangeHandler()))
        }
    }

    private fun goToBillingSelectionScreen(ccSetupUser: CcUserSetupType, isSettings: Boolean) {
        val controller = CcBillingController.newInstance(ccSetupUser)
        when {
            isSettings -> {
                // Builds a two-level settings stack: root, billing (fade in), then facility on top
                // (slide in). Back from facility lands on billing, and back from billing lands on
                // the root.
                router.popToRoot()
                router.pushController(getSetupSettingsRouterTx(controller, false))
                router.pushController(getSetupSettingsRouterTx(CcFacilityController.newInstance(ccSetupUser), true))
            }
            else -> router.replaceTopController(getSetupRouterTx(controller))
        }
    }

    /**
     * Provider ignores isSettings. CheckSetup throws instead of navigating, since this callback
     * only receives an already checked setup.
     */
    override fun onSetupChecked(setup: CcSetup, isSettings: Boolean) {
        when (setup) {
            is CcSetup.Billing -> goToBillingSelectionScreen(setup.ccUserSetup, isSettings)
            is CcSetup.Facility -> goToFacilitySelectionScreen(setup.ccUserSetup, isSettings)
            is CcSetup.Provider -> goToProviderSelectionScreen(setup.ccUserSetup)
            is CcSetup.Census -> goToCensusScreen(setup.ccUser)
            is CcSetup.CheckSetup -> throw Throwable("Error you cannot check the setup while setting the setup checked state...")
        }
    }

    override fun onProviderGroupSelected(ccSetupUser: CcUserSetupType) {
        // Unlike onFacilitySelected, the shared DAO's filters are kept here.
        goToCensusScreen(ccSetupUser.toCcUserType())
    }

    override fun onFacilitySelected(ccUser: CcUserSetupType) {
        // A newly chosen facility starts the census with no filters carried over from earlier
        // selections.
        censusSelectionsDao.clearFilters()
        goToCensusScreen(ccUser.toCcUserType())
    }

    override fun onFacilitySelectedFromBilling(ccUser: CcUserSetupType) {
        // Filters stay as they were, unlike onFacilitySelected.
        goToCensusScreen(ccUser.toCcUserType())
    }

    @SuppressLint("CheckResult")
    override fun updateUserFacilityList(facilities: List<FacilityInfo>) {
        // Blocks the calling thread until the preferences emit their first setup. Only a census
        // setup is rewritten: it is turned into the settings type, has its facility list replaced
        // through copy, and is converted back and saved; any other setup is left alone.
        val lastSetup = setupDataProviderPreferences.getSetup().blockingFirst()
        if (lastSetup is CcSetup.Census) {
            val newSetup = lastSetup.ccUser.toSettingsSetupType().copy(allFacilities = facilities).toCcUserType()
            setupDataProviderPreferences.saveSetup(newSetup)
        }
    }

    override fun onCensusPreferencesClicked(ccUser: CcUserType, targetController: Controller, selectionDao: CensusSelectionsDao) {
        // The target controller lets the selections screen report back to the census that opened
        // it, sharing the same DAO.
        val cController = CcCensusSelectionsController.newInstancePreferences(ccUser, selectionDao)
        cController.setTargetController(targetController)
        router.pushController(RouterTransaction.with(cController)
                .pushChangeHandler(FadeChangeHandler())
                .popChangeHandler(FadeChangeHandler()))
    }

    override fun onCensusFiltersClicked(ccUser: CcUserType, targetController: Controller, selectionDao: CensusSelectionsDao) {
        val cController = CcCensusSelectionsController.newInstanceFilters(ccUser, selectionDao)
        cController.setTargetController(targetController)
        router.pushController(RouterTransaction.with(cController)
                .pushChangeHandler(FadeChangeHandler())
                .popChangeHandler(FadeChangeHandler()))
    }

    override fun onActivePatientClicked(view: View, controller: Controller, item: CensusPatientItem, ccUser: CcUserType, requestCode: Int) {
        // Active patients open on the summary tab and deactivated patients on the profile tab; the
        // profile action (a long hold on a peeked patient) opens the single profile screen.
        ActivityUtils.startActivityForResultController(controller, view, DhCcProfileTabsActivity.getLaunchIntent(this,
                false,
                CcProfileParams.fromCensusToSummaryTab(item, ccUser)), requestCode)
    }

    override fun onDeactivatedPatientClicked(view: View, controller: Controller, item: CensusPatientItem, ccUser: CcUserType, requestCode: Int) {
        // Same tabs activity as for active patients, but opening the profile tab.
        ActivityUtils.startActivityForResultController(controller, view, DhCcProfileTabsActivity.getLaunchIntent(this,
                false,
                CcProfileParams.fromCensusToProfileTab(item, ccUser)), requestCode)
    }

    override fun onViewPatientProfileClicked(view: View, controller: Controller, item: CensusPatientItem, ccUser: CcUserType, requestCode: Int) {
        // Opens the single profile activity instead of the tabbed one.
        ActivityUtils.startActivityForResultController(controller, view, DhCcProfileActivity.getLaunchIntent(this,
                CcProfileParams.fromCensusToProfileTab(item, ccUser)), requestCode)
    }

    override fun onCensusAddClicked(view: View, controller: Controller, ccUser: CcUserType, requestCode: Int) {
        // Opens the patient activity with parameters built only from the user.
        ActivityUtils.startActivityForResultController(controller, view, CcPatientActivity.getLaunchIntent(this, CcPatientParams.create(ccUser)), requestCode)
    }

    override fun doneWithSelections() {
        // Pops the selections controller pushed by onCensusPreferencesClicked or
        // onCensusFiltersClicked, returning to the census.
        router.popCurrentController()
    }

    /**
     * show only sets visibility. Each branch fully sets or clears the indicator, background and
     * click listener, so a non-selectable call undoes an earlier selectable one.
     */
    override fun setSubtitle(subtitle: String, show: Boolean, selectable: Boolean) {
        setSubtitle(subtitle)
        DhUtils.setViewVisibility(subtitleView, show)
        if (selectable) {
            tvSubtitle?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(this,
                            R.drawable.dh_cc_btn_subtitle_dropdown_indicator), null)
            // The non-null assertion throws if tvSubtitle is null while selectable is true.
            DhFixCompoundDrawableUtils.horizontal(tvSubtitle!!)
            // Clicks reach onClick below, which reopens the settings flow.
            subtitleView?.setOnClickListener(this)

            subtitleView?.background = ContextCompat.getDrawable(this,
                    R.drawable.dh_default_selector)
        } else {
            tvSubtitle?.setCompoundDrawables(null, null, null, null)
            subtitleView?.background = null
            subtitleView?.setOnClickListener(null)
        }
    }

    /**
     * Keeps only census setups, so the cast in CensusSetupCast cannot fail in the onClick chain.
     */
    private object CensusSetupPredicate : io.reactivex.functions.Predicate<CcSetup> {
        override fun test(t: CcSetup): Boolean {
            return t is CcSetup.Census
        }
    }

    private object CensusSetupCast : io.reactivex.functions.Function<CcSetup, CcSetup.Census> {
        override fun apply(t: CcSetup): CcSetup.Census {
            return t as CcSetup.Census
        }

    }

    /**
     * Extracts the user from the census setup as the last step of the chain in onClick.
     */
    private object CensusSetupUser : io.reactivex.functions.Function<CcSetup.Census, CcUserType> {
        override fun apply(t: CcSetup.Census): CcUserType {
            return t.ccUser
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // If subtitleView is null, this branch value is null and never equals a view id, so
            // nothing happens.
            subtitleView?.id -> {
                // Reopens the settings flow from the user stored with the current census setup
                val ccOptions = setupDataProviderPreferences.getSetup()
                        .filter(CensusSetupPredicate)
                        .map(CensusSetupCast)
                        .map(CensusSetupUser)
                        .blockingFirst()
                // Passing true sends billing and facility setups through the settings stacks built
                // above instead of replacing the top controller.
                onSetupChecked(ccOptions.getSettingsSetup(), true)
            }
        }
    }

    companion object {
        @JvmStatic
        fun getLaunchIntent(context: Context): Intent {
            // Explicit intent with no extras; the flow always starts from getRootController.
            return Intent(context, DhCcActivity::class.java)
        }
    }
}
