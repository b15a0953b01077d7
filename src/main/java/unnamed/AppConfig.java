package unnamed;

/**
 * 功能开关，取自随应用发布的设置
 */
public class AppConfig {
    public static boolean imEnabled = "true".equals(AppConfig2.get("im_enabled"));
    public static boolean mochatEnabled = "true".equals(AppConfig2.get("mochat_enabled"));
}
