package com.ixlato.lib.oncall2.ui.my;

import com.ixlato.lib.oncall2.models.OnCallGroup;

/**
 * Empty class that will be used as a placeholder for the adapter header
 */
public class OnCallMyHeaderPlaceholder extends OnCallGroup {
}
