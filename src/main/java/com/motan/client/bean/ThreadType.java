/*
 * Read-only thread type with "" defaults. toString builds a JSON object keyed typeid, title and
 * nums through org.json; because put declares a checked JSONException, the method returns "{}" if
 * it is thrown.
 */
package com.motan.client.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版块的主题分类，toString()为JSON
 */
public class ThreadType {
    private String typeid = "";
    private String title = "";
    private String nums = "";

    public String getTypeid() { return typeid; }
    public String getTitle() { return title; }
    public String getNums() { return nums; }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("typeid", typeid).put("title", title).put("nums", nums).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
