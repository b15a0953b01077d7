/*
 * themetype has no default and may be null; its element type also implements Serializable, which
 * Java serialization of the list needs.
 */
package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发帖页的版块信息(主题分类)，随页面状态保存
 */
public class PostDetailDataInfo implements Serializable {
    private List<PostThemeType> themetype;

    public List<PostThemeType> getThemetype() { return themetype; }
}
