/*
 * Holds debug data for the ad SDK as one lazily created, process-wide instance: app ids the SDK
 * was started with, and ad unit configs grouped by ad type. Both mutators are synchronized on the
 * instance, so concurrent registrations are applied one at a time.
 */
package ad.debug;

import com.tornerel.ads.core.api.model.AdType;

import ads.config.AdUnitConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DebugAdRegistry {
    public Set<String> keys = new HashSet<>();
    public Map<AdType, Set<AdUnitConfig>> unitsByType = new HashMap<>();

    public static DebugAdRegistry instance;

    /**
     * Double-checked creation: the unsynchronized null check avoids locking on every call, and the
     * second check inside the lock stops two racing threads from each creating an instance.
     */
    public static DebugAdRegistry getInstance() {
        if (instance == null) {
            synchronized (DebugAdRegistry.class) {
                if (instance == null) {
                    instance = new DebugAdRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Remembers an app id the SDK was started with.
     */
    public synchronized void putDebugAppId(String appId) {
        if (appId != null) {
            // The set collapses duplicates, so starting twice with the same id stores it once.
            keys.add(appId);
        }
    }

    /**
     * Units are matched by adUnitId within one type; a unit whose id is null never matches, so it
     * is always added. With replace false an existing match is kept and the new config is dropped.
     */
    public synchronized void register(AdType type, AdUnitConfig adUnit, boolean replace) {
        Set<AdUnitConfig> units = unitsByType.get(type);
        if (units == null)
            units = new HashSet<>();

        AdUnitConfig foundUnit = null;
        for (AdUnitConfig unit : units) {
            if (unit.adUnitId != null && unit.adUnitId.equals(adUnit.adUnitId)) {
                foundUnit = unit;
                break;
            }
        }

        if (foundUnit != null) {
            if (replace) {
                units.remove(foundUnit);
                units.add(adUnit);
            }
        } else {
            units.add(adUnit);
        }

        // Needed when the set was created above, since a fresh set is not yet in the map.
        unitsByType.put(type, units);
    }

}
