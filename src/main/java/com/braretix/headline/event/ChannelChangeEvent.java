/*
 * Event filled through setters: a channel list, a position and a refresh flag; only the list can
 * be read back.
 */
package com.braretix.headline.event;

import com.braretix.headline.data.CateData;

import java.util.List;

/** The user's home-page channels changed. */
public class ChannelChangeEvent {
    private List<CateData> channelList;
    private int position;
    private boolean needRefresh;

    public List<CateData> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<CateData> channelList) {
        // The list is stored as given, not copied, so later changes to it show through the event.
        this.channelList = channelList;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
