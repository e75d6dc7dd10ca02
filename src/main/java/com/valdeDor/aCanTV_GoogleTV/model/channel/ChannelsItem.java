/*
 * Gson fills all six fields by name from server JSON. The four-argument constructor, used when
 * favourites are rebuilt, leaves streamUrl and category null.
 */
package com.valdeDor.aCanTV_GoogleTV.model.channel;

// One channel, DVR entry or radio entry.
public class ChannelsItem {

    private String channelID;
    private String title;
    private String thumbUrl;
    private String feedUrl;
    /**
     * Only server JSON sets this field.
     */
    private String streamUrl;
    /**
     * Only server JSON sets this field.
     */
    private String category;

    public ChannelsItem(String channelID, String title, String thumbUrl, String feedUrl) {
        this.channelID = channelID;
        this.title = title;
        this.thumbUrl = thumbUrl;
        this.feedUrl = feedUrl;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getCategory() {
        return category;
    }
}
