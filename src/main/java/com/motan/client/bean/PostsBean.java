/*
 * Read-only list entry; all five fields default to "", and replies is a count kept as text.
 * toString builds a new Gson on each call and writes the five fields as one JSON object.
 */
package com.motan.client.bean;

import com.google.gson.Gson;

/**
 * 帖子列表中的一条，toString()为JSON(存入阅读缓存)
 */
public class PostsBean {
    private String tid = "";
    private String subject = "";
    private String author = "";
    private String replies = "";
    private String dateline = "";

    public String getTid() { return tid; }
    public String getSubject() { return subject; }
    public String getAuthor() { return author; }
    public String getReplies() { return replies; }
    public String getDateline() { return dateline; }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
