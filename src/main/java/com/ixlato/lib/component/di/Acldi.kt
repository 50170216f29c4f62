/*
 * Holds the Koin wiring for this library: a module that binds a string file loader and launch
 * preferences to their Android-context implementations, top-level get/inject helpers that resolve
 * from the global Koin context, and view model accessors for Conductor controllers. Every helper
 * calls getKoin(), so Koin must be started globally before any of them runs. The controller
 * helpers either scope a view model to the hosting activity or to the controller itself, which
 * then must act as its own store and saved-state owner.
 */
package com.ixlato.lib.component.di

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.utils.DhAppLaunchHelper
import com.ixlato.lib.component.utils.DhAppLaunchPreferences
import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.component.utils.DhStringFileLoaderAssets
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.ViewModelParameters
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.getViewModel
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.context.GlobalContext
import org.koin.core.error.MissingPropertyException
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import kotlin.reflect.KClass

/**
 * Both bindings are singles, so each is built once per container on first request, and
 * androidContext() needs Koin to have been started with an Android context.
 */
val aclModule = module {
    single<DhStringFileLoader> { DhStringFileLoaderAssets(androidContext()) }
    single<DhAppLaunchHelper.AppLaunchPreferences> { DhAppLaunchPreferences(androidContext()) }
}

/**
 * inject returns a Lazy that resolves on first access, while the matching get resolves at once.
 */
inline fun <reified T : Any> inject(noinline parameters : ParametersDefinition? = null) =
    getKoin().inject<T>(parameters = parameters)

inline fun <reified T : Any> get(noinline parameters : ParametersDefinition? = null) =
    getKoin().get<T>(parameters = parameters)


/**
 * The string is wrapped with named(), so get<Foo>("a") finds the definition qualified as "a".
 */
inline fun <reified T : Any> get(name:String, noinline parameters : ParametersDefinition? = null) =
    getKoin().get<T>(qualifier = named(name), parameters = parameters)

inline fun <reified T : Any> inject(name:String, noinline parameters : ParametersDefinition? = null) =
    getKoin().inject<T>(qualifier = named(name), parameters = parameters)

inline fun <reified T : Any> get(qualifier : Qualifier, noinline parameters : ParametersDefinition? = null) =
    getKoin().get<T>(qualifier = qualifier, parameters = parameters)

inline fun <reified T : Any> inject(qualifier : Qualifier, noinline parameters : ParametersDefinition? = null) =
    getKoin().inject<T>(qualifier = qualifier, parameters = parameters)

fun getKoin() = GlobalContext.get().koin

/** The running Koin container, as a value. */
val koin: Koin
    @JvmName("koinValue") get() = getKoin()

/**
 * Each loader receives this application and runs in list order.
 */
fun KoinApplication.modules(loaders: List<(KoinApplication) -> Unit>) = loaders.forEach {
    modules(it)
}

fun KoinApplication.modules(loader:(KoinApplication.() -> Unit)) = loader(this)

/**
 * The lookup runs on first access of the Lazy, so a missing key throws then, not where the
 * property is declared.
 */
fun <T : Any> property(key: String): Lazy<T> = lazy { getKoin().getProperty<T>(key)
    ?: throw MissingPropertyException("Property '$key' not found") }

inline fun <reified T : ViewModel> Controller.sharedViewModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
) : Lazy<T> = lazy { getSharedViewModel<T>(qualifier, parameters)}

inline fun <reified T : ViewModel> Controller.viewModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
) : Lazy<T> = lazy { getViewModel<T>(qualifier, parameters)}


/**
 * The view model is scoped to the hosting activity, so controllers in the same activity share one
 * instance; the cast fails when activity is null or not an AppCompatActivity.
 */
fun <T : ViewModel> Controller.getSharedViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    parameters: ParametersDefinition? = null
): T = (activity as AppCompatActivity).getViewModel(
    clazz = clazz,
    qualifier = qualifier,
    parameters = parameters
)

inline fun <reified T : ViewModel> Controller.getSharedViewModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): T = getSharedViewModel(T::class, qualifier, parameters)

inline fun <reified T : ViewModel> Controller.getViewModel(
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): T = getViewModel(T::class, qualifier, parameters)

/**
 * The default owners cast the controller itself, and a failed cast becomes an
 * IllegalArgumentException at call time; the store owner reaches Koin wrapped in a lambda.
 */
fun <T : ViewModel> Controller.getViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    parameters: ParametersDefinition? = null,
    viewModelStoreOwner: ViewModelStoreOwner = (try { this as ViewModelStoreOwner } catch (e: Exception) { throw IllegalArgumentException("Error the Controller needs to be a ViewModelStoreOwner. Add the ControllerViewModelOwner to the Controller.")}),
    stateRegistryOwner: SavedStateRegistryOwner = (try { this as SavedStateRegistryOwner } catch (e: Exception) {  throw IllegalArgumentException("Error the Controller needs to be a SavedStateRegistryOwner. Add the ControllerViewModelOwner to the Controller.")})
): T = getKoin().getViewModel(
    ViewModelParameters(clazz, stateRegistryOwner, qualifier, { viewModelStoreOwner }, parameters))
