/*
 * Event posted on the Rx2Bus three seconds after a tile's show event, carrying that same action.
 */
package com.ixlato.homescreen.live;

import com.ixlato.homescreen.models.HsButtonAction;

public class EventTileHide {
    private HsButtonAction action;

    public EventTileHide(HsButtonAction action) {
        this.action = action;
    }

    public HsButtonAction getAction() {
        return action;
    }
}
