/*
 * Fetches the server's time, records it next to the previously stored time, and runs onSuccess
 * when the device is pro or a test device and the two times fall on different days. run blocks on
 * the network and onSuccess runs on that same calling thread.
 */
package app.net.colorapi;

import app.main.PrefsStore;
import app.main.glide.DateUtils2;
import license.billing.LicenseManager;

import java.io.IOException;

import org.json.JSONObject;

public class ServerTimeRequest implements Runnable {

    public final ColorApiClient service;

    public final Runnable onSuccess;

    public ServerTimeRequest(ColorApiClient service, Runnable onSuccess) {
        this.service = service;
        this.onSuccess = onSuccess;
    }

    @Override
    public void run() {
        try {
            ColorApiClient.getBaseUrl(service.context);
            JSONObject obj = service.fetchJson("https://api.coloring.example/api" + "/v2/pictures/time");

            if (obj != null) {
                // The response value is multiplied by 1000 before storing; a missing field gives
                // optLong's default 0.
                long serverTime = obj.optLong("server_time") * 1000;
                long lastObtainServerTime = PrefsStore.getServerTime(service.context);

                // The value getServerTime returned before this update is saved as the previous
                // time, so the day comparison below has an old and a new side.
                PrefsStore.prefs.setLong(service.context, "last_obtain_server_time", lastObtainServerTime);
                PrefsStore.prefs.setLong(service.context, "current_obtain_server_time", serverTime);

                boolean isProOrTestDevice = LicenseManager.getInstance(service.context).isProOrTestDevice();
                boolean isSameDay = DateUtils2.isSameDay(PrefsStore.prefs.getLong(service.context, "last_obtain_server_time", 0L), PrefsStore.getServerTime(service.context));
                if (isProOrTestDevice && !isSameDay) {
                    onSuccess.run();
                }
            } else {
                ColorApiClient.LOG.error("request result is null!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
