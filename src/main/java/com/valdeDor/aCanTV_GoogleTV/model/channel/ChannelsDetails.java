/*
 * Gson target for a channel details answer; callers play the first item's streamUrl.
 */
package com.valdeDor.aCanTV_GoogleTV.model.channel;

import java.util.List;

public class ChannelsDetails {

    private List<ChannelsItem> channels;

    public List<ChannelsItem> getChannels() {
        return channels;
    }
}
