/*
 * Turns messages from the favorite-forums load into updates on the owner page, switching on the
 * message code. Code 1 shows the loading view, codes 2 and 3 close the pull-down header (2 also
 * reports a network failure), and code 4 carries the loaded data and rebuilds the list adapter
 * from it. The other handled codes clear forumData and show a toast, and 16 also sends the user to
 * log in.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.motan.client.activity854.R;
import com.motan.client.bean.CatAndForumList;

 		//用于获取收藏版块列表的处理
	  class FavoriteListHandler extends Handler {
	    final ForumHomePage owner;

	    FavoriteListHandler(ForumHomePage page)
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
	    	  // With nothing loaded yet, the error goes into the tap-to-retry view; when a list is
	    	  // already shown it stays visible and only a toast appears.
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
    		  this.owner.forumListView.setVisibility(View.VISIBLE);
    		  // The group and child lists are also stored on the page because ChildClickListener
    		  // reads "fid" and "title" from childList.
    		  this.owner.forumData = (CatAndForumList)message.obj;
	    	  this.owner.groupList = this.owner.forumData.getGroup();
	    	  this.owner.childList = this.owner.forumData.getChilds();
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
	    	  // Every group is expanded so all favorite forums are visible without tapping a
	    	  // header.
	    	  for (int i = 0;i<this.owner.groupList.size();i++){
	    		  this.owner.forumListView.expandGroup(i);
	    	  }
	        return;
	    	
	      case 5:
	    	  this.owner.hideLoadingView();
	    	  this.owner.forumData = null;
	    	  this.owner.showToast(R.string.no_net_and_check);
	          return;
	      case 6:
	    	  this.owner.hideLoadingView();
	    	  this.owner.forumData = null;
	    	  this.owner.showToast("没有收藏记录");
	    	  return;
	      case 7:
	    	  this.owner.hideLoadingView();
	    	  this.owner.forumData = null;
	    	  this.owner.showToast("没有收藏记录");
	    	  return;
	      case 8:
	    	  this.owner.hideLoadingView();
	    	  this.owner.showToast((String) message.obj);
	    	  this.owner.forumData = null;
	    	  return;
	      case 16:
	    	  this.owner.hideLoadingView();
	    	  this.owner.showToast(R.string.login_tip);
	    	  // The page's handleActivityResult answers request code 203 with a successful result
	    	  // by calling showFavorites again, so the favorites load resumes after login.
	    	  this.owner.gotoLoginForResult(203);
	    	  this.owner.forumData = null;
	    	  this.owner.forumListView.setVisibility(View.GONE);
	    	  return;
	      default:
	        return;
	        
	      }
	    }
	  }
