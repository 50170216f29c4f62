package com.ixlato.lib.patientlist.ui.recycleritems;

import com.ixlato.lib.patientlist.ui.recycleritems.view.input.DhPatientListPickerView;

import java.util.List;

/**
 * interface for any values that are only selectable from a picker
 */
public interface IDhPatientListPickerInterface
{
    /**
     * Return a list of the string for display in a picker
     */
    public List<String> getListString();

    /**
     * Return the listener this can be from a fragement of object
     */
    public DhPatientListPickerView.DhPickerListener getListener();

    /**
     * Return the hint to describe the picker
     */
    public String getHint();

    /**
     * Set the current item, you can check equivalence by list string if necessary
     */
    public void setSelected(int position);

    /**
     * Get the current selection that has been set
     */
    public int getSelected();

    /**
     * Returns if the picker is required
     */
    public boolean isRequired();

    /**
     * show the hint if nothing is selected
     */
    public boolean showHintSelection();

    /**
     *  Retrieve the title that will appear in the picker
     */
    public String getTitle();

    /**
     *  Retrieve if the picker is clickable
     */
    public boolean isEditable();

    /**
     * This is declared separately because this interface does not extend
     * IDhPatientListItemInterface. One method satisfies both in an item implementing the two.
     */
    public String getTag();
}
