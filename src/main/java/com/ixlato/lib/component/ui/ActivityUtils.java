/*
 * Static helpers that wrap fragment add, replace, remove and restore transactions, and start
 * activities with a scale-up animation from a given view. Each add or replace overload builds one
 * transaction, optionally sets animations, optionally adds it to the back stack without a name,
 * and commits it. The shorter overloads fill in R.id.fragment_container, a null tag and the
 * default slide animations from setAnimation. The launch helpers differ only in who starts the
 * activity: a context, an activity, a Conductor controller or a fragment.
 */
package com.ixlato.lib.component.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.R;

public class ActivityUtils {

  /**
   * Uses the default container, no tag and the default slide animation.
   */
  public static void addFragment(FragmentManager fragmentManager, Fragment fragment,
                                 boolean addToBackStack) {
    addFragment(fragmentManager, fragment, null, addToBackStack, true);
  }

  /**
   * An animation id counts as set only when positive. With both pop ids positive, all four are
   * used; otherwise, with enter and exit positive, only those two are used and popping runs
   * without animation; otherwise no custom animation is applied. Example: enter=A, exit=B,
   * popEnter=0 sets only A and B. When useTransition is false all four ids are ignored.
   */
  public static void addFragment(FragmentManager fragmentManager, int container, Fragment fragment,
                                 String tag,
                                 boolean addToBackStack,
                                 boolean useTransition,
                                 int enter, int exit, int popEnter, int popExit) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    if (useTransition) {
      if (popEnter > 0 && popExit > 0) {
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
      } else if (enter > 0 && exit > 0) {
        transaction.setCustomAnimations(enter, exit);
      }
    }

    // add places the fragment on top of whatever the container already holds.
    transaction.add(container, fragment, tag);
    if (addToBackStack) {
      // Entries are unnamed, so a later popBackStack by name cannot target them.
      transaction.addToBackStack(null);
    }

