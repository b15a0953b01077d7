/*
 * Both fields start null, so getMrbx must be checked before reading its content.
 */
package com.motan.client.bean;

/**
 * 广场的每日必笑区(mrbx)：笑话分类编号与当日笑话
 */
public class MRBXBean {
    private String id;
    private JokeDetailBean mrbx;

    public String getId() { return id; }
    public JokeDetailBean getMrbx() { return mrbx; }
}
