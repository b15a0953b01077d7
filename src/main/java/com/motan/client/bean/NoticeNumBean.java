/*
 * Two unread counts that are 0 when not set.
 */
package com.motan.client.bean;

/**
 * 未读提醒数：我的帖子的回复数与私信数
 */
public class NoticeNumBean {
    private int mypost;
    private int pm;

    public int getMypost() { return mypost; }
    public int getPm() { return pm; }
}
