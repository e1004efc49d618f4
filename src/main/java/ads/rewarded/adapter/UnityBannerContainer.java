/*
 * Manages a banner view overlaid on an activity's content layout, above a Unity player view when
 * one is present. The constructor attaches the view in a hidden state, records the player's top
 * screen coordinate, and listens for layout changes on the window. getLayoutParams works out size,
 * gravity and margins from position, offsets, width, height and display-cutout insets;
 * updateLayout, show and the task classes apply the result. Every view change goes through
 * activity.runOnUiThread, and the hidden flag controls whether layout refreshes happen. destroy
 * detaches the view and removes the listener.
 */
package ads.rewarded.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.tornerel.ads.core.api.ad.UnityAdPosition;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;

import app.log.LogMessages;

public class UnityBannerContainer {

    public Activity activity;
    /**
     * True while the banner is not meant to be shown; layout-change callbacks and LayoutUpdateTask
     * do nothing while it is set.
     */
    public boolean hidden;
    public View adView;
    public View.OnLayoutChangeListener layoutListener;
    public ViewGroup parentView;
    /**
     * Anchor codes read by getLayoutParams: 0 top-center, 1 bottom-center, 2 top-left, 3
     * top-right, 4 bottom-left, 5 bottom-right, 6 center. -1 means absolute offsets from the
     * top-left, and any other value falls back to bottom-center gravity.
     */
    public int position = -1;
    /**
     * Offsets are held in dp and converted to pixels only when layout params are built.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Explicit size in pixels; zero or a negative value keeps WRAP_CONTENT.
     */
    public int width;
    public int height;
    /**
     * Screen y of the Unity player view found at construction, added to the top margin in offset
     * mode. It stays 0 if no player view is found.
     */
    public int unityTop;

