package com.ixlato.lib.component.viewpager

import androidx.fragment.app.Fragment
import com.bluelinelabs.conductor.Controller

/** One page of a controller pager: the tab title and the controller it shows. */
open class DhViewPagerItemController(val title: CharSequence, val controller: Controller)

/** One page of a fragment pager: the tab title and the fragment it shows. */
open class DhViewPagerItemFragment(val title: CharSequence, val fragment: Fragment)
