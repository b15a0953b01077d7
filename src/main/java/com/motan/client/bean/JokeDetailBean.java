/*
 * Holds one joke's content string, which stays null until filled.
 */
package com.motan.client.bean;

/**
 * 一条笑话，content为HTML
 */
public class JokeDetailBean {
    private String content;

    public String getContent() { return content; }
}
