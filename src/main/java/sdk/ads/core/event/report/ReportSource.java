/*
 * The constant's name, lowercased, becomes part of the reporter's event file name.
 */
package sdk.ads.core.event.report;

/**
 * Which SDK an event reporter reports for.
 */
public enum ReportSource {
    TorneRel_Ads_Sdk
}
