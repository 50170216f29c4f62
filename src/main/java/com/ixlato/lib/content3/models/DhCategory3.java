/*
 * Describes a category entry through read-only getters. It can be passed between Android
 * components as a Parcelable.
 */
package com.ixlato.lib.content3.models;

import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DhCategory3 extends Parcelable {
    String getId();

    String getName();

    String getDescription();

    String getThumbnail();

    String getDate();

    String getType();

    String getExternalUrl();

    /**
     * Groups the category type strings. Its source retention drops the annotation after compiling,
     * while the constants stay usable.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
        String CONTENT = "content";
        String TOPIC = "topic";
    }
}
