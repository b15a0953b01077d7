/*
 * Builds two kinds of dropdown menu anchored under a view. showTextMenu fills a list with
 * fixed-size text buttons; tapping one reports its position through OnMenuSelectListener and then
 * closes the popup kept in the static field. showCheckMenu shows a list one third of the screen
 * wide, with a check mark on the given index. It hands its own local popup to the item click
 * listener so that listener can close it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.motan.client.activity854.R;

import java.util.List;

public class DropdownPopup {
    /**
     * Shared by every text menu: showTextMenu overwrites it and dismissMenu closes whatever was
     * stored last, and the field is cleared once it closes. showCheckMenu uses its own local popup,
     * so that popup is never stored here and dismissMenu does not close it.
     */
    public static PopupWindow popup = null;

    /**
     * Click handler placed on each text menu item. It reports the stored position first and
     * dismisses afterwards, so the callback runs while the popup is still on screen. The callback
     * must not be null.
     */
    static class DismissClickListener implements View.OnClickListener {
        int position = 0;
        OnMenuSelectListener callback = null;

        public DismissClickListener(OnMenuSelectListener callback,
                                    int position) {
            this.position = position;
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            callback.onSelect(position);
            dismissMenu();
        }
    }

    private static void dismissMenu() {
        // Closes only the popup last stored by showTextMenu, and the dismiss listener then clears
        // the field. A null field means nothing is open, and the call does nothing.
        if (popup != null) {
            popup.dismiss();
        }
    }

    public static class TextMenuAdapter extends BaseAdapter {
        Context context = null;
        List<String> items = null;
        OnMenuSelectListener callback = null;
        int itemWidth = 0;
        int itemHeight = 0;

        public TextMenuAdapter(Context context, List<String> items,
                               OnMenuSelectListener callback) {
            this.context = context;
            this.items = items;
            this.callback = callback;
            // Item sizes are density-independent: 50 by 40 dp converted to pixels. For example,
            // density 3 gives 150 by 120 pixels.
            itemWidth = (int) (50 * context.getResources().getDisplayMetrics().density);//自定义菜单项的宽度
            itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);//自定义菜单项的高度
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call, each with its own DismissClickListener bound
            // to that position. A tap on the row therefore goes through the callback and then
            // closes the menu.
            TextView text = new TextView(context);
            text.setBackgroundResource(R.drawable.common_btn_more_selector);
            text.setText(items.get(position));
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.WHITE);
            text.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            text.setOnClickListener(new DismissClickListener(callback, position));
            return text;
        }

    }

    public static class CheckMenuAdapter extends BaseAdapter {
        Context context;
        List<String> items = null;
        /**
         * Index of the row that shows the check mark. A value of -1, or any index outside the
         * list, marks no row.
         */
        private int checkedIndex = -1;

        public CheckMenuAdapter(Context context, List<String> items,
                                int checkedIndex) {
            this.context = context;
            this.items = items;
            this.checkedIndex = checkedIndex;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so the id lookups only happen
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.popupwindow_list_text_layout, null);
                holder.checkMark = (ImageView) convertView.findViewById(R.id.select_mark_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.menu_name);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(items.get(position));
            // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether or
            // not a row is checked. Visibility is set in both branches because a recycled row may
            // carry an earlier state.
            if (checkedIndex == position) {
                holder.checkMark.setVisibility(View.VISIBLE);
            } else {
                holder.checkMark.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView checkMark;
            TextView nameText;
        }
    }


    public static void showTextMenu(Context context, View clickBtn,
                                    final List<String> menus, OnMenuSelectListener callback) {
        // The popup width is the 50 dp item width plus 20 raw pixels. At density 2 that is 100 +
        // 20 = 120 pixels, and the height wraps the list.
        int w = (int) (50 * context.getResources().getDisplayMetrics().density);
        // Once the static field is reassigned, an earlier text menu that is still open can no
        // longer be reached through dismissMenu.
        popup = new PopupWindow(context);
        popup.setWidth(w + 20);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView lv = new ListView(context);
        lv.setPadding(0, 10, 10, 0);
        lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An empty BitmapDrawable used as the divider, with height 20, leaves a 20-pixel
        // transparent gap between items.
        lv.setDivider(new BitmapDrawable());
        lv.setDividerHeight(20);//设置分割线
        lv.setBackgroundColor(Color.TRANSPARENT);//设置背景颜色
        lv.setAdapter(new TextMenuAdapter(context, menus, callback));//添加
        lv.setOnItemClickListener(new TextMenuItemClickListener(callback));
        popup.setContentView(lv);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // This reads the static field, not the popup being dismissed. If a newer menu has
                // already replaced the field, that menu is still showing and is kept; only a
                // closed popup clears the field.
                if (popup != null && !popup.isShowing()) {
                    popup = null;
                }
            }
        });
        popup.update();
        popup.showAsDropDown(clickBtn);//在这个组件的下面显示菜单
    }

    public static void showCheckMenu(Context context, View clickBtn,
                                     final List<String> menus, OnMenuSelectListener callback, int checkedIndex) {
        // The width is a third of the screen width in pixels; for example, 1080 gives 360.
        int w = context.getResources().getDisplayMetrics().widthPixels / 3;
        PopupWindow popup = new PopupWindow(context);
        popup.setWidth(w);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView lv = new ListView(context);
        lv.setBackgroundResource(R.drawable.common_ic_pulldown);
        lv.setPadding(10, 0, 10, 0);
        lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lv.setSelector(R.drawable.pulldown_list_menu_selector);
        lv.setDivider(context.getResources().getDrawable(R.drawable.common_ic_pulldown_line));
        lv.setDividerHeight(2);//设置分割线
        lv.setAdapter(new CheckMenuAdapter(context, menus, checkedIndex));//添加
        // This popup is local and never stored in the static field, so the item click listener
        // receives it directly in order to close it.
        lv.setOnItemClickListener(new CheckMenuItemClickListener(popup, callback));
        popup.setContentView(lv);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
        popup.update();
        popup.showAsDropDown(clickBtn, 0, 0);//在这个组件的下面显示菜单
    }


    public interface OnMenuSelectListener {
        public void onSelect(int pos);
    }
}
