/*
 * Builds a Gson instance that reads and writes only fields marked with the Expose annotation.
 */
package com.ixlato.lib.forms.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {
    public static Gson create(){
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();

        return builder.create();
    }
}
