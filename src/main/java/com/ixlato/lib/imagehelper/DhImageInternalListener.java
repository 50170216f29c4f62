package com.ixlato.lib.imagehelper;

import java.io.File;

/**
 * Callback from the background image tasks to the helper that started them.
 */
public interface DhImageInternalListener {
    void onImageSelectionCompleted(File file);

    void onImageSelectionError(String message);

    void onImageSelectionLoading(boolean isLoading);
}
