/*
 * Reads the community tab settings from AppConfig: whether each of the read, life and resource
 * tabs is shown, their titles, the page title and the default tab index. Every value comes from
 * the bundled properties; no method reads the Context argument.
 */
package unnamed;

import android.content.Context;

/**
 * 生活圈的设置，来自随应用发布的motan.properties：各标签是否显示、标题与默认标签(0阅读，1生活，2资源)
 */
public class CommunityConfig {
    public static boolean isReadEnabled(Context context) {
        return enabled("community_read");
    }

    public static boolean isLifeEnabled(Context context) {
        return enabled("community_life");
    }

    public static boolean isResourceEnabled(Context context) {
        return enabled("community_resource");
    }

    public static String getReadTitle(Context context) {
        return AppConfig.get("community_read_title");
    }

    public static String getLifeTitle(Context context) {
        return AppConfig.get("community_life_title");
    }

    public static String getResourceTitle(Context context) {
        return AppConfig.get("community_resource_title");
    }

    public static String getTitle(Context context) {
        return AppConfig.get("community_title");
    }

    /**
     * The stored text is parsed as an int; the class comment gives the mapping 0, 1, 2 to tabs.
     */
    public static int getDefaultTab(Context context) {
        return Integer.parseInt(AppConfig.get("community_default_tab"));
    }

    /**
     * Only the exact text "true" enables a tab; a missing key or any other value means hidden.
     */
    private static boolean enabled(String key) {
        return "true".equals(AppConfig.get(key));
    }
}
