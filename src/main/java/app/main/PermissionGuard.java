/*
 * Permission helpers built on PermissionManager guide items. Each item is fetched by type number
 * on first use and cached in one of the static GuideItem fields. isAccessibilityEnabled turns an
 * item's status into a boolean, and scheduleAccessibilityCheck opens a guide and queues a delayed
 * PermissionGrantTask. PermissionSlides supplies the app icon, name, main image and background
 * colour for the permission slides.
 */
package app.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import daily.color.paint.R;

import app.core.ThemeHelper;
import app.common.core.permission.DefaultPermissionSpec;
import app.common.core.permission.PermissionManager;
import e.s.a.t.request.GuideItem;
import e.s.a.t.request.TypedGuideItem;

/**
 * Helpers for permission guide checks and the permission slides.
 */
public class PermissionGuard {

    /**
     * Both arrays start empty here.
     */
    public static int[] allPermissionTypes = {};
    public static int[] requiredPermissionTypes = new int[]{};

    public static boolean isAccessibilityEnabled(Context context) {
        if (accessibilityChecker == null) {
            accessibilityChecker = PermissionManager.getChecker().getGuideItem(1);
        }

        // Item type 1 is cached in accessibilityChecker, so later calls skip the PermissionManager
        // lookup.
        GuideItem guideItem = accessibilityChecker;
        TypedGuideItem typedItem = (TypedGuideItem) guideItem;
        int permissionStatus = typedItem.util.checkStatus(context, typedItem.typeId);
        // Status 1 means granted. Status -1 falls back to the item's isEnabled, and any other
        // value means not granted.
        return permissionStatus == 1
                || (permissionStatus == -1 && guideItem.isEnabled(context));

    }

    public static void scheduleAccessibilityCheck(Activity activity) {
        if (accessibilityChecker == null) {
            accessibilityChecker = PermissionManager.getChecker().getGuideItem(1);
        }

        // The guide opens at once. The check below runs only after the delay.
        accessibilityChecker.openGuide(activity);

        // This checker reads guide item type 9 and caches it in the static overlayChecker, not the
        // accessibility item opened above. It applies the same status rules as
        // isAccessibilityEnabled.
        final Checker overlayChecker = new Checker() {
            @Override
            public boolean isGranted() {
                Application context = ThemeHelper.app;
                if (PermissionGuard.overlayChecker == null) {
                    PermissionGuard.overlayChecker = PermissionManager.getChecker().getGuideItem(9);
                }
                GuideItem guideItem = PermissionGuard.overlayChecker;
                TypedGuideItem typedItem = (TypedGuideItem) guideItem;
                int permissionStatus = typedItem.util.checkStatus(context, typedItem.typeId);

                return permissionStatus == 1
                        || (permissionStatus == -1 && guideItem.isEnabled(context));
            }
        };
        PermissionGrantTask monitor = new PermissionGrantTask(overlayChecker, "Accessibility");
        // The grant task is posted to the main-thread handler to run 60,000 ms (one minute) after
        // the guide opens.
        ThemeHelper.mainHandler.postDelayed(monitor, 60 * 1000);
    }

    /**
     * Shared lazy caches of guide items; PermissionChecker fills this field with type 8.
     */
    public static GuideItem permissionChecker;
    public static GuideItem accessibilityChecker;
    public static GuideItem overlayChecker;

    public interface Checker {
        boolean isGranted();
    }


    public static class PermissionSlides extends DefaultPermissionSpec {
        public Context context;

        public PermissionSlides(Context context) {
            // Holding the application context keeps a long-lived spec from retaining the Activity
            // that created it.
            this.context = context.getApplicationContext();
        }

        @Override
        public Drawable getIcon() {
            return ContextCompat.getDrawable(context, R.drawable.ic_launcher_big);
        }

        @Override
        public String getAppName() {
            return context.getString(R.string.app_name);
        }

        @Override
        public Drawable getMainImage() {
            return AppCompatResources.getDrawable(context, R.drawable.img_vector_fc_main_screen);
        }

        @ColorInt
        @Override
        public int getSlidesBackgroundColor() {
            return ContextCompat.getColor(context, R.color.permission_slides_background);
        }
    }
}
