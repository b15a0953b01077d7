/*
 * childs has no default and stays null until setChilds or a parser fills it.
 */
package com.motan.client.bean;

import java.util.List;

/**
 * 广场的微信订阅区(dy)
 */
public class WXDYBean {
    private List<WeiXinDyItem> childs;

    public List<WeiXinDyItem> getChilds() { return childs; }
    public void setChilds(List<WeiXinDyItem> childs) { this.childs = childs; }
}
