/*
 * Built from a mediation code and short message, usually through the static factories, then filled
 * by chained setters with detail text, network code, failing line item, timing and, for an ad unit
 * level error, the errors of its line items. getMessage and toString combine all of this into one
 * readable report.
 */
package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.model.IAdUnit;
import com.tornerel.ads.core.api.model.ILineItem;

import java.util.List;

/**
 * A load failure: the mediation code with its short message, the detail the core appended, and
 * the network's own code and message when the failure came from a network.
 */
public class AdError {

    /**
     * Mediation codes used by the factories; each factory call makes a new instance, so one error
     * can be changed without touching another.
     */
    public static final int CODE_INTERNAL_ERROR = 0;
    public static final int CODE_INVALID_REQUEST = 1;
    public static final int CODE_NETWORK_ERROR = 2;
    public static final int CODE_NO_FILL = 3;
    public static final int CODE_TIMEOUT = 4;
    public static final int CODE_OVER_IMP_CAP = 5;
    public static final int CODE_IN_IMP_PACE = 6;

    private final int code;
    private final String message;
    /**
     * Detail shown after the short message; null until set.
     */
    private String innerMessage;
    /**
     * Starts equal to code and changes only when a network code is appended.
     */
    private int lineItemCode;
    private String lineItemMessage;
    private ILineItem lineItem;
    private long lineItemFailedSpentTime;
    private boolean isAdUnitLevelError;
    private IAdUnit adUnit;
    private long adUnitFailedSpentTime;
    private List<AdError> lineItemErrorList;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
        // So getLineItemCode gives the mediation code when no network code was given.
        this.lineItemCode = code;
    }

    public static AdError INTERNAL_ERROR() {
        return new AdError(CODE_INTERNAL_ERROR, "Internal Error");
    }

    public static AdError INVALID_REQUEST() {
        return new AdError(CODE_INVALID_REQUEST, "Invalid Request");
    }

    public static AdError NETWORK_ERROR() {
        return new AdError(CODE_NETWORK_ERROR, "Network Error");
    }

    public static AdError NO_FILL() {
        return new AdError(CODE_NO_FILL, "No Fill");
    }

    public static AdError TIMEOUT() {
        return new AdError(CODE_TIMEOUT, "Timeout");
    }

    public static AdError OVER_IMP_CAP() {
        return new AdError(CODE_OVER_IMP_CAP, "Over Impression Cap");
    }

    public static AdError IN_IMP_PACE() {
        return new AdError(CODE_IN_IMP_PACE, "In Impression Pace");
    }

    /**
     * Adds a detail to the inner message; details from several calls are joined.
     */
    public AdError appendError(String error) {
        // Example: appendError("a") then appendError("b") gives "a, b"; an empty message counts as
        // unset and is replaced.
        innerMessage = innerMessage == null || innerMessage.isEmpty() ? error : innerMessage + ", " + error;
        return this;
    }

    /**
     * Keeps the network's own code and message of the failure.
     */
    public AdError appendError(int networkCode, String networkMessage) {
        lineItemCode = networkCode;
        lineItemMessage = networkMessage;
        // The network message is also appended to the inner message, so it appears in getMessage.
        return appendError(networkMessage);
    }

    /**
     * Replaces the inner message.
     */
    public AdError innerMessage(String innerMessage) {
        this.innerMessage = innerMessage;
        return this;
    }

    public AdError setLineItem(ILineItem lineItem) {
        this.lineItem = lineItem;
        return this;
    }

    public AdError setLineItemFailedSpentTime(long spentTime) {
        this.lineItemFailedSpentTime = spentTime;
        return this;
    }

    /**
     * toString reports the ad unit part only when the flag is true and adUnit is non-null.
     */
    public AdError setIsAdUnitLevelError(boolean isAdUnitLevelError, IAdUnit adUnit) {
        this.isAdUnitLevelError = isAdUnitLevelError;
        this.adUnit = adUnit;
        return this;
    }

    /**
     * The failures of the ad unit's line items, for an ad unit level error.
     */
    public AdError setLineItemErrorList(List<AdError> lineItemErrorList) {
        this.lineItemErrorList = lineItemErrorList;
        return this;
    }

    public AdError setAdUnitFailedSpentTime(long spentTime) {
        this.adUnitFailedSpentTime = spentTime;
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getShortMessage() {
        return message;
    }

    public String getInnerMessage() {
        return innerMessage;
    }

    public int getLineItemCode() {
        return lineItemCode;
    }

    public String getLineItemMessage() {
        return lineItemMessage;
    }

    public ILineItem getLineItem() {
        return lineItem;
    }

    /**
     * The short message followed by the inner message, if any.
     */
    public String getMessage() {
        // Example: NO_FILL() after appendError("a") gives "No Fill: a"; with no inner message it
        // is just "No Fill".
        return innerMessage == null || innerMessage.isEmpty() ? message : message + ": " + innerMessage;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("code: ").append(code).append(", message: ").append(getMessage());
        if (lineItem != null) {
            // Spent times are printed with an ms suffix, and a time never set prints as 0ms.
            sb.append(", LineItem: ").append(lineItem.getName()).append(", spentTime: ")
                    .append(lineItemFailedSpentTime).append("ms");
        }
        if (isAdUnitLevelError && adUnit != null) {
            sb.append(", AdUnit: ").append(adUnit.getId()).append(", spentTime: ")
                    .append(adUnitFailedSpentTime).append("ms");
            if (lineItemErrorList != null) {
                for (AdError error : lineItemErrorList) {
                    // Each line item error is printed by its own toString on a new line indented
                    // two spaces.
                    sb.append("\n  ").append(error);
                }
            }
        }
        return sb.toString();
    }
}
