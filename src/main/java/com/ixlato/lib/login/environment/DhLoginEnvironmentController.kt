/*
 * Shows a spinner of login environments, displays the picked one as indented JSON, and on the
 * switch button saves it and restarts the app. The constructor reads the current environment and
 * the list from the arguments bundle, and inflateView fills the spinner from that list. Selections
 * seen in onAttach update `selected`, which onClick then passes through the provider's switcher
 * observable. A success saves the environment to preferences, starts the launch activity and ends
 * the process. The disposable container exists only between onAttach and onDetach, so a click
 * before attach adds nothing.
 */
package com.ixlato.lib.login.environment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.ixlato.lib.component.adapter.DhSpinnerObjectAdapter
import com.ixlato.lib.component.bundle.BundleBuilder
import com.ixlato.lib.component.ui.DhBaseController
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.login.DhLoginInstance
import com.ixlato.lib.login.R
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.jakewharton.rxbinding2.widget.RxAdapterView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Vista advance environment switch para cambios visuales @See [DhLoginEnvironmentPreferences]
 *
 */
class DhLoginEnvironmentController(args: Bundle) : DhBaseController(args), View.OnClickListener {

    companion object {
        const val EXTRA_SELECTED = "extra_selected"

        const val EXTRA_ENVIRONMENTS = "extra_environment"

        /**
         * Nueva instancia del DhLoginEnvironmentController  @See [DhLoginEnvironment]
         *
         * @param selectedEnvironment Entorno que se setéo actualmente
         * @param environments Lista de entornos agregados con [DhLoginEnvironment]
         * @return DhLoginEnvironmentController
         */
        fun newInstance(selectedEnvironment: DhLoginEnvironment, environments: List<DhLoginEnvironment>): DhLoginEnvironmentController {
            // Both values go under the keys that the property initializers below read back, so the
            // bundle must always come from this factory or use the same keys.
            return DhLoginEnvironmentController(BundleBuilder()
                .putParcelable(DhLoginEnvironmentController.EXTRA_SELECTED, selectedEnvironment)
                .putParcelableList(DhLoginEnvironmentController.EXTRA_ENVIRONMENTS, environments)
                .build())
        }
    }

    private var selected: DhLoginEnvironment = args.getParcelable(EXTRA_SELECTED)
    /**
     * Each environment is keyed by its url, so adapter items are (url, environment) pairs and a
     * selection takes `.second` to get the environment.
     */
    private val environments = args.getParcelableArrayList<DhLoginEnvironment>(EXTRA_ENVIRONMENTS).map { it.url to it }

    private val preferences by lazy(LazyThreadSafetyMode.NONE) { DhLoginEnvironmentPreferences(context) }

    private val provider: DhLoginInstance.Provider = DhLoginInstance.getInstance().provider
    /**
     * Pretty printing gives the info text one field per line, and HTML escaping is off so
     * characters such as `<`, `>` and `=` in urls show as they are.
     */
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create()

    /**
     * It is built on first use, which happens in inflateView, so the context must already be set
     * by then.
     */
    private  val adapter: DhSpinnerObjectAdapter<DhLoginEnvironment> by lazy(LazyThreadSafetyMode.NONE) { DhSpinnerObjectAdapter<DhLoginEnvironment>(context!!, false) }
    private var compositeDisposable: CompositeDisposable? = null

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_login_environment_switcher, container, false)
        view.findViewById<Spinner>(R.id.environmentSpinner).adapter = adapter
        if (environments.isEmpty()) {
            throw IllegalStateException("Error need to have environments to switch to them")
        }
        adapter.addAll(environments, true, true)
        val indexOfSelected = adapter.getPosition(selected)
        // If `selected` is not found, getPosition gives -1, so the spinner falls back to the first
        // entry.
        view.findViewById<Spinner>(R.id.environmentSpinner).setSelection(if (indexOfSelected < 0) 0 else indexOfSelected)
        view.findViewById<Button>(R.id.environmentBtnSwitch).setOnClickListener(this)
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        compositeDisposable = CompositeDisposable()
        // RxBinding emits the current selection as soon as it subscribes, so skip(1) drops that
        // emission and keeps only changes the user makes.
        compositeDisposable!!.add(RxAdapterView.itemSelections(view.findViewById<Spinner>(R.id.environmentSpinner)).skip(1).map {
            adapter.getItem(it).second
        }.subscribe({
            selected = it
            // The JSON is parsed and then serialized again so it comes out indented.
            view.findViewById<TextView>(R.id.environmentTvInfo).text = gson.toJson(JsonParser().parse(it.toJson))
        }, {
            Timber.d(it)
        }))
    }

    override fun onClick(v: View?) {
        if (v == view?.findViewById(R.id.environmentBtnSwitch)) {
            DhUtils.setViewVisibility(view?.findViewById(R.id.environmentLoading), true)
            // Sin observable del provider se cambia directamente al entorno seleccionado
            compositeDisposable?.add((provider?.getEnvironmentSwitcherObservable(selected) ?: Observable.just(selected)).compose(IObservableSchedulerRx2.subscribeIoObserveAndroidMain()
                    .schedule()).subscribe({
                // setLoginEnvironment commits synchronously, so the value is on disk before the
                // process exits two lines below.
                preferences.setLoginEnvironment(it)
                // The flag is needed when the context is not an activity. The new process then
                // starts with the saved environment.
                startActivity(context.packageManager.getLaunchIntentForPackage(context.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                Runtime.getRuntime().exit(0)
            }, {
                Timber.d(it)
                // A missing error message falls back to a default string, and the loading view is
                // hidden again so the user can retry.
                Toast.makeText(context, it.message ?: context.getString(R.string.dh_api2_default_error), Toast.LENGTH_LONG).show()
                DhUtils.setViewVisibility(view?.findViewById(R.id.environmentLoading), false)
            }))
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // This fails if onAttach never ran, because the container would still be null.
        compositeDisposable!!.dispose()
        compositeDisposable = null
    }
}
