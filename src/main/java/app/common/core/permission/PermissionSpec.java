/*
 * Supplies an icon, the app name, a main image and a slide background colour as an ARGB int.
 */
package app.common.core.permission;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public interface PermissionSpec {
    Drawable getIcon();

    String getAppName();

    Drawable getMainImage();

    @ColorInt
    int getSlidesBackgroundColor();
}
