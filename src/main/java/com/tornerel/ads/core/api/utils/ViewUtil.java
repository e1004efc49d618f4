/*
 * View helpers for adapters: fresh view ids, and detaching a view so it can be added to another
 * parent, which Android refuses while the view still has one.
 */
package com.tornerel.ads.core.api.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtil {

    public static int generateViewIdCompat() {
        return View.generateViewId();
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A null view, or a parent that is not a ViewGroup, leaves the view where it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
