/*
 * Holds the settings bundled as the motan.properties resource and loaded once as UTF-8 when the
 * class is first used. Each getter reads a key, and a missing key gives an empty string. The
 * server URL starts as the file's value and can be replaced at run time.
 */
package unnamed;

import java.io.InputStream;
import java.util.Properties;

/**
 * 随应用发布的设置(motan.properties)：功能开关与服务器地址
 */
public class AppConfig {
    private static final Properties settings = new Properties();
    private static String serverUrl;

    static {
        // If loading throws, the trace is printed and settings stays empty, so every later lookup
        // returns its default.
        try {
            InputStream in = AppConfig.class.getResourceAsStream("/motan.properties");
            settings.load(new java.io.InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        serverUrl = get("server_url");
    }

    /**
     * These flags are set after the static block above has loaded the file, and are true only for
     * the exact text "true".
     */
    public static boolean imEnabled = "true".equals(get("im_enabled"));
    public static boolean mochatEnabled = "true".equals(get("mochat_enabled"));

    public static String get(String key) {
        return settings.getProperty(key, "");
    }

    /**
     * 服务器地址，以"/"结尾
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getAppId() {
        return get("app_id");
    }

    public static String getPlatformId() {
        return get("platform_id");
    }

    public static String getUid() {
        return get("uid");
    }

    public static String getCidPrefix() {
        return get("cid_prefix");
    }
}