    // commit is asynchronous and throws if called after the host activity has saved its state.
    transaction.commit();
  }

  /**
   * Same flow as the overload above, but with the fixed animations from setAnimation.
   */
  public static void addFragment(FragmentManager fragmentManager, int container, Fragment fragment,
                                 String tag, boolean addToBackStack, boolean useTransition) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    if (useTransition) {
      setAnimation(transaction);
    }

    transaction.add(container, fragment, tag);
    if (addToBackStack) {
      transaction.addToBackStack(null);
    }

    transaction.commit();
  }

  /**
   * Enables the transition by default.
   */
  public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag,
                                 boolean addToBackStack) {
    addFragment(fragmentManager, fragment, tag, addToBackStack, true);
  }

  /**
   * Always targets R.id.fragment_container, so the host layout must contain a view with that id.
   */
  public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag,
                                 boolean addToBackStack, boolean useTransition) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    if (useTransition) {
      setAnimation(transaction);
    }

    transaction.add(R.id.fragment_container, fragment, tag);
    if (addToBackStack) {
      transaction.addToBackStack(null);
    }

    transaction.commit();
  }

  /**
   * Always animated and never added to the back stack, so Back cannot undo the removal.
   */
  public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    setAnimation(transaction);

    transaction.remove(fragment);
    transaction.commit();
  }

  /**
   * Uses the default container, no tag and the default slide animation.
   */
  public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment,
                                     boolean addToBackStack) {
    replaceFragment(fragmentManager, fragment, null, addToBackStack, true);
  }

  /**
   * Picks animations by the same rules as the matching addFragment overload.
   */
  public static void replaceFragment(FragmentManager fragmentManager, int container,
                                     Fragment fragment, String tag,
                                     boolean addToBackStack, boolean useTransition, int enter,
                                     int exit, int popEnter, int popExit) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    if (useTransition) {
      if (popEnter > 0 && popExit > 0) {
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
      } else if (enter > 0 && exit > 0) {
        transaction.setCustomAnimations(enter, exit);
      }
    }

    // replace removes every fragment currently in the container before adding the new one.
    transaction.replace(container, fragment, tag);
    if (addToBackStack) {
      transaction.addToBackStack(null);
    }

    transaction.commit();
  }

  /**
   * Same flow as the overload above, but with the fixed animations from setAnimation.
   */
  public static void replaceFragment(FragmentManager fragmentManager, int container,
                                     Fragment fragment, String tag,
                                     boolean addToBackStack, boolean useTransition) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    if (useTransition) {
      setAnimation(transaction);
    }

    transaction.replace(container, fragment, tag);
    if (addToBackStack) {
      transaction.addToBackStack(null);
    }

    transaction.commit();
  }

  /**
   * Enables the transition by default.
   */
  public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String tag,
                                     boolean addToBackStack) {
    replaceFragment(fragmentManager, fragment, tag, addToBackStack, true);
  }

  /**
   * Always targets R.id.fragment_container, like the matching addFragment overload.
   */
  public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String tag,
                                     boolean addToBackStack, boolean useTransition) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    if (useTransition) {
      setAnimation(transaction);
    }

    transaction.replace(R.id.fragment_container, fragment, tag);
    if (addToBackStack) {
      transaction.addToBackStack(null);
    }

    transaction.commit();
  }

  /**
   * Reattaches a fragment that the manager finds by tag but that is not added, such as one
   * detached earlier. savedInstanceState is not read, and nothing happens when no fragment has the
   * tag.
   */
  public static void restoreFragmentIfPossible(FragmentManager fragmentManager,
                                               Bundle savedInstanceState, String tag) {
    Fragment fragment = fragmentManager.findFragmentByTag(tag);
    if (fragment != null && !fragment.isAdded()) {
      fragmentManager.beginTransaction()
          .attach(fragment)
          .commit();
    }
  }

  /**
   * Sets enter, exit, popEnter and popExit to the library's slide animations and returns the same
   * transaction for chaining.
   */
  public static FragmentTransaction setAnimation(FragmentTransaction transaction) {
    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
        R.anim.slide_in_left, R.anim.slide_out_right);

    return transaction;
  }

  /**
   * The scale-up start point is relative to the view itself, so it starts at the view's origin
   * (0, 0) with the view's size. The same rectangle is built in each launch helper below.
   */
  public static void startActivity(Context context, View viewAnimateFrom, Intent intent) {
    // A view with zero width or height, such as one not yet laid out, gives a zero-sized start
    // rectangle.
    ContextCompat.startActivity(context, intent, ActivityOptionsCompat.makeScaleUpAnimation(
        viewAnimateFrom, 0, 0,
        viewAnimateFrom.getWidth(), viewAnimateFrom.getHeight())
        .toBundle());
  }

  /**
   * The request code comes back through the activity's onActivityResult.
   */
  public static void startActivityForResult(Activity activity, View viewAnimateFrom, Intent intent,
                                            int requestCode) {
    ActivityCompat.startActivityForResult(activity, intent, requestCode,
        ActivityOptionsCompat.makeScaleUpAnimation(viewAnimateFrom,
            0, 0, viewAnimateFrom.getWidth(),
            viewAnimateFrom.getHeight()).toBundle());
  }

  /**
   * Conductor delivers the result to this controller's onActivityResult.
   */
  public static void startActivityForResultController(Controller controller, View viewAnimateFrom,
                                                      Intent intent, int requestCode) {
    controller.startActivityForResult(intent, requestCode,
        ActivityOptionsCompat.makeScaleUpAnimation(viewAnimateFrom,
            0, 0, viewAnimateFrom.getWidth(),
            viewAnimateFrom.getHeight()).toBundle());
  }

  /**
   * The result is delivered to the fragment's onActivityResult.
   */
  public static void startActivityForResultFragment(Fragment fragment, View viewAnimateFrom,
                                                    Intent intent,
                                                    int requestCode) {
    fragment.startActivityForResult(intent, requestCode,
        ActivityOptionsCompat.makeScaleUpAnimation(viewAnimateFrom,
            0, 0, viewAnimateFrom.getWidth(),
            viewAnimateFrom.getHeight()).toBundle());
  }

  /**
   * Launches through the fragment, so it must be attached to a host.
   */
  public static void startActivityFragment(Fragment fragment, View viewAnimateFrom, Intent intent) {
    fragment.startActivity(intent, ActivityOptionsCompat.makeScaleUpAnimation(
        viewAnimateFrom, 0, 0,
        viewAnimateFrom.getWidth(), viewAnimateFrom.getHeight())
        .toBundle());
  }
}
