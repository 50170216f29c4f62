package com.ixlato.lib.rx.reversegeocoder2;

import android.location.Location;

import androidx.annotation.Nullable;

import io.reactivex.Observable;

/**
 * Turns a location into a one-line address.
 */
public interface IReverseGeocodeObservable {

    /**
     * Emits exactly one address and completes; an empty string when there is no location or no
     * address is found for it.
     */
    Observable<String> createObservable(@Nullable Location location);
}
