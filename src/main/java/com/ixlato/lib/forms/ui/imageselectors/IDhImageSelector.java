package com.ixlato.lib.forms.ui.imageselectors;

import java.util.ArrayList;

/**
 * An image whose regions the user taps to answer a question (see DhImageSelectorDialog).
 */
public interface IDhImageSelector {
    String getValueType();

    String getWidgetType();

    String getKey();

    String getErrorText();

    String getValue();

    boolean isRequired();

    boolean isValid();

    boolean isVisible();

    void setErrorText(String errorText);

    void setIsRequired(boolean isRequired);

    void setIsVisible(boolean isVisible);

    void setLayerParts(ArrayList<String> layerParts);

    void setValue(String value);

    void setup(ArrayList<String> layerParts, String color);

    void setup();
}
