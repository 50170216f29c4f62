/*
 * Holds the top-level list of form pages parsed from the "entry_form" JSON key.
 */
package com.ixlato.lib.forms.gson;

import com.ixlato.lib.forms.DhEntryFormPage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EntryFormGson {

    @Expose
    @SerializedName("entry_form")
    private ArrayList<DhEntryFormPage> entryForm;

    public ArrayList<DhEntryFormPage> getEntryForm() {
        return entryForm;
    }
}