    public UnityBannerContainer(Activity activity, final View adView) {
        this.activity = activity;
        // All setup runs on the UI thread, so adView, parentView and layoutListener stay unset
        // until this task has run.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                UnityBannerContainer.this.adView = adView;
                UnityBannerContainer.this.offsetX = 0;
                UnityBannerContainer.this.offsetY = 0;
                UnityBannerContainer.this.hidden = true;
                UnityBannerContainer.this.position = -1;
                // The view starts GONE with hidden set to true, so it is attached but invisible
                // until show() is called.
                UnityBannerContainer.this.adView.setVisibility(View.GONE);
                UnityBannerContainer.this.parentView = (ViewGroup) UnityBannerContainer.this.activity.findViewById(android.R.id.content);

                View unityPlayerView = null;
                // Only direct children of the content view are checked, and only by exact class
                // name, so a subclass of the player would not match.
                for (int childIndex = 0, childCount = UnityBannerContainer.this.parentView.getChildCount(); childIndex < childCount; childIndex++) {
                    View view = UnityBannerContainer.this.parentView.getChildAt(childIndex);
                    if (view.getClass().getName().equals("com.unity3d.player.UnityPlayer")) {
                        unityPlayerView = view;
                        break;
                    }
                }
                if (unityPlayerView != null) {
                    try {
                        int[] location = new int[2];
                        unityPlayerView.getLocationOnScreen(location);
                        UnityBannerContainer.this.unityTop = location[1];
                        LogUtil.d("UnityViewer", "UnityPlayer Location: [" + location[0] + ", " + location[1] + "]");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                }
                // The view is attached with the default position -1, which places it at the
                // top-left, pushed down by unityTop.
                UnityBannerContainer.this.parentView.addView(UnityBannerContainer.this.adView, getLayoutParams(UnityBannerContainer.this));
                UnityBannerContainer.this.layoutListener = new View.OnLayoutChangeListener() {
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // A refresh happens only when the root view's bounds actually change and
                        // the banner is shown.
                        if (!(left == oldLeft && right == oldRight && bottom == oldBottom && top == oldTop)) {
                            if (!UnityBannerContainer.this.hidden) {
                                UnityBannerContainer.this.activity.runOnUiThread(new LayoutUpdateTask(UnityBannerContainer.this));
                            }
                        }
                    }
                };
                UnityBannerContainer.this.activity.getWindow().getDecorView().getRootView().addOnLayoutChangeListener(UnityBannerContainer.this.layoutListener);
            }
        });
    }

    public static FrameLayout.LayoutParams getLayoutParams(UnityBannerContainer bannerContainer) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (bannerContainer.width > 0) {
            params.width = bannerContainer.width;
        }

        if (bannerContainer.height > 0) {
            params.height = bannerContainer.height;
        }

        LogUtil.d("UnityViewer", LogMessages.startBuilder("getLayoutParams: ").append(UnityAdPosition.getDesc(bannerContainer.position)).toString());
        int gravity;
        switch (bannerContainer.position) {
            case 0:
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 1:
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case 2:
            case -1:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 3:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 4:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 5:
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case 6:
                gravity = Gravity.CENTER;
                break;
            // Unknown codes fall back to bottom-center gravity, but the margin branches below
            // treat them like bottom-right: offsetY is subtracted from the bottom margin and
            // offsetX from the right margin.
            default:
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                LogMessages.logDebug("Attempted to position ad with invalid ad position: ", bannerContainer.position, "BannerAdUnityUtil");
        }
        params.gravity = gravity;

        // Position -1 places the banner by absolute offsets, ignoring the display cutout
        boolean alwaysFullscreen = bannerContainer.position == -1;

        // Offset mode uses zero insets, so the clamps below only raise negative offsets to 0.
        UnityBannerContainer.Insets insets;
        if (alwaysFullscreen) {
            insets = new UnityBannerContainer.Insets();
        } else {
            insets = getInsets(bannerContainer);
        }

        int leftInset = insets.left;
        int topInset = insets.top;
        int rightInset = insets.right;
        int bottomInset = insets.bottom;

        // The bottom and right insets always become the base margins; in offset mode both are
        // zero.
        params.bottomMargin = bottomInset;
        params.rightMargin = rightInset;
        if (alwaysFullscreen) {
            // The result is truncated, not rounded: for example, offsetX 10 dp at density 2.75
            // gives (int) 27.5, which is 27 px.
            int leftMargin = (int) (bannerContainer.offsetX * Resources.getSystem().getDisplayMetrics().density);
            if (leftMargin < leftInset) {
                leftMargin = leftInset;
            }

            int topMargin = (int) (bannerContainer.offsetY * Resources.getSystem().getDisplayMetrics().density);
            if (topMargin < topInset) {
                topMargin = topInset;
            }

            params.leftMargin = leftMargin;
            // unityTop is added after the clamp, so the banner is measured from the Unity player's
            // top rather than from the top of the screen.
            params.topMargin = topMargin + bannerContainer.unityTop;
        } else {
            params.leftMargin = leftInset;
            // Only top-anchored positions (0, 2, 3) start from the top inset; center (6) and
            // bottom positions start with a top margin of zero.
            if ((bannerContainer.position == 0) || (bannerContainer.position == 2) || (bannerContainer.position == 3)) {
                params.topMargin = topInset;
            }
            // A positive offsetY moves the banner down. It is added to the top margin for top and
            // center anchors and subtracted from the bottom margin otherwise. Example: position 1
            // with a 40 px bottom inset and offsetY converting to 20 px gives a bottomMargin of
            // 20.
            if ((bannerContainer.position == 0) || (bannerContainer.position == 2) || (bannerContainer.position == 3) || (bannerContainer.position == 6)) {
                params.topMargin = (params.topMargin + ScreenUtil.dp2px(bannerContainer.activity, bannerContainer.offsetY));
            } else {
                params.bottomMargin = (params.bottomMargin - ScreenUtil.dp2px(bannerContainer.activity, bannerContainer.offsetY));
            }
            // A positive offsetX moves the banner right. It is added to the left margin for left
            // and horizontally centered anchors, and subtracted from the right margin for 3, 5 and
            // unknown codes.
            if ((bannerContainer.position == 0) || (bannerContainer.position == 1) || (bannerContainer.position == 2) || (bannerContainer.position == 4) || (bannerContainer.position == 6)) {
                params.leftMargin = (params.leftMargin + ScreenUtil.dp2px(bannerContainer.activity, bannerContainer.offsetX));
            } else {
                params.rightMargin = (params.rightMargin - ScreenUtil.dp2px(bannerContainer.activity, bannerContainer.offsetX));
            }
        }
        return params;
    }

    public static void updateLayout(UnityBannerContainer bannerContainer) {
        // runOnUiThread runs the task at once when already on the UI thread and queues it
        // otherwise.
        bannerContainer.activity.runOnUiThread(new LayoutUpdateTask(bannerContainer));
    }

    private static Insets getInsets(UnityBannerContainer bannerContainer) {
        Insets insets = new Insets();
        // Cutout insets are read only from API 28 on. Older devices, a missing window, insets not
        // yet available, or no cutout all leave the insets at zero.
        if (Build.VERSION.SDK_INT >= 28) {
            Window window = bannerContainer.activity.getWindow();
            if (window == null) {
                return insets;
            }
            WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
            if (windowInsets == null) {
                return insets;
            }
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                return insets;
            }
            insets.top = displayCutout.getSafeInsetTop();
            insets.left = displayCutout.getSafeInsetLeft();
            insets.bottom = displayCutout.getSafeInsetBottom();
            insets.right = displayCutout.getSafeInsetRight();
            LogUtil.d("UnityViewer", "Insets, top-" + insets.top + ", left-" + insets.left + ", bottom-" + insets.bottom + ", right-" + insets.right);
            return insets;
        }
        return insets;
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hidden is cleared first so that the layout listener resumes refreshing.
                UnityBannerContainer.this.hidden = false;
                // A detached view, for example after HideBannerTask or an activity change, is
                // re-added with fresh params. An attached view has its params refreshed and is
                // then made visible.
                if (UnityBannerContainer.this.adView.getParent() == null) {
                    FrameLayout.LayoutParams layoutParams = UnityBannerContainer.getLayoutParams(UnityBannerContainer.this);
                    UnityBannerContainer.this.parentView.addView(UnityBannerContainer.this.adView, layoutParams);
                    UnityBannerContainer.this.adView.setVisibility(View.VISIBLE);
                } else {
                    UnityBannerContainer.updateLayout(UnityBannerContainer.this);
                    UnityBannerContainer.this.activity.runOnUiThread(new ShowBannerTask(UnityBannerContainer.this));
                }
            }
        });
    }

    public void destroy() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // adView is null-checked before removal; destroy does not reset hidden or clear
                // any fields.
                if (UnityBannerContainer.this.adView != null) {
                    ViewParent parentView = UnityBannerContainer.this.adView.getParent();
                    if (parentView instanceof ViewGroup) {
                        ViewGroup parentViewGroup = (ViewGroup) parentView;
                        parentViewGroup.removeView(UnityBannerContainer.this.adView);
                    }
                }
            }
        });
        // The listener is removed directly on the calling thread, while the view removal above
        // goes through runOnUiThread.
        activity.getWindow().getDecorView().getRootView().removeOnLayoutChangeListener(layoutListener);
    }

    /**
     * Pixel insets that default to zero; getLayoutParams treats zero as no cutout.
     */
    public static class Insets {
        public int top;
        public int bottom;
        public int left;
        public int right;

        public Insets() {
            this.top = 0;
            this.bottom = 0;
            this.left = 0;
            this.right = 0;
        }
    }
}
