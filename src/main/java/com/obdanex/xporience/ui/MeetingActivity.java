/*
 * Shows the selected expo's meetings as one swipeable tab per calendar day, with a themed header
 * and tab strip and a rotating strip of banner ads. onCreate resolves the expo from the intent
 * extras or the local store and expands its start and end dates into a day list with
 * getDatesBetTwoDates. It builds one MeetingsFragment per day, binds the adapter and both tab
 * indicators to the same pager, applies the theme, and jumps to the day of a meeting whose id a
 * notification left in the store. onResume registers an "updateAds" receiver, starts the banner
 * slideshow and, when online, starts the sync service. onPause undoes all three. The tab list,
 * adapter and pager are static, so each onCreate overwrites what an earlier instance left there.
 */
package com.obdanex.xporience.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.SimpleFacebook;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.custom.ViewPagerTabStrip;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelHomeMenu;
import com.obdanex.xporience.db.ModelMeeting;
import com.obdanex.xporience.db.ModelSessionRating;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.entities.TabsEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.ui.fragments.MeetingsFragment;
import com.obdanex.xporience.ui.fragments.XPMessageDialog;
import com.obdanex.xporience.ui.fragments.XProgressDialog;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.NonSwipeableViewPager;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingActivity extends XPBase {

	int defaultSelection = 0;
	public ExpoEntity expoEntity;
	/**
	 * Static handle refreshed in both onCreate and onResume; onActivityResult forwards every
	 * result to it.
	 */
	public static SimpleFacebook mSimpleFacebook;
	private ImageView imgHome, imgBack;
	private ImageView imgSearch;
	/**
	 * Starts as opaque grey and is replaced by the session strip colour once setTheme parses the
	 * theme.
	 */
	private int currentColor = 0xFF666666;
	private Context mContext;
	ModelExhibitor dbexhibitor;
	String headerText="";
	private TextView tvHeader;
	/**
	 * Static, so it outlives earlier instances; onCreate clears and refills it before building the
	 * adapter.
	 */
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<TabsEntity>();
	private TabPageIndicator mPageIndicator;
	public  LocalStorage mStore;
	private ModelExpo dbExpo;
	private ModelHomeMenu dbHomeMenu;
	ModelAllFavorites dbAllFavorite;
	ModelSessionRating dbSessionRating;
	ModelMeeting dbMeeting;
	public XProgressDialog mDlg;
	public static int count = 0;
	ModelAds dbAds;
	public static TabsPagerAdapter mAdapter;
	private RelativeLayout rlheader;
	/**
	 * Read from the local store key "gcm_meeting_id"; an empty value or the text "null" means no
	 * meeting to jump to.
	 */
	private String meetingID="";
	private ViewPagerTabStrip tabs;
	public static ViewPager viewPager;
	ImageView imgplay;
	Handler handler;
	Runnable runnable;
	/**
	 * Drives the banner rotation; showBannerAds replaces it and onPause cancels and clears it.
	 */
	Timer t;
	NonSwipeableViewPager mViewPager;
	/**
	 * Set only when onResume finds a connection, so onPause stops the service only when a start
	 * request was made.
	 */
	Intent intentAds;
	LinearLayout ll_Ads;
	/**
	 * Kept as a field because the delayed Runnable in onCreate reads it after the search loop has
	 * returned.
	 */
	private int currentTabIndex=0;
	int unReadMeetingCount = 0;
	/**
	 * Index of the next banner to show. It is reloaded from "ads_banner_lastindex" in
	 * showBannerAds and reset to 0 in onPause.
	 */
	int position = 0;
	ArrayList<String> web =new ArrayList<String>();
	
	/**
	 * yyyy-MM-dd date of the notified meeting, or empty when no meeting id is stored.
	 */
	private String meetingDate = "";
	@Override
	protected void onPostResume() {
		Log.i("------>>","TabActivity onPostResume()");
		super.onPostResume();
	}

	
	
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	    System.gc();
	}
	
	@Override
	protected void onDestroy() {
		Log.i("------>>","TabActivity ondestroy()");
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  mStore = new LocalStorage(this);
		 // The style is set after super.onCreate but before setContentView, so the layout inflates
		 // with it.
		 setTheme(R.style.hotel);
	     setContentView(R.layout.activity_exhibitor_details_tab);
	     mContext=MeetingActivity.this;
	     if (mContext == null)
	      	mContext = getApplicationContext();
	     dbAllFavorite = new ModelAllFavorites(mContext);
	     dbSessionRating = new ModelSessionRating(mContext);
	     dbexhibitor=new ModelExhibitor(mContext);
	     dbMeeting = new ModelMeeting(mContext);
	     dbExpo = new ModelExpo(mContext);
	     dbHomeMenu = new ModelHomeMenu(mContext);
	     imgHome = (ImageView) findViewById(R.id.img_home);
	     imgBack = (ImageView) findViewById(R.id.img_back);
	     imgSearch = (ImageView) findViewById(R.id.ImgSearch);
	     tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
	     imgSearch.setVisibility(View.GONE);
	     imgSearch.setImageResource(R.drawable.ic_search);
	     imgBack.setVisibility(View.VISIBLE);
	     imgHome.setVisibility(View.GONE);
	     tabs = (ViewPagerTabStrip) findViewById(R.id.tabs);
         rlheader=(RelativeLayout)findViewById(R.id.rl_header);
         
         // The keyboard is hidden before finishing; if nothing has focus the lookup fails inside
         // the try, and finish() still runs.
         imgBack.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				try{
 					InputMethodManager imm = (InputMethodManager)getSystemService(
 						      INPUT_METHOD_SERVICE);
 						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);	
 				}catch(Exception e){
 					e.printStackTrace();
 				}
 				finish();
 			}
 		});
         
         Bundle b = getIntent().getExtras();
         expoEntity =  (ExpoEntity) b.getSerializable("expoEntity");
         headerText=b.getString("headerName", "");
         
         meetingID=mStore.get("gcm_meeting_id", "");
         try {
        	 // Prefixing with "" turns a null id into the text "null", which the second test
        	 // rejects.
        	 if(!(""+meetingID).equals("") && !meetingID.equals("null")){
        		 meetingDate=dbMeeting.getMeetingDate(meetingID);
        		 Log.i("@@@@@@@@@@@@@", "meetingDate afterclick on notification "+meetingDate);
        	 }else{
        		 meetingDate = "";
        	 }
		} catch (Exception e1) {
			e1.printStackTrace();
		}
         
         ArrayList<Map<String, String>> menuList = dbHomeMenu.getHomeMenuData(mStore.get("selected_expo_id",""),mStore.get("user_type",""));
 	    
         // Without a headerName extra, the title comes from the first home-menu entry whose
         // menu_id is "9"; if none matches, the header stays empty.
         if(headerText.equals("")&&menuList.size()>0){
	    	 for(int index=0;index<menuList.size();index++){
	    		 if(menuList.get(index).get("menu_id").equals("9")){
	    			 headerText=menuList.get(index).get("menu_title");
	    			 break;
	    		 }
	    	 }
	      }
         tvHeader.setText(headerText);
         
         Globals.mTab = "";
         // Falls back to the stored selected_expo_id when the extra is missing or carries an empty
         // id.
         if (expoEntity == null || expoEntity.getExpoId().equals(null) || expoEntity.getExpoId().equals("")) {
         	expoEntity =  dbExpo.getExpoDetails1(mStore.get("selected_expo_id",""));
         	Log.i("################### ", "expoEntity.getExpoId()=========>"+expoEntity.getExpoId());
         }
         Log.i("################### ", "expoEntity.getExpoId()=========>"+expoEntity.getExpoId());   
         dbAds = new ModelAds(mContext);
		      Map<String, String> adMap = dbAds.getFullAds( expoEntity.getExpoId());
		      if (adMap != null && !adMap.isEmpty() ) {
		      }
      
         // Marks this screen as the base for later navigation; onBackPressed switches it back to
         // "xpdashboard".
         mStore.set(Globals.XPBASE_OF, "xpexpodetails");     
         mSimpleFacebook = SimpleFacebook.getInstance(this);  
         boolean userType=mStore.get("end_user_type","1").equals("1");
         viewPager = (ViewPager) findViewById(R.id.pager);
         ArrayList<String> listDates = new ArrayList<String>();
         try{
          // The query returns the start and end as one comma-separated string. When it is empty,
          // listDates stays empty and the pager gets no tabs.
          String slidingArrayStr = dbExpo.getExpoStartAndEndDate(expoEntity.getExpoId());
          if (slidingArrayStr.length() > 0) {
        	  listDates = getDatesBetTwoDates(slidingArrayStr);
          }
          Log.i("", "sliding array size===>"+listDates.size());
          // Clearing is needed because the static list still holds an earlier instance's tabs;
          // without it the days would appear twice.
          tabDataArray.clear();
          if(listDates.size()>0){
        	  for (int i = 0; i < listDates.size(); i++) {
  				TabsEntity tabsEntity = new TabsEntity();
  				tabsEntity.setTabFragments(new MeetingsFragment(expoEntity,listDates.get(i)));
  				Log.i("################### ", "expoEntity.getExpoId()=========>"+expoEntity.getExpoId());
  				
  				DateFormat formatter;
  		 		Date date; 
  		 		formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
  		 		// The date is parsed as local midnight and formatted again in the local zone, so
  		 		// the label shows the same calendar day as the string.
  		 		date = formatter.parse(listDates.get(i));
  		 		
  		 	 String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEE", date);
  		    String month = (String) android.text.format.DateFormat.format("MMM", date);
  		    String dayDate = (String) android.text.format.DateFormat.format("dd", date);
  		 	
  		    
  		 	 // The label is weekday, two-digit day and month abbreviation in the device locale,
  		 	 // uppercased at the next step, such as "TUE 05 MAR".
  		 	 String headerDates = ""+dayOfTheWeek+" "+dayDate+" "+ month;
	
  		 	  Log.i("jfshasfh", "output:"+dayOfTheWeek+" "+dayDate+month);
  				
  				tabsEntity.setTabName(headerDates.toUpperCase());
  				tabDataArray.add(tabsEntity);
  			}
          }
         }catch(Exception e1){
        	 e1.printStackTrace();
         }
         Log.i("@@@@@@", "tabDataArray.size()==>"+tabDataArray.size());
         // The adapter copies the list, so later clears of the static list do not change its page
         // count.
         mAdapter = new TabsPagerAdapter(getSupportFragmentManager(),
					mContext, tabDataArray);
 			
			Log.i("@@@@@@", "mAdapter.getCount();==>"+mAdapter.getCount());
			
 			viewPager.setAdapter(mAdapter);
 		 	
 		 	mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);	
 			// Both the icon indicator and the themed strip in setTheme are bound to this one
 			// pager.
 			mPageIndicator.setViewPager(viewPager);
 			
 			setTheme(); 			
 			// Only logs and toasts the current page index.
 			viewPager.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View arg0) {
 					int i = viewPager.getCurrentItem(); 					
 					Log.i("viewPager.getCurrentItem()====> ", 
 							"viewPager.getCurrentItem()====>"+i);
 					Toast.makeText(mContext, "viewPager.getCurrentItem()"+i, Toast.LENGTH_LONG).show();
 				}
 			});
 			
 			// On every day switch the adapter is refreshed. The whole back stack is also popped,
 			// first entry included, so fragments pushed on one day do not stay over another.
 			ViewPager.SimpleOnPageChangeListener ViewPageListener = new ViewPager.SimpleOnPageChangeListener() {
 				@Override
 				public void onPageSelected(int position) {
 					super.onPageSelected(position);
 					Log.i("viewPager.getCurrentItem()====> ", 
 							"viewPager.getCurrentItem() ViewPageListener====>"+position);
 					
 					Log.i("viewPager.getCurrentItem()====> ", 
 							"viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>"+mAdapter.getPageTitle(position));
 						      
 							mAdapter.notifyDataSetChanged();
 							NetworkUtils.isConnectingToInternet(mContext);
 							
 							// clear the fragment back stack when switching day tabs
 							FragmentManager fm = getSupportFragmentManager();
 			                if(fm.getBackStackEntryCount()>0){    
 			                    FragmentManager.BackStackEntry firstBackEntry= fm.getBackStackEntryAt(0);
 			                    fm.popBackStack(firstBackEntry.getId(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
 			                }
 				}
 				 };
 				 
 		 // The indicator installs itself as the pager's listener and forwards page events, so the
 		 // listener is given to it rather than to the pager.
 		 mPageIndicator.setOnPageChangeListener(ViewPageListener);
 				 
 		 // open the tab of the meeting's date when coming from a notification
  		 if((""+meetingDate).equals("")){
  			viewPager.setCurrentItem(0);
  		 }else{
  			if(listDates.size()>0){
 			 Log.i("meeting ====> ", "meetingDates====>"+meetingDate);
 			 for(currentTabIndex=0;currentTabIndex < listDates.size();currentTabIndex++){
 				 Log.i("meeting ====> ", "meeting dates====>"+ listDates.get(currentTabIndex));
 				 // Only an exact yyyy-MM-dd match selects a tab; the list entry is trimmed but the
 				 // stored meeting date is not.
 				 if(meetingDate.equals(listDates.get(currentTabIndex).trim())){
 					// Selection is posted with a 100 ms delay and a smooth scroll; the return
 					// right after it ends onCreate, so currentTabIndex still holds the match when
 					// the Runnable runs.
 					viewPager.postDelayed(new Runnable() {
 					@Override
 				    public void run() {
 				    	viewPager.setCurrentItem(currentTabIndex, true);
 				    	}
 			    	 }, 100);
 					return;
 				 }	
 			 }
 		 }
  		 } 	 
         
	}
	/**
	 * All eight theme keys must be present. A missing key throws JSONException before any colour
	 * is applied, so the layout colours stay as they are; the tab strip is still bound to the
	 * pager.
	 */
	private void setTheme() {
		try{
			Res res=new Res(mContext.getResources());
			
			 ModelExpoTheme obj = new ModelExpoTheme(mContext);
		    	// Prefixing with "" turns a null theme into the text "null", which JSONObject
		    	// rejects with a JSONException.
		    	String colorString= ""+obj.getExpoTheme(mStore.get("selected_expo_id",""));
		    	  
		    	Log.d(EventListFragment.class.getSimpleName(), "Kamala==="+colorString);
		    	JSONObject jsonObj= new JSONObject(colorString);
		    	String listBgColor= ""+jsonObj.getString("list_bg_color");
		    	String listTextColor= ""+jsonObj.getString("list_txt_color");
		    	String list_subTxtColor= ""+jsonObj.getString("list_subtxt_color");
		    	String button_bg_color= ""+jsonObj.getString("button_bg_color");
		    	String button_bg_color_active= ""+jsonObj.getString("button_bg_color_active");
		    	String button_text_color= ""+jsonObj.getString("button_text_color");
		    	String button_text_color_active= ""+jsonObj.getString("button_text_color_active");
		    	String sessionStripColor= ""+jsonObj.getString("session_strip_color");
		    	
			// Color.parseColor throws IllegalArgumentException for an unknown colour and
			// StringIndexOutOfBoundsException for an empty string. Both are caught, so colours
			// applied before the failing call remain.
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header,Color.parseColor(listBgColor)));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color,Color.parseColor(listTextColor)));
			tabs.setBackgroundColor(res.setNewColor(R.color.hotel_header,Color.parseColor(listBgColor)));
			tabs.setTextColor(res.setNewColor(R.color.hotel_text,Color.parseColor(listTextColor)));
			tabs.setIndicatorColor(res.setNewColor(R.color.background_tab_pressed,Color.parseColor(sessionStripColor)));
			tabs.setShouldExpand(true);
			currentColor = res.setNewColor(R.color.background_tab_pressed,Color.parseColor(sessionStripColor));
		}	
			catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		// The tab strip is bound to the pager after its colours are set.
		tabs.setViewPager(viewPager);
	}
	
	/**
	 * Serves the prebuilt fragments of the tab entries. FragmentPagerAdapter calls getItem only
	 * for a page whose fragment is not already in the manager.
	 */
	public class TabsPagerAdapter extends
			FragmentPagerAdapter implements IconPagerAdapter{

		Context mContext;
		private ArrayList<TabsEntity> tabDataArray;

		public TabsPagerAdapter(FragmentManager fm, Context mContext, ArrayList<TabsEntity> tabs) {
			super(fm);
			this.mContext = mContext;
			// Private copy of the tabs passed in; the count and titles come from this copy, not
			// from the static list.
			tabDataArray = new ArrayList<TabsEntity>();
			tabDataArray.addAll(tabs);

		}

		@Override
		public Fragment getItem(int position) {

			return tabDataArray.get(position).getTabFragments();
		}

		@Override
		public int getCount() {

			return tabDataArray.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			
			return tabDataArray.get(position).getTabName();
		}


	
		@Override
		public int getIconResId(int index) {			
			return tabDataArray.get(index).getTabDrawable();			
		}
	}
	
	/**
	 * Expects "start,end", where each part is a date, a space, then more text. Only the text
	 * before the first space is kept. A part without a space leaves its date empty, parse throws,
	 * and the method returns an empty list; a missing second part is caught the same way.
	 */
	private ArrayList<String> getDatesBetTwoDates(String slidingArrayStr) {
		String startDt= "";
		String endDt= "";
		ArrayList<String> lDates = new ArrayList<String>();
		
		try {
		 String[] slidingArray = slidingArrayStr.split(",");
		 if(slidingArray[0].contains(" ")){
		  startDt = slidingArray[0].split(" ")[0];
		 }
		 if(slidingArray[1].contains(" ")){
		  endDt = slidingArray[1].split(" ")[0];
		 }
		 Log.i("startDt===>>>>>>", startDt+"");
		 Log.i("endDt===>>>>>>", endDt+"");
		 
		
		 DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		 // UTC has no daylight-saving shifts, so adding 24 hours always moves exactly one calendar
		 // day.
		 formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		 Date  startDate = (Date)formatter.parse(startDt); 
		 Date  endDate = (Date)formatter.parse(endDt);
				    
		 	long interval = 24*1000 * 60 * 60; // 1 day in millis
		    long endTime =endDate.getTime() ;
		    long curTime = startDate.getTime();
		    // The end date is inclusive. A start and end two days apart give three entries, at t,
		    // t+1 day and t+2 days. An end before the start gives an empty list.
		    while (curTime <= endTime) {
		        Date lDate = new Date(curTime);
		        String ds = formatter.format(lDate);
		        lDates.add(ds+"");
		        curTime += interval;
		    }

		    for(int i=0;i<lDates.size();i++){
		        String lDate =lDates.get(i);
		        System.out.println(" Date is ..." + lDate);
		    }	
		 
		 
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return lDates;
	}
	
	//Ads dialog
		private void showFullAds(final Map<String, String> adMap) {
			// show dialog
			
			ImageLoader imLoader = new ImageLoader(mContext);
			
		     // Full-screen dialog that shows one ad; its banner id is counted once with a false
		     // flag on display and once with a true flag on tap.
		     final Dialog d=new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar);
            
		    d.getWindow().getWindowManager();
		    
			d.setContentView(R.layout.ads_dialog);
			d.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.t3));
			d.setCancelable(true);
			
			 ImageView imClose = (ImageView) d.findViewById(R.id.imageView2);
			 ImageView imAds = (ImageView) d.findViewById(R.id.imageView1);
			 
			 
			 Log.i("@@@@@@@@@@@@@@@","adsId====>"+adMap.get("ads_banner_id"));
			 Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), false);
			 
			 imLoader.DisplayImage(""+adMap.get("banner_image"), imAds, R.drawable.thumbnail);
			 
			 imClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					d.dismiss();
				}
			});
			 
			imAds.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try{
						d.dismiss();
						Utils.updateImpressionDB(mContext, adMap.get("ads_banner_id"), true);
						String url = ""+adMap.get("link");
						if(!(url.startsWith("https://") || url.startsWith("http://"))){
						    url = "http://" + url;
						}
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						mContext.startActivity(i);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			 
			
			d.show();
		}
		
	
		public String mflag(String ss) {
			
			return ss;
		}
		
		/**
		 * Undoes what onResume set up: it unregisters the receiver, stops the rotation timer,
		 * resets the banner index and stops the sync service.
		 */
		@Override
		public void onPause() {
			super.onPause();
			Utils.unregisterAppReceiver(this, broadcastReceiverUpdateAds);
			if (t != null) {
				t.cancel();
				t = null;
			}
			try{
				Log.i("------>>","TabActivity exhibitor details onpause()");
				position = 0;
				boolean isnet = NetworkUtils.isConnectingToInternet(this);
				 // onResume starts the ad sync service only when online; it is stopped whenever
				 // it was started.
				 if (intentAds != null) {
				stopService(intentAds);
				 }
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onResume() {
			// Registers the "updateAds" receiver, redraws banners from the database, then starts
			// the sync service with action "updateAds" when online.
			super.onResume();
			Utils.registerAppReceiver(this, broadcastReceiverUpdateAds, "updateAds");
			try{
				mStore.set(Globals.XPBASE_OF,"xpexpodetails");
				Log.i("################### ", "Globals.XPBASE_OF XPExpoDetailTabsActivity=========>"+mStore.get(Globals.XPBASE_OF,"xpdashboard"));
				Log.i("------>>","AgendaActivity onResume()");
				mSimpleFacebook = SimpleFacebook.getInstance(this);  
			}catch(Exception e){
				e.printStackTrace();
			}
			showBannerAds();
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			 if (isnet) {
			Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				intentAds = new Intent(this, SyncAllDataActiveService.class);
			    intentAds.putExtras(bundle);
			    startService(intentAds);
			 }
		}
		
		/**
		 * Rebuilds the banner pager from the database, or hides the strip when the expo has no
		 * banners. Every call replaces the running timer, so only one slideshow runs.
		 */
		private void showBannerAds() {
			final ArrayList<Map<String, String>> alist = dbAds.getBannerAds( expoEntity.getExpoId());
			ll_Ads=(LinearLayout)findViewById(R.id.ll_Ads);
			
			if(alist.size()!=0){
				ll_Ads.setVisibility(View.VISIBLE);
				AdsAdapter mCustomPagerAdapter = new  AdsAdapter(this,alist);
					 
			        mViewPager = (NonSwipeableViewPager) findViewById(R.id.pagerAd);
			        mViewPager.setAdapter(mCustomPagerAdapter);
			         position = mStore.get("ads_banner_lastindex",0);
		         mViewPager.setCurrentItem(position, true);
		        // The Handler is created on the main thread, because both callers run there. The
		        // Timer thread posts through it, so pager changes run on the UI thread.
		        final Handler handler = new Handler();
		        final Runnable Update = new Runnable() {
						@Override
						public void run() {
							  Log.i("mViewPager.getCurrentItem()  "+mViewPager.getCurrentItem(),"alist.size()"+(alist.size()-1));
							
							 try{
					             // Once position passes the last index, the rotation wraps back
					             // to 0 without animation.
					             if (position>=alist.size()) {
					                   position = 0;
					                   mViewPager.setCurrentItem(position, false);
					             } else {
					            	 Log.i("slid show", "start");
					            	 mViewPager.setCurrentItem(position, true);
					             }
					             mStore.set("ads_banner_lastindex",position);
					             Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
							 }catch (Exception e) {
								e.printStackTrace();
							}
					             
					             position++;
						}
					};

					// stop the previous slideshow before starting a new one
					if (t != null) {
						t.cancel();
					}
					t = new Timer();
					// First tick after 10 seconds, then every Globals.adsRollTime milliseconds.
					t.schedule(new TimerTask() {
							@Override
						public void run() {
							handler.post(Update);
						}
					}, 10000,
							Globals.adsRollTime);
		    
			}
			else{
				// The timer is cancelled so an empty list gets no more ticks.
				if (t != null) {
					t.cancel();
				}
				ll_Ads.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Shown under the tag "PROGRESS_D"; hideProgressDialog dismisses the most recently shown
		 * dialog.
		 */
		public  void showProgressDialog() {
	    	
	             	mDlg = XProgressDialog.getInstance("Please Wait...");
	             	mDlg.setCancelable(false);
	             	mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	    	  
	            }
		@Override
		public void hideProgressDialog() {
			if(mDlg!=null){
				mDlg.dismiss();
			}
		}
		@Override
		public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title, String msg) {
		    XPMessageDialog x = XPMessageDialog.getInstance(type, title, msg);
		    x.show(getSupportFragmentManager(), "SHOW_MESSAGE");
		}
		@Override
		public void startActivityAndKeep(Class<?> cls) {
			Intent i = new Intent(this, cls);
			startActivity(i);
		}
		/**
		 * Unlike startActivityAndKeep, this closes the current screen after launching the new one.
		 */
		@Override
		public void startActivity(Class<?> cls) {
			Intent i = new Intent(this, cls);
			startActivity(i);
			finish();
		}	
		@Override
		public void onBackPressed() {
			Log.i("222222", "<<<<<<---------- first back pressed ------->>>>>>");
			// Resets the navigation base to the dashboard before the activity leaves.
			mStore.set(Globals.XPBASE_OF,"xpdashboard");
			super.onBackPressed();
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
		}
		private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Banners are rebuilt only when the extra named "updateAds" holds that same text.
				String action = intent.getStringExtra("updateAds");
				Log.i("!!!!!!!!!!!!!!!!!","onReceive New Message SyncAllData: " + action);
				if (action.equals("updateAds")) {
					showBannerAds();
				}
			}
		};
		
}
