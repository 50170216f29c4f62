package com.ixlato.lib.rx.reversegeocoder2;

import android.location.Location;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.google.android.gms.maps.model.LatLng;

/**
 * Turns a location into a one-line address.
 */
public interface IReverseGeocodeObservable {

    /**
     * Emits exactly one address and completes; an empty string when there is no location or no
     * address is found for it.
     */
    Observable<String> createObservable(@Nullable Location location);

    /**
     * Forward geocodes a place name; emits its position, or 0, 0 when nothing is found.
     */
    Single<LatLng> createObservableName(String name);
}
