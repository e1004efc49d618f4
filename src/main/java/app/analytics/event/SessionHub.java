/*
 * Process-wide singleton built when the class loads. Context and handler stay null until assigned,
 * and startMessage is the what value MessageHandler reacts to.
 */
package app.analytics.event;

import android.content.Context;

/**
 * The analytics session of the process: EmbedSDK.init sets its context and handler and sends it
 * the start message.
 */
public class SessionHub {
    public static final SessionHub instance = new SessionHub();

    public final int startMessage = 1;
    public Context context;
    public MessageHandler handler;
}
