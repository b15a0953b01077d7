/*
 * Two parallel lists: the category map at index i in group owns the forum list at index i in
 * childs. Both are final and start empty, and callers fill them through the getters.
 */
package com.motan.client.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 论坛首页的版块列表：分组{"g"}，及每组的版块{"fid","title","todayposts"}
 */
public class CatAndForumList {
    private final List<Map<String, String>> group = new ArrayList<Map<String, String>>();
    private final List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();

    public List<Map<String, String>> getGroup() { return group; }
    public List<List<Map<String, String>>> getChilds() { return childs; }
}
