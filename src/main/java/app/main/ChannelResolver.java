/*
 * Maps channel identifiers to the Channel enum. resolveChannel looks up the id stored under
 * "channel_id", and getDefaultChannel looks up a constant by label. Both search the constants in
 * declaration order and fall back to Global when nothing matches.
 */
package app.main;

import android.content.Context;

import app.core.ThinkLog;

/**
 * Utility for mapping persisted channel identifiers to enum values.
 */
public class ChannelResolver {

    static {
        ThinkLog.forTag(ThinkLog.xorDecode(""));
    }

    /**
     * This returns the first constant whose label matches the literal in the loop, ignoring case,
     * and falls back to Global when none does.
     */
    public static Channel getDefaultChannel() {
        Channel[] channels = Channel.values();
        int length = channels.length;
        for (int i = 0; i < length; ++i) {
            Channel channel = channels[i];
            if (channel.label.equalsIgnoreCase("")) {
                return channel;
            }
        }
        return Channel.Global;
    }

    /**
     * A missing preference reads as 0, which is Global. For example, a stored 10 gives Oppo, and
     * an unknown id such as 99 also gives Global.
     */
    public static Channel resolveChannel(Context context) {
        int load = PrefsStore.prefs.getInt(context, "channel_id", 0);
        Channel[] channels = Channel.values();
        int length = channels.length;
        for (int i = 0; i < length; ++i) {
            Channel channel = channels[i];
            if (channel.id == load) {
                return channel;
            }
        }
        return Channel.Global;
    }

    /**
     * Each id is the value stored in "channel_id", so changing an id changes which channel
     * existing stored values resolve to.
     */
    public enum Channel {
        Global(0, "Global"),
        NineApps(1, "NineApps"),
        Baidu(2, "Baidu"),
        Qihu360(3, ""),
        YingYongBao(4, "YingYongBao"),
        WanDouJia(5, ""),
        Huawei(6, ""),
        Xiaomi(7, ""),
        Samsung(8, "Samsung"),
        Meizu(9, ""),
        Oppo(10, "Oppo"),
        Aptoide(11, "Aptoide"),
        Mobogenie(12, "Mobogenie"),
        Onemobile(13, "Onemobile"),
        Vivo(14, "Vivo");

        public String label;
        public int id;

        Channel(int id, String label) {
            this.id = id;
            this.label = label;
        }
    }
}
