/*
 * Links SessionHub's start message to EngagementTimer. That one message schedules the heartbeat
 * task; every other message is ignored.
 */
package app.analytics.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handles the session messages on the main looper: the start message arms the engagement
 * heartbeat, which reports w_engagement once the timeout has passed.
 */
public class MessageHandler extends Handler {
    public final SessionHub hub;

    public MessageHandler(SessionHub hub, Looper looper) {
        super(looper);
        this.hub = hub;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == hub.startMessage) {
            EngagementTimer timer = EngagementTimer.getInstance(hub.context);
            // The timeout is in seconds and postDelayed takes milliseconds, so a value of 30
            // schedules the task 30000 ms ahead.
            timer.postDelayed(timer.heartbeatTask, AnalyticsConfig.getTimeoutSeconds() * 1000L);
        }
    }
}
