/*
 * A button view that passes its context and isBottomView flag straight to HsBaseViewButton.
 */
package com.ixlato.homescreen.ui

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("ViewConstructor")
class HsViewButtonImpl(
    context: Context,
    isBottomView: Boolean
) : HsBaseViewButton(context, isBottomView)
