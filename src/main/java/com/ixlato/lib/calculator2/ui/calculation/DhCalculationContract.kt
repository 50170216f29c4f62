/*
 * Defines the view, presenter and interactor roles of the calculation screen, plus a parcelable
 * model that pairs the built entry form with its calculator. The interactor yields that model and
 * turns a map of answers for a calculator into a result string, which the view displays through
 * setResult.
 */
package com.ixlato.lib.calculator2.ui.calculation

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.calculator2.models.DhCalculator
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.ui.mvp.DhEntryFormContract
import io.reactivex.Observable

class DhCalculationContract {
  interface View : DhEntryFormContract.View {
    fun setResult(result: String, show: Boolean)
  }

  interface Presenter : DhEntryFormContract.Presenter<View>

  interface Interactor {
    fun getEntryForm(): Observable<ViewModel>
    fun getCalculationResult(answersMap: DhFormsImmutableMap, calculator: DhCalculator): Observable<String>
  }

  data class ViewModel(val form: IEntryForm, val calculator: DhCalculator) : Parcelable {
    override fun describeContents(): Int {
      return 0
    }

    /**
     * The form is written before the calculator, and createFromParcel must read them back in this
     * same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeParcelable(form, flags)
      calculator.writeToParcel(parcel, 0)
    }

    companion object {

      @JvmField val CREATOR: Parcelable.Creator<ViewModel> = object : Parcelable.Creator<ViewModel> {
        override fun createFromParcel(source: Parcel): ViewModel {
          return ViewModel(source.readParcelable(ViewModel::class.java.classLoader),
              DhCalculator.CREATOR.createFromParcel(source))
        }

        override fun newArray(size: Int): Array<ViewModel?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

}
