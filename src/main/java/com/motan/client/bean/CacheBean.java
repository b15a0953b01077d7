/*
 * Mutable record of one cached entry with four string fields and no defaults, so each getter
 * returns null until its setter runs; the payload itself is kept as text in jsonData.
 */
package com.motan.client.bean;

/**
 * 一条本地缓存
 */
public class CacheBean {
    private String cid;
    private String jsonData;
    private String cacheTime;
    private String type;

    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getJsonData() { return jsonData; }
    public void setJsonData(String jsonData) { this.jsonData = jsonData; }
    public String getCacheTime() { return cacheTime; }
    public void setCacheTime(String cacheTime) { this.cacheTime = cacheTime; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
