/*
 * Wraps one RSSDetailBean as content, which is null until filled.
 */
package com.motan.client.bean;

/**
 * 一条微信订阅
 */
public class WeiXinDyItem {
    private RSSDetailBean content;

    public RSSDetailBean getContent() { return content; }
}
