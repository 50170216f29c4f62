/*
 * Stand-in for io.fabric.sdk.android.Kit of the Fabric SDK (io.fabric.sdk.android:fabric), which no
 * registry here serves: the base type of what Fabric.with starts. Only what the app calls.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
