/*
 * Read-only item with five string fields that have no defaults, plus one mutable flag: isRead
 * starts false on every new instance and changes only through setIsRead.
 */
package com.motan.client.bean;

/**
 * 一条订阅资源；isRead为本地的已读标记，不在JSON里
 */
public class RSSDetailBean {
    private String id, title, categoryId, content, sourceurl;
    private transient boolean isRead;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getCategoryId() { return categoryId; }
    public String getContent() { return content; }
    public String getSourceurl() { return sourceurl; }
    public boolean isRead() { return isRead; }
    public void setIsRead(boolean isRead) { this.isRead = isRead; }
}
