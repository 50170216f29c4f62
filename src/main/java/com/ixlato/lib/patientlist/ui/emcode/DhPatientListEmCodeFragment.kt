/*
 * Lists EM code items vertically and returns the tapped code to the hosting activity as its
 * result. The host must implement DhBaseActivityListener; errors, the loading overlay, toolbar
 * progress and scroll checks are all forwarded to it, and the reference is dropped on detach. The
 * presenter comes from the Koin root scope and is asked to load codes when the activity is created
 * and again after any activity result. Each delivered list goes to the adapter, after which the
 * host re-checks scrolling against the recycler.
 */
package com.ixlato.lib.patientlist.ui.emcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.recycler.DhDividerItemDecoration
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.mvp2.view.MvpFragment
import com.ixlato.lib.patientlist.R
import org.koin.android.ext.android.getKoin
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListEmCodeItem
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener

internal class DhPatientListEmCodeFragment :
    MvpFragment<DhPatientListEmCodeContract.View, DhPatientListEmCodeContract.Presenter>(),
    DhPatientListEmCodeContract.View, RecyclerItemClickSupport.OnItemClickListener {

    companion object {
        private const val SEARCH_DELAY = 400L
        fun newInstance(): DhPatientListEmCodeFragment = DhPatientListEmCodeFragment()
        const val TAG = "DhPatientListEmCodeFragment"
        /**
         * Result extra key under which the chosen EM code is returned to the caller.
         */
        const val EXTRA_EM_CODE = "extra_em_code"
    }

    private var listener: DhBaseActivityListener? = null
    /**
     * Built lazily, so context is read only on first use, which happens in onCreateView after
     * attach.
     */
    private val adapter: DhPatientListEmCodeAdapter by lazy { DhPatientListEmCodeAdapter(context!!) }
    override fun displayError(string: String) {
        listener?.showError(string)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.getEmCode()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads codes after every returned result, whatever the request or result code.
        presenter.getEmCode()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that lacks DhBaseActivityListener fails immediately instead of
        // silently losing callbacks later.
        if (context is DhBaseActivityListener) {
            listener = context
        } else {
            throw IllegalStateException("Error context is implementing DhBaseActivityListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dh_pl_em_code_list_view, container, false).also { view ->
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            view.findViewById<RecyclerView>(R.id.emCodeListRecycler).layoutManager = linearLayoutManager
            view.findViewById<RecyclerView>(R.id.emCodeListRecycler)
                .addItemDecoration(DhDividerItemDecoration(context!!, 1))

            // Binds the adapter together with this fragment as the click listener, which routes
            // taps to onItemClick.
            view.findViewById<RecyclerView>(R.id.emCodeListRecycler).bind(
                adapter, this@DhPatientListEmCodeFragment)
        }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * The cast assumes every tappable row is a DhPatientListEmCodeItem; any other item type at
     * that position throws. The result is set before finish so the caller receives RESULT_OK
     * together with the code.
     */
    override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
        val intent = Intent().apply {
            putExtra(EXTRA_EM_CODE, (adapter.getItem(position) as DhPatientListEmCodeItem).emCode)
        }
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    override fun setEmCodes(emCodes: List<IDhPatientListItemInterface>) {
        // The codes go straight to the adapter, and its addItems decides how they combine with
        // rows already shown.
        adapter.addItems(emCodes)
        // Requires the fragment's view to exist; calling this after the view is destroyed throws.
        listener?.setScroll(view!!.findViewById<RecyclerView>(R.id.emCodeListRecycler))
    }

    override fun showProgress(show: Boolean) {
        // Drives the host's full loading overlay, while showProgressBar drives the smaller toolbar
        // indicator.
        listener?.showIndicatorSpinner(show)
    }

    override fun showProgressBar(show: Boolean) {
        listener?.showProgressBar(show)
    }

    override fun createPresenter(): DhPatientListEmCodeContract.Presenter {
        // Resolves the presenter from the dependency container
        return getKoin().rootScope.get(
            DhPatientListEmCodeContract.Presenter::class, null, null)
    }
}
