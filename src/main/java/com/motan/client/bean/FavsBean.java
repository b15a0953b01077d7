/*
 * Read-only pair of ids for one favourite, each defaulting to "".
 */
package com.motan.client.bean;

/**
 * 一个收藏的版块：版块id与收藏id(取消收藏用)
 */
public class FavsBean {
    private String fid = "";
    private String favid = "";

    public String getFid() { return fid; }
    public String getFavid() { return favid; }
}
