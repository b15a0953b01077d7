/*
 * Signed-in user data: seven string fields default to "", but only uid and username have setters.
 * The token, avatar, im_name, im_token and ry_token values can therefore be set only by reflective
 * filling, such as a JSON parser.
 */
package com.motan.client.bean;

/**
 * 登录用户信息，登录接口返回的data
 */
public class UserInfoBean {
    private String uid = "";
    private String username = "";
    private String token = "";
    private String avatar = "";
    private String im_name = "";
    private String im_token = "";
    private String ry_token = "";

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getToken() { return token; }
    public String getAvatar() { return avatar; }
    public String getIm_name() { return im_name; }
    public String getIm_token() { return im_token; }
    public String getRy_token() { return ry_token; }
}
