/*
 * A frame layout for the refresh-token login screen that offers a plain OAuth login button and,
 * where supported, a fingerprint login. The fingerprint dialog yields a stored refresh token,
 * which goes to the presenter; the presenter's outcomes come back through the view callbacks and
 * are forwarded to the host's action listener, while header progress goes to a separate listener.
 * A failed token login falls back to the regular OAuth login as if its button had been pressed.
 */
package com.ixlato.lib.login.ui.oauth

import android.content.Context
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.biometrics.fingerprint.DhLoginDialogFingerprintLogin
import com.ixlato.lib.biometrics.fingerprint.DhLoginPreferenceHandlerLastEmail
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.login.DhLoginInstance
import com.ixlato.lib.login.R
import com.ixlato.lib.login.model.DhLoginUser
import com.ixlato.lib.login.model.IDhLoginUser
import com.ixlato.lib.login.ui.flow.DhLoginHeaderView
import com.ixlato.lib.mvp2.view.MvpFrameLayout

class DhLoginOAuthLoginView(context: Context, private val actionListener: ActionListener, private val headerListener: DhLoginHeaderView.ShowHeaderProgressListener): MvpFrameLayout<DhLoginOAuthContract.View,DhLoginOAuthContract.Presenter>(context), View.OnClickListener, DhLoginDialogFingerprintLogin.OnActionListenerOAuth,
    DhLoginOAuthContract.View{

    // Read from the store on each use: init runs from the super constructor, before any
    // property initializer of this class, so a backing field set there would be reset.
    private val lastUsername: String?
        get() = DhLoginPreferenceHandlerLastEmail.getLastUsernameEntered(context)

    override fun init(context: Context) {
        inflate(getContext(), R.layout.dh_login_oauth_view, this)
        findViewById<Button>(R.id.oauthLoginBtnFingerprint).setOnClickListener(this)
        findViewById<Button>(R.id.oauthLoginBtnLogin).setOnClickListener(this)
        // Visibility and enablement are decided separately: a supported device shows the button,
        // yet it stays disabled unless fingerprint login is enabled and a last username is stored.
        DhUtils.setViewVisibility(findViewById<Button>(R.id.oauthLoginBtnFingerprint), DhLoginInstance.getInstance().isSupportedFingerprintLogin(context))
        val isFingerprintLoginButtonEnabled = DhLoginInstance.getInstance().enableFingerprintLoginButton(context) && !DhUtils.isEmpty(lastUsername)
        findViewById<Button>(R.id.oauthLoginBtnFingerprint).isEnabled = isFingerprintLoginButtonEnabled
        // When enabled, the dialog opens right away instead of waiting for a tap.
        if(isFingerprintLoginButtonEnabled){
            showFingerprintDialog()
        }
    }

    override fun createPresenter(): DhLoginOAuthContract.Presenter {
        return DhLoginOAuthPresenter.newInstance()
    }

    override fun displayError(error: String) {
        actionListener.displayError(error)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.oauthLoginBtnLogin -> actionListener.onOAuthLoginClicked(v)
            R.id.oauthLoginBtnFingerprint -> showFingerprintDialog()
        }
    }

    private fun showFingerprintDialog() {
        // Expects a stored last username, the same condition that gates the button and the
        // automatic opening in init; the host context must be an AppCompatActivity for the cast to
        // succeed.
        DhLoginDialogFingerprintLogin.newInstanceOAuth(lastUsername!!, this).show((context as AppCompatActivity).supportFragmentManager,
                "DhLoginDialogFingerprintRegister")
    }

    /**
     * The dialog hands back the refresh token it unlocked, and the presenter takes over from here.
     */
    override fun onFingerprintLoginSuccessOAuth(refreshToken: String) {
        presenter.loginWithRefreshToken(refreshToken)
    }

    override fun onFingerprintLoginCanceled() {
        //noop
    }

    /**
     * Token login failed, so this falls back to the normal OAuth flow by passing the login button
     * as the clicked view.
     */
    override fun onErrorLoginWithRefreshToken() {
        actionListener.onOAuthLoginClicked(findViewById<Button>(R.id.oauthLoginBtnLogin))
    }

    override fun setLoggedInWithRefreshToken(loginUser: DhLoginUser) {
        // The refresh token comes from the user the interactor built, and the last flag marks the
        // login as fingerprint-based.
        actionListener.setOAuthUserLoggedIn(loginUser, loginUser.oAuthRefreshToken, true)
    }

    override fun setCheckForceUpdate(storeUrl: String) {
        actionListener.showForceUpdateDialog(storeUrl)
    }

    override fun showFullScreenLoading(show: Boolean) {
        actionListener.showFullScreenLoading(show)
    }

    /**
     * Presenter progress shows in the header, while full-screen loading goes to the action
     * listener.
     */
    override fun showProgress(show: Boolean) {
        headerListener.onShowHeaderProgress(show)
    }

    /**
     * Host callbacks; displayError comes from the base listener.
     */
    interface ActionListener : DhBaseActionListener {
        fun setOAuthUserLoggedIn(userLoggedInWithOAuth: IDhLoginUser, refreshToken: String, hasLoggedInWithFingerPrint: Boolean)

        fun onOAuthLoginClicked(view: View)

        fun showForceUpdateDialog(storeUrl: String)

        fun showFullScreenLoading(show: Boolean)
    }
}
