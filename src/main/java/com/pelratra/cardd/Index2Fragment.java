/*
 * Drives the app's home screen: a pull-to-refresh page with the current city, weather, a rotating
 * oil-price ticker, and a pager with one page per violation plus a trailing page. Data arrives
 * either as index JSON passed in the launching intent or from a location fix, which stores the
 * city and starts a pull-down refresh that posts to the index endpoint. parseData fills the
 * weather views and the oil lists, then refreshViolationList rebuilds the pager, its dots, the
 * local violation table and the shared violation cache. If the request or parsing fails before any
 * data has been shown, the last saved violations are loaded from the database instead. Separately,
 * an executor started in onStart posts a message every three seconds, and the handler advances the
 * oil ticker on the UI thread.
 */
package com.pelratra.cardd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.StringUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.android.view.PullToRefreshBase;
import com.pelratra.android.view.PullToRefreshScrollView;
import com.pelratra.cardd.common.BroadcastController;
import com.pelratra.cardd.common.UIHelper;
import com.pelratra.cardd.db.CarDao;
import com.pelratra.cardd.db.DrivingDao;
import com.pelratra.cardd.db.ViolationCarDao;
import com.pelratra.cardd.global.AppConfig;
import com.pelratra.cardd.global.AppConstant;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.http.BaseRespBody;
import com.pelratra.cardd.http.MyHttpResponseHandler;
import com.pelratra.cardd.http.Response;
import com.pelratra.cardd.model.CarTable;
import com.pelratra.cardd.model.DrivingTable;
import com.pelratra.cardd.model.HotArticle;
import com.pelratra.cardd.model.Oil;
import com.pelratra.cardd.model.Violation;
import com.pelratra.cardd.model.Weather;
import com.pelratra.cardd.util.DateUtil;
import com.pelratra.cardd.util.DipUtil;
import com.pelratra.cardd.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own listener for pager selection (dot highlighting), AMap location fixes and
 * pull-down refreshes.
 */
public class Index2Fragment extends BaseFragment implements ViewPager.OnPageChangeListener,AMapLocationListener,PullToRefreshBase.OnRefreshListener<ScrollView>{
	/**
	 * Message code posted every three seconds by the executor from onStart; mHandler handles it by
	 * showing the next entry of attOils.
	 */
	private static final int HANDLER_CHANGE_PAGE = 1;
	View contentView;

	PullToRefreshScrollView pullToRefreshScrollView;
	ScrollView scrollView;

	private ViewPager viewPager;
	/**
	 * Index of the next attOils entry the ticker will show, not the pager's page; mHandler wraps
	 * it back to 0 once it reaches the list size.
	 */
	private int currPage = 0;
	
	/**
	 * oils holds the full list from the index response or the oil page; attOils is the subset
	 * whose isAtt is "1", or all of oils when none is marked.
	 */
	List<Oil> oils = new ArrayList<Oil>();
	List<Oil> attOils = new ArrayList<Oil>();
	List<Violation> violations = new ArrayList<Violation>();
	List<Weather> weathers  = new ArrayList<Weather>();
	
	/**
	 * Number of pager pages, set to violations + 1 after each refresh; onPageSelected loops over
	 * this many dots.
	 */
	int pagerSize = 3;
	/**
	 * One dot per pager page, rebuilt in refreshViolationList; it stays empty when there is only
	 * one page.
	 */
	List<ImageView> dotsImage = new ArrayList<ImageView>();
	LinearLayout dotsLayout;

	//搜索
	EditText searchEdit;
	LinearLayout ll_search;
	
	TextView locText;
	TextView timeText;
	TextView weatherText;
	TextView lowText;
	TextView highText;
	TextView hotText1;
	TextView hotText2;
	TextView carStateText;



	ImageView weatherIconImage;
	TextSwitcher text_oil_num;
	TextSwitcher text_oil_price;
	
	private ScheduledExecutorService scheduledExecutorService;
	
	
	/**
	 * Stays true until one response parses successfully; after that updateWithCacheData does
	 * nothing, so a later failed refresh keeps the data already on screen.
	 */
	boolean isDataNull = true;
	private String indexJson="";
	/**
	 * userCount and isComplete are read by getFragments for every page, so they must be set before
	 * the pager list is rebuilt.
	 */
	private String userCount = "0";
	private boolean isComplete = false;

