/*
 * A text-only button that builds HsBaseViewButton with isHorizontal set to true.
 */
package com.ixlato.homescreen.ui

import android.content.Context

class HsTextOnlyImpl(context: Context) : HsBaseViewButton(context, isHorizontal = true)
