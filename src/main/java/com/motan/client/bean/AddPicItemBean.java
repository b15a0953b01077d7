/*
 * Mutable state for one picked picture; progress starts as "" so no percentage shows, while
 * picPath stays null until setPicPath.
 */
package com.motan.client.bean;

/**
 * 一张待上传的图片：路径与上传进度文字(如"35%")
 */
public class AddPicItemBean {
    private String picPath;
    private String progress = "";

    public String getPicPath() { return picPath; }
    public void setPicPath(String picPath) { this.picPath = picPath; }
    public String getProgress() { return progress; }
    public void setProgress(String progress) { this.progress = progress; }
}
