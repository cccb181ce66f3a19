/*
 * Gson-mapped item with an int id and two image URLs, each with its own ImageSize: the p_url and
 * p_url_size pair, and the url and url_size pair.
 */
package com.sylario.sdk.net.module;

import com.google.gson.annotations.SerializedName;

public class Emotion {
    @SerializedName("id")
    private int id;
    @SerializedName("p_url")
    private String pUrl;
    @SerializedName("p_url_size")
    private ImageSize pSize;
    @SerializedName("url")
    private String url;
    @SerializedName("url_size")
    private ImageSize size;

    public Emotion() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * getPUrl and getpUrl both return the same pUrl field.
     */
    public String getPUrl() {
        return pUrl;
    }

    public void setPUrl(String pUrl) {
        this.pUrl = pUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * size and pSize have getters only, so only deserialization fills them.
     */
    public ImageSize getSize() {
        return size;
    }

    public String getpUrl() {
        return pUrl;
    }

    public ImageSize getpSize() {
        return pSize;
    }
}
