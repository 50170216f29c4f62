package com.ixlato.lib.forms.gson;

import com.ixlato.lib.forms.DhEntryFormPage;
import com.google.gson.v.a_2;
import com.google.gson.v.c_2;

import java.util.ArrayList;

public class EntryFormGson {

    @a_2
    @c_2("entry_form")
    private ArrayList<DhEntryFormPage> entryForm;

    /**
     * Returns the held list itself, so caller changes are visible here.
     */
    public ArrayList<DhEntryFormPage> getEntryForm() {
        return entryForm;
    }
}
