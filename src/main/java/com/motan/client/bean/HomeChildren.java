/*
 * Read-only data for one tree row; every string defaults to "", node to 0 and hasChild to false,
 * so a row whose node was never set counts as a category with nothing under it.
 */
package com.motan.client.bean;

/**
 * 版块树中的一行：分类(node 0)、版块或子版块、主题分类
 */
public class HomeChildren {
    private String title = "";
    private String fid = "";
    private int node;
    private boolean hasChild;
    private String type = "";
    private String path = "";
    private String typeid = "";
    private String todayposts = "";

    public String getTitle() { return title; }
    public String getFid() { return fid; }
    public int getNode() { return node; }
    public boolean isHasChild() { return hasChild; }
    public String getType() { return type; }
    public String getPath() { return path; }
    public String getTypeid() { return typeid; }
    public String getTodayposts() { return todayposts; }
}
