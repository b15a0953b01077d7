/*
 * Three static flags shared by the whole process; each is false at launch and, being public and
 * not final, can be changed from anywhere.
 */
package com.motan.client.config;

import android.app.Application;

/**
 * 应用入口，保存全局模式开关
 */
public class MotanApplication extends Application {
    public static boolean hideVoiceSearch = false;
    public static boolean simpleMode = false;
    public static boolean liteMode = false;
}
