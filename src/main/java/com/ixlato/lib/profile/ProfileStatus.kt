package com.ixlato.lib.profile

/**
 * Status codes to indicate if a Profile is good to use
 */
enum class ProfileStatus {
    /**
     * Exactly one status applies; NOT_LOGGED_IN says nothing about field completeness.
     */
    SETUP, // All required fields set
    NOT_SETUP, // Not all required fields set
    NOT_LOGGED_IN, // User is not logged in
}
