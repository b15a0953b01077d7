/*
 * Stores app settings and the login session as strings in one private SharedPreferences file.
 * Every getter goes through getValue, so a key that was never saved reads as "", and callers treat
 * "" as not set, as with the token checks before requests. saveLoginInfo writes the seven session
 * keys in LOGIN_KEYS in one commit, and clearUserInfo removes them in one commit, so the session
 * is saved or dropped as a whole.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.motan.client.bean.UserInfoBean;

/**
 * 本地设置与登录信息，全部保存在同一个SharedPreferences里；没有的键返回""
 */
public class PageUtil {
    private static final String PREFS = "motan_prefs";
    /**
     * These must match the keys written in saveLoginInfo, or clearUserInfo leaves those values
     * behind.
     */
    private static final String[] LOGIN_KEYS = {"token", "uid", "username", "userinfo_avtUrl",
            "im_name", "im_token", "ry_token"};

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveValue(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the write finishes.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void setPageTag(Context context, String tag) {
        saveValue(context, "page_tag", tag);
    }

    public static String getValue(Context context, String key) {
        // The "" default is what callers compare against to detect a missing value.
        return prefs(context).getString(key, "");
    }

    public static String getToken(Context context) {
        return getValue(context, "token");
    }

    public static String getUserId(Context context) {
        return getValue(context, "uid");
    }

    public static String getLoginUser(Context context) {
        return getValue(context, "username");
    }

    /**
     * 字号：""或m为中，l为小，h为大
     */
    public static String getFontSize(Context context) {
        return getValue(context, "font_size");
    }

    public static UserInfoBean getUserInfo(Context context) {
        // Built only from the stored uid and username. Other fields keep whatever UserInfoBean
        // starts with.
        UserInfoBean info = new UserInfoBean();
        info.setUid(getUserId(context));
        info.setUsername(getLoginUser(context));
        return info;
    }

    /**
     * 登录成功后保存用户信息
     */
    public static void saveLoginInfo(Context context, UserInfoBean info) {
        // All seven values go into one editor and one commit, so they are stored together.
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString("token", info.getToken());
        editor.putString("uid", info.getUid());
        editor.putString("username", info.getUsername());
        editor.putString("userinfo_avtUrl", info.getAvatar());
        editor.putString("im_name", info.getIm_name());
        editor.putString("im_token", info.getIm_token());
        editor.putString("ry_token", info.getRy_token());
        editor.commit();
    }

    public static void clearUserInfo(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Only the session keys are removed. Settings such as font_size and page_tag stay.
        for (String key : LOGIN_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }
}
