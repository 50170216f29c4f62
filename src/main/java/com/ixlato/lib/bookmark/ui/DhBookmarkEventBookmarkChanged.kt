/*
 * Carries no data; posting it tells listeners a bookmark changed.
 */
package com.ixlato.lib.bookmark.ui

class DhBookmarkEventBookmarkChanged
