/*
 * Holds one sticker record read from a JSON object, with a getter and setter for each field. The
 * JSON constructor copies twelve keys into fields, for example "paster_id" into id. A null object
 * leaves every field at its Java default. A missing key gets the opt* fallback, so the strings
 * become empty and limitedTime becomes 0.
 */
package com.vellefen.brand.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Sticker implements Serializable {
    public Sticker(){

    }
    /**
     * Values are read with opt* calls, which do not throw when a key is absent, so a partial
     * object still builds a Sticker. Note that the key names differ from the field names in
     * places: id comes from "paster_id".
     */
    public Sticker(JSONObject obj){
        if ( obj != null ){
            id = obj.optString("paster_id");
            adImageUrl = obj.optString("ad_image_url");
            imageUrl = obj.optString("image_url");
            limitedTime = obj.optLong("limited_time");
            title = obj.optString("title");
            filterIconUrl = obj.optString("filter_icon_url");
            adDesc = obj.optString("ad_desc");
            tagId = obj.optString("tag_id");
            bigHeaderUrl = obj.optString("big_header_url");
            headerUrl = obj.optString("header_url");
            with = obj.optString("with");
            url = obj.optString("url");
        }
    }

    public String getWith() {
        return with;
    }

    public void setWith(String with) {
        this.with = with;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The fixed serialVersionUID keeps earlier serialized stickers readable after recompiling, as
     * long as field changes stay compatible.
     */
    private static final long serialVersionUID = 5092598168156395355L;


    private String id;
    private String adImageUrl;
    private String imageUrl;
    private long limitedTime;
    private String title;
    private String filterIconUrl;
    private String adDesc;
    private String tagId;
    private String bigHeaderUrl;
    private String headerUrl;
    private String with;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getLimitedTime() {
        return limitedTime;
    }

    public void setLimitedTime(long limitedTime) {
        this.limitedTime = limitedTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilterIconUrl() {
        return filterIconUrl;
    }

    public void setFilterIconUrl(String filterIconUrl) {
        this.filterIconUrl = filterIconUrl;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getBigHeaderUrl() {
        return bigHeaderUrl;
    }

    public void setBigHeaderUrl(String bigHeaderUrl) {
        this.bigHeaderUrl = bigHeaderUrl;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }
}
