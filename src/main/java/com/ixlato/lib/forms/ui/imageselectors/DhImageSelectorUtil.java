/*
 * Converts between comma-separated strings and lists for the image selectors, and translates such
 * strings through a JSON lookup. Splitting accepts commas with any surrounding whitespace. Joining
 * writes commas with no spaces. getMappedName chains the split with a key lookup.
 */
package com.ixlato.lib.forms.ui.imageselectors;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.JsonIOException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DhImageSelectorUtil {

    /**
     * The join relies on the collection's toString, so [1, 3] becomes "1,3". An empty collection
     * gives an empty string, and null gives a single space.
     */
    public static String getCommaSeparatedValueFromCollection(Collection<?> collection) {
        String retValue = " ";
        if (collection != null) {
            retValue = collection.toString().replace("[","").replace("]","").replace(", ",",");
        }

        return retValue;
    }

    /**
     * Splitting "a , b" yields [a, b]. Input that DhUtils.isEmpty reports as empty yields an empty
     * list, never null.
     */
    public static List<String> getListFromString(String value) {
        List<String> selectedItems = null;
        if (!DhUtils.isEmpty(value)) {
            List<String> items = Arrays.asList(value.split("\\s*,\\s*"));
            selectedItems = new ArrayList<String>();
            for (String item : items) {
                selectedItems.add(item);
            }
        }
        return selectedItems == null ? new ArrayList<String>() : selectedItems;
    }

    /**
     * Entries that fail to parse are dropped silently, so "1, x, 3" gives [1, 3].
     */
    public static List<Integer> getListFromStringInt(String value) {
        List<Integer> selectedItems = null;
        if (!DhUtils.isEmpty(value)) {
            List<String> items = Arrays.asList(value.split("\\s*,\\s*"));
            selectedItems = new ArrayList<Integer>();
            for (String item : items) {
                try {
                    selectedItems.add(Integer.parseInt(item));
                } catch (NumberFormatException e) {}
            }
        }
        return selectedItems == null ? new ArrayList<Integer>() : selectedItems;
    }

    /**
     * Each token is replaced by its value in allValuesMap, and tokens with no entry are skipped;
     * with the poop map, "1,6" becomes "top,rectum". If no token matches, result comes back
     * unchanged.
     */
    public static String getMappedName(String result, JsonObject allValuesMap) {
        List<String> orderList = getListFromString(result);
        List<String> selectedStrings = new ArrayList<String>();

        for (String selected : orderList) {
            try {
                JsonElement selectedElement = allValuesMap.get(selected);
                if (selectedElement != null) {
                    selectedStrings.add(selectedElement.getAsString());
                }
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
        }

        if (selectedStrings.size() > 0) {
            result = getCommaSeparatedValueFromCollection(selectedStrings);
        }
        return result;
    }
}
