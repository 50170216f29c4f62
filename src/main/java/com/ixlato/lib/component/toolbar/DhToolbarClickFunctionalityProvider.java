/*
 * Holds one process-wide logo navigation listener in an eagerly created singleton; DhToolbarHelper
 * reads it only while being constructed, so setListener must run before a helper is built for that
 * helper to use it.
 */
package com.ixlato.lib.component.toolbar;

public class DhToolbarClickFunctionalityProvider {

  private static DhToolbarClickFunctionalityProvider sInstance =
      new DhToolbarClickFunctionalityProvider();

  private DhToolbarHelper.NavigationListener listener;

  private DhToolbarClickFunctionalityProvider() {
  }

  public static DhToolbarClickFunctionalityProvider getInstance() {
    return sInstance;
  }

  public DhToolbarHelper.NavigationListener getLogoListener() {
    return listener;
  }

  public void setListener(DhToolbarHelper.NavigationListener listener) {
    this.listener = listener;
  }
}
