/*
 * Applies a style from the shared ThemeRegistry inside onCreate, before the superclass onCreate
 * runs. The registry entry under key 0 holds two style resources. Which one is used depends on
 * whether getConfiguredThemeResId returns 0.
 */
package com.welvelix.common.ui.activity;

import android.os.Bundle;
import android.util.SparseArray;

import com.welvelix.common.ui.mvp.view.PresentableBaseActivity;

import e.s.a.task.ThemeRegistry;
import app.common.core.ui.mvp.presenter.Presenter;

/**
 * 所有使用 Presenter 来进行业务逻辑操作以及使用 MVP 模式的 Activity 都要继承此类。
 */
public abstract class ThemedBaseActivity<P extends Presenter> extends PresentableBaseActivity<P> {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing is themed until the registry reports itself initialized.
        if (ThemeRegistry.getInstance().initialized) {
            int themeResId = getConfiguredThemeResId();
            if (themeResId == 0 || themeResId == 0) {
                setupTheme();
            }
        }
        super.onCreate(savedInstanceState);
    }

    public void setupTheme() {
        ThemeRegistry themeRegistry = ThemeRegistry.getInstance();
        getApplicationContext();
        SparseArray<ThemeRegistry.StyleEntry> styles = themeRegistry.entries;
        // A missing entry under key 0 leaves the current theme untouched.
        ThemeRegistry.StyleEntry styleEntry = styles.get(0);
        if (styleEntry != null) {
            boolean tryDarkIfNoStyle = getConfiguredThemeResId() == 0;
            if (tryDarkIfNoStyle) {
                int darkStyle = styleEntry.defaultStyleRes;
                // Ids of 0 or below count as unset, so setTheme is skipped.
                if (darkStyle > 0) {
                    setTheme(darkStyle);
                }
            } else {
                int themeStyle = styleEntry.styleRes;
                if (themeStyle > 0) {
                    setTheme(themeStyle);
                }
            }
        }
    }
}
