/*
 * Tagged logger that sends messages either to logcat or to logback file appenders, and keeps a
 * separate event log. init resets the logback context and sets up two asynchronous rolling file
 * appenders, one for the logger named logTag and one for the logger named eventTag. Instances
 * created by forTag or forClass put "[tag] " in front of each message and check a global level
 * threshold and their LogConfig. Messages then go to logback when fileLogEnabled is set, or to
 * android.util.Log otherwise, and are also passed to an optional LogListener. All switches are
 * static, so a change affects every instance at once.
 */
package app.core;

import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.core.AsyncAppenderBase;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;
import ch.qos.logback.core.util.FileSize;
import app.log.LogMessages;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class ThinkLog {
    /**
     * Key used by xorDecode, built from a hex literal when the class loads.
     */
    public static final String xorKey = new String(hexToBytes("676F6F645F6776"));
    public static volatile boolean logcatEnabled = false;
    public static volatile boolean fileLogEnabled = false;
    public static volatile boolean eventLogEnabled = false;
    public static boolean fileLogInitialized = false;
    public static LogListener listener = null;
    public static String logTag = "ThLog";
    public static String eventTag = "ThEvent";
    /**
     * Each method compares this threshold with its own number: trace 1, debug 2, info 3, warn 4,
     * and 5 for the three error methods. A method returns early when level is greater than its
     * number. At the default of 6 every leveled call is dropped; at 3, info, warn and error calls
     * get through. event() does not look at it.
     */
    public static volatile int level = 6;
    public static volatile boolean debugMode = false;
    public static String logDir = null;
    public static String eventDir = null;

    public String tag;
    public LogConfig config;
    /**
     * When true, forClass throws for a class that has no registered tag instead of returning null.
     */
    public static boolean throwOnMissingTag = false;
    /**
     * forTag only ever looks up "Common". If nothing is stored under that key, config is null,
     * isEnabled() returns false and the instance logs nothing.
     */
    public static Map<String, LogConfig> configs = new HashMap<>(3);
    /**
     * Maps a class to its encoded tag, which forClass hex-decodes and XORs with xorKey.
     */
    public static Map<Class<?>, String> tagMap = new HashMap<>();

    public Logger logger = null, eventLogger = null;

    public ThinkLog(LogConfig config, String tag) {
        this.config = config;
        this.tag = tag;

        // Both logback loggers are looked up by the static names here, so changing logTag or
        // eventTag later does not affect instances that already exist.
        logger = LoggerFactory.getLogger(logTag);
        eventLogger = LoggerFactory.getLogger(eventTag);
    }

    /**
     * @param logDir   日志路径
     * @param eventDir 事件路径
     */
    public static void init(String logDir, String eventDir) {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        if (context != null) {
            // Clears any earlier logback configuration, so calling init a second time rebuilds the
            // appenders instead of adding a second set. If file logging is enabled before init
            // runs, the logback loggers have not been given these appenders yet.
            context.reset();
            /*
             * FILE APPENDER
             */
            RollingFileAppender fl_appender = new RollingFileAppender<>();
            fl_appender.setAppend(true);
            fl_appender.setContext(context);
            fl_appender.setFile(logDir + "/debug_log.txt");

            SizeAndTimeBasedFNATP sizeTriggeringPolicy = new SizeAndTimeBasedFNATP<>();
            // Within one month, the active file rolls over each time it passes 5 MB. %i numbers
            // the archives, giving log.<yyyy-MM>.0.zip, then .1.zip and so on.
            sizeTriggeringPolicy.setMaxFileSize(FileSize.valueOf("5mb"));

            TimeBasedRollingPolicy rollingPolicy = new TimeBasedRollingPolicy<>();
            rollingPolicy.setFileNamePattern(logDir + "/log.%d{" + "yyyy-MM" + "}.%i" + ".zip");
            rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(sizeTriggeringPolicy);
            // Keeps 12 rollover periods, which is a year of archives with the monthly pattern.
            rollingPolicy.setMaxHistory(12);
            rollingPolicy.setParent(fl_appender);

            rollingPolicy.setContext(context);
            // The policy is started before the appender that uses it is started.
            rollingPolicy.start();

            fl_appender.setRollingPolicy(rollingPolicy);
            fl_appender.setTriggeringPolicy(rollingPolicy);

            PatternLayoutEncoder fl_encoder = new PatternLayoutEncoder();
            fl_encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} [%level],%msg%n");
            fl_encoder.setContext(context);
            fl_encoder.start();
            fl_appender.setEncoder(fl_encoder);
            fl_appender.start();

            AsyncAppenderBase fl_async_appender = new AsyncAppender();
            fl_async_appender.setContext(context);
            // A threshold of 0 means no entries are discarded when the 1024-entry queue fills up;
            // callers wait for space instead.
            fl_async_appender.setDiscardingThreshold(0);
            fl_async_appender.setQueueSize(1024);
            fl_async_appender.addAppender(fl_appender);
            fl_async_appender.start();

            PatternLayoutEncoder android_encoder = new PatternLayoutEncoder();
            android_encoder.setContext(context);
            android_encoder.setPattern("[%level], %msg%n");
            android_encoder.start();

            LogcatAppender android_appender = new LogcatAppender();
            android_appender.setContext(context);
            android_appender.setEncoder(android_encoder);
            android_appender.start();

            // config log logger
            ch.qos.logback.classic.Logger local_logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(logTag);
            // This logger gets both logcat and file output. The event logger below only gets file
            // output, because event() writes to logcat itself.
            local_logger.setLevel(Level.ALL);
            local_logger.addAppender(android_appender);
            local_logger.addAppender(fl_async_appender);

            /*
             * EVENT FILE APPENDER
             */
            RollingFileAppender event_fl_appender = new RollingFileAppender<>();
            event_fl_appender.setAppend(true);
            event_fl_appender.setContext(context);
            // Same rolling setup as the debug log, but the event pattern leaves out the level.
            event_fl_appender.setFile(eventDir + "/event_log.txt");

            SizeAndTimeBasedFNATP event_sizeTriggeringPolicy = new SizeAndTimeBasedFNATP<>();
            event_sizeTriggeringPolicy.setMaxFileSize(FileSize.valueOf("5mb"));

            TimeBasedRollingPolicy event_rollingPolicy = new TimeBasedRollingPolicy<>();
            event_rollingPolicy.setFileNamePattern(eventDir + "/event_log.%d{" + "yyyy-MM" + "}.%i" + ".zip");
            event_rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(event_sizeTriggeringPolicy);
            event_rollingPolicy.setMaxHistory(12);
            event_rollingPolicy.setParent(event_fl_appender);

            event_rollingPolicy.setContext(context);
            event_rollingPolicy.start();

            event_fl_appender.setRollingPolicy(event_rollingPolicy);
            event_fl_appender.setTriggeringPolicy(event_rollingPolicy);

            PatternLayoutEncoder event_encoder = new PatternLayoutEncoder();
            event_encoder.setPattern("%d{yyyy-MM-dd HH:mm:ss} %msg%n");
            event_encoder.setContext(context);
            event_encoder.start();
            event_fl_appender.setEncoder(event_encoder);
            event_fl_appender.start();

            AsyncAppenderBase event_fl_async_appender = new AsyncAppender();
            event_fl_async_appender.setContext(context);
            event_fl_async_appender.setDiscardingThreshold(0);
            event_fl_async_appender.setQueueSize(1024);
            event_fl_async_appender.addAppender(event_fl_appender);
            event_fl_async_appender.start();

            // config event logger
            ch.qos.logback.classic.Logger local_event_logger = (ch.qos.logback.classic.Logger) LoggerFactory.getLogger(eventTag);
            local_event_logger.setLevel(Level.ALL);
            local_event_logger.addAppender(event_fl_async_appender);
        }
    }

    public static ThinkLog forTag(String tag) {
        LogConfig config = configs.get("Common");
        return new ThinkLog(config, tag);
    }

    /**
     * Returns null for a class without a registered tag unless throwOnMissingTag is set, so
     * callers must check the result.
     */
    public static ThinkLog forClass(Class<?> clazz) {
        String tag = tagMap.get(clazz);
        if (tag == null) {
            if (throwOnMissingTag) {
                throw new NullPointerException(LogMessages.startBuilder("You must define the ThLogTag of the class, ").append(clazz.getName()).toString());
            } else {
                return null;
            }
        }
        return forTag(xorDecode(tag));
    }

    /**
     * Hex-decodes the input, then XORs each byte with the key, cycling through the key bytes. With
     * a 3-byte key, input bytes 0 to 5 use key bytes 0, 1, 2, 0, 1, 2. The result is read as
     * UTF-8.
     */
    public static String xorDecode(String ciphertext) {
        byte[] string_in = hexToBytes(ciphertext);
        byte[] key_in = xorKey.getBytes();
        byte[] obuf = new byte[string_in.length];

        int key_i = 0;
        for (int i = 0; i < string_in.length; i++) {
            obuf[i] = (byte) (string_in[i] ^ key_in[key_i]);
            key_i = (key_i + 1) % key_in.length;
        }


        return new String(obuf, Charset.forName("UTF-8"));
    }

    /**
     * Reads two hex digits per byte and ignores an odd trailing digit; for example, "0A1" gives
     * the single byte 0x0A. A pair that fails to parse has its stack trace printed and is left as
     * 0.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            try {
                bytes[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    public void debug(String msg) {
        if (level > 2) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        // A null message becomes empty, so the output is still "[tag] ".
        msg = msg == null ? "" : msg;
        msg = format(msg);
        // Each message goes to either logback or logcat, not both; with file logging on, logcat
        // output depends on init having attached the logcat appender.
        if (fileLogEnabled) {
            logger.debug(msg);
        } else {
            Log.i(logTag, msg);
        }
        if (listener != null) {
            listener.onDebug(logTag, msg);
        }
    }

    public void error(String msg) {
        if (level > 5) {
    return; }
        if (!isEnabled()) {
            return;
        }
        msg = msg == null ? "" : msg;

        logError(msg);
    }

    public void errorWithException(String msg, Throwable tr) {
        if (level > 5) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        // The stack trace is appended after the message on a new line.
        msg = (msg == null ? "" : msg) + '\n' + Log.getStackTraceString(tr);

        logError(msg);
    }

    public void logThrowable(Throwable tr) {
        if (level > 5) {
            return;
        }
        if (!isEnabled()) {
            return;
        }

        String msg = Log.getStackTraceString(tr);

        logError(msg);
    }

    /**
     * 事件日志
     */
    public void event(String msg) {
        // Events are controlled by their own two switches instead of by level, so they are written
        // even at level 6.
        if (!logcatEnabled && !eventLogEnabled) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        msg = msg == null ? "" : msg;
        msg = format(msg);

        // Unlike the leveled methods, an event can go to the file and to logcat at the same time.
        if (eventLogEnabled && eventLogger != null) {
            eventLogger.info(msg);
        }

        if (logcatEnabled) {
            Log.i(eventTag, msg);
        }

        if (listener != null) {
            // The listener receives events through onInfo and with logTag, not eventTag.
            listener.onInfo(logTag, msg);
        }
    }


    /**
     * For example, tag "Net" and message "ok" give "[Net] ok".
     */
    public final String format(String msg) {
        final StringBuilder sb = LogMessages.startBuilder("[");
        sb.append(this.tag);
        sb.append("] ");
        sb.append(msg);
        return sb.toString();
    }

    public void info(String msg) {
        if (level > 3) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        msg = msg == null ? "" : msg;
        msg = format(msg);

        if (fileLogEnabled) {
            logger.info(msg);
        } else {
            Log.i(logTag, msg);
        }

        if (listener != null) {
            listener.onInfo(logTag, msg);
        }
    }

    /**
     * Every instance from forTag holds the same "Common" config object, so flipping its enabled
     * flag switches all of them at once.
     */
    public final boolean isEnabled() {
        return config != null && config.enabled;
    }

    /**
     * Adds the tag prefix for all three error methods, so the message passed in must not already
     * include it.
     */
    public final void logError(String msg) {
        msg = format(msg);
        if (fileLogEnabled) {
            logger.error(msg);
        } else {
            Log.e(logTag, msg);
        }

        if (listener != null) {
            listener.onError(logTag, msg);
        }
    }

    public void trace(String msg) {
        if (level > 1) {
            return;
        }
        if (!isEnabled()) {
 return;
}

        msg = msg == null ? "" : msg;
        msg = format(msg);

        if (fileLogEnabled) {
            logger.trace(msg);
        } else {
            Log.i(logTag, msg);
        }
        if (listener != null) {
            listener.onInfo(logTag, msg);
        }
    }

    public void warn(String msg) {
        if (level > 4) {
            return;
        }
        if (!isEnabled()) {
            return;
        }

        msg = msg == null ? "" : msg;
        msg = format(msg);
        if (fileLogEnabled) {
            logger.warn(msg);
        } else {
            Log.w(logTag, msg);
        }

        if (listener != null) {
            listener.onWarn(logTag, msg);
        }
    }

    /**
     * Short aliases that delegate directly to the methods with full names.
     */
    public void d(String msg) {
        debug(msg);
    }

    public void i(String msg) {
        info(msg);
    }

    public void w(String msg) {
        warn(msg);
    }

    public void e(String msg) {
        error(msg);
    }

    public void e(String msg, Throwable tr) {
        errorWithException(msg, tr);
    }

    public void e(Throwable tr) {
        logThrowable(tr);
    }

    /**
     * enabled is volatile, so a change made on one thread is seen by loggers on other threads.
     */
    public static class LogConfig {
        public volatile boolean enabled = false;

        public LogConfig(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Receives every message after the tag prefix has been added, always with logTag as the tag,
     * and is called on the thread that logged the message.
     */
    public interface LogListener {
        void onDebug(String tag, String msg);

        void onInfo(String tag, String msg);

        void onWarn(String tag, String msg);

        void onError(String tag, String msg);
    }
}
