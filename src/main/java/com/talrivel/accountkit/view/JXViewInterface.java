/*
 * Lets a view receive configuration and multi-window changes.
 */
package com.talrivel.accountkit.view;

import android.content.res.Configuration;

public interface JXViewInterface {
    void onConfigurationChanged(Configuration newConfig);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode);
}
