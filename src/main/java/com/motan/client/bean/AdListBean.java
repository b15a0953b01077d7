/*
 * data starts as an empty list, so an untouched bean holds no ads rather than null.
 */
package com.motan.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位的回复，data为广告列表
 */
public class AdListBean {
    private List<AdBean> data = new ArrayList<AdBean>();

    public List<AdBean> getData() { return data; }
}
