/*
 * Read-only record of one plaza offer with twelve string fields and no defaults, so any getter may
 * return null. Dates, times and the coordinates lat and lng are all strings that the caller must
 * parse, and phone must be split before use.
 */
package com.motan.client.bean;

/**
 * 一条生活优惠；phone可含多个号码，以"|"分隔
 */
public class PlazaContentBean {
    private String id, title, dateline, deputytitle, content, starttime, endtime, addr, author, phone, lat, lng;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDateline() { return dateline; }
    public String getDeputytitle() { return deputytitle; }
    public String getContent() { return content; }
    public String getStarttime() { return starttime; }
    public String getEndtime() { return endtime; }
    public String getAddr() { return addr; }
    public String getAuthor() { return author; }
    public String getPhone() { return phone; }
    public String getLat() { return lat; }
    public String getLng() { return lng; }
}
