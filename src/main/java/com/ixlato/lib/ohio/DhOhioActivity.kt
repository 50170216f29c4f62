/*
 * Hosts the slide screens: it reads the slide list from the launching intent, makes
 * DhOhioMainController the root controller with it, and hides the subtitle and toolbar.
 */
package com.ixlato.lib.ohio

import android.os.Bundle
import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.ixlato.lib.ohio.ui.main.DhOhioMainController

/**
 * Activity showing the slides passed in the [SLIDES] intent extra
 */
abstract class DhOhioActivity : DhBaseConductorActivity(), DhOhioMainController.IntroActionListener {

    companion object {
        const val SLIDES = "extra_slides"
    }

    private lateinit var slides: ArrayList<DhOhioBaseSlide>

    override fun getRootController(): Controller {
        return DhOhioMainController.newInstance(slides)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the lateinit list is already set if the base class
        // asks for the root controller there.
        slides = intent.getParcelableArrayListExtra(SLIDES)
        super.onCreate(savedInstanceState)
        showSubtitle(false)
        toolbarHelper.showToolbar(false)
    }
}
