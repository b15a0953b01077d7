/*
 * Both numbers default to "1", so an untouched bean reads as page 1 of 1.
 */
package com.motan.client.bean;

/**
 * 分页信息，页码为数字字符串
 */
public class PageInfoBean {
    private String nowPage = "1";
    private String totalPage = "1";

    public String getNowPage() { return nowPage; }
    public String getTotalPage() { return totalPage; }
}
