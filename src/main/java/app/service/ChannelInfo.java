/*
 * Immutable holder of the token that ChannelProvider returns as the channel.
 */
package app.service;

public final class ChannelInfo {
    public final String token;

    public ChannelInfo(String token, boolean flag) {
        this.token = token;
    }
}
