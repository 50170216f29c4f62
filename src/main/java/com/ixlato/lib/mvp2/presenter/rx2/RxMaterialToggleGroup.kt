package com.ixlato.lib.mvp2.presenter.rx2

import com.google.android.material.button.MaterialButtonToggleGroup
import io.reactivex.Observable

class RxMaterialToggleGroup {

    companion object {
        /**
         * RxBinding helper for [MaterialButtonToggleGroup] to get when the [MaterialButtonToggleGroup]
         * check changes happen
         *
         * @return Observable of [MaterialButtonToggleGroup]
         */
        @JvmStatic
        fun checkedChanges(toggles: MaterialButtonToggleGroup): Observable<MaterialButtonToggleGroup> {
            // Each call returns a new Observable. Each subscription adds its own listener to the
            // group.
            return MaterialToggleCheckedChangeOnSubscribe(
                toggles
            )
        }
    }
}
