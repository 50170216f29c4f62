/*
 * Wires one or two navigation drawers of an AppCompatActivity to their fragments and to open/close
 * callbacks. A Builder collects the activity, toolbar, drawer fragments with their tags and an
 * optional listener. onPostCreate later supplies the DrawerLayout and the two container views and
 * runs setupDrawers, so toggling, the hamburger icon and listener events only work after that
 * call. A side counts as present only when the layout, its container and its fragment are all set,
 * and drawer events are routed by comparing the drawer view's id with the container ids.
 */
package com.ixlato.lib.component.drawer;

import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixlato.lib.component.R;
import com.ixlato.lib.component.ui.ActivityUtils;

public class DhDrawerHelper {

    public static final String TAG = "DhDrawerHelper";
    private AppCompatActivity activity;
    private Toolbar toolbar;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private FrameLayout drawerViewLeft;
    private FrameLayout drawerViewRight;
    private OnOpenCloseListener openCloseListener;
    private DrawerFragmentWrapper fragmentLeft;
    private DrawerFragmentWrapper fragmentRight;

    private boolean hasDrawerLeft() {
        return drawerLayout != null && drawerViewLeft != null && fragmentLeft != null;
    }

    private boolean hasDrawerRight() {
        return drawerLayout != null && drawerViewRight != null && fragmentRight != null;
    }

    private boolean isDrawerLeft(int viewId) {
        return drawerViewLeft != null && viewId == drawerViewLeft.getId();
    }

    private boolean isDrawerRight(int viewId) {
        return drawerViewRight != null && viewId == drawerViewRight.getId();
    }


    /**
     * Called from onPostCreate once the layout and containers are set. For each present side it
     * reuses a fragment already registered under the tag by re-attaching it, and adds the
     * builder's fragment only when none exists. It then installs a single DrawerListener: an
     * ActionBarDrawerToggle when a left drawer exists, otherwise a plain listener for the right
     * drawer, otherwise none.
     */
    private void setupDrawers() {

        //set up fragment inside drawer
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        if (hasDrawerRight()) {
            String tag = fragmentRight.getTag();
            // A fragment already known to the FragmentManager under this tag is attached again
            // instead of replaced, so that instance and its state are kept.
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if(fragment == null) {
                Fragment f = fragmentRight.getFragment();
                ActivityUtils.replaceFragment(fragmentManager, drawerViewRight.getId(), f,
                        tag, false, false);
            } else {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.attach(fragment);
                ft.commit();
            }
        }

        if (hasDrawerLeft()) {
            String tag = fragmentLeft.getTag();

            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);

            if(fragment == null) {
                Fragment f = fragmentLeft.getFragment();

                ActivityUtils.replaceFragment(fragmentManager, drawerViewLeft.getId(), f,
                        tag, false, false);
            } else {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.attach(fragment);
                ft.commit();
            }
        }

        // Setup toggle to display hamburger icon with nice animation
        if(hasDrawerLeft()) {
             // One toggle serves both drawers because the layout holds a single listener here; it
             // forwards right-drawer open and close to the listener but lets only the left drawer
             // drive the toolbar icon.
             drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.dh_drawer_open, R.string.dh_drawer_close) {

                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    // The options menu is rebuilt each time either drawer settles open or closed.
                    activity.invalidateOptionsMenu();

                    int viewId = view.getId();
                    if (isDrawerLeft(viewId)) {
                        if (openCloseListener != null) {
                            openCloseListener.onDrawerFragmentLeftClose();
                        }
                    }

                    if (isDrawerRight(viewId)) {
                        if (openCloseListener != null) {
                            openCloseListener.onDrawerFragmentRightClose();
                        }
                    }
                }

                /**
                 * Called when a drawer has settled in a completely open state.
                 * The drawer is interactive at this point.
                 *
                 * @param drawerView Drawer view that is now open
                 */
                public void onDrawerOpened(View drawerView) {

                    activity.invalidateOptionsMenu();

                    int viewId = drawerView.getId();
                    if (isDrawerLeft(viewId)) {
                        // super is called only for the left drawer, so opening the right drawer
                        // leaves the toolbar icon unchanged.
                        super.onDrawerOpened(drawerView);
                        if (openCloseListener != null) {
                            openCloseListener.onDrawerFragmentLeftOpen();
                        }
                    }

                    if (isDrawerRight(viewId)) {
                        if (openCloseListener != null) {
                            openCloseListener.onDrawerFragmentRightOpen();
                        }
                    }
                }

