/*
 * Groups the MVP roles of the calculator list screen. The presenter's getCalculators pulls a
 * DhCalcCalculators from the interactor and hands it to the view through setCalculators.
 */
package com.ixlato.lib.calculator2.ui.calculators

import com.ixlato.lib.calculator2.models.DhCalcCalculators
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Observable

class DhCalculatorsContract {

	interface View : Mvp.View {

		fun setCalculators(group: DhCalcCalculators)
	}

	interface Presenter : Mvp.Presenter<View> {

		fun getCalculators()
	}

	interface Interactor {

		fun getCalculators(): Observable<DhCalcCalculators>
	}
}
