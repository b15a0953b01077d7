/*
 * Read-only data for one plaza section: two lists of preview entries and a list of albums, all
 * built from the nested classes. None of the three lists has a default, so each getter returns
 * null until it is filled.
 */
package com.motan.client.bean;

import java.util.List;

/**
 * 广场的图集区(mjtj)：囧图、萌图的预览标题，以及两个图集的标识
 */
public class MJTJBean {
    private List<PrevItemBean> jiong;
    private List<PrevItemBean> meng;
    private List<ItemBean> childs;

    public List<PrevItemBean> getJiong() { return jiong; }
    public List<PrevItemBean> getMeng() { return meng; }
    public List<ItemBean> getChilds() { return childs; }

    /** 预览条目 */
    public static class PrevItemBean {
        private String title;

        public String getTitle() { return title; }
    }

    /** 图集：mark为图集名，id为图集编号 */
    public static class ItemBean {
        private String mark;
        private String id;

        public String getMark() { return mark; }
        public String getId() { return id; }
    }
}
