/*
 * Decides whether a line item may be shown again, using two private preference files keyed by line
 * item id: one holds an impression count, the other the last impression time in milliseconds.
 * isImpCapped compares the stored count to the cap. Before reading the count, it asks the unit's
 * strategy whether the period has rolled over and zeroes the count if so. isInPace reports whether
 * less time than the pace window has passed since the last impression. Both return false when
 * their rule is disabled, and both log every check. This class only reads the time store and only
 * ever writes zero to the count store.
 */
package app.ad.impcap;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.utils.LogUtil;

import ads.config.LineItem;
import app.ad.impcap.strategy.CapStrategy;
import app.ad.impcap.strategy.CapStrategyProvider;

public class ImpController {

    public static ImpController instance;

    public SharedPreferences impPrefs;
    public SharedPreferences pacePrefs;

    public static ImpController getInstance() {
        if (instance == null) {
            synchronized (ImpController.class) {
                if (instance == null) {
                    instance = new ImpController();
                }
            }
        }
        return instance;
    }

    public ImpController() {

    }

    /**
     * Opens the count file on first use from the context held by TorneRelAds.getDefault(), so that
     * context must exist by the first call.
     */
    public final SharedPreferences getImpPrefs() {
        if (impPrefs == null) {
            impPrefs = TorneRelAds.getDefault().getContext().getSharedPreferences("pref_imp_controller_count", Context.MODE_PRIVATE);
        }
        return impPrefs;
    }

    /**
     * Over cap means count >= cap; for example, a cap of 3 with 3 stored impressions returns true.
     * The count comes through getImpCount, which may reset it first. The last-show time is read
     * only for the log line. For an unknown unit the strategy is null, so the time prints as raw
     * milliseconds and the count is taken as 0, which reaches only a cap of zero or less.
     */
    public boolean isImpCapped(LineItem lineItem) {
        if (lineItem.impCap.enabled) {
            int impCount = getInstance().getImpCount(lineItem);
            int impCapCount = lineItem.impCap.count;
            boolean overCap = impCount >= impCapCount;

            Time time = new Time();
            long lastShowTime = getPacePrefs().getLong(lineItem.lineItemId, 0);
            time.set(lastShowTime);
            CapStrategy strategy = CapStrategyProvider.getInstance().getStrategy
                    (lineItem);
            String timeStr = strategy != null ? strategy.formatTime(time) : lastShowTime + "ms";

            StringBuilder sb = new StringBuilder();
            sb.append(lineItem.name).append(": Check ImpCap [").append(lineItem
                    .impCap).append("], ").append("CurrentImpCount: ").append(impCount)
                    .append(", ImpCap Count: ").append(impCapCount).append(", OverCap: ")
                    .append(overCap).append(", LastImpTime: ").append(timeStr);

            if (overCap) {
                LogUtil.e("ImpController", sb.toString());
            } else {
                LogUtil.d("ImpController", sb.toString
                        ());
            }
            return overCap;
        }
        return false;
    }

    /**
     * Returns 0 without reading the preferences when the unit has no strategy. When the strategy
     * reports a new period, it stores 0 and returns a local 0, so the cap check sees the fresh
     * period at once rather than waiting for apply to finish writing.
     */
    private int getImpCount(LineItem lineItem) {
        int count = 0;
        CapStrategy strategy = CapStrategyProvider.getInstance().getStrategy(lineItem);
        if (strategy != null) {
            boolean needsReset = strategy.needsReset(lineItem);
            if (!needsReset) {
                count = getImpPrefs().getInt(lineItem.lineItemId, 0);
            } else {
                LogUtil.d("ImpController", lineItem.name + ": getImpCount, needClearCount");
                getImpPrefs().edit().putInt(lineItem.lineItemId, 0).apply();
            }
        }
        return count;
    }

    public final SharedPreferences getPacePrefs() {
        if (pacePrefs == null) {
            pacePrefs = TorneRelAds.getDefault().getContext().getSharedPreferences
                    ("pref_imp_controller_time", Context.MODE_PRIVATE);
        }
        return pacePrefs;
    }

    /**
     * Being in pace means it is too soon to show: returns true when less than count units have
     * passed since the last show. For example, unit h with count 2 gives 7,200,000 ms, so a show
     * 30 minutes ago returns true. An unknown unit gives a window of 0, which is never in pace. An
     * item never shown reads time 0, so passTime is the full time since the epoch.
     */
    public boolean isInPace(LineItem lineItem) {
        if (lineItem.impPace.enabled) {
            boolean inPace;
            long passTime;
            SharedPreferences pref = getPacePrefs();
            long lastShowTime = pref.getLong(lineItem.lineItemId, 0);
            passTime = System.currentTimeMillis() - lastShowTime;
            long durationTime;
            if (lineItem.impPace.unit.equals("m")) {
                durationTime = lineItem.impPace.count * 60 * 1000;
            } else if (lineItem.impPace.unit.equals("h")) {
                durationTime = lineItem.impPace.count * 60 * 60 * 1000;
            } else if (lineItem.impPace.unit.equals("d")) {
                durationTime = lineItem.impPace.count * 24 * 60 * 60 * 1000;
            } else {
                durationTime = 0;
            }
            inPace = passTime < durationTime;

            Time time = new Time();
            time.set(lastShowTime);
            // Minute formatting is used for this log line whatever the line item's unit is.
            CapStrategy strategy = CapStrategyProvider.getInstance().getMinuteStrategy();

            StringBuilder sb = new StringBuilder();
            sb.append(lineItem.name).append(": Check ImpPace [").append(lineItem
                    .impPace).append("], ").append("PassTime: ").append(passTime / 1000)
                    .append("s, InPace: ").append(inPace).append(", LastImpTime: ")
                    .append(strategy.formatTime(time));
            if (inPace) {
                LogUtil.e("ImpController", sb.toString());
            } else {
                LogUtil.d("ImpController", sb.toString());
            }
            return inPace;
        }
        return false;
    }
}
