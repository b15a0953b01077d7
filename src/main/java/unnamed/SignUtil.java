/*
 * Checks whether a stored sign-in date equals today's local date, both as yyyy-MM-dd strings.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 签到日期：按本地日期"yyyy-MM-dd"保存在用户名下
 */
public class SignUtil {
    public static String today() {
        // Locale.US keeps the digits ASCII on any device; the default time zone decides the day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static boolean isSignedToday(String signDate) {
        // A null signDate gives false.
        return today().equals(signDate);
    }
}
