/*
 * Hosts a sign-in flow inside one activity, using a router of screen controllers. Screen callbacks
 * store what the user supplied (user, password, npi, flow type, fingerprint flag) in fields and
 * then call navigateToNext. navigateToNext asks DhLoginFlowMachine for the next step and either
 * pushes or sets a controller, or finishes by calling the subclass's login. The same fields are
 * saved to the state bundle and read back in onCreate, so a recreated activity rebuilds its root
 * screen from them. On resume it also checks device security and asks the presenter about a forced
 * update; an OAuth redirect arrives through onNewIntent.
 */
package com.ixlato.lib.login.ui.flow

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.AnimRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.biometrics.fingerprint.DhLoginDialogFingerprintAsk
import com.ixlato.lib.biometrics.fingerprint.DhLoginPreferenceHandlerLastEmail
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.showAllowingStateLoss
import com.ixlato.lib.login.DhLoginInstance
import com.ixlato.lib.login.R
import com.ixlato.lib.login.model.IDhLoginUser
import com.ixlato.lib.login.ui.login.DhLoginController
import com.ixlato.lib.login.ui.login.DhLoginView
import com.ixlato.lib.login.ui.npi.DhLoginNpiView
import com.ixlato.lib.login.ui.npi.create.DhLoginNpiCreateAccountController
import com.ixlato.lib.login.ui.npi2.DhLoginNpi2ActionListener
import com.ixlato.lib.login.ui.npi2.DhLoginNpi2Controller
import com.ixlato.lib.login.ui.oauth.DhLoginOAuthLoginView
import com.ixlato.lib.login.ui.password.DhLoginPasswordController
import com.ixlato.lib.login.ui.patient.create.DhLoginPatientCreateController
import com.ixlato.lib.login.ui.patient.intermediate.DhLoginIntermediateView
import com.ixlato.lib.login.ui.terms.DhLoginTermsController
import com.ixlato.lib.login.utils.DhLoginUtils
import com.ixlato.lib.mvp2.view.MvpDhBaseConductorActivity
import com.ixlato.lib.webview.DhCustomTabHelper
import com.ixlato.lib.webview.DhWebViewActivity
import com.ixlato.lib.webview.DhWebViewParams
import com.google.android.material.snackbar.Snackbar
import timber.log.Timber

/**
 * Abstract: subclasses supply login and loginCanceled, and are the only classes getLaunchIntent
 * accepts.
 */
