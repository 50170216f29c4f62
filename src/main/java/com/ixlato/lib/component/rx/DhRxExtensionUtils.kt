package com.ixlato.lib.component.rx

import android.view.View
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView

import com.ixlato.lib.component.adapter.DhSpinnerObjectAdapter
import com.ixlato.lib.component.adapter.DhStringSpinnerAdapter

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxAdapterView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * @param debounceTime the delay, measured in [timeUnit].
 * @param timeUnit the unit of debounceTime.
 * @param callWithoutDebouncePredicate a Predicate that always returns false in default implementation.
 * if callWithoutDebouncePredicate returns true the input is delegated without a debounce delay.
 *
 * @return Observable<String> with understandable debounce behavior
 */
fun TextView.observeInputWithDebounce(
    debounceTime: Long = 400,
    timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    callWithoutDebouncePredicate: (String) -> Boolean = { false }
): Observable<String> {
    // Per-item debounce: an empty observable completes at once, so the value passes with no delay.
    return observeInput()
        .debounce { searchString ->
            if (callWithoutDebouncePredicate(searchString)) {
                Observable.empty<Long>()
            } else {
                // Each new value restarts the timer. With the defaults, a string emits only after
                // 400 ms without further input.
                Observable.timer(debounceTime, timeUnit, AndroidSchedulers.mainThread())
            }
        }
}

/**
 * Observes input of TextView and maps CharSequence to String, just trimming beginning and end of the inserted String.
 * Doesn't perform any null checks.
 */
fun TextView.observeInput(): Observable<String> {
    // skipInitialValue drops the event sent on subscribe, so only edits emit. For example, "  ab "
    // becomes "ab".
    return RxTextView.afterTextChangeEvents(this).skipInitialValue()
        .map { it.editable().toString().trim() }
}

/**
 * Creates Observable from [TextViewAfterTextChangeEvent].
 * @return String from the [TextViewAfterTextChangeEvent]
 */
fun TextView.afterRxTextChange(): Observable<String> {
    // A null editable maps to an empty string. The text is not trimmed here.
    return RxTextView.afterTextChangeEvents(this).skipInitialValue()
        .map { it.editable()?.toString() ?: "" }
        .distinctUntilChanged()
}

/**
 * Observes the trimmed input with [observeInputWithDebounce] and drops repeated values.
 * @return String from the input
 */
fun TextView.afterRxTextChange(
    debounceTime: Long,
    debounceUnit: TimeUnit = TimeUnit.MILLISECONDS
): Observable<String> = observeInputWithDebounce(debounceTime, debounceUnit).distinctUntilChanged()

fun Disposable?.disposeNullable() {
    // A null receiver or an already disposed one is a no-op.
    if (this != null && !isDisposed) dispose()
}

/**
 * The current focus state on subscribe is skipped, and repeats of the same state are dropped.
 */
fun View.onRxFocusChange(): Observable<Boolean> = RxView.focusChanges(this)
    .skipInitialValue()
    .distinctUntilChanged()

fun <T> Observable<T>.subscribeBy(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable = subscribe({ onSuccess(it) }, { onError(it) })

fun <T> Single<T>.subscribeBy(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable = subscribe({ onSuccess(it) }, { onError(it) })
fun <T> Completable.subscribeBy(onSuccess: () -> Unit, onError: (Throwable) -> Unit): Disposable = subscribe({ onSuccess() }, { onError(it) })

fun <T> Maybe<T>.subscribeBy(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable = subscribe({ onSuccess(it) }, { onError(it) })

/**
 * Observes the selected position of the Spinner, skipping the initial value.
 */
fun Spinner.observeInput(): Observable<Int> = RxAdapterView.itemSelections(this)
    .skipInitialValue()

/**
 * The selected position is mapped through the adapter, so it must be in range for that adapter.
 */
fun Spinner.observeInput(adapter: DhStringSpinnerAdapter): Observable<String> = observeInput()
    .map { adapter.getItem(it) }

/**
 * Emits the second component of the adapter item at the selected position.
 */
fun <T> Spinner.observeInput(adapter: DhSpinnerObjectAdapter<T>): Observable<T> = observeInput()
    .map { adapter.getItem(it).second }

/**
 * Observes the checked state of the CompoundButton, skipping the initial value.
 */
fun CompoundButton.observeInput(): Observable<Boolean> = RxCompoundButton.checkedChanges(this)
    .skipInitialValue()
