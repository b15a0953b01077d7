/*
 * Shows a paged list of jokes for one joke type. initView binds the title bar, the list and the
 * retry layout, and stores the type used by every load. loadPage hands page numbers below 2 to the
 * first-page handler and later pages to the next-page handler, each passed to JokeLoader together
 * with the type. A scroll listener asks for page currentPage + 1 when the end of the list comes
 * into view, as long as totalPages exceeds currentPage.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.motan.client.activity854.R;
import com.motan.client.bean.JokeDetailBean;

import java.util.List;

public class JokePage extends BaseActivityHelper{
	ListView jokeListView;
	
	int currentPage = 0; //当前页
	int totalPages = 0; //总页数
	
	List<JokeDetailBean> jokes = null;
	JokeAdapter jokeAdapter = null;
	
	ProgressBar loadProgressBar = null;
	
	/**
	 * Item count at the moment the last load was triggered; it keeps repeated onScroll calls at
	 * the same list end from loading again.
	 */
	private int lastScrollEnd = 0; 
	
	private String jokeType = null;
	private Handler firstPageHandler = new JokeFirstPageHandler(this);
	private Handler nextPageHandler = new JokeNextPageHandler(this);
	
	/**
	 * 加载指定页面的内容
	 * @param page
	 */
	public void loadPage(int page){
		JokeLoader jloader = new JokeLoader(context);
		// Page 0 and page 1 both go to the first-page handler; the retry layout asks for page 0.
		if (page < 2){
			jloader.load(firstPageHandler,page,jokeType);
		}else{
			jloader.load(nextPageHandler,page,jokeType);
		}
	}
	
	public void initView(Context context,String type)
	  {
	    super.init(context);
	    jokeType = type;
	    this.activity.setContentView(R.layout.joke_activity);
	    this.contentView = this.activity.findViewById(R.id.title_bar);
	    this.imageLeft = ((ImageView)this.activity.findViewById(R.id.btn_left));
	    imageLeft.setVisibility(View.VISIBLE);
	    imageLeft.setBackgroundResource(R.drawable.barbut_selector);
	    imageLeft.setOnClickListener(this);
	    this.titleText = ((TextView)this.activity.findViewById(R.id.title_text));
	    this.titleText.setText(R.string.joking_everyday);
	    this.jokeListView = ((ListView)this.activity.findViewById(R.id.joke_list));
	    jokeListView.setOnScrollListener(new JokeScrollListener());
	    this.loadProgressBar = ((ProgressBar)this.activity.findViewById(R.id.title_bar_progressBar));
	    
	    this.emptyLayout = ((LinearLayout)this.activity.findViewById(R.id.load_layout));
		this.loadingBar = ((ProgressBar)this.activity.findViewById(R.id.load_pb));
		this.statusText = ((TextView)this.activity.findViewById(R.id.load_tv));
		this.emptyLayout.setOnClickListener(this);
	    
	    this.onRelease();
	  }
	
	  @Override
	  public void onClick(View view)
	  {
	    super.onClick(view);
	    switch (view.getId())
	    {
	    case R.id.btn_left:
	      onBack();
	      break;
	    case R.id.load_layout:
	      // Tapping the retry layout reloads from the first page.
	      loadPage(0);
	      break;
	    }
	  }


	class JokeScrollListener
	  implements AbsListView.OnScrollListener
	{
	  JokeScrollListener()
	  {
	  }

	  @Override
	  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	  {
	    // Example: with 20 items and rows 15 to 19 visible, 15 + 5 equals 20, so a load fires once
	    // and lastScrollEnd becomes 20; later scrolls do nothing until the item count changes.
	    if ((totalItemCount != JokePage.this.lastScrollEnd) && (firstVisibleItem + visibleItemCount == totalItemCount))
	    {
	      JokePage.this.lastScrollEnd = totalItemCount;
	      // No further page is requested once currentPage reaches totalPages; with both still 0,
	      // nothing loads.
	      if (JokePage.this.totalPages > JokePage.this.currentPage)
	        JokePage.this.loadPage(JokePage.this.currentPage + 1);
	    }
	  }

	  @Override
	  public void onScrollStateChanged(AbsListView view, int scrollState)
	  {
	  }
	}
}
