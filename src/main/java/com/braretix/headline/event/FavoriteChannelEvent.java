/*
 * Immutable event: a channel id string and a cancel flag, both fixed at construction.
 */
package com.braretix.headline.event;

/** A favourite channel changed; channelId is its tag id. */
public class FavoriteChannelEvent {
    private final String channelId;
    private final boolean cancel;

    public FavoriteChannelEvent(String channelId, boolean cancel) {
        this.channelId = channelId;
        this.cancel = cancel;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isCancel() {
        return cancel;
    }
}
