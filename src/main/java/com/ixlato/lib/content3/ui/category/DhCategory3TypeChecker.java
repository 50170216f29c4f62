/*
 * Classifies a category item by its type string and external URL, the order the controller checks
 * them in. "content" means a detail page when no URL is set, or an external link when one is.
 * "topic" means a topic.
 */
package com.ixlato.lib.content3.ui.category;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.models.DhCategory3;

public class DhCategory3TypeChecker {

    /**
     * Private, so the class serves only as a holder for static checks.
     */
    private DhCategory3TypeChecker() {

    }

    public static boolean isContent(DhCategory3 item) {
        return DhUtils.equals(item.getType(), "content") && DhUtils.isEmpty(item.getExternalUrl());
    }

    public static boolean isTopic(DhCategory3 item) {
        return DhUtils.equals(item.getType(), "topic");
    }

    public static boolean isExternalUrl(DhCategory3 item) {
        return DhUtils.equals(item.getType(), "content") && !DhUtils.isEmpty(item.getExternalUrl());
    }


}
