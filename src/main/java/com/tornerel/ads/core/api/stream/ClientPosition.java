/*
 * Wraps a stream ad unit's positions JSON without parsing it. The JSONObject is kept by reference,
 * so later changes to it show up in toString. A null input gives no instance at all.
 */
package com.tornerel.ads.core.api.stream;

import org.json.JSONObject;

/**
 * Where a stream (feed) ad unit places its ads in the app's list ("positions" of the config).
 */
public class ClientPosition {

    private final JSONObject positions;

    private ClientPosition(JSONObject positions) {
        this.positions = positions;
    }

    /**
     * A missing object gives null.
     */
    public static ClientPosition fromJson(JSONObject jsonObject) {
        return jsonObject != null ? new ClientPosition(jsonObject) : null;
    }

    @Override
    public String toString() {
        return String.valueOf(positions);
    }
}
