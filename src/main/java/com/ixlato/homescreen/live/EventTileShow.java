/*
 * Event posted on the Rx2Bus each time the live tile cycle reaches an action, carrying that
 * action.
 */
package com.ixlato.homescreen.live;

import com.ixlato.homescreen.models.HsButtonAction;

public class EventTileShow {
    private HsButtonAction action;

    public EventTileShow(HsButtonAction action) {
        this.action = action;
    }

    public HsButtonAction getAction() {
        return action;
    }
}
