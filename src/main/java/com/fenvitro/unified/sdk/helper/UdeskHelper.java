/*
 * Opens the Udesk customer-service chat, using the device's OpenUDID as the user token, nickname
 * and chat id. The lookup and the chat launch each catch Exception and Error, so a missing library
 * or failed call only prints a stack trace.
 */
package com.fenvitro.unified.sdk.helper;

import android.content.Context;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.satori.sdk.io.event.openudid.OpenUDIDClient;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.HashMap;

public class UdeskHelper {
    // 打开客服
    public static void enterUdesk(Context ctx) {
        if (ctx == null) {
            LogUtil.e("UdeskHelper", "enterUdesk: context is null");
            return;
        }

        String openUDID = null;
        try {
            // If this fails, openUDID stays null and that null is still passed on as token,
            // nickname and chat id below.
            openUDID = OpenUDIDClient.getOpenUDID(ctx);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        try {
            HashMap<String, String> info = new HashMap<>();
            info.put("sdk_token", openUDID);
            info.put("nick_name", openUDID);

            UdeskConfig config = new UdeskConfig.Builder()
                    .setDefaultUserInfo(info)
                    .build();
            UdeskSDKManager.getInstance().entryChat(ctx, config, openUDID);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
