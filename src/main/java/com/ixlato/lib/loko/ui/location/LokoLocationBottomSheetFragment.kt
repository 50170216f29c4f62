/*
 * Shows a bottom sheet holding a LokoLocationView for the coordinates stored in its arguments, and
 * acts on the view's callbacks. The host's DhBaseActionListener is picked up in onAttach and
 * cleared in onDetach. When a practice row is tapped, the sheet uses that listener to push a
 * LokoPracticeController with horizontal transitions and then dismisses itself. When the view
 * reports an error alert, the sheet closes.
 */
package com.ixlato.lib.loko.ui.location

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.loko.ui.adapter.LokoListLocation
import com.ixlato.lib.loko.ui.practice.LokoPracticeController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class LokoLocationBottomSheetFragment : BottomSheetDialogFragment(),
        LokoLocationView.LocationViewListener {

    /**
     * Read lazily on first use in onCreateView. The fragment must be built through newInstance, or
     * the non-null assertion throws.
     */
    private val params: LokoLocationParams by lazy(LazyThreadSafetyMode.NONE) {
        arguments!!.getParcelable<LokoLocationParams>(EXTRA_PARAMS)
    }

    /**
     * Stays null when the host context does not implement DhBaseActionListener; a practice tap
     * then only dismisses the sheet.
     */
    private var baseActionListener: DhBaseActionListener? = null

    companion object {
        private const val EXTRA_PARAMS = "extra_params"
        const val TAG = "LokoPracticeBottomSheetFragment"

        fun newInstance(params: LokoLocationParams): LokoLocationBottomSheetFragment {
            return LokoLocationBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_PARAMS, params)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        baseActionListener = context as? DhBaseActionListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is built in code rather than inflated, and it creates its own presenter from
        // params.
        return LokoLocationView(context!!, params, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        baseActionListener = null
    }

    override fun onPracticeClicked(view: View, practiceLocation: LokoListLocation) {
        baseActionListener?.pushController(
                LokoPracticeController.newInstance(practiceLocation.toPracticeParams()),
                HorizontalChangeHandler(),
                HorizontalChangeHandler()
        )
        dismiss()
    }

    override fun onErrorShowing() {
        // The error arrives from an asynchronous load that may finish after state is saved; a
        // plain dismiss would throw IllegalStateException then.
        dismissAllowingStateLoss()
    }
}
