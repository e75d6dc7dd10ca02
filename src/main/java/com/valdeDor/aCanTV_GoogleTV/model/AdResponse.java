/*
 * Gson fills the ad, type and content strings of the ad answer by field name, and leaves null any
 * field that the JSON lacks.
 */
package com.valdeDor.aCanTV_GoogleTV.model;

public class AdResponse {

    private String ad;
    private String type;
    private String content;

    public String getAd() {
        return ad;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
