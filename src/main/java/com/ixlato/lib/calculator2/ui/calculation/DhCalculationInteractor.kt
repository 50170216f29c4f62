/*
 * Turns a calculator into an entry form and, once answers arrive, into a result string.
 * getEntryForm converts the calculator with CalculatorToEntryForm and pairs the form with the
 * calculator in a view model. getCalculationResult substitutes the answers into the calculator's
 * formula and evaluates it with the JavaScript executor. Both return single-item Observables whose
 * map steps run only when subscribed.
 */
package com.ixlato.lib.calculator2.ui.calculation

import com.ixlato.lib.calculator2.models.DhCalculator
import com.ixlato.lib.duktape.DhDuktapeJavascriptExecutor
import com.ixlato.lib.duktape.DhJavascriptExecutor
import com.ixlato.lib.forms.DhFormsImmutableMap
import io.reactivex.Observable
import timber.log.Timber

internal class DhCalculationInteractor(
	private val calculator: DhCalculator,
	private val jsExecutor: DhJavascriptExecutor = DhDuktapeJavascriptExecutor()
) : DhCalculationContract.Interactor {

	override fun getEntryForm(): Observable<DhCalculationContract.ViewModel> {
		return Observable.just(this.calculator)
			.map { calculator -> CalculatorToEntryForm(calculator).convert() }
			.map { entryForm -> DhCalculationContract.ViewModel(entryForm, calculator) }
	}

	/**
	 * Uses the calculator passed in, not the one held from the constructor.
	 */
	override fun getCalculationResult(answers: DhFormsImmutableMap, calculator: DhCalculator): Observable<String> {
		return Observable.just(answers)
			.map { calculate(it, calculator) }
	}

	// Substitutes each answer into the formula by its key, then evaluates the result as JavaScript
	private fun calculate(answers: DhFormsImmutableMap, calculator: DhCalculator): String {
		var formula = calculator.formula

		// A null or blank formula skips substitution and goes straight to evaluation.
		if (!formula.isNullOrBlank()) {
			for ((key, value) in answers) {
				if (key != null && value != null) {
					// Each replace swaps every literal occurrence of the key, so with key "x" and
					// value "3" the formula "x*x" becomes "3*3".
					formula = formula?.replace(key, value)
				}
			}
		}

		// Any failure is logged and turned into an empty result, so the stream does not error.
		// This includes the NullPointerException from formula!! when the formula is null.
		return try {
			Timber.d("Performing calculation: %s", formula)
			jsExecutor.evaluate(formula!!)
		} catch (e: Exception) {
			Timber.e(e, "Error with calculation %s", formula)
			""
		}
	}
}
