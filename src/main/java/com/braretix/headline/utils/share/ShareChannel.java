/*
 * Chooses the way ShareUtil.share sends an item.
 */
package com.braretix.headline.utils.share;

public enum ShareChannel {
    /** Android's share chooser. */
    SYSTEM_SHARE,
    /** Android's share chooser without WeChat. */
    EXCEPTWX,
    /** Weibo's app. */
    SINA_WEIBO
}
