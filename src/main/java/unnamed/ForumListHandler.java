/*
 * Turns messages from the forum list load into updates on the owner page, switching on the message
 * code. Codes 2 (network failure), 4104 (no forums yet) and 5 (error text in obj) write their
 * message into the retry view when nothing is loaded yet, or into a toast when a list is already
 * shown, and then close the refresh header. Code 4 takes the CatAndForumList in obj, stores it and
 * its group and child lists on the page, and rebuilds the adapter with every group expanded. Code
 * 1 shows the loading view, 3 only closes the header, and 6 shows a load-error toast.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity854.R;
import com.motan.client.bean.CatAndForumList;

class ForumListHandler extends Handler {
    final ForumHomePage owner;

    ForumListHandler(ForumHomePage page)
    {
    	owner = page;
    }

    @Override
    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      case 1:
    	  this.owner.showLoadingView();
          return;

      case 2:
    	  this.owner.hideLoadingView();
    	  if (this.owner.forumData == null){
    		  this.owner.clickToRefreshView.setVisibility(View.VISIBLE);
              this.owner.clickToRefreshText.setVisibility(View.VISIBLE);
              this.owner.clickToRefreshText.setText(R.string.load_error_tv);
    	  }else{
        	  //已经载入到缓存，提示连接网络错误
        	  this.owner.showToast(R.string.no_net_and_check);
          }
    	  this.owner.finishRefresh();
          return;

      case 3:
    	  this.owner.finishRefresh();
          return;

      case 4:
    	  this.owner.hideLoadingView();
		  // refreshPending is set only by requestReload, so a pull refresh closes its header here
		  // while a plain loadForumList leaves it alone.
		  if (this.owner.refreshPending){
			  this.owner.finishRefresh();
			  this.owner.refreshPending = false;
		  }
		  
		  this.owner.forumListView.setVisibility(View.VISIBLE);
    	  this.owner.forumData = (CatAndForumList)message.obj;
    	  this.owner.groupList = this.owner.forumData.getGroup();
    	  this.owner.childList = this.owner.forumData.getChilds();
    	  // Group key "g" maps to groupto, and child keys "title" and "todayposts" map to
    	  // childname and todayposts, pairing the key and id arrays by position.
    	  this.owner.forumAdapter = new ForumExpandableListAdapter(this.owner.context,
    			  this.owner.groupList,
                   R.layout.group, 
                   new String[] { "g" }, 
                   new int[] { R.id.groupto }, 
                   this.owner.childList,
                   R.layout.child, 
                   new String[] { "title", "todayposts"},
                   new int[] { R.id.childname, R.id.todayposts }, this.owner.forumListView);
    	  this.owner.forumListView.setAdapter(this.owner.forumAdapter);
    	  for (int i = 0;i<this.owner.groupList.size();i++){
    		  this.owner.forumListView.expandGroup(i);
    	  }
    	  
        return;

      case 4104:
    	  this.owner.hideLoadingView();
    	  if (this.owner.forumData == null){
        	  this.owner.clickToRefreshView.setVisibility(View.VISIBLE);
              this.owner.clickToRefreshText.setVisibility(View.VISIBLE);
              this.owner.clickToRefreshText.setText(R.string.no_plate_yet);
          }else{
        	  this.owner.showToast(R.string.no_plate_yet);
          }
    	  this.owner.finishRefresh();
    	return;
      case 5:
    	  this.owner.hideLoadingView();
    	  
    	  String msg = (String)message.obj;
    	  
    	  if (this.owner.forumData == null){
    		  this.owner.clickToRefreshView.setVisibility(View.VISIBLE);
              this.owner.clickToRefreshText.setVisibility(View.VISIBLE);
              this.owner.clickToRefreshText.setText(msg);
          }else{
        	  this.owner.showToast(msg);
          }
    	  this.owner.finishRefresh();
    	  // Cleared on failure too, so a later plain load is not treated as a pull refresh.
    	  this.owner.refreshPending = false;
          return;
      case 6:
    	  this.owner.showToast(R.string.forum_list_load_error); 
      default:
        return;
        
      }
    }
  }
