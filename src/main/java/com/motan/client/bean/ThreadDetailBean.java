/*
 * Read-only data for one floor; every string defaults to "" and pics to an empty list, so a floor
 * without pictures gives an empty list, not null. floor and dateline are text rather than numbers.
 */
package com.motan.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子的一楼；urls为帖子的分享链接，pics为这一楼所附图片的地址
 */
public class ThreadDetailBean {
    private String pid = "";
    private String floor = "";
    private String author = "";
    private String message = "";
    private String dateline = "";
    private String location = "";
    private String urls = "";
    private List<String> pics = new ArrayList<String>();

    public String getPid() { return pid; }
    public String getFloor() { return floor; }
    public String getAuthor() { return author; }
    public String getMessage() { return message; }
    public String getDateline() { return dateline; }
    public String getLocation() { return location; }
    public String getUrls() { return urls; }
    public List<String> getPics() { return pics; }
}
