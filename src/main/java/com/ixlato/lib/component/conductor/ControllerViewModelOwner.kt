/*
 * Gives a Conductor Controller its own ViewModel store and saved-state registry, tied to the
 * Controller's lifecycle. A listener keeps the Bundle from onRestoreInstanceState and restores the
 * registry from it just before the context becomes available. It writes the registry into outState
 * on each save, and clears the store before destroy.
 */
package com.ixlato.lib.component.conductor

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import com.bluelinelabs.conductor.Controller
import timber.log.Timber

class ControllerViewModelOwner<T>(private val controller: T) : SavedStateRegistryOwner,
  ViewModelStoreOwner where T : Controller, T : LifecycleOwner, T : SavedStateRegistryOwner, T : ViewModelStoreOwner {

  /**
   * NONE skips locking, so the first access must not race across threads.
   */
  private val store: ViewModelStore by lazy(LazyThreadSafetyMode.NONE) {
    ViewModelStore()
  }

  private val savedStateRegistryController = SavedStateRegistryController.create(controller)

  init {
    controller.addLifecycleListener(object : Controller.LifecycleListener() {
      // Held until preContextAvailable, where null means nothing was restored and an empty Bundle
      // is used instead.
      private var savedState: Bundle? = null

      override fun onRestoreInstanceState(controller: Controller, savedInstanceState: Bundle) {
        savedState = savedInstanceState
      }

      override fun onSaveInstanceState(controller: Controller, outState: Bundle) {
        savedStateRegistryController.performSave(outState)
      }

      override fun preContextAvailable(controller: Controller) {
        try {
          savedStateRegistryController.performRestore(savedState ?: Bundle())
        } catch (e: RuntimeException) {
          // LifeCycle.State is not `INITIALIZED`
          Timber.e(e, "LifeCycle.State is not `INITIALIZED` ")
        }
      }

      override fun preDestroy(controller: Controller) {
        // Cleared only here, when the Controller ends; a save or a configuration change keeps it.
        store.clear()
      }
    })
  }

  /**
   * The registry is built on the controller, so restore succeeds only while this lifecycle is
   * still INITIALIZED.
   */
  override fun getLifecycle(): Lifecycle = controller.lifecycle

  override fun getSavedStateRegistry(): SavedStateRegistry =
    savedStateRegistryController.savedStateRegistry

  override fun getViewModelStore(): ViewModelStore = store
}
