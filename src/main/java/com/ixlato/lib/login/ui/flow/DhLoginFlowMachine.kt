/*
 * Works out the next login screen from the flow type and what is known about the user. getNext
 * maps a type string, user, NPI and fingerprint flag onto one Next subclass. Each Next says
 * whether its screen replaces the back-stack root and which transition to use, and getController
 * builds the Conductor controller for it. LoggedIn has no screen: it holds the user and the value
 * to save, so callers must handle it before asking for a controller. An unknown type or an
 * unhandled state combination throws.
 */
package com.ixlato.lib.login.ui.flow

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.login.model.IDhLoginUser
import com.ixlato.lib.login.ui.npi.create.DhLoginNpiCreateAccountController
import com.ixlato.lib.login.ui.npi2.DhLoginNpi2Controller
import com.ixlato.lib.login.ui.password.DhLoginPasswordController
import com.ixlato.lib.login.ui.patient.create.DhLoginPatientCreateController
import com.ixlato.lib.login.ui.terms.DhLoginTermsController

internal object DhLoginFlowMachine {

    /**
     * Subclasses that show a screen default to a HORIZONTAL transition; only LoggedIn fixes its
     * own values (root, FADE).
     */
    sealed class Next(val setAsRoot: Boolean, val transition: Transition) {

        internal class LoggedIn(
            val user: IDhLoginUser,
            val loggedInByFingerprint: Boolean,
            val valueToSave: String?
        ) : Next(true, Transition.FADE) {
            override fun getController(): Controller {
                // Always throws, so callers have to branch on LoggedIn first.
                throw IllegalAccessError("No controller for the logged in state")
            }
        }

        internal class PatientAccountCreate(setAsRoot: Boolean, transition: Transition = Transition.HORIZONTAL) :
            Next(setAsRoot, transition) {
            override fun getController(): Controller {
                return DhLoginPatientCreateController.newInstance()
            }
        }

        internal class Npi2CreateAccount(setAsRoot: Boolean, transition: Transition = Transition.HORIZONTAL) :
            Next(setAsRoot, transition) {
            override fun getController(): Controller {
                return DhLoginNpiCreateAccountController.newInstanceNpi2()
            }
        }

        internal class Npi2Add(
            val user: IDhLoginUser,
            setAsRoot: Boolean,
            transition: Transition = Transition.HORIZONTAL
        ) : Next(setAsRoot, transition) {
            override fun getController(): Controller {
                return DhLoginNpi2Controller.newInstance(user.authToken, null)
            }
        }

        internal class ChangePassword(
            val user: IDhLoginUser,
            setAsRoot: Boolean,
            transition: Transition = Transition.HORIZONTAL
        ) : Next(setAsRoot, transition) {
            override fun getController(): Controller {
                return DhLoginPasswordController.newInstance(
                    user.email,
                    user.authToken
                )
            }
        }

        internal class Terms(
            val user: IDhLoginUser,
            setAsRoot: Boolean,
            transition: Transition = Transition.HORIZONTAL
        ) : Next(setAsRoot, transition) {
            override fun getController(): Controller {
                return DhLoginTermsController.newInstance(user.authToken)
            }
        }

        internal class NpiCreateAccount(
            val npi: String,
            setAsRoot: Boolean,
            transition: Transition = Transition.HORIZONTAL
        ) : Next(setAsRoot, transition) {
            override fun getController(): Controller {
                return DhLoginNpiCreateAccountController.newInstance(npi)
            }
        }

        /**
         * Each call builds a new controller instance from the data held by the subclass.
         */
        abstract fun getController(): Controller
    }

    internal enum class Transition {
        HORIZONTAL,
        NONE,
        FADE;
    }

    /**
     * JvmStatic lets Java callers use DhLoginFlowMachine.getNext without going through INSTANCE.
     */
    @JvmStatic
    fun getNext(
        type: String,
        user: IDhLoginUser?,
        npi: String?,
        valueToSave: String?,
        loggedInByFingerprint: Boolean
    ): Next {

        // Within each type, the first matching branch wins, so the order of the conditions decides
        // the result.
        val next: Next? = when (type) {
            "username_password" -> {
                when {
                    // The password check comes before the terms check, so a user with
                    // isMustChangePassword=true and isAcceptedTerms=false goes to ChangePassword
                    // first. A null user matches nothing and leads to the throw below.
                    user != null && user.isMustChangePassword -> {
                        Next.ChangePassword(user, true)
                    }
                    user != null && !user.isAcceptedTerms -> {
                        Next.Terms(user, true)
                    }
                    user != null && !user.isMustChangePassword && user.isAcceptedTerms -> {
                        Next.LoggedIn(user, loggedInByFingerprint, valueToSave)
                    }
                    else -> null
                }
            }
            "npi_number" -> {
                when {
                    // With no user yet and a non-empty NPI, account creation opens without
                    // replacing the root. An empty or null NPI with no user gives null and throws.
                    user == null && npi != null && npi.isNotEmpty() -> {
                        Next.NpiCreateAccount(npi, false)
                    }
                    user != null && !user.isAcceptedTerms -> Next.Terms(user, true)
                    user != null && user.isAcceptedTerms -> {
                        Next.LoggedIn(user, loggedInByFingerprint, valueToSave)
                    }
                    else -> null
                }
            }
            "npi_2" -> {
                when {
                    // A null user always goes to account creation, whatever the NPI. From the next
                    // branch on, user is smart-cast to non-null.
                    user == null -> Next.Npi2CreateAccount(false)
                    // A user with no NPI is sent to add one before the terms are checked.
                    npi == null -> Next.Npi2Add(user, true)
                    !user.isAcceptedTerms -> Next.Terms(user, true)
                    user.isAcceptedTerms -> Next.LoggedIn(user, loggedInByFingerprint, valueToSave)
                    else -> null
                }
            }
            "oauth" -> {
                when {
                    // Unlike the other flows, the OAuth terms screen is not set as root. A null
                    // user throws.
                    user != null && !user.isAcceptedTerms -> Next.Terms(user, false)
                    user != null && user.isAcceptedTerms -> {
                        Next.LoggedIn(user, loggedInByFingerprint, valueToSave)
                    }
                    else -> null
                }
            }
            "username_password_create" -> {
                when {
                    // No user yet means the patient account still has to be created.
                    user == null -> Next.PatientAccountCreate(false)
                    !user.isAcceptedTerms -> Next.Terms(user, true)
                    user.isAcceptedTerms -> Next.LoggedIn(user, loggedInByFingerprint, valueToSave)
                    else -> null
                }
            }
            else -> {
                null
            }
        }

        if (next == null) {
            // Throwable rather than Exception, so catch (e: Exception) blocks will not catch it.
            // The message lists every input so the failing combination can be traced.
            throw Throwable("""
            Error type: $type
            npi: $npi
            valueToSave: $valueToSave
            loggedInByFingerprint: $loggedInByFingerprint
            user: $user
            combos is not valid flow state"
        """)
        }


        return next
    }
}
