/*
 * Both lookups wrap blocking Geocoder calls in fromCallable, so nothing runs until subscription,
 * and the work runs on whatever scheduler the subscriber picks. Each lookup asks for a single
 * result in the device's default locale. A missing geocoder, no match, an IOException or an
 * IllegalArgumentException all give the empty value instead of an error: an empty address, or 0,
 * 0.
 */
package com.ixlato.lib.rx.reversegeocoder2;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.google.android.gms.maps.model.LatLng;

/**
 * Reverse geocodes with the platform's Geocoder. Lookup failures give an empty address, so callers
 * waiting on the result always go on.
 */
public class ReverseGeocodeObservableCreator implements IReverseGeocodeObservable {

    private final Context context;

    public ReverseGeocodeObservableCreator(Context context) {
        // Keeps the application context, so a creator held for a long time does not hold an
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Observable<String> createObservable(@Nullable final Location location) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                // A null location gives "" without calling the geocoder.
                return location == null ? "" : lookUp(location);
            }
        });
    }

    @Override
    public Single<LatLng> createObservableName(final String name) {
        return Single.fromCallable(new Callable<LatLng>() {
            @Override
            public LatLng call() {
                return lookUpName(name);
            }
        });
    }

    private LatLng lookUpName(String name) {
        // Null or blank names, and devices without a geocoder backend, skip the lookup.
        if (name == null || name.trim().isEmpty() || !Geocoder.isPresent()) {
            return new LatLng(0, 0);
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(name, 1);
            // A match without a latitude or longitude counts as no match.
            if (addresses == null || addresses.isEmpty() || !addresses.get(0).hasLatitude() || !addresses.get(0).hasLongitude()) {
                return new LatLng(0, 0);
            }
            return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
        } catch (IOException | IllegalArgumentException e) {
            return new LatLng(0, 0);
        }
    }

    private String lookUp(Location location) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return "";
            }
            Address address = addresses.get(0);
            StringBuilder line = new StringBuilder();
            // Joins the address lines with ", ": the lines "1 Main St" and "Springfield" give "1
            // Main St, Springfield". An address with no lines has a max index of -1, so the loop
            // is skipped and "" is returned.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                line.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
            }
            return line.toString();
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }
}
