/*
 * Shows a three-page introductory guide in a ViewPager that replaces the activity's content.
 * Tapping the third page opens MainActivity, and the left control triggers the activity's back
 * action. Reaching the third page shows a hint toast. showGuide registers the page with the event
 * manager obtained from ConfigManager, and unregisterListener calls unregister on
 * EventManager.getInstance().
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.motan.client.activity.MainActivity;
import com.motan.client.activity854.R;

import java.util.ArrayList;

public class GuidePage extends BaseActivityHelper{
	  public GuidePage(Context context) {
		  super.init(context);
	  }
	  
	  /**
	   * Main flow. Guide jobs for the software.
	   */
	  public void showGuide() {
	    LayoutInflater inflater = LayoutInflater.from(context);
	    ArrayList<View> pages = new ArrayList<View>();
	    // Pages are inflated without a parent, and the order they are added in is the swipe order,
	    // so guide_three ends up at index 2.
	    View guide_one = inflater.inflate(R.layout.motan_lib_guide_1, null);
	    View guide_two = inflater.inflate(R.layout.motan_lib_guide_2, null);
	    View guide_three = inflater.inflate(R.layout.motan_lib_guide_3, null);
	    pages.add(guide_one);
	    pages.add(guide_two);
	    pages.add(guide_three);
	    
	    //page 3 click event
	    View guideViewThree = guide_three.findViewById(
	            R.id.guide_view_3);
	    
	    // Only the third page's inner view is clickable; onClick tells it apart from the left
	    // control by id.
	    guideViewThree.setOnClickListener(this);
	    
	    //create page and control buttons
	    final View controlView=inflater.inflate(R.layout.motan_lib_guide, null);
	    controlView.findViewById(R.id.guide_left).setOnClickListener(this);
	    ViewPager vp = (ViewPager)controlView.findViewById(
	        R.id.guide_view);
	    
	    activity.setContentView(controlView);

	    vp.setAdapter(new GuidePagerAdapter(pages));
	    
	    vp.setOnPageChangeListener(new PageChangeListener());
	    ConfigManager.getInstance(context).getEventManager().register(this);
	    onRelease();
	  }
	  
	  /**
	   * Shows a hint when the last page is selected.
	   */
	  class PageChangeListener implements ViewPager.OnPageChangeListener {
	    
	    @Override
	    public void onPageScrollStateChanged(int state) {
	    }
	    
	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    }
	    
	    @Override
	    public void onPageSelected(int position) {
	      switch (position) {
	      // Position 2 is the last of the three pages, guide_three.
	      case 2: //page_three, show a toast. 
	           Toast.makeText(context, 
	                R.string.motan_lib_click_to_home, 
	                Toast.LENGTH_SHORT).show();
	        break;
	      }
	    }
	    
	  }
	  
	  /**
	   * Remove main activity listener.
	   */
	  public void unregisterListener(){
	    EventManager.getInstance().unregister(this);
	  }

	@Override
	public void onClick(View v) {
		// The base class handles the click first, and then the two ids checked here are handled.
		super.onClick(v);
		//guide page 3 view
		if (v.getId()==R.id.guide_view_3){
			startActivityClass(context, MainActivity.class);
		}
		if (v.getId() == R.id.guide_left){
			activity.onBackPressed();
		}
	}

}
