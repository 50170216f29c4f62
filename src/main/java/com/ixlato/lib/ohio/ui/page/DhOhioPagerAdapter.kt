/*
 * Maps slides to pages. The pager asks for the count, then calls configureRouter for each position
 * with a child router, which receives that slide's page controller as its root.
 */
package com.ixlato.lib.ohio.ui.page

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.support.RouterPagerAdapter
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide

class DhOhioPagerAdapter(host: Controller, val items: List<DhOhioBaseSlide>?) :
    RouterPagerAdapter(host) {

    override fun configureRouter(router: Router, i: Int) {

        // A router that already has a root, such as one restored from saved state, keeps it, so no
        // duplicate page is pushed.
        if (!router.hasRootController()) {
            items?.get(i)?.getPageController()?.let {
                router.setRoot(
                    RouterTransaction.with(
                        it
                    )
                )
            }
        }
    }

    /**
     * A null list yields zero pages.
     */
    override fun getCount(): Int = items?.count() ?: 0
}
