/*
 * Keeps one Handler-based timer per process that runs three delayed jobs: a heartbeat that reports
 * engagement time and requeues itself every 10 minutes, and early-click and bounce-rate deadlines
 * that callers arm with postDelayed. Each Runnable only posts a message code (1, 2 or 3) back to
 * INSTANCE. handleMessage turns that code into a report, and skips the work when the soft-held
 * Context has been cleared.
 */
package app.analytics.event;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.core.ThemeHelper;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 计时器：定时上报活跃时长，并处理广告 BR/EC 计时到期的消息
 */
public class EngagementTimer extends Handler {
    public static EngagementTimer INSTANCE;
    public SoftReference<Context> contextRef;
    /**
     * Sends code 1 and queues itself again in 600000 ms; handling code 1 later removes this queued
     * copy and posts a fresh one, so each cycle leaves one heartbeat pending.
     */
    public Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            INSTANCE.sendEmptyMessage(1);
            long timeout = AnalyticsConfig.getTimeoutSeconds();
            INSTANCE.postDelayed(this, 1000 * 60 * 10);
        }
    };
    public Runnable brTimerTask = new Runnable() {
        @Override
        public void run() {
            INSTANCE.sendEmptyMessage(2);
        }
    };
    public Runnable ecTimerTask = new Runnable() {
        @Override
        public void run() {
            INSTANCE.sendEmptyMessage(3);
        }
    };

    /**
     * The first call fixes the Context and, through the no-argument Handler constructor, the
     * calling thread's Looper on which every message here is handled; later calls ignore their
     * argument.
     */
    public static synchronized EngagementTimer getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (EngagementTimer.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EngagementTimer(context);
                }
            }
        }
        return INSTANCE;
    }

    public EngagementTimer(Context context) {

        contextRef = new SoftReference<>(context);
    }

    /**
     * 上报活跃时长
     * @param timeoutSeconds 上报的时长（秒）
     */
    public void reportEngagement(long timeoutSeconds) {
        // Only values above 1 are sent, so 0 or 1 second is dropped, and debug mode logs instead
        // of sending; either way the pending heartbeat is removed at the end.
        if (timeoutSeconds > 1) {
            AnalyticsReporter.getInstance();
            Context context = contextRef.get();
            String time = String.valueOf(timeoutSeconds);
            if (AnalyticsConfig.debugMode) {
                ThemeHelper.logInfo("EmbedImpl won't send event in debug mode!");
            } else {
                HashMap<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(time)) {
                    params.put("time", time);
                }
                EventReporter.sendEvent(context, "w_engagement", params);
            }
        }
        if (INSTANCE != null) {
            INSTANCE.removeCallbacks(heartbeatTask);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Context context = contextRef.get();
        switch (msg.what) {
            case 1:
                if (context != null) {
                    long timeout = AnalyticsConfig.getTimeoutSeconds();
                    reportEngagement(timeout);
                    postDelayed(heartbeatTask, 1000 * 60 * 10);
                }
                break;
            case 2:
                if (context != null) {
                    long bounceRateThreshold = AnalyticsConfig.getBounceRateThreshold();
                    AnalyticsReporter.interruptTimer2(context, bounceRateThreshold);
                }
                break;
            case 3:
                if (context != null) {
                    long ecThreshold = AnalyticsConfig.getEarlyClickThreshold();
                    AnalyticsReporter.interruptEarlyClickTimer(context, ecThreshold);
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
