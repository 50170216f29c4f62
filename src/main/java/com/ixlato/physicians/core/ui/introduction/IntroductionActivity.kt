package com.ixlato.physicians.core.ui.introduction

import android.content.Context
import android.content.Intent

import com.ixlato.lib.ohio.DhOhioActivity
import com.ixlato.lib.ohio.model.slide.type.DhOhioBaseSlide
import com.ixlato.physicians.core.PcCoreData

import java.util.ArrayList

class IntroductionActivity : DhOhioActivity() {

    override fun onIntroCompleted() {
        // Finishing after starting home keeps the introduction out of the back stack, so Back
        // cannot return to it.
        startActivity(PcCoreData.Intents.getHomeActivity(applicationContext))
        finish()
    }

    companion object {

        /**
         * Key for the slide list carried by the launch intent.
         */
        private const val EXTRA_SLIDES = "extra_slides"

        /**
         * Takes an ArrayList because the slides go straight into the intent extra under
         * EXTRA_SLIDES.
         */
        fun getLaunchIntent(context: Context, slides: ArrayList<DhOhioBaseSlide>): Intent {
            return Intent(context, IntroductionActivity::class.java)
                    .putExtra(EXTRA_SLIDES, slides)
        }
    }
}
