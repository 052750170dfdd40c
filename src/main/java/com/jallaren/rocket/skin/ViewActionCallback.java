/*
 * Callback interface receiving a parent group, a view, its name and a value.
 */
package com.jallaren.rocket.skin;

import android.view.View;
import android.view.ViewGroup;

public interface ViewActionCallback {
    void onViewAction(ViewGroup parent, View v, String viewName, Object value);
}
