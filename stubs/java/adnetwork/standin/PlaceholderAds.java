package adnetwork.standin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in support shared by the stand-ins of the closed ad-network SDKs (ByteDance msdk,
 * Mintegral, Tencent GDT): every network serves the same plain placeholder ad, a solid shape with
 * the word "Ad". Loads answer on the main looper; a test may make one network's loads fail. A
 * full-screen ad opens over the activity in front when it is shown, as the networks' own ad screens
 * do, whichever screen loaded it.
 */
public class PlaceholderAds {

    public static final String MOBRAIN = "mobrain";
    public static final String MINTEGRAL = "mintegral";
    public static final String GDT = "gdt";

    /** The stand-in bid price of a header-bidding line item. */
    public static final String BID_PRICE = "1.0";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> FAILING = new HashSet<>();

    /** The placeholder video's length: a rewarded video counts as watched once it played this long. */
    public static final int VIDEO_MILLIS = 15000;

    public interface VideoCallback {
        void onShown();

        void onClicked();

        /** The video played to its end. */
        void onCompleted();

        /** The user closed it; completed tells whether it had played to its end first. */
        void onClosed(boolean completed);
    }

    public interface FullScreenCallback {
        void onShown();

        void onClicked();

        void onClosed();
    }

    private static Application followed;
    private static WeakReference<Activity> front = new WeakReference<>(null);

    /**
     * Follows the activity in front (the one resumed last) in the context's application, from the
     * given activity on, as a network's SDK does once it is set up.
     */
    public static synchronized void follow(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (application == followed) {
            return;
        }
        followed = application;
        front = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                front = new WeakReference<>(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** For tests: makes every later load of the network fail (true) or succeed (false). */
    public static synchronized void setLoadFails(String network, boolean fails) {
        if (fails) {
            FAILING.add(network);
        } else {
            FAILING.remove(network);
        }
    }

    public static synchronized boolean loadFails(String network) {
        return FAILING.contains(network);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /** The placeholder: a dark solid block with a light "Ad" in its middle. */
    public static FrameLayout createAdView(Context context) {
        FrameLayout adView = new FrameLayout(context);
        adView.setBackgroundColor(Color.rgb(0x33, 0x55, 0x88));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(18);
        adView.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return adView;
    }

    /**
     * Shows the placeholder as a video: it plays for VIDEO_MILLIS from when it is shown, unless it
     * is closed first. Returns false when there is no activity to show on.
     */
    public static boolean showVideo(Context context, final VideoCallback callback) {
        final boolean[] completedClosed = new boolean[2];
        return showFullScreen(context, new FullScreenCallback() {
            @Override
            public void onShown() {
                callback.onShown();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!completedClosed[1]) {
                            completedClosed[0] = true;
                            callback.onCompleted();
                        }
                    }
                }, VIDEO_MILLIS);
            }

            @Override
            public void onClicked() {
                callback.onClicked();
            }

            @Override
            public void onClosed() {
                completedClosed[1] = true;
                callback.onClosed(completedClosed[0]);
            }
        });
    }

    /**
     * Covers the activity in front with the placeholder (the given one until the one in front is
     * known); a tap on it is a click, the "Close" button removes it. Returns false when there is no
     * activity to show on.
     */
    public static boolean showFullScreen(Context context, final FullScreenCallback callback) {
        follow(context);
        if (front.get() != null) {
            context = front.get();
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        final ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        final FrameLayout adView = createAdView(context);
        adView.setClickable(true);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClicked();
            }
        });
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.rgb(0x88, 0x22, 0x22));
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(adView);
                callback.onClosed();
            }
        });
        adView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        decor.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(new Runnable() {
            @Override
            public void run() {
                callback.onShown();
            }
        });
        return true;
    }
}
