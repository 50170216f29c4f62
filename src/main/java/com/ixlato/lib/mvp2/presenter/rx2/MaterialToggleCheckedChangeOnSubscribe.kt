/*
 * Observable that emits the MaterialButtonToggleGroup itself each time one of its buttons becomes
 * checked; a button becoming unchecked emits nothing. Each subscriber gets its own Listener, which
 * adds a button-checked listener to the group and removes it when the subscription is disposed.
 */
package com.ixlato.lib.mvp2.presenter.rx2

import android.annotation.SuppressLint
import com.google.android.material.button.MaterialButtonToggleGroup
import com.jakewharton.rxbinding2.internal.Preconditions
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class MaterialToggleCheckedChangeOnSubscribe(
    private val view: MaterialButtonToggleGroup
) : Observable<MaterialButtonToggleGroup>() {


    @SuppressLint("ResourceType")
    override fun subscribeActual(observer: Observer<in MaterialButtonToggleGroup>) {
        // Nothing is subscribed when `Preconditions.checkMainThread(observer)` returns false.
        if (!Preconditions.checkMainThread(observer)) {
            return
        }
        // The group listener is attached while Listener is being constructed, before the observer
        // receives it as its Disposable through onSubscribe.
        val listener = Listener(view, observer)
        observer.onSubscribe(listener)
    }

    private class Listener(
        private val view: MaterialButtonToggleGroup,
        observer: Observer<in MaterialButtonToggleGroup>
    ) :
        MainThreadDisposable() {

        private val checkedListener =
            MaterialButtonToggleGroup.OnButtonCheckedListener { group, checkedId, isChecked ->
                if (!isDisposed) {
                    if (isChecked) {
                        observer.onNext(group)
                    }
                }
            }

        init {
            view.addOnButtonCheckedListener(checkedListener)
        }

        /**
         * MainThreadDisposable runs this on the main thread, so the group listener is always
         * removed there.
         */
        override fun onDispose() {
            view.removeOnButtonCheckedListener(checkedListener)
        }
    }
}
