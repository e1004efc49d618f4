/*
 * Captures the creative details of a rewarded video ad shown by an ad SDK and hands them to one
 * pending callback. A lifecycle listener spots the SDK's two reward video activities by class
 * name. For the express variant it reads a view field by reflection and copies that view's
 * creative JSON into the callback's AdContentInfo. For the plain variant it scans the window's
 * text views for the app name. Each delivery clears the callback, so it fires at most once, and
 * resuming any other activity delivers it with whatever was gathered.
 */
package app.analytics.event;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.tracker.TrackerInfo;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardedVideoAdDataHelper {

    /**
     * The reward video activity currently on screen, set on resume and cleared when that activity
     * is destroyed.
     */
    public Activity activity;
    public static RewardedVideoAdDataHelper sInstance;
    public Application mApplication;
    public boolean isDone = false;
    /**
     * The single pending callback; every delivery path nulls it, so it must be set before the ad
     * activity resumes.
     */
    public RewardCallback callback;

    /**
     * Carries the TrackerInfo whose AdContentInfo the helper fills in place before passing that
     * same object back to onTrackerInfo.
     */
    public abstract static class RewardCallback {
        public TrackerInfo trackerInfo;

        public RewardCallback(TrackerInfo trackerInfo) {
            this.trackerInfo = trackerInfo;
        }

        public abstract void onTrackerInfo(TrackerInfo trackerInfo);
    }

    /**
     * Lazily creates the shared instance, checking again inside the class lock so two racing
     * threads cannot both construct one.
     */
    public static RewardedVideoAdDataHelper getInstance() {
        if (sInstance == null) {
            synchronized (RewardedVideoAdDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new RewardedVideoAdDataHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Receives activity lifecycle events once registered with an Application; only resume and
     * destroy do any work.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            LogUtil.d("RewardedVideoAdDataHelper", new StringBuilder()
                    .append("the name is ")
                    .append(activity.getClass().getName()).toString());
            // Express variant: the creative data lives in a view held by a field of the activity,
            // not in its visible text.
            if ("com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity".equals(activity.getClass().getName())) {
                RewardedVideoAdDataHelper.this.activity = activity;
                try {
                    // Throws ClassNotFoundException if the SDK class cannot be loaded, which falls
                    // through to delivering the callback unchanged.
                    Class.forName("com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity");
                    Field field = findRewardViewField();
                    // If no field of the expected type exists, the callback is left pending rather
                    // than delivered.
                    if (field != null) {
                        field.setAccessible(true);
                        Object obj = field.get(RewardedVideoAdDataHelper.this.activity);
                        if (callback != null) {
                            if (obj != null) {
                                // A null field value still delivers the callback, just without
                                // content filled in.
                                fillContentInfo(obj, callback.trackerInfo.getAdContentInfo());
                            }
                            callback.onTrackerInfo(callback.trackerInfo);
                            callback = null;
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    notifyAndReset();
                } catch (IllegalAccessException e) {
                    notifyAndReset();
                }
            } else if ("com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity".equals(activity.getClass().getName())) {
                RewardedVideoAdDataHelper.this.activity = activity;
                if (activity != null) {
                    // get fullscreen title information
                    onPolyADRewardShow();
                }
            } else {
                // Any other activity resuming flushes the pending callback with whatever it holds,
                // so it is not left waiting.
                notifyAndReset();
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            if ("com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity".equals(activity.getClass().getName())) {
                RewardedVideoAdDataHelper.this.activity = null;
            }
            if ("com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity".equals(activity.getClass().getName())) {
                RewardedVideoAdDataHelper.this.activity = null;
            }
        }
    };

    // reads the app name shown in the reward video activity's text views
    private void onPolyADRewardShow() {
        if (activity != null) {
            List<View> allViews = null;
            try {
                // Flattens the whole window hierarchy starting at the decor view so every TextView
                // can be inspected.
                allViews = getAllViews(activity.getWindow().getDecorView());
            } catch (Exception e) {
                notifyAndReset();
                return;
            }
            try {
                for (View view : allViews) {
                    if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                        Context context = activity;
                        // Resolves the two id names at runtime against the app's package, since
                        // they are not compiled constants; either id matching is enough.
                        if (view.getId() == context.getResources().getIdentifier("tt_reward_ad_appname", "id", context.getPackageName())
                                || view.getId() == context.getResources().getIdentifier("tt_reward_ad_appname_backup", "id", context.getPackageName())) {
                            String text = ((TextView) view).getText().toString();
                            LogUtil.d("RewardedVideoAdDataHelper", "desc is " + text);
                            // The first matching view with non-empty text wins and becomes the
                            // title.
                            if (!TextUtils.isEmpty(text)) {
                                if (callback != null) {
                                    callback.trackerInfo.getAdContentInfo().setTitle(text);
                                    callback.onTrackerInfo(callback.trackerInfo);
                                    callback = null;
                                }
                                return;
                            }
                        }
                    }
                }
                return;
            } catch (Exception e) {
                notifyAndReset();
            }
        }
    }

    /**
     * Recursively walks the view tree; a view that is not a ViewGroup yields a one-element list
     * with just itself, and a group's result is built from its children's results.
     */
    public final List<View> getAllViews(View view) {
        if (!(view instanceof ViewGroup)) {
            List<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(view);
            return viewArrayList;
        }
        List<View> result = new ArrayList<>();

        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            List<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(view);
            viewArrayList.addAll(getAllViews(child));
            result.addAll(viewArrayList);
        }
        return result;
    }

    /**
     * Looks only at fields declared directly on the activity's own class, not inherited ones, and
     * returns the first whose type name matches; null when no activity is set or nothing matches.
     */
    public final Field findRewardViewField() {

        Class<? extends Object> cls = null;
        if (activity != null) {
            cls = activity.getClass();
            Field[] declaredFields = cls.getDeclaredFields();
            for (Field field : declaredFields) {
                if (field.getType().getName().equals("com.bytedance.sdk.openadsdk.core.fullrewardexpress.FullRewardExpressView")) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Fills the content info from the creative JSON of the given express view.
     *
     * @param object the express view read from the activity
     */
    public final void fillContentInfo(Object object, AdContentInfo adContentInfo) {
        LogUtil.d("RewardedVideoAdDataHelper",
                new StringBuilder()
                        .append("the classname is ")
                        .append(object.getClass().getSuperclass().getName()).toString());
        try {
            // The getCreativeJson method is looked up on the superclass of the view's runtime
            // class, so the call depends on that exact inheritance shape.
            Method method = object.getClass().getSuperclass().getDeclaredMethod("getCreativeJson");
            if (method != null) {
                method.setAccessible(true);
                Object t = method.invoke(object);
                if (t instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) t;
                    // title
                    adContentInfo.setTitle(jsonObject.optString("title"));
                    // details
                    adContentInfo.setBody(jsonObject.optString("description"));
                    // advertiser source
                    adContentInfo.setAdvertiser(jsonObject.optString("source"));
                    // button text
                    adContentInfo.setCallToAction(jsonObject.optString("button_text"));
                    // icon url
                    adContentInfo.setIconUrl(jsonObject.optString("icon"));

                    JSONArray imageUrl = jsonObject.optJSONArray("image");
                    if (imageUrl != null && imageUrl.length() > 0) {
                        JSONObject jsonObject1 = imageUrl.optJSONObject(0);
                        if (jsonObject1 != null) {
                            adContentInfo.setImageUrl(jsonObject1.optString("url"));
                        }
                    }
                    // creative style
                    int optInt = jsonObject.optInt("image_mode");
                    adContentInfo.setContentType(optInt == 2 ? AdContentInfo.ContentType.SMALL_IMAGE :
                            optInt == 3 ? AdContentInfo.ContentType.LARGE_IMAGE :
                                    optInt == 4 ? AdContentInfo.ContentType.GROUP_IMAGE :
                                            optInt == 5 ? AdContentInfo.ContentType.VIDEO :
                                                    optInt == 16 ? AdContentInfo.ContentType.SMALL_IMAGE_VERTICAL :
                                                            AdContentInfo.ContentType.UNKNOWN);
                    // whether the ad promotes an app
                    adContentInfo.setIsApp(jsonObject.optInt("interaction_type") == 4 ? AdContentInfo.IsApp.YES : AdContentInfo.IsApp.NO);
                    // rating
                    adContentInfo.setRating(jsonObject.optString("score"));
                    // app download info
                    JSONObject appDownloadScene = jsonObject.optJSONObject("app");
                    if (appDownloadScene != null) {
                        String title = appDownloadScene.optString("app_name");
                        String clickUrl = appDownloadScene.optString("download_url");
                        String pkgName = appDownloadScene.optString("package_name");
                        String rating = appDownloadScene.optString("score");
                        // The app name replaces the title set above only when non-empty; click URL
                        // and package name are set even when empty.
                        if (!TextUtils.isEmpty(title)) {
                            adContentInfo.setTitle(title);
                        }
                        adContentInfo.setClickUrl(clickUrl);
                        adContentInfo.setPkgName(pkgName);
                        if (!TextUtils.isEmpty(rating)) {
                            adContentInfo.setRating(rating);
                        }
                    }
                }
            }
        }
        catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers the pending callback at most once and clears it so later lifecycle events cannot
     * deliver it again.
     */
    public final void notifyAndReset() {
        if (callback != null) {
            callback.onTrackerInfo(callback.trackerInfo);
            callback = null;
        }
    }
}
