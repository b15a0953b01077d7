/*
 * Read-only record of one ad whose seven string fields all default to "", so an unset field reads
 * as empty, not null; imgUrl is its picture.
 */
package com.motan.client.bean;

/**
 * 一条推荐广告：adType 2为帖子(tid)，7为版块(fid)，其他为网页(webUrl)
 */
public class AdBean {
    private String adID = "";
    private String adTitle = "";
    private String adType = "";
    private String tid = "";
    private String fid = "";
    private String webUrl = "";
    private String imgUrl = "";

    public String getAdID() { return adID; }
    public String getAdTitle() { return adTitle; }
    public String getAdType() { return adType; }
    public String getTid() { return tid; }
    public String getFid() { return fid; }
    public String getWebUrl() { return webUrl; }
    public String getImgUrl() { return imgUrl; }
}
