/*
 * data starts as an empty list, so an untouched reply yields no favourites rather than null.
 */
package com.motan.client.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏版块接口的回复，data为收藏的版块
 */
public class FavDataBean {
    private List<FavsBean> data = new ArrayList<FavsBean>();

    public List<FavsBean> getData() { return data; }
}
