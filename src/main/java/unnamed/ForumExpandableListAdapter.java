/*
 * An expandable list of forum groups in which one chosen child row is drawn highlighted.
 * setSelected stores the group and child positions and redraws; getChildView compares each row
 * against them.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.motan.client.activity854.R;

import java.util.List;
import java.util.Map;

/**
 * 论坛首页的分组版块列表，点中的版块行保持高亮
 */
class ForumExpandableListAdapter extends SimpleExpandableListAdapter {
    /**
     * -1 means no row is highlighted, since no position is -1.
     */
    private int selectedGroup = -1, selectedChild = -1;

    ForumExpandableListAdapter(Context context, List<Map<String, String>> groupData, int groupLayout,
                               String[] groupFrom, int[] groupTo, List<List<Map<String, String>>> childData,
                               int childLayout, String[] childFrom, int[] childTo, ExpandableListView listView) {
        super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
    }

    void setSelected(int group, int child) {
        selectedGroup = group;
        selectedChild = child;
        // Redraws all rows so the old highlight is removed and the new one drawn.
        notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        if (groupPosition == selectedGroup && childPosition == selectedChild) {
            v.setBackgroundColor(v.getResources().getColor(R.color.child_press_true));
        } else {
            // Recycled row views may still carry the highlight colour, so every other row has its
            // normal background set again.
            v.setBackgroundResource(R.drawable.child_list_item_selector);
        }
        return v;
    }
}
