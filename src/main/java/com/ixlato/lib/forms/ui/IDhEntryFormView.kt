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
import e.a.l0.a_2

/**
 * Contract between a hosting screen and the entry form. The host forwards activity results,
 * permission results, back presses and state saving to the form through these methods.
 */
interface IDhEntryFormView {

    val answersSubject: a_2<DhFormsImmutableMap>

    val currentAnswers: DhFormsImmutableMap
    val currentForm: IEntryForm
    val currentPage: IEntryFormPage

    val formPageScrollY: Int

    val negativeButton: Button
    val positiveButton: Button

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onBackPressed(): Boolean
    fun onNegativeButtonClicked(): Boolean
    fun onPositiveButtonClicked(): Boolean
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

    /**
     * Both restoreState and saveState accept a null Bundle.
     */
    fun restoreState(savedState: Bundle?)
    fun saveState(outState: Bundle?)

    fun setEntryForm(form: IEntryForm, answers: DhFormsImmutableMap, forceReload: Boolean)
    fun setOnBackButtonOverrideListener(listener: DhEntryFormView.OnBackButtonOverrideListener?)
    fun setOnButtonTextUpdatedListener(listener: DhEntryFormView.OnButtonTextUpdatedListener?)
    fun setOnNegativeButtonOverrideListener(listener: DhEntryFormView.OnNegativeButtonOverrideListener?)
    fun setOnProgressUpdatedListener(listener: DhEntryFormView.OnProgressUpdatedListener?)
    fun setOnScrollToOverrideListener(listener: DhEntryFormView.OnScrollToOverrideListener?)
    /**
     * These overloads let an AppCompatActivity, a Fragment or a Conductor Controller host the
     * form. Each one takes the same settings and callback.
     */
    fun setupView(activity: AppCompatActivity, settings: FormSettings, callback: FormCallback)
    fun setupView(fragment: Fragment, settings: FormSettings, callback: FormCallback)
    fun setupView(controller: Controller, settings: FormSettings, callback: FormCallback)
    fun showBottomButtons(show: Boolean)

}
