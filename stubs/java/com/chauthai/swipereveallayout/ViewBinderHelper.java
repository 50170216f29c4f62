package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for SwipeRevealLayout's ViewBinderHelper (not served by any registry): keeps which
 * recycled rows are open, by id, so a rebound row shows its own state. Only the members the app calls.
 */
public class ViewBinderHelper {

    private static final String BUNDLE_OPEN_IDS = "swipe_reveal_open_ids";

    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void bind(final SwipeRevealLayout layout, final String id) {
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.stateListener = null;
        layout.setOpen(openIds.contains(id), false);
        layout.stateListener = (l, open) -> {
            if (open) {
                if (openOnlyOne) {
                    for (Map.Entry<String, SwipeRevealLayout> e : layouts.entrySet()) {
                        if (!e.getKey().equals(id)) e.getValue().close(true);
                    }
                    openIds.clear();
                }
                openIds.add(id);
            } else {
                openIds.remove(id);
            }
        };
    }

    public void saveStates(Bundle outState) {
        if (outState != null) outState.putStringArrayList(BUNDLE_OPEN_IDS, new ArrayList<>(openIds));
    }

    public void restoreStates(Bundle inState) {
        if (inState != null && inState.getStringArrayList(BUNDLE_OPEN_IDS) != null) {
            openIds.clear();
            openIds.addAll(inState.getStringArrayList(BUNDLE_OPEN_IDS));
        }
    }
}
