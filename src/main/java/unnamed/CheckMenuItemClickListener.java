/*
 * Closes a popup menu and then reports the chosen row.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * 勾选菜单的点击：先关闭菜单再回调
 */
public class CheckMenuItemClickListener implements AdapterView.OnItemClickListener {
    private final PopupWindow popup;
    private final DropdownPopup.OnMenuSelectListener callback;

    public CheckMenuItemClickListener(PopupWindow popup, DropdownPopup.OnMenuSelectListener callback) {
        this.popup = popup;
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed before the callback, so the callback can open another popup or
        // change the screen with the menu already gone.
        popup.dismiss();
        callback.onSelect(position);
    }
}
