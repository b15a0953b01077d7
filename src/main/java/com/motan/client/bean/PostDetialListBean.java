/*
 * One page of a thread: pageinfo and both lists start non-null, so an untouched bean is an empty
 * page 1 of 1 with no floors and no path. toString builds a new Gson on each call and returns all
 * three fields as a JSON object.
 */
package com.motan.client.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情的一页：分页信息、楼层列表和版块路径，toString()为JSON
 */
public class PostDetialListBean {
    private PageInfoBean pageinfo = new PageInfoBean();
    private List<ThreadDetailBean> forummsginfo = new ArrayList<ThreadDetailBean>();
    private List<String> navigation = new ArrayList<String>();

    public PageInfoBean getPageinfo() { return pageinfo; }
    public List<ThreadDetailBean> getForummsginfo() { return forummsginfo; }
    public List<String> getNavigation() { return navigation; }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
