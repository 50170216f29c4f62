/*
 * Shows a practice's details in a bottom sheet. newInstance puts the params into the arguments,
 * and they are read lazily when the view is built. If LokoPracticeView reports an error, the sheet
 * closes itself.
 */
package com.ixlato.lib.loko.ui.practice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class LokoPracticeBottomSheetFragment :
    BottomSheetDialogFragment(),
    LokoPracticeView.LokoPracticeViewListener {

    /**
     * The unsynchronised lazy is read only from onCreateView. arguments!! throws if the fragment
     * was not built through newInstance.
     */
    private val params by lazy(LazyThreadSafetyMode.NONE) {
        arguments!!.getParcelable<LokoPracticeParams>(EXTRA_PARAMS)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LokoPracticeView(context!!, params, this)
    }

    override fun onErrorShowing() {
        // dismissAllowingStateLoss is used so the sheet can close even after its state has been
        // saved.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TAG = "LokoPracticeBottomSheetFragment"
        private const val EXTRA_PARAMS = "extra_params"

        fun newInstance(
            params: LokoPracticeParams
        ) = LokoPracticeBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_PARAMS, params)
            }
        }
    }
}
