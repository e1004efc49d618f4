/*
 * Holds an HTTP result (response body text, status code and header map) and renders it as text for
 * logging. toString writes each header as a tab-indented row with its name left-aligned in a
 * 32-character column, and leaves the header block empty when headerFields is null.
 */
package app.http.data;

import androidx.annotation.NonNull;

import privacy.policy.hook.HarborUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class HttpResponse {

    public String retResp;
    public int retCode;
    public Map<String, List<String>> headerFields;

    @NonNull
    @Override
    public String toString() {
        // header fields laid out as an indented table
        String headers;
        // The header text is built while holding the HarborUtil class lock, so it cannot
        // interleave with other code that synchronizes on that class.
        synchronized (HarborUtil.class) {
            StringBuilder sb = new StringBuilder();
            if (headerFields != null) {
                sb.append("\n");
                sb.append("Parameters ---------------------------------------------------------");
                for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                    // For example, key "Accept" with value [text/html] becomes a tab, "Accept"
                    // padded to 32 characters, a space, then "[text/html]"; a null key prints as
                    // "null".
                    sb.append(String.format(Locale.US, "\n\t%-32s %s", entry.getKey(), entry.getValue()));
                }
                sb.append("\n");
                sb.append("--------------------------------------------------------------------");
            }
            headers = sb.toString();
        }
        return "ResponseData{" +
                "retCode='" + retCode + '\'' +
                ", retResp='" + retResp + '\'' +
                ", headerFields='" + headers + '\'' +
                '}';
    }
}
