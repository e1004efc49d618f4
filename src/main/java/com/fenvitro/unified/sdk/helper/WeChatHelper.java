/*
 * Starts Modoo with the given context and reports the WeChat open SDK version for the debug
 * screen.
 */
package com.fenvitro.unified.sdk.helper;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.we.modoo.ModooHelper;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Locale;

public class WeChatHelper extends ModooHelper {

    public static final String TAG = "WeChatHelper";

    /**
     * 初始化 WeChat
     *
     * @param context 上下文
     * @param appId   WeChat 未生效
     */
    public static void init(Context context, String appId) {
        // appId is only logged; init passes just the context on.
        LogUtil.d(TAG, "initWeChat, appId: " + appId);
        ModooHelper.init(context);
    }


    public static String getSdkVersion() {
        try {
            // Example: major 6 and minor 8 format to "6.8.x".
            return String.format(Locale.getDefault(), "%d.%d.x",
                    Build.getMajorVersion(), Build.getMinorVersion());
        } catch (Exception | Error e) {
            e.printStackTrace();
            // The debug adapter compares against this exact text to colour the row red.
            return "Get version failed, do you add Sdk?";
        }
    }
}
