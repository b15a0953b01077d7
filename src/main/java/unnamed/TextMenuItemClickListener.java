/*
 * Passes the tapped row position of a text menu to the given OnMenuSelectListener, then closes the
 * shared DropdownPopup.popup.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * 文字菜单的点击：回调后关闭DropdownPopup.popup
 */
public class TextMenuItemClickListener implements AdapterView.OnItemClickListener {
    private final DropdownPopup.OnMenuSelectListener callback;

    public TextMenuItemClickListener(DropdownPopup.OnMenuSelectListener callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        callback.onSelect(position);
        // Dismissed after the callback, so onSelect runs while the popup is still showing. popup
        // is static and shared by every menu using this listener.
        DropdownPopup.popup.dismiss();
    }
}
