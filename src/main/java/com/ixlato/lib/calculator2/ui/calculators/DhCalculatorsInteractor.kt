/*
 * Hands back the group it was constructed with as a single-item Observable, without loading
 * anything of its own.
 */
package com.ixlato.lib.calculator2.ui.calculators

import com.ixlato.lib.calculator2.models.DhCalcCalculators

import io.reactivex.Observable

internal class DhCalculatorsInteractor(private val group: DhCalcCalculators) : DhCalculatorsContract.Interactor {

	override fun getCalculators(): Observable<DhCalcCalculators> {
		return Observable.just(group)
	}
}
