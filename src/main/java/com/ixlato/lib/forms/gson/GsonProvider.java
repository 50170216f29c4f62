package com.ixlato.lib.forms.gson;

import com.google.gson.f_2;
import com.google.gson.g_2;

public class GsonProvider {
    /**
     * Each call starts from a fresh builder and returns a new instance.
     */
    public static f_2 create(){
        g_2 builder = new g_2();
        builder.b();

        return builder.a();
    }
}