                @Override
                public void onDrawerSlide(View view, float slideOffset) {
                    final int id = view.getId();
                    // Only sliding of the left drawer animates the hamburger icon; right-drawer
                    // slides are ignored.
                    if(isDrawerLeft(id)) {
                        super.onDrawerSlide(view, slideOffset);
                    }
                }
            };

            // Set the drawer toggle as the DrawerListener
            drawerLayout.setDrawerListener(drawerToggle);
            // Drawer icon
            drawerToggle.setDrawerIndicatorEnabled(true);
            // Matches the icon to the left drawer's current open or closed state.
            drawerToggle.syncState();

        } else if(hasDrawerRight()) {
            // Right-only layout: no toggle is created, so getDrawerToggle stays null and
            // onOptionsItemSelected returns false, and only the right drawer's open and close
            // reach the listener.
            drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(@NonNull View view) {
                    int id = view.getId();
                    if(isDrawerRight(id)) {
                        if(openCloseListener != null) {
                            openCloseListener.onDrawerFragmentRightOpen();
                        }
                    }
                }

                @Override
                public void onDrawerClosed(@NonNull View view) {
                    int id = view.getId();
                    if(isDrawerRight(id)) {
                        if(openCloseListener != null) {
                            openCloseListener.onDrawerFragmentRightClose();
                        }
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }

    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    public FrameLayout getDrawerViewLeft() {
        return drawerViewLeft;
    }

    public FrameLayout getDrawerViewRight() {
        return drawerViewRight;
    }

    public DrawerFragmentWrapper getFragmentLeft() {
        return fragmentLeft;
    }

    public DrawerFragmentWrapper getFragmentRight() {
        return fragmentRight;
    }

    public OnOpenCloseListener getOpenCloseListener() {
        return openCloseListener;
    }

    /**
     * Gravity.START and END resolve by layout direction, so in a right-to-left layout the left
     * drawer is the one at the start edge.
     */
    public boolean isDrawerLeftOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
    }

    public boolean isDrawerRightOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END);
    }

    /**
     * Closes the start drawer first, and the end drawer only when the start one is closed. It
     * returns true when a drawer was closed, so the caller should then skip its own back handling.
     */
    public boolean onBackPressed() {
        if(drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        } else if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
            return true;
        }

        //this event is not consumed
        return false;
    }

    /**
     * Returns false when there is no left drawer, since no toggle exists; otherwise the toggle
     * handles the home item by opening or closing the left drawer.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        //Use toggles for base methods to handle
        return drawerToggle != null && drawerToggle.onOptionsItemSelected(item);
    }

    /**
     * Call this from the activity's onPostCreate with the inflated views. A null layout returns at
     * once, leaving earlier containers and listeners as they were, while a second call with a
     * layout reruns setupDrawers and replaces the drawer listener.
     */
    public void onPostCreate(DrawerLayout drawerLayout, FrameLayout drawerRootViewLeft, FrameLayout drawerRootViewRight) {
        this.drawerLayout = drawerLayout;
        if(this.drawerLayout == null) {
            return;
        }

        this.drawerViewLeft = drawerRootViewLeft;
        this.drawerViewRight = drawerRootViewRight;

        setupDrawers();
    }

    /**
     * Logs instead of throwing when the left side is not fully configured, for example before
     * onPostCreate or without fragmentLeft.
     */
    public void toggleDrawerLeft() {
        if(hasDrawerLeft()) {

            if(!isDrawerLeftOpen())  {
                drawerLayout.openDrawer(Gravity.START);
            } else {
                drawerLayout.closeDrawer(Gravity.START);
            }

        } else {
            Log.e(TAG, "ERROR toggleDrawerLeft: drawerLayout==null");
        }
    }

    /**
     * Same rule as the left toggle, using the end edge.
     */
    public void toggleDrawerRight() {
        if(hasDrawerRight()) {

            if(!isDrawerRightOpen())  {
                drawerLayout.openDrawer(Gravity.END);
            } else {
                drawerLayout.closeDrawer(Gravity.END);
            }

        } else {
            Log.e(TAG, "ERROR toggleDrawerRight: drawerLayout==null");
        }
    }

    /**
     * The layout and containers are not known yet; they arrive through onPostCreate.
     */
    private DhDrawerHelper(Builder b) {
        activity = b.activity;
        toolbar = b.toolbar;
        fragmentLeft = b.fragmentLeft;
        openCloseListener = b.openCloseListener;
        fragmentRight = b.fragmentRight;
    }

    public static final class Builder {
        private AppCompatActivity activity;
        private Toolbar toolbar;

        private OnOpenCloseListener openCloseListener;
        private DrawerFragmentWrapper fragmentLeft;
        private DrawerFragmentWrapper fragmentRight;

        public Builder(AppCompatActivity activity, Toolbar toolbar) {
            this.activity = activity;
            this.toolbar = toolbar;
        }

        public DhDrawerHelper build() {
            return new DhDrawerHelper(this);
        }

        /**
         * The tag is used to look for an existing fragment before this one is added, so if that
         * tag is already registered this fragment instance is never added.
         */
        public Builder fragmentLeft(Fragment fragmentLeft, String tag) {
            this.fragmentLeft = new DrawerFragmentWrapper(fragmentLeft, tag);
            return this;
        }

        public Builder fragmentRight(Fragment fragmentRight, String tag) {
            this.fragmentRight = new DrawerFragmentWrapper(fragmentRight, tag);
            return this;
        }

        public Builder openCloseListener(OnOpenCloseListener openCloseListener) {
            this.openCloseListener = openCloseListener;
            return this;
        }
    }

    private static class DrawerFragmentWrapper {
        private Fragment fragment;
        private String tag;
        public DrawerFragmentWrapper(Fragment fragment, String tag) {
            this.fragment = fragment;
            this.tag = tag;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Each method fires when a drawer settles fully open or closed, not while it slides.
     */
    public interface OnOpenCloseListener {
        void onDrawerFragmentLeftClose();
        void onDrawerFragmentLeftOpen();
        void onDrawerFragmentRightClose();
        void onDrawerFragmentRightOpen();
    }

}
