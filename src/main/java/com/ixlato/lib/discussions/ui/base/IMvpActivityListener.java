/*
 * Callbacks that a view forwards error messages and loading changes to.
 */
package com.ixlato.lib.discussions.ui.base;

public interface IMvpActivityListener {
    void showError(String msg);
    void showLoading(boolean loading);
}
