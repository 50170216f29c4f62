/*
 * A hero view that adds nothing beyond HsBaseViewHero built from its context.
 */
package com.ixlato.homescreen.ui

import android.content.Context

class HsViewHeroImpl(context: Context) : HsBaseViewHero(context)
