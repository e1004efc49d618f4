/*
 * Abstract guide step: isEnabled reports state for a context, openGuide launches the guide from an
 * activity, and an optional public callback receives before and after events.
 */
package e.s.a.t.request;

import android.app.Activity;
import android.content.Context;

public abstract class GuideItem {
    // 调用了上来之后，判断有没有弹出过的
    public abstract boolean isEnabled(Context context);

    // 真正跳转到系统设置页
    public abstract void openGuide(Activity activity);

    public Callback callback;

    public interface Callback {
        void onBefore(GuideItem item, int sourceId);

        void onAfter(GuideItem item, int sourceId);
    }
}
