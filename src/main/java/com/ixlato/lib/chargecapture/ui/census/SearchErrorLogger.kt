package com.ixlato.lib.chargecapture.ui.census

import io.reactivex.functions.Consumer

import l.a.a_2

/**
 * After an error reaches this consumer, the search subscription ends until the next attach.
 */
internal object SearchErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        a_2.b(t, "Error with typing in the search")
    }
}
