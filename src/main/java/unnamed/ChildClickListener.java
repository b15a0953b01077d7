/*
 * Handles a tap on a forum row in the owner page's list: moves the pressed highlight to that row,
 * records the selection in the adapter and opens that forum's posts using the row's "fid" and
 * "title" entries.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.motan.client.activity854.R;

class ChildClickListener implements
ExpandableListView.OnChildClickListener {
	final ForumHomePage owner;
ChildClickListener(ForumHomePage page)
{
	owner = page;
}

@Override
public boolean onChildClick(ExpandableListView parent, View v,
 int groupPosition, int childPosition, long id) {
	if (owner.selectedChildView==null){
		owner.selectedChildView=(RelativeLayout)v;
		owner.selectedChildView.setBackgroundColor(owner.context.getResources().getColor(R.color.child_press_true));
	}else{
		// The previously tapped row goes back to its selector drawable, so only one row keeps the
		// pressed colour at a time.
		owner.selectedChildView.setBackgroundResource(R.drawable.child_list_item_selector);
		v.setBackgroundColor(owner.context.getResources().getColor(R.color.child_press_true));
		owner.selectedChildView=(RelativeLayout)v;
	}

	owner.forumAdapter.setSelected(groupPosition, childPosition);
String fid = owner.childList.get(groupPosition).get(childPosition).get("fid");
String title = owner.childList.get(groupPosition).get(childPosition).get("title");
	owner.openPostsList(fid, title);
	  
  // Returning true marks the click as consumed.
  return true;

}
}
