/*
 * Binds a Material BottomNavigationView to the stack-navigation base class. Tabs are built from
 * getBottomTabs() with each menu item's id equal to its list index, so a tab's item id, its menu
 * position and the position passed to setTabViewPosition are the same number. Taps reach
 * onTabSelected through onNavigationItemSelected. Selection made from code through
 * setTabViewPosition can mute that callback for the length of the change with a flag.
 */
package com.ixlato.lib.component.ui

import android.view.MenuItem
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.R
import com.ixlato.lib.component.utils.setViewVisibility
import com.google.android.material.bottomnavigation.BottomNavigationView

abstract class DhBaseBottomNavigationConductorActivity : DhBaseStackNavigationConductorActivity(),
    BottomNavigationView.OnNavigationItemSelectedListener {

    protected val bottomTabView: BottomNavigationView
        get() = findViewById(R.id.bottomTabs)

    override fun getContentLayoutId(): Int {
        return R.layout.dh_activity_conductor_bottom_tabs
    }

    /**
     * True only inside setTabViewPosition's try block when useCallback is false. It makes
     * onNavigationItemSelected accept the selection without calling onTabSelected.
     */
    private var suppressTabCallback = false

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (suppressTabCallback) return true
        return onTabSelected((item.itemId))
    }

    override fun setTabViewPosition(position: Int, useCallback: Boolean) {
        // The finally block resets the flag even if the selection throws, so later user taps are
        // not swallowed.
        suppressTabCallback = !useCallback
        try {
            // This works as an item id because setupTabs gave the item at index i the id i, so
            // position 2 selects the third tab.
            findViewById<BottomNavigationView>(R.id.bottomTabs).selectedItemId = position
        } finally {
            suppressTabCallback = false
        }
        // getItem takes an index, not an id. The guard skips the explicit check when the menu has
        // no visible items.
        if (findViewById<BottomNavigationView>(R.id.bottomTabs).menu.hasVisibleItems()) {
            findViewById<BottomNavigationView>(R.id.bottomTabs).menu.getItem(position).isChecked =
                true
        }
    }

    override fun setupTabStyle() {
        val androidColor = ContextCompat.getColor(this, R.color.dh_color_primary)
        findViewById<BottomNavigationView>(R.id.bottomTabs).setBackgroundColor(androidColor)

        val colors = ContextCompat.getColorStateList(this, R.color.dh_bottom_nav_colors)

        findViewById<BottomNavigationView>(R.id.bottomTabs).itemTextColor = colors
        findViewById<BottomNavigationView>(R.id.bottomTabs).itemIconTintList = colors
    }

    override fun setupTabs() {
        val menu = findViewById<BottomNavigationView>(R.id.bottomTabs).menu

        // Every item is added with group 0 and order 0, so items stay in insertion order and
        // getItem(index) returns the item just added.
        getBottomTabs().forEachIndexed { index, tabItem ->
            menu.add(0, index, 0, tabItem.getTitleResId())
            findViewById<BottomNavigationView>(R.id.bottomTabs).menu.getItem(index).setIcon(tabItem.getDrawableResId())
            findViewById<BottomNavigationView>(R.id.bottomTabs).menu.getItem(index).isEnabled = true
        }
        // This is set before the listener is attached, so the initial selection does not reach
        // onTabSelected through this class.
        findViewById<BottomNavigationView>(R.id.bottomTabs).selectedItemId = getCurrentTabPosition()
        findViewById<BottomNavigationView>(R.id.bottomTabs).setOnNavigationItemSelectedListener(
            this
        )
    }

    override fun showBottomNavigation(show: Boolean) {
        findViewById<BottomNavigationView>(R.id.bottomTabs).setViewVisibility(show)
    }


}
