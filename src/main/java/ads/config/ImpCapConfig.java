/*
 * Holds an impression-cap setting (an on/off flag, a count and a unit) and renders it for logs:
 * disabled gives just "Enable: false", while enabled appends ", ", the count, " ads/" and the
 * formatted unit, for example "Enable: true, 3 ads/" followed by the unit.
 */
package ads.config;

import androidx.annotation.NonNull;

import app.log.LogMessages;
import common.util.NetworkUtil;

public class ImpCapConfig {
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
                                .append(count)
                                .append(" ads/").append(NetworkUtil.formatText(unit))
                                .toString() :
                        "")
                .toString();
    }
}
