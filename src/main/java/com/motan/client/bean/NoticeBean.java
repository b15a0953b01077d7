/*
 * Read-only notice record whose six string fields all default to "", so a notice without a thread
 * id returns an empty tid instead of null; dateline stays unparsed text.
 */
package com.motan.client.bean;

/**
 * 一条消息：type为mypost(我的帖子有新回复)或pm(私信)
 */
public class NoticeBean {
    private String type = "";
    private String author = "";
    private String message = "";
    private String dateline = "";
    private String tid = "";
    private String subject = "";

    public String getType() { return type; }
    public String getAuthor() { return author; }
    public String getMessage() { return message; }
    public String getDateline() { return dateline; }
    public String getTid() { return tid; }
    public String getSubject() { return subject; }
}