@Suppress("TooManyFunctions")
abstract class DhLoginActivity :
    MvpDhBaseConductorActivity<DhLoginActivityContract.View, DhLoginActivityContract.Presenter>(),
    ControllerChangeHandler.ControllerChangeListener,
    DhLoginActivityContract.View,
    DhLoginView.ActionListener,
    DhLoginNpiView.ActionListener,
    DhLoginIntermediateView.ActionListener,
    DhLoginOAuthLoginView.ActionListener,
    DhLoginNpi2ActionListener,
    DhLoginPasswordController.ActionListener,
    DhLoginTermsController.ActionListener,
    DhLoginNpiCreateAccountController.ActionListener,
    DhLoginNpi2Controller.ActionListener,
    DhLoginPatientCreateController.ActionListener {

    /**
     * Read when the first screen is built (its type) and when OAuth starts or a redirect arrives
     * (its oAuthConfig).
     */
    private val instance = DhLoginInstance.getInstance()
    /**
     * Kept so that repeated onResume calls reuse a dialog that is still showing instead of
     * stacking copies; set back to null when security is fine or the activity is destroyed.
     */
    private var secureDeviceDialog: AlertDialog? = null
    private var forceUpdateDialog: AlertDialog? = null
    /**
     * Flow key passed to DhLoginFlowMachine; screen callbacks overwrite it to pick the branch that
     * the next navigateToNext follows.
     */
    private var flowType: String = "username_password"
    private var user: IDhLoginUser? = null
    private var password: String? = null
    private var npi: String? = null
    /**
     * When true, setUser marks each user it stores as having to change password; users stored
     * before the flag was set keep their own value.
     */
    private var isAlwaysChangePassword: Boolean = false
    /**
     * When true, setUser marks each user it stores as not having accepted terms, so the terms step
     * is reached again.
     */
    private var isAlwaysShowTerms: Boolean = false
    private var loggedInByFingerprint: Boolean = false

    @Suppress("ComplexMethod", "LongMethod")
    protected fun startNextActivity(
        intentToStart: Intent,
        @AnimRes enterAnim: Int = android.R.anim.fade_in,
        @AnimRes exitAnim: Int = android.R.anim.fade_out
    ) = startActivity(
        intentToStart.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
    )
        .also { _ -> overridePendingTransition(enterAnim, exitAnim) }

    override fun onForgotPassword(message: String) {
        Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun showProgress(show: Boolean) {
        showFullScreenLoading(show)
    }

    override fun showProgressIndicator(show: Boolean) {
        showFullScreenLoading(show)
    }

    override fun showFullScreenLoading(show: Boolean) {
        DhUtils.setViewVisibility(loadingFullScreen, show)
    }

    /**
     * Shows the subtitle view only for a non-empty subtitle; a null or "" subtitle hides it.
     * showToolbarAndSubtitle also sets this view, and whichever runs last wins.
     */
    override fun setSubtitle(subtitle: CharSequence?) {
        super.setSubtitle(subtitle)
        DhUtils.setViewVisibility(subtitleView, subtitle?.isNotEmpty() ?: false)
    }

    override fun onChangeStarted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
        // A change with no target controller leaves the toolbar as it is.
        if (to == null) return
        // The login screen itself shows without toolbar and subtitle; every other controller in
        // the flow shows them.
        showToolbarAndSubtitle(to !is DhLoginController)
    }

    override fun onChangeCompleted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
    ) {
        // do nothing
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Keeps the keyboard from opening on its own when the window first shows.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        DhUtils.setStatusBarColorIfColorIsNotWhite(
            window,
            ContextCompat.getColor(this, R.color.dh_login_logo_bg_color)
        )

        // A fresh launch takes the user from the launch intent extra, which may be null. A
        // recreated activity reads back the whole flow state saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            setUser(intent.getParcelableExtra(EXTRA_LOGIN_USER))
        } else {
            (savedInstanceState.getParcelable<Parcelable>(OUT_STATE_PARAMS) as DhLoginFlowOutState).also { outState ->
                flowType = outState.type
                // Goes through setUser, so the always-change-password and always-show-terms flags
                // apply to the restored user as well. Those flags must be set before this onCreate
                // runs to have an effect here.
                setUser(outState.user)
                password = outState.password
                npi = outState.npi
                loggedInByFingerprint = outState.loggedInByFingerprint
            }
        }

        // The fields are filled before base-class creation, so getRootController already sees the
        // restored user and flow if it is called during that step.
        super.onCreate(savedInstanceState)
    }

    override fun initRouter(savedInstanceState: Bundle?) {
        super.initRouter(savedInstanceState)
        // Registers this activity so that onChangeStarted can switch toolbar visibility on every
        // controller change.
        router.addChangeListener(this)
    }

    /**
     * With no user, the flow starts at the login screen of the configured type. With a user, the
     * flow machine decides where to resume. If the user is already logged in, this calls login
     * directly and shows a placeholder, skipping the fingerprint offer and the last-username save
     * that navigateToNext performs.
     */
    override fun getRootController(): Controller =
        user?.let {
            DhLoginFlowMachine.getNext(
                flowType,
                user,
                npi,
                password,
                loggedInByFingerprint
            ).let { next ->
                if (next is DhLoginFlowMachine.Next.LoggedIn) {
                    login(next.user)
                    DhLoginFlowLoggedPlaceholderController.newInstance()
                } else {
                    next.getController()
                }
            }
        } ?: DhLoginController.newInstance(instance.type)

    /**
     * Sends the current field values to the flow machine, so every caller must update those fields
     * first. For example, onTermsAccepted sets isAcceptedTerms to true before calling this.
     */
    private fun navigateToNext() =
        DhLoginFlowMachine.getNext(
            flowType,
            user,
            npi,
            password,
            loggedInByFingerprint
        ).let { next ->
            when (next) {
                is DhLoginFlowMachine.Next.LoggedIn -> {
                    // determine if we ask or log the user in
                    if (DhLoginInstance.getInstance().isSupportedFingerprintLogin(applicationContext) &&
                        !next.loggedInByFingerprint &&
                        next.valueToSave?.isNotEmpty() == true &&
                        next.user.username?.isNotEmpty() == true
                    ) {
                        // Offered only when fingerprint login is supported, this login was not
                        // itself made by fingerprint, and both the value to save and the username
                        // are non-empty. Accepting and cancelling both end in internalLogin, so
                        // the dialog never blocks the login.
                        DhLoginDialogFingerprintAsk.newInstance(
                            next.user.username,
                            next.valueToSave,
                            object : DhLoginDialogFingerprintAsk.OnActionListener {
                                override fun onFingerprintAskAccepted() {
                                    internalLogin(next.user)
                                }

                                override fun onFingerprintAskCanceled() {
                                    internalLogin(next.user)
                                }
                            }
                        ).showAllowingStateLoss(
                            supportFragmentManager,
                            "DhLoginDialogFingerprintAsk"
                        )
                    } else {
                        internalLogin(next.user)
                    }
                }

                else -> {
                    // Each transition sets the same change handler for push and pop, so going back
                    // plays the matching animation in reverse.
                    when (next.transition) {
                        DhLoginFlowMachine.Transition.HORIZONTAL ->
                            RouterTransaction.with(next.getController())
                                .also { rt ->
                                    rt.pushChangeHandler(HorizontalChangeHandler())
                                    rt.popChangeHandler(HorizontalChangeHandler())
                                }

                        DhLoginFlowMachine.Transition.FADE ->
                            RouterTransaction.with(next.getController())
                                .also { rt ->
                                    rt.pushChangeHandler(FadeChangeHandler())
                                    rt.popChangeHandler(FadeChangeHandler())
                                }

                        DhLoginFlowMachine.Transition.NONE -> RouterTransaction.with(next.getController())
                    }.also { rt ->
                        if (next.setAsRoot) {
                            // setRoot replaces the whole backstack, which leaves a single
                            // controller; onBackPressed then treats back on it as cancelling the
                            // login.
                            router.setRoot(rt)
                        } else {
                            router.pushController(rt)
                        }
                    }
                }
            }
        }

    /**
     * Records the username as the last one entered before handing the user to the subclass's
     * login.
     */
    private fun internalLogin(user: IDhLoginUser) {
        DhLoginPreferenceHandlerLastEmail.setLastUsernameEntered(
            applicationContext,
            user.username
        )
        login(user)
    }

    /**
     * All user assignments go through here so that both "always" flags are applied to each new
     * user. A null value is stored as null and the flags are skipped.
     */
    private fun setUser(value: IDhLoginUser?) {
        if (isAlwaysChangePassword) value?.isMustChangePassword = true
        if (isAlwaysShowTerms) value?.isAcceptedTerms = false
        user = value
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // All flow fields, including the password, are written under one key so that onCreate can
        // rebuild the same step.
        super.onSaveInstanceState(outState)
        // loggedInByFingerprint is part of the saved state.
        outState.putParcelable(
            OUT_STATE_PARAMS,
            DhLoginFlowOutState(
                type = flowType,
                user = user,
                npi = npi,
                password = password,
                loggedInByFingerprint = loggedInByFingerprint
            )
        )
    }

    override fun displayError(error: String) {
        // An empty message falls back to the API's default error message, so a Snackbar is never
        // shown without text.
        val errorToShow = error.ifEmpty {
            DhApi2Singleton.getInstance().defaultErrorMessage
        }
        Snackbar.make(rootView, errorToShow, Snackbar.LENGTH_SHORT).show()
    }

    override fun setCheckForceUpdate(storeUrl: String) {
        showForceUpdateDialog(storeUrl)
    }

    override fun onStart() {
        super.onStart()
        // After a restart no change event fires, so toolbar visibility is set again from the top
        // of the backstack. An empty backstack gives null, which is not a DhLoginController, so
        // the toolbar shows.
        showToolbarAndSubtitle(router.backstack.lastOrNull()?.controller() !is DhLoginController)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so a user who sets up a screen lock in settings and comes back has
        // the blocking dialog dismissed.
        checkDeviceIsSecure()
        presenter.checkForceUpdate()
    }

    private fun showToolbarAndSubtitle(showToolbar: Boolean) {
        toolbarHelper.showToolbar(showToolbar)
        DhUtils.setViewVisibility(subtitleView, showToolbar)
    }

    @Suppress("MagicNumber")
    private fun checkDeviceIsSecure() {
        // The dialog appears only when the instance requires a secure device and none is set up.
        // It cannot be cancelled and has no buttons, so it stays until a later check finds the
        // device secured.
        if (DhLoginInstance.getInstance().isAuthSecureDevice &&
            !DhLoginUtils.doesDeviceHaveSecuritySetup(this)
        ) {
            if (secureDeviceDialog == null || !secureDeviceDialog!!.isShowing) {
                secureDeviceDialog = AlertDialog.Builder(this)
                    .apply {
                        setTitle(R.string.dh_login_insecure_device_title)
                        setMessage(R.string.dh_login_insecure_device_message)
                        setCancelable(false)
                    }.show()
            }
        } else {
            secureDeviceDialog?.dismiss()
            secureDeviceDialog = null
        }
    }

    abstract fun login(user: IDhLoginUser)

    abstract fun loginCanceled()

    override fun onUserLoggedIn(
        view: View,
        user: IDhLoginUser,
        password: String,
        hasLoggedInWithFingerPrint: Boolean
    ) {
        // Goes through setUser so the forced-flag rules apply. The flow is then reset to the
        // username/password branch, whichever branch the user started from.
        setUser(user)
        this.password = password
        loggedInByFingerprint = hasLoggedInWithFingerPrint
        flowType = "username_password"
        navigateToNext()
    }

    override fun onNewUserClicked(view: View) {
        // Only the flow key changes; the flow machine picks the create-account path from it.
        flowType = "username_password_create"
        navigateToNext()
    }

    override fun onReturningUserClicked(view: View) {
        // Pushes a new username/password login screen directly, without asking the flow machine.
        RouterTransaction.with(DhLoginController.newInstance("username_password"))
            .also { rt ->
                rt.pushChangeHandler(HorizontalChangeHandler())
                rt.popChangeHandler(HorizontalChangeHandler())
            }
            .also {
                router.pushController(it)
            }
    }

    override fun onNpiSubmitClickedValid(view: View, npiNumber: String) {
        npi = npiNumber
        flowType = "npi_number"
        navigateToNext()
    }

    override fun onNpiNumberNone() {
        // Stores an empty npi instead of null and leaves flowType as it is, so the flow machine
        // receives that value on the current branch.
        npi = ""
        navigateToNext()
    }

    override fun onNpiNumberValid(npi: String) {
        this.npi = npi
        navigateToNext()
    }

    override fun onNpiAccountCreated(user: IDhLoginUser, password: String) {
        this.password = password
        setUser(user)
        navigateToNext()
    }

    override fun onPatientAccountCreated(user: IDhLoginUser, password: String) {
        setUser(user)
        this.password = password
        navigateToNext()
    }

    override fun onPasswordChanged(password: String) {
        this.password = password
        // Clearing the flag lets the flow machine move past the change-password step; the new
        // password replaces the old one for later steps.
        user?.isMustChangePassword = false
        navigateToNext()
    }

    override fun onTermsAccepted() {
        user?.isAcceptedTerms = true
        navigateToNext()
    }

    override fun onTermsNotAccepted() {
        user?.isAcceptedTerms = false
        // Declining the terms cancels the whole login instead of navigating further.
        loginCanceled()
    }

    override fun onNpi2CreateAccountClicked(view: View) {
        flowType = "npi_2"
        navigateToNext()
    }

    override fun onBackPressed() {
        // Back on the only remaining controller cancels the login, unless that controller is the
        // login screen; in every other case the router or activity handles back as usual.
        if (router.backstackSize == 1 && router.backstack[0].controller() !is DhLoginController) {
            loginCanceled()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOAuthLoginClicked(view: View) {
        // Without an OAuth configuration this throws, so OAuth screens must only be used once the
        // config is set. The authorize URI opens either in a custom tab or in the in-app web view,
        // as the config chooses.
        instance.oAuthConfig?.also { oAuthConfig ->
            if (oAuthConfig.usesExternalBrowser) {
                DhCustomTabHelper.launchCustomTabOrFallback(
                    this,
                    oAuthConfig.authorizeUri,
                    R.color.dh_login_custom_tab_toolbar_color,
                    R.color.dh_login_custom_tab_accent_color
                )
            } else {
                DhWebViewActivity.getLaunchIntent(
                    this,
                    DhWebViewParams(
                        oAuthConfig.authorizeUri,
                        true,
                        false
                    )
                ).also { intentToStart ->
                    ActivityUtils.startActivity(this, view, intentToStart)
                }
            }
        } ?: throw IllegalArgumentException(
            "Error the DhLoginInstance.oAuthConfig is null, it needs to be set"
        )
    }

    @Suppress("ComplexMethod", "ReturnCount")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only intents that carry data reach the OAuth handling, and only when the instance type
        // is "oauth"; everything else is ignored silently.
        if (intent == null || intent.data == null || !instance.isType("oauth")) {
            return
        }

        val oAuthConfig = instance.oAuthConfig ?: run {
            Timber.e("Error There is an error with OAuthConfig setup")
            return
        }
        val uri = intent.data.also { Timber.d("uri of OAuth Redirect: %s", it) }
        // The config type names the query parameter that carries the token. A missing parameter
        // gives null, which the empty check below treats like an empty token.
        val token = uri?.getQueryParameter(oAuthConfig.type.param)

        if (!DhUtils.isEmpty(token)) {
            // A token starts the exchange; the presenter reports the result through
            // setOAuthUserLoggedIn or displayError.
            presenter.getOAuthToken(token)
        } else if (oAuthConfig.invalidRedirectUrl?.isNotEmpty() == true &&
            oAuthConfig.invalidRedirectUrl == uri?.toString()
        ) {
            // just ignore this, its invalid, display nothing
            Timber.d("Invalid login handled")
        } else {
            // Any other redirect, or one without the parameter, shows the default error; only an
            // exact match with invalidRedirectUrl is ignored quietly.
            Timber.e("Error uri passed in nor valid / uri does not have the get param")
            displayError(DhApi2Singleton.getInstance().defaultErrorMessage)
        }
    }

    override fun setOAuthUserLoggedIn(
        userLoggedInWithOAuth: IDhLoginUser,
        refreshToken: String,
        hasLoggedInWithFingerPrint: Boolean
    ) {
        // Passes the refresh token in as the password, so the flow machine and the fingerprint
        // offer see it the same way as a typed password.
        onUserLoggedIn(rootView, userLoggedInWithOAuth, refreshToken, hasLoggedInWithFingerPrint)
    }

    @Suppress("MagicNumber")
    override fun showForceUpdateDialog(storeUrl: String) {
        // Creates a new dialog only when none is showing, since the presenter check runs on every
        // resume.
        if (forceUpdateDialog == null || !forceUpdateDialog!!.isShowing) {
            forceUpdateDialog = AlertDialog.Builder(this)
                .apply {
                    setTitle(R.string.dh_login_update_app_title)
                    setMessage(R.string.dh_login_update_app_msg)
                    setCancelable(false)
                    setPositiveButton(
                        R.string.dh_login_update_button
                    ) { _, _ ->
                        try {
                            // Opens the given store URL; if no app can handle it, falls back to a
                            // store listing built from this app's package name. That fallback
                            // start is not guarded.
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)))
                        } catch (e: ActivityNotFoundException) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                                )
                            )
                        }
                    }
                }.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dialogs are dismissed and dropped so that none outlives the destroyed activity's window.
        secureDeviceDialog?.dismiss()
        secureDeviceDialog = null
        forceUpdateDialog?.dismiss()
        forceUpdateDialog = null
    }

    override fun createPresenter(): DhLoginActivityContract.Presenter =
        DhLoginActivityPresenter.newInstance()

    fun setAlwaysShowTerms(showTerms: Boolean) {
        isAlwaysShowTerms = showTerms
    }

    fun setAlwaysChangePassword(changePassword: Boolean) {
        isAlwaysChangePassword = changePassword
    }

    companion object {
        private const val EXTRA_LOGIN_USER: String = "extra_login_user"
        private const val OUT_STATE_PARAMS: String = "out_state_params"

        @JvmStatic
        fun <T : DhLoginActivity> getLaunchIntent(context: Context, c: Class<T>): Intent =
            getLaunchIntent(context, c, null)

        @JvmStatic
        fun <T : DhLoginActivity> getLaunchIntent(context: Context, clzz: Class<T>, user: IDhLoginUser?): Intent {
            // Class names are compared, so passing the abstract class fails with
            // IllegalArgumentException; any subclass passes.
            require(clzz.canonicalName != DhLoginActivity::class.java.canonicalName) {
                "Error you need to pass in a sub class of DhLoginActivity NOT the DhLoginActivity abstract class"
            }

            // A null user is still written as the extra, which onCreate reads back as null, so the
            // flow starts at the login screen.
            return Intent(
                context,
                clzz
            ).putExtra(EXTRA_LOGIN_USER, user)
        }
    }
}
