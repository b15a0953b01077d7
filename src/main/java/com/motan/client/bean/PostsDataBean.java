/*
 * One page of a forum's thread list: pageinfo starts at page 1 of 1 and each list starts empty, so
 * an untouched bean shows nothing. Only subforumlist has a setter, so that list can be swapped
 * whole for one built elsewhere, with its entries still as JSON text.
 */
package com.motan.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页帖子列表，附版块的主题分类与子版块
 */
public class PostsDataBean {
    private PageInfoBean pageinfo = new PageInfoBean();
    private List<PostsBean> forumlist = new ArrayList<PostsBean>();
    private List<ThreadType> threadtypes = new ArrayList<ThreadType>();
    /** 每个元素是一个子版块的JSON文本 */
    private List<String> subforumlist = new ArrayList<String>();

    public PageInfoBean getPageinfo() { return pageinfo; }
    public List<PostsBean> getForumlist() { return forumlist; }
    public List<ThreadType> getThreadtypes() { return threadtypes; }
    public List<String> getSubforumlist() { return subforumlist; }
    public void setSubforumlist(List<String> subforumlist) { this.subforumlist = subforumlist; }
}
