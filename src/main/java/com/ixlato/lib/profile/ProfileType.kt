/*
 * Names the two profile form kinds: settings and setup.
 */
package com.ixlato.lib.profile

enum class ProfileType {
    SETTINGS,
    SETUP
}
