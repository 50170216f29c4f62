package com.ixlato.lib.messaging.model;

import java.util.Set;

/**
 * Event holding the selected senders and the position of the tab they were selected in.
 */
public class DhEventSelectSenders {

    // region Properties
    private Set<IDhSender> senders;
    /**
     * Tab positions map as 0 users, 1 groups and 2 on-call; any other position makes forUsers,
     * forGroups and forOnCall all false.
     */
    private int position;
    // endregion

    // region Public Constructor
    public DhEventSelectSenders(Set<IDhSender> senders, int position) {
        this.senders = senders;
        this.position = position;
    }
    // endregion

    public boolean forGroups() {
        return position == 1;
    }

    public boolean forOnCall() {
        return position == 2;
    }

    public boolean forUsers() {
        return position == 0;
    }

    public Set<IDhSender> getSenders() {
        return senders;
    }
}
