package com.ixlato.lib.forms;

import android.os.Parcelable;

import java.util.List;

/**
 * A group of {@link DhqlRule}s that are met only when all of them are met.
 */
public interface DhqlRuleSet extends Parcelable
{
	List<DhqlRule> getRules();
}
