/*
 * Holds one process-wide instance that carries the header provider, plus a static registry that
 * maps form question type strings to their property classes. init must run before getInstance,
 * which throws IllegalStateException otherwise. init builds the instance through the Builder,
 * which rejects a missing provider. The registry is filled once in the static initializer and does
 * not depend on init.
 */
package com.ixlato.lib.lectures;

import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.lectures.ui.detail.form.LecturesDateInputProperty;
import com.ixlato.lib.lectures.ui.detail.form.LecturesTextInputProperty;

import java.util.HashMap;
import java.util.Map;

public class DhLecturesSingleton {
  /**
   * Keyed by each property's TYPE constant and returned directly, so every caller shares and can
   * change this same map.
   */
  private static final Map<String, Class<? extends IEntryQuestionProperties>> FORM_VIEW_PROPERTIES = new HashMap<>();

  static {
    FORM_VIEW_PROPERTIES.put(LecturesTextInputProperty.TYPE, LecturesTextInputProperty.class);
    FORM_VIEW_PROPERTIES.put(LecturesDateInputProperty.TYPE, LecturesDateInputProperty.class);
  }

  private DhLecturesHeaderProvider headerProvider;

  public static Map<String, Class<? extends IEntryQuestionProperties>> getFormViewProperties() {
    return FORM_VIEW_PROPERTIES;
  }

  private static DhLecturesSingleton ourInstance;

  public static DhLecturesSingleton getInstance() {
    if (ourInstance == null) {
      throw new IllegalStateException("Error need to call init");
    }
    return ourInstance;
  }

  public static void init(Builder builder) {
    // Each call replaces the existing instance; a Builder without a provider throws in build
    // before the assignment, so the earlier instance stays in place.
    ourInstance = builder.build();
  }

  public DhLecturesHeaderProvider getHeaderProvider() {
    return headerProvider;
  }

  private DhLecturesSingleton(Builder builder) {
    headerProvider = builder.headerProvider;
  }

  private DhLecturesSingleton() {
  }

  public static final class Builder {
    private DhLecturesHeaderProvider headerProvider;

    public Builder headerProvider(DhLecturesHeaderProvider headerProvider) {
      this.headerProvider = headerProvider;
      return this;
    }

    public DhLecturesSingleton build() {
      if (headerProvider == null) {
        throw new IllegalArgumentException("Error HeaderProvider is requiered");
      }
      return new DhLecturesSingleton(this);
    }
  }
}
