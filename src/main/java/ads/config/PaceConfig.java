/*
 * Holds a setting with the same three fields as ImpCapConfig and renders it for logs the same way,
 * except that when enabled the count and the formatted unit are joined by a single space, for
 * example "Enable: true, 5 " followed by the unit.
 */
package ads.config;

import androidx.annotation.NonNull;

import app.log.LogMessages;
import common.util.NetworkUtil;

public class PaceConfig {
    public boolean enabled;
    public int count;
    public String unit = "";

    @NonNull
    @Override
    public String toString() {
        return LogMessages.startBuilder("Enable: ")
                .append(enabled)
                .append(enabled ?
                        LogMessages.startBuilder(", ")
                                .append(count + " " + NetworkUtil.formatText(unit))
                                .toString() :
                        "")
                .toString();
    }
}
