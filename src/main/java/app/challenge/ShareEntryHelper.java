package app.challenge;

/**
 * Named only in the application's log tag table; no code in the checkout calls a member of it.
 */
public final class ShareEntryHelper {
}
