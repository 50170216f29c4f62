package com.ixlato.lib.component.recycler.expanable;

import java.util.List;

/** A list row that opens to show its child rows below it. */
public interface IDhExpandableParent<T> {
    List<T> getChildList();

    void setExpanded(boolean expanded);

    boolean isExpanded();
}
