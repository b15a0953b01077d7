/*
 * Shows or hides the soft keyboard for a view and records which of the two was done last in one
 * static flag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class KeyboardHelper {
    private static boolean keyboardShown = false;

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // The flag is shared by all callers and reflects only calls made through this class.
        keyboardShown = false;
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first because showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        keyboardShown = true;
    }

    public static boolean isKeyboardShown(Activity activity) {
        // Reports the flag from the last show or hide call made here, not a state read from the
        // system.
        return keyboardShown;
    }
}
