/*
 * Mutable holder for a thread to post; its four string fields start null and each has a setter, so
 * a caller can fill subject, message, fid and typeid in any order.
 */
package com.motan.client.bean;

/**
 * 发帖内容：标题、正文、版块与主题分类
 */
public class PostThreadBean {
    private String subject;
    private String message;
    private String fid;
    private String typeid;

    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getFid() { return fid; }
    public void setFid(String fid) { this.fid = fid; }
    public String getTypeid() { return typeid; }
    public void setTypeid(String typeid) { this.typeid = typeid; }
}
