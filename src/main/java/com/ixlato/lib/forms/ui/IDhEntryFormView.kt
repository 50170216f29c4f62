/*
 * Declares what an entry-form view exposes to its host. The host calls one of the setupView
 * overloads with FormSettings and a FormCallback, then setEntryForm with a form and its answers.
 * It forwards activity results, permission results, back presses and state saving to the view.
 * Listeners let the host override back, negative-button and scroll handling, or observe
 * button-text and progress changes. Answers are available both as a snapshot and as an RxJava
 * stream.
 */
package com.ixlato.lib.forms.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.IEntryFormPage
import io.reactivex.subjects.BehaviorSubject

interface IDhEntryFormView {

    /**
     * A BehaviorSubject replays its latest value, so a new subscriber receives the current answers
     * at once and then every later change.
     */
    fun getAnswersSubject(): BehaviorSubject<DhFormsImmutableMap>

    fun getCurrentAnswers(): DhFormsImmutableMap
    fun getCurrentForm(): IEntryForm
    fun getCurrentPage(): IEntryFormPage

    fun getFormPageScrollY(): Int

    fun getNegativeButton(): Button
    fun getPositiveButton(): Button

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onBackPressed(): Boolean
    fun onNegativeButtonClicked(): Boolean
    fun onPositiveButtonClicked(): Boolean
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

    fun restoreState(savedState: Bundle?)
    fun saveState(outState: Bundle?)

    fun setEntryForm(form: IEntryForm, answers: DhFormsImmutableMap, forceReload: Boolean)
    fun setOnBackButtonOverrideListener(listener: DhEntryFormView.OnBackButtonOverrideListener?)
    fun setOnButtonTextUpdatedListener(listener: DhEntryFormView.OnButtonTextUpdatedListener?)
    fun setOnNegativeButtonOverrideListener(listener: DhEntryFormView.OnNegativeButtonOverrideListener?)
    fun setOnProgressUpdatedListener(listener: DhEntryFormView.OnProgressUpdatedListener?)
    fun setOnScrollToOverrideListener(listener: DhEntryFormView.OnScrollToOverrideListener?)
    /**
     * The three overloads differ only in the host that owns the view: an activity, a fragment or a
     * Conductor Controller.
     */
    fun setupView(activity: AppCompatActivity, settings: FormSettings, callback: FormCallback)
    fun setupView(fragment: Fragment, settings: FormSettings, callback: FormCallback)
    fun setupView(controller: Controller, settings: FormSettings, callback: FormCallback)
    fun showBottomButtons(show: Boolean)

}
