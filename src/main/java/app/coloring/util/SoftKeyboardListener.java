/*
 * Detects the soft keyboard by comparing the window's visible display frame with the full root
 * view height, and can resize a content layout to match. checkKeyboardVisibility reacts only when
 * the visible height differs from the last one seen. It then reports shown or hidden through the
 * optional callback and requests a new layout. rootView must be set before the first call, and
 * contentLayoutParams too whenever resizeEnabled is true.
 */
package app.coloring.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;


import java.lang.ref.WeakReference;

public final class SoftKeyboardListener {
    /**
     * Weak, so this listener does not keep a closed activity alive; once the activity is
     * collected, checks do nothing.
     */
    public final WeakReference<Activity> activityRef;

    /**
     * Starts at 0, so the first call with a measured frame always runs the show/hide logic.
     */
    public int lastHeight;

    public boolean resizeEnabled;

    public FrameLayout.LayoutParams contentLayoutParams;

    public boolean translucentStatus;

    public View rootView;

    public KeyboardCallback callback;

    public SoftKeyboardListener(@NonNull Activity activity) {
        super();
        activityRef = new WeakReference<>(activity);
    }

    public final void checkKeyboardVisibility() {
        // This strong local keeps the activity reachable for the rest of the call, so the later
        // activityRef.get() calls return it too.
        Activity currentActivity = activityRef.get();
        if (currentActivity == null) return;

        Rect visibleRect = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleRect);
        int windowVisibleHeight = (visibleRect.bottom - visibleRect.top);
        if (windowVisibleHeight != lastHeight) {
            int rootViewHeight = rootView.getRootView().getHeight();
            int keyboardHeight = rootViewHeight - windowVisibleHeight;
            // Example: a root height of 2000 and a visible height of 1200 give keyboardHeight 800,
            // above 2000/4 = 500, so the keyboard counts as shown. A visible height of 1900 gives
            // 100 and counts as hidden.
            boolean isVisible = keyboardHeight > (rootViewHeight / 4);
            if (isVisible) {
                // keyboardHeight means root view.height - (Rect.bottom - Rect.top)
                if (resizeEnabled) {
                    // Shrinks the content to the visible height, 1200 in the example above.
                    contentLayoutParams.height = rootViewHeight - keyboardHeight;

                    if (translucentStatus) {
                        int statusBarHeight = 0;
                        Context context = activityRef.get();
                        if (context != null) {
                            // The status bar height comes from the system dimen resource; if that
                            // is not found, 0 is added.
                            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                            }
                        }
                        // 透明状态栏时再加上状态栏高度
                        contentLayoutParams.height += statusBarHeight;
                    }
                }

                if (callback != null) {
                    callback.onKeyboardShown(keyboardHeight);
                }
            } else {
                if (resizeEnabled) {
                    // On hide, the content returns to the full root height, less the navigation
                    // bar height when a bar is detected.
                    contentLayoutParams.height = rootViewHeight;

                    boolean hasNavBar;
                    Activity activity = activityRef.get();
                    boolean isPortrait = true;
                    if (activity != null) {
                        int orientation = activityRef.get().getRequestedOrientation();
                        // Only LANDSCAPE and SENSOR_LANDSCAPE count as landscape; any other
                        // requested orientation, unspecified included, uses the portrait
                        // bottom-edge check.
                        isPortrait = orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                                && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    }
                    // 检查是否存在虚拟按键。判断原理相当于应用窗口底部有无未被占用的空间。
                    View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    if (contentView != null) {
                        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                        if (windowManager != null) {
                            Display display = windowManager.getDefaultDisplay();
                            Point realSizePoint = new Point();
                            display.getRealSize(realSizePoint);
                            if (isPortrait) {
                                hasNavBar = contentView.getBottom() != realSizePoint.y;
                            } else {
                                // In landscape the bar is taken to sit at the side, so the right
                                // edge is compared with the real display width.
                                hasNavBar = contentView.getRight() != realSizePoint.x;
                            }
                        } else {
                            hasNavBar = false;
                        }
                    } else {
                        hasNavBar = false;
                    }

                    if (hasNavBar) {
                        int navigationBarHeight = 0;
                        Context context = activityRef.get();
                        if (context != null) {
                            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                            }
                        }
                        contentLayoutParams.height -= navigationBarHeight;
                    }
                }

                if (callback != null) {
                    callback.onKeyboardHidden();
                }
            }
            // Applies the changed layout params; this runs only when the visible height changed,
            // so an unchanged frame causes no extra layout pass.
            rootView.requestLayout();

            // save current height
            lastHeight = windowVisibleHeight;
        }
    }

    public interface KeyboardCallback {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

}
