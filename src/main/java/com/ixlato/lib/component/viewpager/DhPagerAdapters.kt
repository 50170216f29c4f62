package com.ixlato.lib.component.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.support.RouterPagerAdapter

/** Shows each item's fragment as a page, titled with the item's title. */
open class DhFragmentPagerAdapter(fm: FragmentManager, private val items: List<DhViewPagerItemFragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = items[position].fragment

    override fun getCount(): Int = items.size

    override fun getPageTitle(position: Int): CharSequence = items[position].title
}

/** Like [DhFragmentPagerAdapter], but pages out of sight keep only their saved state. */
open class DhFragmentStatePagerAdapter(fm: FragmentManager, private val items: List<DhViewPagerItemFragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = items[position].fragment

    override fun getCount(): Int = items.size

    override fun getPageTitle(position: Int): CharSequence = items[position].title
}

/** Shows each item's controller as the root of its page's router. */
open class DhRouterPagerAdapter(host: Controller, private val items: List<DhViewPagerItemController>) :
    RouterPagerAdapter(host) {

    override fun configureRouter(router: Router, position: Int) {
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(items[position].controller))
        }
    }

    override fun getCount(): Int = items.size

    override fun getPageTitle(position: Int): CharSequence = items[position].title
}