	List<String> searchList = new ArrayList<String>();
	
	private boolean isLocSuc = false;
	
	/**
	 * Reacts to both login-state and attention-change broadcasts by starting the pull-down
	 * refresh; this fragment is its refresh listener, so the refresh leads to doPost.
	 */
	private BroadcastReceiver attVioChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(BroadcastController.ACTION_LOGIN_STATE_CHANGE)||intent.getAction().equals(BroadcastController.ACTION_ATT_VIO_CHANGE)){
				DebugUtil.d("收到用户登录、关注状态改变广播");
				pullToRefreshScrollView.doPullRefreshing(true, 0);
			}
		}
	};
	public static final String URL_USERTEST = "http://create.maka.im/display/preview/mb?id=1Y0KVMDJ";
	public static final String TITLE_USERTEST = "万人公测";
	
	private LocationManagerProxy locationManagerProxy;
	
	/**
	 * Builds the view, starts the pager with only the trailing page, then picks a data source. On
	 * the first creation it uses the intent's index JSON, or requests a location when there is
	 * none; on later creations it refreshes from the network.
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_index2,
				container, false);
		searchEdit = (EditText) rootView.findViewById(R.id.editText1);
		
		pullToRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pullToRefreshScrollView1);
		pullToRefreshScrollView.setPullRefreshEnabled(true);
		pullToRefreshScrollView.setOnRefreshListener(this);
		scrollView = pullToRefreshScrollView.getRefreshableView();
		// The header is added as the scroll view's child because a ScrollView holds exactly one
		// direct child.
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_index, null);
		scrollView.addView(contentView);
		
		viewPager = (ViewPager) contentView.findViewById(R.id.pager);
		dotsLayout = (LinearLayout) contentView.findViewById(R.id.ll1);
			
		ll_search = (LinearLayout) contentView.findViewById(R.id.linearLayout_search);
		ll_search.setOnClickListener(this);
		locText = (TextView) contentView.findViewById(R.id.locText);
		timeText = (TextView) contentView.findViewById(R.id.timeText);
		weatherText = (TextView) contentView.findViewById(R.id.weatherText);
		lowText = (TextView) contentView.findViewById(R.id.lowText);
		highText = (TextView) contentView.findViewById(R.id.highText);
		hotText1 = (TextView) contentView.findViewById(R.id.hotText1);
		hotText2 = (TextView) contentView.findViewById(R.id.hotText2);
		carStateText = (TextView) contentView.findViewById(R.id.carStateText);

		contentView.findViewById(R.id.tempLayout).setOnClickListener(this);
		weatherIconImage = (ImageView) contentView.findViewById(R.id.weatherIconImage);
		// Keeps up to ten pages on each side alive, so swiping between violation pages does not
		// recreate their fragments.
		viewPager.setOffscreenPageLimit(10);
		// violations is still empty here, so the pager starts with the single trailing page.
		viewPager.setAdapter(new ViolationFragmentAdapter(getChildFragmentManager(), getFragments(violations)));
		viewPager.setOnPageChangeListener(this);
		
		contentView.findViewById(R.id.weatherLayout).setOnClickListener(this);
		contentView.findViewById(R.id.oilLayout).setOnClickListener(this);
		contentView.findViewById(R.id.locText).setOnClickListener(this);
		contentView.findViewById(R.id.heroKillerLayout).setOnClickListener(this);

		contentView.findViewById(R.id.linearLayout_event).setOnClickListener(this);
		
		text_oil_num = (TextSwitcher) contentView.findViewById(R.id.text_oil_num);
		text_oil_price = (TextSwitcher) contentView.findViewById(R.id.text_oil_price);
		
		
	    
	    // A TextSwitcher asks its factory for the two views it swaps between, so the factory must
	    // be set before the first setText from the oil ticker.
	    text_oil_num.setFactory(new ViewSwitcher.ViewFactory() {
	          
			@Override
			public View makeView() {
				   TextView t = new TextView(getActivity());  
		            t.setTextSize(16);  
		            t.setTextColor(getResources().getColor(R.color.text_gray_light)); 
		            return t;  
			}
	    });
	    
	    text_oil_price.setFactory(new ViewSwitcher.ViewFactory() {
	          
			@Override
			public View makeView() {
				   TextView t = new TextView(getActivity());  
		            t.setTextSize(16);  
		            t.setTextColor(getResources().getColor(R.color.text_white)); 
		            t.getPaint().setFakeBoldText(true);
		            return t;  
			}
	    });
	    
	    // Both switchers share the same in and out animations, so the number and the price slide
	    // together.
	    Animation in = AnimationUtils.loadAnimation(getActivity(), R.animator.push_up_in);  
	    Animation out = AnimationUtils.loadAnimation(getActivity(), R.animator.push_up_out);  
	    
	    
	    
		text_oil_num.setInAnimation(in);
		text_oil_num.setOutAnimation(out);
		text_oil_price.setInAnimation(in);
		text_oil_price.setOutAnimation(out);
		
		// When the launching activity already fetched the index data, this JSON is parsed directly
		// instead of requesting a location first.
		indexJson = getActivity().getIntent().getStringExtra(AppConstant.Extra.INDEX_JSON);
		isLocSuc = getActivity().getIntent().getBooleanExtra(AppConstant.Extra.IS_LOC_SUC, false);


        // 注册广播接收器
		BroadcastController.registerLoginStateChangeReceiver(getActivity(), attVioChangeReceiver);
        BroadcastController.registerAttVioChangeReceiver(getActivity(), attVioChangeReceiver);
        DebugUtil.d("isLocSuc:"+isLocSuc);
        

		
		// The dialog does not block: the code below still requests a location or parses data.
		if(!UIHelper.isLocationEnabled(getActivity())){
			UIHelper.showLocationDialog(getActivity());
		}

        // isFirstCreated becomes false after the first pass, so the intent's JSON is parsed at
        // most once; later view creations fetch fresh data instead.
        if(isFirstCreated){
        	if(StringUtil.isEmpty(indexJson)){
        		requestLocation(this);
        	}else{
        		parseData(indexJson);
        	}
        	isFirstCreated = false;
        }else{
        	pullToRefreshScrollView.doPullRefreshing(true, 0);
        }

		return rootView;
	}

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
    }

    /**
     * One receiver instance was registered for two actions, and a single unregister call removes
     * it.
     */
    @Override
	public void onDestroy() {
		// 取消注册广播接收器
        BroadcastController.unregisterReceiver(getActivity(),attVioChangeReceiver);
		super.onDestroy();		
	}
	
	private boolean isFirstCreated = true;
	
	/**
	 * Creates the location proxy lazily; stopLocation destroys it and sets it to null, so the next
	 * request after a pause builds a new one.
	 */
	private void requestLocation(AMapLocationListener listener) {
		DebugUtil.d("requestLocation请求定位");
		if (locationManagerProxy == null) {
			locationManagerProxy = LocationManagerProxy.getInstance(getActivity());

		}
		locationManagerProxy.requestLocationData("lbs", -1, 10, listener);
	
	}
	
	/**
	 * The handler is created on the thread that builds the fragment, so the ticker's view updates
	 * run there while the executor thread only posts messages.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		//记录上一次变换动画显示的油品类型
		String tempOilType = null;
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CHANGE_PAGE:
				// With types A and B: tick 1 shows A and sets currPage to 1, tick 2 shows B, tick
				// 3 finds currPage equal to 2, resets it to 0 and shows A. With a single entry, it
				// is shown once and every later tick is skipped because the type is unchanged.
				if (attOils.size()>0) {
					if(currPage>=attOils.size())
						currPage=0;
					Oil oil = attOils.get(currPage++);
					if(tempOilType==null||!(tempOilType!=null&&tempOilType.equals(oil.getOilType()))){
						text_oil_num.setText(oil.getOilType() + "#");
						text_oil_price.setText(oil.getPrice());
						tempOilType = oil.getOilType();
					}
				}
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	public void onStart() {
		// A new executor is created on each start because onStop shuts the previous one down, and
		// a shut-down executor cannot take new schedules. The zero initial delay shows the first
		// oil price at once.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
			
			@Override
			public void run() {
				mHandler.obtainMessage(HANDLER_CHANGE_PAGE).sendToTarget();
			}
		}, 0, 3, TimeUnit.SECONDS);
		super.onStart();
	}
	
	
	
	@Override
	public void onStop() {
		super.onStop();
		// After shutdown no further periodic runs start; messages already queued are still handled
		// by mHandler.
		scheduledExecutorService.shutdown();
	}
	
	/**
	 * Handles only results returned with RESULT_OK. A city change refreshes the page only if the
	 * label differs from the stored city. The oil page returns its list as JSON, and attOils is
	 * rebuilt from it with the same rule parseData uses.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == AppConstant.CodeReq.CITY) {
				if (!locText.getText().toString().trim().equals(AppConfig.getCurrCity())) {
					locText.setText(AppConfig.getCurrCity());
					pullToRefreshScrollView.doPullRefreshing(true, 0);
				}
			}
			if (requestCode == AppConstant.CodeReq.OIL) {
				try {
					oils = new Gson().fromJson(intent.getStringExtra(AppConstant.Extra.OIL_LIST), new TypeToken<List<Oil>>() {}.getType());
					
					DebugUtil.d("index on activity result \n oils:" + oils.toString());
					
					attOils = new ArrayList<Oil>();
					for (Oil oil : oils) {
						if(oil.getIsAtt()!=null&&oil.getIsAtt().equals("1"))
							attOils.add(oil);
					}
					// Falls back to the whole list so the ticker still has entries when no oil is
					// marked for attention.
					if (attOils.size() == 0) {
						attOils = oils;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (requestCode == AppConstant.CodeReq.ADD_CAR_OR_DRIVER_ATTENTIION) {
				pullToRefreshScrollView.doPullRefreshing(true, 0);
			}
			if (requestCode == AppConstant.CodeReq.LOCATION_SETTING) {
				requestLocation(Index2Fragment.this);
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	/**
	 * Each call opens its own readable DAO, reads every row, and closes the database before
	 * returning.
	 */
	public List<CarTable> getCarTables() {
		CarDao dao = CarDao.newInstance(getActivity(), false);
		dao.startReadableDatabase();
		List<CarTable> carTables = dao.queryList();
		dao.closeDatabase();
		return carTables;
	}
	
	/**
	 * Same open, query and close pattern as getCarTables, applied to the driving table.
	 */
	public List<DrivingTable> getDrivingTables() {
		DrivingDao dao = DrivingDao.newInstance(getActivity(), false);
		dao.startReadableDatabase();
		List<DrivingTable> drivingTables = dao.queryList();
		dao.closeDatabase();
		return drivingTables;
	}
	
	/**
	 * Dispatches on the clicked view's id. The weather page receives the current weathers as JSON.
	 * The oil page is opened for a result so its edited list comes back through onActivityResult
	 * with the OIL request code.
	 */
	@Override
	public void onClick(View v) {
		
		getResources().getStringArray(R.array.opencity);
		
		switch (v.getId()) {
		case R.id.linearLayout_search://到搜索页面
			getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		case R.id.locText://选择城市
			Intent intent = new Intent(getActivity(), LocationActivity.class);
			startActivityForResult(intent, AppConstant.CodeReq.CITY);
			break;
		case R.id.tempLayout://进入天气页
			intent = new Intent(getActivity(), WeatherActivity.class);
			intent.putExtra(AppConstant.Extra.EXTRA_WEATHER_LIST, new Gson().toJson(weathers));
			startActivity(intent);
			break;
		case R.id.weatherLayout://进入天气页
			intent = new Intent(getActivity(), WeatherActivity.class);
			intent.putExtra(AppConstant.Extra.EXTRA_WEATHER_LIST, new Gson().toJson(weathers));
			startActivity(intent);
			break;
		case R.id.oilLayout://进入油价页
				intent = new Intent(getActivity(), OilPriceActivity.class);
	            intent.putExtra(AppConstant.Extra.OIL_LIST, new Gson().toJson(oils));
				startActivityForResult(intent, AppConstant.CodeReq.OIL);
			break;
		case R.id.linearLayout_event:
			Intent i = new Intent();
			i.setClass(getActivity(), WebActivity.class);
			i.putExtra("htm", URL_USERTEST);
			i.putExtra("title", TITLE_USERTEST);
			i.putExtra("share","share");
			 
			startActivity(i);
			break;
		case R.id.heroKillerLayout://进入紧急电话页面
			intent = new Intent(getActivity(), EmergencyCallsActivity.class);
            startActivity(intent);
			break;
		}
		super.onClick(v);
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support library's private child fragment manager after detach so a
			// reattached fragment builds a fresh one; support-v4 r7 has no such field.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			// setAccessible is what lets the reflective set write the private field; an access
			// failure is rethrown unchecked.
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
			
		} catch (NoSuchFieldException e) {
			// nothing to clear
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * Pager adapter over a replaceable fragment list. setFragments first removes the old fragments
	 * from the manager, because FragmentPagerAdapter otherwise finds an existing fragment by its
	 * position tag and reattaches it instead of calling getItem.
	 */
	class ViolationFragmentAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> fragments;
		FragmentManager fm;

		public ViolationFragmentAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
			// In the constructor this.fragments already equals the argument, so this removes any
			// earlier transactions for these fragments and then keeps the same list.
			setFragments(this.fragments);
		}

		 public void setFragments(ArrayList<Fragment> mFragments) {  
	    	 //移除所有原来的Fragment
		        if (this.fragments != null) {  
		        	FragmentTransaction ft = fm.beginTransaction();  
		            for (Fragment f : this.fragments) {  
		                ft.remove(f);  
		            }  
		            // Allows the removal to be committed even after the host's state has been
		            // saved, at the cost of it not being restored.
		            ft.commitAllowingStateLoss();  
		            try {
		            	fm.executePendingTransactions();  
		            } catch (IllegalStateException e) {
		            	// The pages live in the activity's manager (support-v4 r7 has no child
		            	// managers); while it is adding this fragment the removals run right after.
		            }
		        }
	    	 this.fragments = mFragments;  
	    	 notifyDataSetChanged();  
		    }  
		
		/**
		 * Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so
		 * a new list always replaces the old pages.
		 */
		@Override
        public int getItemPosition(Object ob) {  
	    	 return PagerAdapter.POSITION_NONE;
	    }  

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Highlights only the dot at the selected position; it assumes dotsImage holds pagerSize
	 * entries.
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < pagerSize; i++) {
			if (i == position) {
				dotsImage.get(i).setImageResource(R.drawable.index_top_change_white_hover);
			} else {
				dotsImage.get(i).setImageResource(R.drawable.index_top_change_white);
			}
		}
	}
	
	/**
	 * Refreshes using the city code and name last stored in AppConfig, either from a location fix
	 * or from the city page.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		doPost(AppConfig.getCurrCityCode(),AppConfig.getCurrCity());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}
	
	/**
	 * Logged-out users send the attention violations stored on the device; logged-in users send
	 * null. On success the result goes through parseData. onFinish always ends the refresh
	 * indicator, and a failure shows a toast and falls back to the cached violations.
	 */
	public void doPost(String code,String city) {
		List<Violation> attViolations = null;
		if (!AppConfig.isLogin(getActivity())) {
			attViolations = AppConfig.getAttViolations(getActivity());
		}
		httpClient.postIndex(code,city,attViolations,new MyHttpResponseHandler(getActivity(), true) {
			@Override
			public void onSuccess(String result,boolean isDataError,String errmsg) {
				super.onSuccess(result,isDataError,errmsg);
				parseData(result);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				pullToRefreshScrollView.onPullDownRefreshComplete();
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				ToastUtil.showToast(AppContext.getContext(), R.string.msg_err_httperr);
				updateWithCacheData();
			}
		});
	}

	/**
	 * Sets the city label before parsing, so it updates even when the response fails. On success
	 * the weather views use the first forecast entry. Any unsuccessful response or exception, such
	 * as malformed JSON or a missing list, shows a toast and falls back to the database cache.
	 */
	public void parseData(String content){
		DebugUtil.d("parseData:"+content);
		locText.setText(AppConfig.getCurrCity());
		try {
			Response<IndexRespBody> mResponse = new Gson().fromJson(content, new TypeToken<Response<IndexRespBody>>() {}.getType());
			if (mResponse.isSuccess()) {
				timeText.setText(DateUtil.getDateWithWeek("MM月dd日"));
				weathers  = mResponse.getBody().getWeatherList();
				DebugUtil.d("weathers:" + weathers);
				if (weathers.size() != 0) {
					Weather weather = weathers.get(0);
					lowText.setText(weather.getLow() + "°");
					highText.setText(weather.getHigh() + "°");
					weatherText.setText(weather.getWeather());
					carStateText.setText(weather.getCarState());
					ImageLoader.getInstance().displayImage(weather.getIcon(), weatherIconImage,ImageLoaderUtil.getCommonImageOptions());
				}
				
				oils = mResponse.getBody().getOilList();
				
				//游客模式解析油价数据
				if (!AppConfig.isLogin(getActivity())) {
					// For visitors the raw oil list goes through OilPriceActivity.parseData before
					// the attention subset is built.
					oils = OilPriceActivity.parseData(oils);
				}
				attOils = new ArrayList<Oil>();
				for (Oil oil : oils) {
					if(oil.getIsAtt()!=null&&oil.getIsAtt().equals("1"))
						attOils.add(oil);
				}
				DebugUtil.d("attOils:" + attOils);
				if (attOils.size() == 0) {
					attOils = oils;
				}
				
				refreshViolationList(mResponse.getBody().getVioList(),mResponse.getBody().getCount(),mResponse.getBody().isComplete());
				
				// Only reached after every step succeeded, which turns off the cache fallback for
				// later failures.
				isDataNull = false;
			}else {
				ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.msg_err_httperr));
				updateWithCacheData();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(getActivity(), getActivity().getResources().getString(R.string.msg_err_httperr));
			updateWithCacheData();
		}
	}
	
	/**
	 * Writes the list to the database first, then sets the fields that getFragments reads, then
	 * swaps the pager pages. For example, two violations give three pages and three dots with the
	 * first highlighted; an empty list gives one page and no dots.
	 */
	private void refreshViolationList(List<Violation> violations,String count,boolean isComplete){
		saveVilationCarsInDB(violations);
		this.violations = violations;
		this.userCount = count;
		this.isComplete = isComplete;
		ViolationFragmentAdapter adapter = (ViolationFragmentAdapter) viewPager.getAdapter();
		adapter.setFragments(getFragments(violations));
		
		pagerSize = violations.size()+1;
		dotsImage = new ArrayList<ImageView>();
		dotsLayout.removeAllViews();
		// The pagerSize > 1 test keeps a single page from getting a lone dot.
		for (int i = 0; pagerSize > 1 && i < pagerSize; i++) {
			ImageView dot = new ImageView(getActivity());
			dot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			int dp3 = DipUtil.dpChangePix(3);
			
			dot.setPadding(dp3, dp3, dp3, dp3);
			if (i == 0) {
				dot.setImageResource(R.drawable.index_top_change_white_hover);
			} else {
				dot.setImageResource(R.drawable.index_top_change_white);
			}
			dotsImage.add(dot);
			dotsLayout.addView(dot);
		}
		// Returns to the first page so the pager matches the highlighted first dot.
		viewPager.setCurrentItem(0);
		List<Violation> cacheViolations = new ArrayList<Violation>();
		for(Violation v : violations){
			// Only violations with type "1" are kept in the shared cache.
			if ("1".equals(v.getVioType())) {
				 cacheViolations.add(v);
			}
		}
		AppContext.getContext().setViolations(cacheViolations);
	}
	
	/**
	 * Gson target for the index response body; with default Gson settings the field names must
	 * match the JSON keys.
	 */
	class IndexRespBody extends BaseRespBody{
		List<Weather> weatherList;
		List<Oil> oilList;
		List<HotArticle> hot;
		String count;
		List<Violation> vioList;
		boolean isComplete;
		
		public List<Weather> getWeatherList() {
			return weatherList;
		}
		public void setWeatherList(List<Weather> weatherList) {
			this.weatherList = weatherList;
		}
		public List<Oil> getOilList() {
			return oilList;
		}
		public void setOilList(List<Oil> oilList) {
			this.oilList = oilList;
		}
		public List<HotArticle> getHot() {
			return hot;
		}
		public void setHot(List<HotArticle> hot) {
			this.hot = hot;
		}
		public String getCount() {
			return count;
		}
		public void setCount(String count) {
			this.count = count;
		}
		public List<Violation> getVioList() {
			return vioList;
		}
		public void setVioList(List<Violation> vioList) {
			this.vioList = vioList;
		}
		
		public boolean isComplete() {
			return isComplete;
		}
		
		public void setComplete(boolean isComplete) {
			this.isComplete = isComplete;
		}
		@Override
		public String toString() {
			return "IndexRespBody [weatherList=" + weatherList + ", oilList="
					+ oilList + ", hot=" + hot + ", count=" + count
					+ ", vioList=" + vioList + "]";
		}
		
	}
	
	//-------------------------定位回调-------------------------------------
	@Override
	public void onLocationChanged(Location location) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	/**
	 * A fix with a city stores its name and code, shows the name and refreshes; a null fix or an
	 * empty city shows a failure toast.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null && !StringUtil.isEmpty(aMapLocation.getCity())) {
			String city = aMapLocation.getCity();
			// Drops the last character of the city name before storing it, so a name of length n
			// is stored with n-1 characters.
			AppConfig.setCurrCity(city.substring(0, city.length()-1));
			AppConfig.setCurrCityCode(aMapLocation.getCityCode());
			locText.setText(AppConfig.getCurrCity());
			pullToRefreshScrollView.doPullRefreshing(true, 0);
			DebugUtil.d("经纬度("+aMapLocation.getLongitude()+","+aMapLocation.getLatitude()+")");
		} else {
			//定位失败
			ToastUtil.showToast(getActivity(), "定位失败");
		}
		// Runs on both branches, so after a failed fix the page still refreshes with the city
		// AppConfig already holds.
		pullToRefreshScrollView.doPullRefreshing(true, 0);
	}

	/**
	 * Stops location updates whenever the fragment pauses, so a later fix needs a new
	 * requestLocation call.
	 */
	@Override
	public void onPause() {
		super.onPause();
		stopLocation();
	}
	
	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (locationManagerProxy != null) {
			locationManagerProxy.removeUpdates(this);
			locationManagerProxy.destroy();
		}
		locationManagerProxy = null;
	}
	
	/**
	 * Marks every stored row as not attended, then for each new violation deletes rows with the
	 * same license number and inserts the violation with isAtted 1. For example, if A and B are
	 * stored and the new list is B and C, A stays with 0 while B and C end with 1. getListFromDB
	 * therefore returns the last saved list.
	 */
	private void saveVilationCarsInDB(List<Violation> violations){
		
		ViolationCarDao dao = ViolationCarDao.newInstance(AppContext.getContext(), false);
		dao.startWritableDatabase(true);
		
		List<Violation> violationsFromDB = dao.queryList();
		for(Violation v : violationsFromDB){
			v.setIsAtted(0);
			dao.update(v);
		}
		
		for(Violation v : violations){
			//删除同车牌的旧记录后重新插入
			int deleteNum = dao.delete(" license_num = ?",new String[]{v.getLicenseNum()});
			DebugUtil.d("dao.delete(violation)--->"+deleteNum);
			v.setIsAtted(1);
			long insertNum = dao.insert(v);
			DebugUtil.d("dao.insert(violation)--->"+insertNum);
		}
		dao.closeDatabase();
	}
	
	/**
	 * Reads only rows flagged isatted = 1, which saveVilationCarsInDB sets for the most recently
	 * saved list.
	 */
	private List<Violation> getListFromDB(){
		
		ViolationCarDao dao = ViolationCarDao.newInstance(AppContext.getContext(), false);
		dao.startReadableDatabase();
		
		List<Violation> datas = dao.queryList(" isatted = ?", new String[]{"1"});
		DebugUtil.d("缓存数据---->" + datas.toString());
		dao.closeDatabase();
		return datas;
	}
	
	//如果网络请求失败，判断是否有值，如无则从DB获取缓存信息
	private void updateWithCacheData(){
		if(isDataNull){
			// Cached data has no user count, so "0" is passed; isComplete keeps its current value.
			refreshViolationList(getListFromDB(),"0",isComplete);
		}
	}
	
	/**
	 * 每条违章一页，最后再追加一页不带违章数据的页面
	 * @param violations
	 * @return
	 */
	private ArrayList<Fragment> getFragments(List<Violation> violations){
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		
		for(int i=0;i<violations.size();i++){
			// The second argument is the same for every page, true whenever the list is not empty;
			// isComplete and userCount are read from the fields at call time.
			fragments.add(ViolationFragment.getInstance(violations.get(i),violations.size()!=0?true:false,isComplete,userCount));
		}
		
		// The trailing page gets a null violation and is added even when the list is empty, so the
		// pager always has at least one page.
		fragments.add(ViolationFragment.getInstance(null,violations.size()!=0?true:false,isComplete,userCount));
		
		return fragments;
	}

}
