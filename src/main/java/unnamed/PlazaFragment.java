/*
 * Builds a feed screen around one ListView: a vertical header layout holds optional sections (the
 * mjtj ad gallery, mrbx text and the xzys sign grid), and the list adapter holds dy reading items.
 * init must run first. It caches screen metrics, inflates each section view once, attaches the
 * header and footer and sets the adapter. PlazaDataLoader and AdLoader report to handlers built
 * around this object, and parseJson clears the header and rebuilds it from a JSON array in array
 * order, keyed by each entry's mark. Clicks on sections and sign icons start other activities
 * through openMjtjList, openStarFortune or JokeActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.motan.client.activity.JokeActivity;
import com.motan.client.activity.SquareImgListActivity;
import com.motan.client.activity.StarFortuneActivity;
import com.motan.client.activity854.R;
import com.motan.client.bean.AdBean;
import com.motan.client.bean.AdListBean;
import com.motan.client.bean.MJTJBean;
import com.motan.client.bean.MRBXBean;
import com.motan.client.bean.WXDYBean;
import com.motan.client.bean.WeiXinDyItem;
import com.motan.client.view.AutoScrollGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlazaFragment extends BaseActivityHelper {
    
	/** 根布局 */
	private View rootView = null;
	
	/** mrbx 数据的ID */
	private String mrbxId = null;
	
	
	/** 列表顶部的内容区域 */
	private LinearLayout headerLayout = null;
	
	/**
	 * Section views are inflated once in init and reused; parseJson detaches and re-adds them on
	 * every parse.
	 */
	View mrbxView = null;
	View mjtjView = null;
	TextView mrbxContent = null;		
	TextView plazaTitle = null;
	
	/** 梦见图解提示背景 */
	View joyPicBg = null;
	
	TextView joyPicPrompt = null;
	TextView joyTextView = null;
	/** 梦见图解图片列表 */
	AutoScrollGallery autoScrollGallery = null;
	TextView bottomText = null;
	
	/**
	 * One icon per sign, each sized by the shared itemWidth square params; onClick maps them to
	 * indices 0 to 11.
	 */
	ImageView ariesIcon = null;
	ImageView taurusIcon = null;
	ImageView geminiIcon = null;
	ImageView cancerIcon = null;
	ImageView leoIcon = null;
	ImageView virgoIcon = null;
	ImageView libraIcon = null;
	ImageView scorpioIcon = null;
	ImageView sagittariusIcon = null;
	ImageView capricornIcon = null;
	ImageView aquariusIcon = null;
	ImageView piscesIcon = null;	
	TextView plazaHeaderTitle = null;
	
	ListView readsListView = null;
	/** 屏幕宽度 */
	private int screenWidth = 0;

	/**
	 * Stays 1 until initMetrics reads the display density, which scales the 10-unit separator
	 * height.
	 */
	private float density = 1;
    
	MJTJBean mjtjBean = null;
	/** 广告列表 */
    AdListBean adList;
	/** 广告列表的适配器 */
	AdPagerAdapter adPagerAdapter;

    
	/** 图片加载器 */
	private NetImageLoader imageLoader = NetImageLoader.getInstance();
	
    LayoutInflater inflater = null;
    
    WeixinDyAdapter weixinDyAdapter = null;
    
    View extraView = null;
    
    /**
     * Width and height are in pixels, centered horizontally inside a LinearLayout parent; used for
     * separators and gallery images.
     */
    private LinearLayout.LayoutParams createParams(int width,int height){
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
    	params.gravity = Gravity.CENTER_HORIZONTAL;
    	return params;
    }
    
	/**
	 * adList must be set before an mjtj entry is parsed. With no ads the gallery is hidden, but
	 * the entry still counts in parseJson. The prompt starts from the first "meng" item, if any.
	 */
	private void showMjtj(MJTJBean mjtjBean) {
		if (adList.getData().size() > 0) {
			headerLayout.addView(mjtjView);
			// The gallery is 0.6 of the screen width tall, so a 720 px wide screen gives 432 px.
			autoScrollGallery.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(activity) * 0.6f);
			autoScrollGallery.setVisibility(View.VISIBLE);
			adPagerAdapter = new AdPagerAdapter(adList.getData());
			autoScrollGallery.setAdapter(adPagerAdapter);
			updateIndicator(adList.getData().size());
			if (mjtjBean.getMeng() != null && mjtjBean.getMeng().size() > 0) {
				joyPicPrompt.setText(mjtjBean.getMeng().get(0).getTitle());
			}
			joyPicPrompt.setVisibility(View.VISIBLE);
			// The adapter also listens for selection so the indicator and prompt follow the
			// visible ad.
			autoScrollGallery.setOnItemSelectedListener(adPagerAdapter);
			autoScrollGallery.setOnItemClickListener(itemClickListener);
			// Focus was switched off in init and is only turned on once ads are shown.
			autoScrollGallery.setFocusable(true);
		} else {
			autoScrollGallery.setVisibility(View.GONE);
		}
	}    
	
	private void showMrbx(MRBXBean mrbxBean) {
		mrbxContent.setText(Html.fromHtml(mrbxBean.getMrbx().getContent()));
		// A 10-unit separator is added only when a section is already in the header, so the first
		// section has no gap. At density 2 it is 20 px high.
		if ( headerLayout.getChildCount() > 0 ) {
			View separatorView = new View(context);
			separatorView.setLayoutParams(createParams(screenWidth,(int)(10*density)));
			headerLayout.addView(separatorView);
		}
		headerLayout.addView(mrbxView);
	}
	
	private void showWeixinDy(WXDYBean weixinDyBean) {
		// A null childs list leaves the adapter's data as it was; parseJson has already cleared it
		// by then.
		if (weixinDyBean.getChilds() != null) {
			weixinDyAdapter.setData(weixinDyBean.getChilds());
		}
	}
	
	View horoscopeTopView, horoscopeBottomView ,horoscopeLayout;
	
	/**
	 * Must run before any layout that uses screenWidth or density, which in init means before any
	 * view is built.
	 */
	private void initMetrics() {
		density = context.getResources().getDisplayMetrics().density;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
    
    /**
     * 更新广告条多图片时，下方的指示器
     * 
     * @param adCounts
     */
    private void updateIndicator(int adCounts) {
    	// Old dots and checks are cleared first so repeated calls do not stack buttons, and each
    	// dot's ID is its ad index. The checked dot is the gallery's selected position modulo the
    	// ad count, so position 7 with 3 ads checks dot 1.
    	pointGroup.removeAllViews();
    	pointGroup.clearCheck();
        if (adCounts > 0) {
        	pointGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < adCounts; i++) {
                RadioButton button = (RadioButton) LayoutInflater.from(context).inflate(R.layout.recommend_title_point, null);
                button.setId(i);
                button.setHeight(context.getResources().getDimensionPixelSize(R.dimen.recommend_rb_w));
                pointGroup.addView(button);
            }
            ((RadioButton) pointGroup.getChildAt(autoScrollGallery.getSelectedItemPosition() % adCounts)).setChecked(true);
        } else {
        	pointGroup.setVisibility(View.GONE);
        }
    }
    /** 条目缩放宽度*/
    private int getItemWidth(){
    	// One sixth of the screen width, for example 120 px on a 720 px screen, used as both sides
    	// of each sign icon.
    	return screenWidth/6;
    }
    
	/** 图集高度*/
	private int getGalleryHeight(){
		// Uses the same 0.6 factor that showMjtj applies to the gallery itself.
		return (int) (ScreenUtils.getScreenWidth(activity) * 0.6f);
	}
	
    private void removeMjtjView() {
    	headerLayout.removeView(mjtjView);
    }
    
    private void removeMrbxView() {
    	headerLayout.removeView(mrbxView);
    }
    
    private void addXzysView() {
		// Same separator rule as showMrbx.
		if ( headerLayout.getChildCount() > 0 ) {
			View separatorView = new View(context);
			separatorView.setLayoutParams(createParams(screenWidth,(int)(10*density)));
			headerLayout.addView(separatorView);
		}
    	headerLayout.addView(horoscopeLayout);
    }
    
    private void removeXzysView() {
    	headerLayout.removeView(horoscopeLayout);
    }
    
	private void clearWeixinDy() {
		weixinDyAdapter.setData(null);
	}
    
    /**
     * Every JSON entry is dispatched on the value under markKey, compared with the four marks
     * below.
     */
    protected final String markKey = "mark";
	protected final String mjtjMark = "mjtj";
	protected final String xzysMark = "xzys";
	protected final String mrbxMark = "mrbx";
	protected final String dyMark = "dy";
	
    /** 加载数据 返回值，true表示json解析出了至少一项数据，false表示没有 */    
    public boolean parseJson(String jsonString) {
		// Counts sections actually shown; the return value is true when it is above zero.
		int dataCount = 0;
		try {
			// Each section is detached before parsing, and removeAllViews then also drops
			// separators, so the header reflects only the latest JSON.
			removeMjtjView();
			removeMrbxView();
			clearWeixinDy();
			removeXzysView();
			headerLayout.removeAllViews();
			JSONArray jsonArray = new JSONArray(jsonString);
			int jsonSize = jsonArray.length();
			// Entries are handled in array order, which sets the order of sections in the header.
			// Marks other than the four known ones are skipped.
			for (int i = 0; i < jsonSize; ++i) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// getString throws when an entry lacks the mark key, which ends the loop; sections
				// already added stay and are counted.
				if (mjtjMark.equals(jsonObject.getString(markKey))) {
					mjtjBean = (MJTJBean) JsonParser.parse(jsonObject.toString(), MJTJBean.class);
					if (mjtjBean != null && (mjtjBean.getJiong() != null || mjtjBean.getMeng() != null)) {
						showMjtj(mjtjBean);
						++dataCount;
					}
				} else if (xzysMark.equals(jsonObject.getString(markKey))) {
					addXzysView();
					++dataCount;
				} else if (mrbxMark.equals(jsonObject.getString(markKey))) {
					MRBXBean mrbxBean = (MRBXBean) JsonParser.parse(jsonObject.toString(), MRBXBean.class);
					if ( mrbxBean != null && mrbxBean.getMrbx() != null ) {
						// The id is kept so a later click on the mrbx section can pass it to
						// JokeActivity as jokeId.
						mrbxId = mrbxBean.getId(); 
						showMrbx(mrbxBean);
						++dataCount;
					}
				} else if (dyMark.equals(jsonObject.getString(markKey))) {
					WXDYBean weixinDyBean = (WXDYBean) JsonParser.parse(jsonObject.toString(), WXDYBean.class);
					if (weixinDyBean != null && weixinDyBean.getChilds() != null) {
						List<WeiXinDyItem> list = weixinDyBean.getChilds();
						List<WeiXinDyItem> newList = new ArrayList<WeiXinDyItem>();
						for ( int index = 0; index < list.size(); ++index ) {
							WeiXinDyItem item = list.get(index);
							// 已缓存的条目标记为已读
							if ( null != CacheManager.readCache(context, item.getContent().getSourceurl()) ) {
								item.getContent().setIsRead(true);
							} else {
								item.getContent().setIsRead(false);
							}
							newList.add(item);
						}
						weixinDyBean.setChilds(newList);
						showWeixinDy(weixinDyBean);
						++dataCount;
					}
				}
			}
		} catch (Exception e) {
			// A malformed array or any other failure is only logged, and the return still reflects
			// the sections added before it.
			e.printStackTrace();
		}
		return dataCount > 0;
	}
	
	/** 无参数构造函数 */
	public PlazaFragment() {}
    
	/**
	 * 初始化界面
	 */
	public void init(Context context, View rootView) {

		// 初始化屏幕
		super.init(context);		
		this.rootView = rootView;
		// 获取屏幕尺寸,初始化屏幕参数
		initMetrics();
		// 获取组件
		emptyLayout = ( LinearLayout ) this.rootView.findViewById(R.id.plaza_load_data_view);
		loadingBar = (ProgressBar) this.rootView.findViewById(R.id.plaza_load_data_progressBar);
		statusText = (TextView) this.rootView.findViewById(R.id.plaza_load_data_textView);
		emptyLayout.setOnClickListener(this);
		// 加载数据中组件不可点击
		emptyLayout.setEnabled(false);
		readsListView = ( ListView ) this.rootView.findViewById(R.id.weixin_reads_res_listview);
		// A 1 px high footer view is added under the list rows.
		TextView footerView = new TextView(context);
		footerView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, 1));
		readsListView.addFooterView(footerView);
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		// The header is added before setAdapter below, because on older Android versions ListView
		// accepts header views only before an adapter is set.
		readsListView.addHeaderView(headerLayout);
		inflater = LayoutInflater.from(context);
		
		 
		mjtjView = inflater.inflate(R.layout.community_read_mjtj_layout, null);
		mjtjView.setOnClickListener(this);
		// The mjtj section is sized to the gallery height, 0.6 of the screen width.
		mjtjView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, getGalleryHeight()));
		autoScrollGallery = (AutoScrollGallery) mjtjView.findViewById(R.id.joy_pic_imageView);
		joyPicBg = mjtjView.findViewById(R.id.joy_pic_prompt_bg);
		joyPicPrompt = (TextView) mjtjView.findViewById(R.id.joy_pic_prompt);
		// pointGroup lives inside the mjtj view, so updateIndicator only works after this lookup.
		pointGroup = ( RadioGroup ) mjtjView.findViewById(R.id.ad_title_point);
		autoScrollGallery.setFocusable(false);
		joyPicPrompt.setOnClickListener(this);
		
		mrbxView = inflater.inflate(R.layout.community_read_mrbx_layout, null);
		mrbxView.setOnClickListener(this);
		mrbxContent = (TextView) mrbxView.findViewById(R.id.plaza_joy_content_tv);	
		int itemWidth = getItemWidth();
		// One params object is shared by all twelve icons, each itemWidth square.
		LinearLayout.LayoutParams horoscopeParams = new LinearLayout.LayoutParams(itemWidth,itemWidth);
		
		horoscopeLayout = inflater.inflate(R.layout.community_read_xzys_layout, null);
		horoscopeTopView = horoscopeLayout.findViewById(R.id.horoscope_1);
		horoscopeBottomView = horoscopeLayout.findViewById(R.id.horoscope_2);
		ariesIcon = ( ImageView ) horoscopeLayout.findViewById(R.id.horoscope_aries);
		ariesIcon.setOnClickListener(this);
		ariesIcon.setLayoutParams(horoscopeParams);
		taurusIcon = ( ImageView ) horoscopeLayout.findViewById(R.id.horoscope_taurus);
		taurusIcon.setOnClickListener(this);
		taurusIcon.setLayoutParams(horoscopeParams);
		scorpioIcon = ( ImageView ) horoscopeLayout.findViewById(R.id.horoscope_scorpio);
		scorpioIcon.setOnClickListener(this);
		scorpioIcon.setLayoutParams(horoscopeParams);
		aquariusIcon = ( ImageView ) horoscopeLayout.findViewById(R.id.horoscope_aquarius);
		aquariusIcon.setOnClickListener(this);
		aquariusIcon.setLayoutParams(horoscopeParams);
		cancerIcon = ( ImageView ) horoscopeLayout.findViewById(R.id.horoscope_cancer);
		cancerIcon.setOnClickListener(this);
		cancerIcon.setLayoutParams(horoscopeParams);
		capricornIcon = ( ImageView ) horoscopeLayout.findViewById(R.id.horoscope_capricoin);
		capricornIcon.setOnClickListener(this);
		capricornIcon.setLayoutParams(horoscopeParams);
		geminiIcon = ( ImageView ) horoscopeLayout.findViewById(R.id.horoscope_gemini);
		geminiIcon.setOnClickListener(this);
		geminiIcon.setLayoutParams(horoscopeParams);
		leoIcon = ( ImageView ) horoscopeLayout.findViewById(R.id.horoscope_leo);
		leoIcon.setOnClickListener(this);
		leoIcon.setLayoutParams(horoscopeParams);
		libraIcon = ( ImageView ) horoscopeLayout.findViewById(R.id.horoscope_libra);
		libraIcon.setOnClickListener(this);
		libraIcon.setLayoutParams(horoscopeParams);
		piscesIcon = ( ImageView ) horoscopeLayout.findViewById(R.id.horoscope_pisces);
		piscesIcon.setOnClickListener(this);
		piscesIcon.setLayoutParams(horoscopeParams);
		sagittariusIcon = ( ImageView ) horoscopeLayout.findViewById(R.id.horoscope_sagittrius);
		sagittariusIcon.setOnClickListener(this);
		sagittariusIcon.setLayoutParams(horoscopeParams);
		virgoIcon = ( ImageView ) horoscopeLayout.findViewById(R.id.horoscope_virgo);
		virgoIcon.setOnClickListener(this);
		virgoIcon.setLayoutParams(horoscopeParams);
		
		// The adapter starts with no data; showWeixinDy and clearWeixinDy swap its contents later.
		weixinDyAdapter = new WeixinDyAdapter(context,null,readsListView);
		readsListView.setAdapter(weixinDyAdapter);
		// 注册当前对象
		EventManager.getInstance().register(this);
		// 预操作
		onRelease();
	}

	
	
	/**
	 * Any gallery item opens the mjtj list, whichever ad is tapped.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			openMjtjList();
		}
	};
	
	
	
	/**
	 * Only ads are requested here; plaza data comes from loadPlaza.
	 */
	public void refresh() {
		loadAds();
	}
	
	private Handler plazaHandler = new PlazaDataHandler(this);

	@Override
	public void onRelease() {
		super.onRelease();
	}

	PlazaDataLoader plazaLoader = null;
	/** 加载广场数据 */
	public void loadPlaza() {
		// A new loader is made on each call and kept in plazaLoader; results arrive on
		// plazaHandler.
		plazaLoader = new PlazaDataLoader(activity);
		plazaLoader.request(plazaHandler);
	}
	
	private Handler adHandler = new AdDataHandler(this);
	/** 广告指示器 */
	private RadioGroup pointGroup;
	/** 加载广告 */
	public void loadAds() {
		// The shared AdLoader gets this context before each request, and results go to adHandler.
		AdLoader adLoader = AdLoader.getInstance();
		adLoader.setContext(context);
		adLoader.request(adHandler);
	}
	
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		// The retry view is disabled after starting a reload so more taps are ignored while
		// loading.
		case R.id.plaza_load_data_view:
			// 重新加载数据
			refresh();
			// 设置加载数据中控件状态
			showLoadingView();
			emptyLayout.setEnabled(false);
			break;
		case R.id.plaza_joy_pic_layout:
		case R.id.joy_pic_prompt:
			openMjtjList();
			break;
		case R.id.plaza_joy_text_layout:
			Intent intent = new Intent(context, JokeActivity.class);
			intent.putExtra("jokeId", mrbxId);
			activity.startActivity(intent);
			animateEnter();
			break;
		// Signs map in order to indices 0 to 11, which openStarFortune passes on.
		case R.id.horoscope_aries:
			openStarFortune(0);
			break;
		case R.id.horoscope_taurus:
			openStarFortune(1);
			break;
		case R.id.horoscope_gemini:
			openStarFortune(2);
			break;
		case R.id.horoscope_cancer:
			openStarFortune(3);
			break;
		case R.id.horoscope_leo:
			openStarFortune(4);
			break;
		case R.id.horoscope_virgo:
			openStarFortune(5);
			break;
		case R.id.horoscope_libra:
			openStarFortune(6);
			break;
		case R.id.horoscope_scorpio:
			openStarFortune(7);
			break;
		case R.id.horoscope_sagittrius:
			openStarFortune(8);
			break;
		case R.id.horoscope_capricoin:
			openStarFortune(9);
			break;
		case R.id.horoscope_aquarius:
			openStarFortune(10);
			break;
		case R.id.horoscope_pisces:
			openStarFortune(11);
			break;
		default:
			break;
		}
		// The base handler runs after the switch, for every clicked view.
		super.onClick(v);
	}

	
	
	/**
	 * 打开梦见图解列表页面
	 */
	private void openMjtjList() {
		// Nothing opens without a parsed mjtj bean and at least one child. Each child's id goes
		// under its mark plus _id, and optionId is the selected gallery position modulo 2, so
		// position 5 gives 1.
		if (mjtjBean != null) {
			Intent intent = new Intent(context, SquareImgListActivity.class);
			List<MJTJBean.ItemBean> childs = mjtjBean.getChilds();
			if (childs != null && childs.size() > 0) {
				for (MJTJBean.ItemBean child : childs) {
					intent.putExtra(child.getMark() + "_id", child.getId());
				}
				intent.putExtra("optionId", autoScrollGallery.getSelectedItemPosition() % 2);
				activity.startActivity(intent);
				animateEnter();
			}
		}
	}
	
	/**
	 * Feeds the gallery with a near-endless count and maps each position to an ad by modulo, so
	 * the ads repeat as the user scrolls. It also tracks selection for the dots and prompt.
	 */
	class AdPagerAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener{
		
		List<AdBean> ads = null;
		int itemWidth = 0;
		public AdPagerAdapter(List<AdBean> ads){
			this.ads = ads;
			// Item height is three fifths of the screen width, for example 432 px on a 720 px
			// screen.
			itemWidth = (int)(screenWidth * 3.0f / 5.0f);
		}
		
		public int getAdCount(){
			return ads == null ? 0 : ads.size();
		}
	        @Override
	        public int getCount() {
	            return Integer.MAX_VALUE;
	        }
	        @Override
	        public Object getItem(int position) {
	            // A position equal to the ad count yields null, and any other position wraps, so
	            // with 3 ads position 4 gives the second ad.
	            return position == getAdCount() ? null : ads.get(position % ads.size());
	        }
	        @Override
	        public long getItemId(int position) {
	            return position;
	        }
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {

				ViewHolder holder;
				// Recycled views keep their holder in the view tag, so inflation happens only for
				// new views.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context)
							.inflate(R.layout.plaza_mjtj_preview_layout, null);
					convertView.setLayoutParams(new Gallery.LayoutParams(screenWidth, itemWidth));
					holder.image = (ImageView) convertView
							.findViewById(R.id.mjtj_preview_imageView1);
					holder.image.setLayoutParams(createParams(screenWidth,itemWidth));
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The placeholder is set on every bind so a reused view does not show the previous
				// ad while its own image loads. With no ads or no URL, the placeholder stays.
				holder.image.setImageResource(R.drawable.ad_53);
				if (ads.size() == 0) {
					return convertView;
				}
				String imgUrl = ads.get(position % ads.size()).getImgUrl();
				if (imgUrl == null || imgUrl.length() <= 0) {
					return convertView;
				}
				// The tag joins URL and position and is set on the image view. A bitmap returned
				// right away is shown at once; otherwise the callback looks for a gallery view
				// tagged with imageName and does nothing if none is found.
				String tag = imgUrl + "_" + position;
				holder.image.setTag(tag);
				Bitmap bitmap = imageLoader.loadBitmap(tag, imgUrl,
						ImageLoadOptions.ImageType.TYPE_1,
						"_mjtj", 0, 0, true, new ImageLoadCallback() {

							@Override
							public void onImageLoaded(String url,
									String imageName, Bitmap bitmap) {
								ImageView imageView = (ImageView) autoScrollGallery
										.findViewWithTag(imageName);
								if (imageView != null && bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}

							@Override
							public void onImageLoadFailed(String url,
									String imageName) {

							}
						});
				if (bitmap != null) {
					holder.image.setImageBitmap(bitmap);
				}  
				return convertView;
	        }

	    class ViewHolder {
			ImageView image;
		}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// With no ads nothing changes. Otherwise the dot at selected position modulo ad
				// count is checked, and the prompt shows that ad's title.
				if (adPagerAdapter.getAdCount() != 0) {
					((RadioButton) pointGroup.getChildAt(autoScrollGallery.getSelectedItemPosition() % adPagerAdapter.getAdCount())).setChecked(true);
					joyPicPrompt.setText(ads.get(position % ads.size()).getAdTitle());
				}
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

	}
	
	/**
	 * starId goes under the startId extra key.
	 */
	public void openStarFortune(int starId){
		Intent intent = new Intent(context, StarFortuneActivity.class);
		intent.putExtra("startId", starId);
		activity.startActivity(intent);
		animateEnter();
	}
	
	
}
