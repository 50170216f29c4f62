/*
 * Defines a callback that supplies a map of header names to values.
 */
package com.ixlato.lib.lectures;

import java.util.Map;

public interface DhLecturesHeaderProvider {
  Map<String, String> getHeaders();
}
