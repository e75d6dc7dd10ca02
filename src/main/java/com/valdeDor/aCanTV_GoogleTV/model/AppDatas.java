/*
 * Gson fills these fields by name from the JSON of the app endpoint. There are no setters, so
 * after parsing the object is only read.
 */
package com.valdeDor.aCanTV_GoogleTV.model;

import com.valdeDor.aCanTV_GoogleTV.model.channel.ChannelsItem;

import java.util.List;

// The app's data, as the API server gives it at start.
public class AppDatas {

    /**
     * Channels, DVR entries and radio entries all use the same ChannelsItem type.
     */
    private List<ChannelsItem> channels;
    private List<ChannelsItem> dvrs;
    private List<ChannelsItem> radios;
    /**
     * Holds the ad endpoint's URL; the tests point it at their server's /ad.
     */
    private String annonceURL;

    public List<ChannelsItem> getChannels() {
        return channels;
    }

    public List<ChannelsItem> getDvrs() {
        return dvrs;
    }

    public List<ChannelsItem> getRadios() {
        return radios;
    }

    public String getAnnonceURL() {
        return annonceURL;
    }
}
