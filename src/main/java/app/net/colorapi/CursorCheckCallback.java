/*
 * Handles the asynchronous reply of a cursor-check call. Failures, non-200 replies and bodiless
 * replies are only logged; otherwise the JSON cursor_value may be written into the report state
 * that CursorChecker stores for the client's context, which is the callback's only effect.
 */
package app.net.colorapi;

import androidx.annotation.NonNull;

import app.log.LogMessages;
import app.coloring.book.main.business.CursorChecker;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CursorCheckCallback implements Callback {
    public final ColorApiClient service;

    public CursorCheckCallback(ColorApiClient service) {
        this.service = service;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        ColorApiClient.LOG.error(LogMessages.startBuilder("requestCheckCursorAction ===> error: ")
                .append(e.getMessage())
                .toString());
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        ColorApiClient.LOG.info("requestCheckCursorAction ===> onResponse");
        ResponseBody responseBody = response.body();
        if (   responseBody == null
            || response.code() != HttpURLConnection.HTTP_OK ) {
            ColorApiClient.LOG.error("requestCheckCursorAction ===> response error");
            return;
        }
        try {
            // optInt yields 0 when cursor_value is missing, which fails the greater-than-1 test
            // below.
            int cursorValue = new JSONObject(responseBody.string()).optInt("cursor_value");
            ColorApiClient.LOG.info("user profile latest cursor value: " + cursorValue);
            // Example: cursor_value 3 with a last notify state of 1 is saved; cursor_value 1, or a
            // notify state of 2 or more, leaves the stored state alone.
            if (cursorValue > 1 && CursorChecker.getLastNotifyState(service.context) < 2) {
                CursorChecker.CursorState oldState = CursorChecker.getLastReportState(service.context);
                // Reusing the stored state keeps its other fields and replaces only cursorValue.
                CursorChecker.CursorState newState = oldState != null ? oldState : new CursorChecker.CursorState();
                newState.cursorValue = cursorValue;
                CursorChecker.setLastReportState(service.context, newState);
            }
        } catch (JSONException e) {
            ColorApiClient.LOG.error(LogMessages.startBuilder("requestCheckCursorAction ===> json error: ")
                    .append(e.getMessage())
                    .toString());
        } catch (Exception err) {
            ColorApiClient.LOG.error(LogMessages.startBuilder("requestCheckCursorAction ===> fatal error: ")
                    .append(err.getMessage())
                    .toString());
        }
    }
}
