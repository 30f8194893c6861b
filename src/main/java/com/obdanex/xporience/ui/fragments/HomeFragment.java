/*
 * Builds the event home screen: a grid of menu tiles read from the local menu table for the
 * selected expo and user type, a themed background, and a banner-ad pager that rotates on a timer.
 * onCreateView fills the parallel lists web (menu ids) and imageId (resource id strings or icon
 * URLs), which CustomGrid draws; the click listener dispatches on them, using menuList for each
 * position's title and URL. onResume reads the expo theme into the homeFrg* fields that getView
 * uses when tiles are drawn, restarts the slideshow, and starts the data sync services when
 * online. onPause cancels the timer and stops those services. The selected expo id, read from
 * LocalStorage, drives every lookup, and getSocialMediaDetails fetches feed links before the
 * social screen opens.
 */
package com.obdanex.xporience.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelHomeMenu;
import com.obdanex.xporience.db.ModelSessionRating;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.FileCache;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.imageloadingutility.ImageLoaderFrmUrl;
import com.obdanex.xporience.imageloadingutility.MemoryCache;
import com.obdanex.xporience.service.GetAllDataService;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.AgendaActivity;
import com.obdanex.xporience.ui.EventCheckInActivty;
import com.obdanex.xporience.ui.FloorPlanTabActivity;
import com.obdanex.xporience.ui.HolderActivity;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.ui.InfoActivity;
import com.obdanex.xporience.ui.LeadsTabActivity;
import com.obdanex.xporience.ui.MeetingActivity;
import com.obdanex.xporience.ui.OrgRegistrationWeb;
import com.obdanex.xporience.ui.PartnersActivity;
import com.obdanex.xporience.ui.ProductActivity;
import com.obdanex.xporience.ui.SessionCheckin;
import com.obdanex.xporience.ui.SocialFeedsActivity;
import com.obdanex.xporience.ui.SponsorsActivity;
import com.obdanex.xporience.ui.WebViewActivity;
import com.obdanex.xporience.ui.XPQRScanner;
import com.obdanex.xporience.utils.DeviceUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.NonSwipeableViewPager;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends XPFragment, whose showProgressDialog and hideProgressDialog bracket the social feed
 * request further down.
 */
public class HomeFragment extends XPFragment {
	private ImageView ivBackground;
    private LinearLayout linEvent, linExhibitor, linServices, linSession, linFloorMap, linNews, linSponsors, linSpeaker, linMeetings,
    linCategories, linFeedback, linLeads;

	RelativeLayout rl;

	private Context mContext;

	private LocalStorage mStore;
	ModelExpo dbExpo;
	ModelAds dbAds;
	NonSwipeableViewPager mViewPager;
	LinearLayout ll_Ads;
	/**
	 * Index of the banner ad the next slideshow tick shows; showBannerAds restores it from
	 * ads_banner_lastindex, each tick advances it, and onPause zeroes it.
	 */
	int position = 0;
	/**
	 * Slideshow timer; only one is kept, as showBannerAds cancels the old one before scheduling
	 * and onPause cancels and clears it.
	 */
	Timer t;
	ImageLoader imLoader;
	FileCache fileCache;
	MemoryCache memoryCache;
	/**
	 * Intents of the two services started in onResume, kept so onPause can stop them;
	 * callGetAllData sets serviceIntent.
	 */
	Intent serviceIntent, intentAds;
	/**
	 * Placeholder drawable for icons that are still loading or failed to load.
	 */
	int stub_id = R.drawable.thumbnail;

	GridView grid;
	/**
	 * Menu ids from the home menu table, one per grid position in table order; menuList uses the
	 * same positions for titles and URLs.
	 */
	ArrayList<String> web = new ArrayList<String>();
	/**
	 * Icon per grid position: either a drawable resource id as a decimal string or a full icon
	 * URL; getView tells them apart by whether the entry contains Globals.SERVER_URL.
	 */
	ArrayList<String> imageId = new ArrayList<String>();

	private ModelHomeMenu dbHomeMenu;
	/**
	 * Theme values read by getView on every draw: shape "1" is the circle and "2" the diamond,
	 * colours are strings for Color.parseColor, and an empty string keeps the layout default.
	 */
	private String imgBgUrl = "", homeFrgMenuShape="", homeFrgMenuShapeColor="", homeFrgMenuColor="", homeFrgMenuTxtColor="";

	public HomeFragment(){}
	/**
	 * Sets the background URL and menu theme up front. When the system recreates a fragment it
	 * calls the no-argument constructor, so these values stay empty until setMenuTheme fills them
	 * from the database in onResume.
	 */
	public HomeFragment(String bgImgUrl,String homeFrgMenuShape,String homeFrgMenuShapeColor,String homeFrgMenuColor,String homeFrgMenuTxtColor){
		this.imgBgUrl = bgImgUrl;
		this.homeFrgMenuShape = homeFrgMenuShape;
		this.homeFrgMenuShapeColor = homeFrgMenuShapeColor;
		this.homeFrgMenuColor = homeFrgMenuColor;
		this.homeFrgMenuTxtColor = homeFrgMenuTxtColor;
	}
	/**
	 * The whole setup runs in one try. Any exception, including the host not being a HomeActivity,
	 * is only printed, and the view inflated so far is returned, so a failure leaves a partly set
	 * up screen rather than a crash.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = null;
		try {
			System.gc();
			rootView = inflater.inflate(R.layout.fragment_home, container,
					false);
			// The application context is used for the helpers, the caches and the intents started
			// from the grid.
			mContext = getActivity().getApplicationContext();

			imLoader = new ImageLoader(mContext);

			ivBackground = (ImageView) rootView.findViewById(R.id.ivBackground);
			mStore = new LocalStorage(mContext);
			dbExpo = new ModelExpo(mContext);
			dbSessionRating = new ModelSessionRating(mContext);
			dbAllFavorite = new ModelAllFavorites(mContext);
			dbexhibitor = new ModelExhibitor(mContext);
			dbHomeMenu = new ModelHomeMenu(mContext);
			DeviceUtils.getKeyHashForFB(mContext);
			memoryCache = new MemoryCache();
			fileCache = new FileCache(mContext);
			Log.d(HomeFragment.class.getSimpleName(), "Expo logo Jordan=>>"+dbExpo.getExpoLogo(mStore.get("selected_expo_id", "")));
			HomeActivity.changetheme("1", dbExpo.getExpoName(mStore.get("selected_expo_id", "")),dbExpo.getExpoLogo(mStore.get("selected_expo_id", "")));
			// full screen ads
			HomeActivity homeActivity = (HomeActivity) getActivity();
			homeActivity.showFullAds(mStore.get("selected_expo_id",""));

			ll_Ads = (LinearLayout) rootView.findViewById(R.id.ll_Ads);
			mViewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.pagerAd);
			rl = (RelativeLayout) rootView.findViewById(R.id.rl_bg);

			linEvent = (LinearLayout) rootView.findViewById(R.id.ll_1);
	        linExhibitor = (LinearLayout) rootView.findViewById(R.id.ll_2);
	        linServices = (LinearLayout) rootView.findViewById(R.id.ll_3);
	        linSession = (LinearLayout) rootView.findViewById(R.id.ll_4);
	        linSpeaker = (LinearLayout) rootView.findViewById(R.id.ll_5);
	        linCategories = (LinearLayout) rootView.findViewById(R.id.ll_6);
	        linNews = (LinearLayout) rootView.findViewById(R.id.ll_7);
	        linFloorMap = (LinearLayout) rootView.findViewById(R.id.ll_8);
	        linMeetings = (LinearLayout) rootView.findViewById(R.id.ll_9);
	        linFeedback = (LinearLayout) rootView.findViewById(R.id.ll_feed);
	        linSponsors = (LinearLayout) rootView.findViewById(R.id.ll_sponsor);
	        linLeads = (LinearLayout) rootView.findViewById(R.id.ll_leads);

			// default menu icons, as drawable resource ids in string form
			imageId.add("2130837862");
			imageId.add("2130837786");
			imageId.add("2130837766");
			imageId.add("2130837915");
			imageId.add("2130837611");
			imageId.add("2130837996");
			imageId.add("2130837860");
			imageId.add("2130837995");
			imageId.add("2130837891");
			imageId.add("2130837878");
			imageId.add("2130837930");
			imageId.add("2130838008");
			imageId.add("2130837908");
			imageId.add("2130837602");
			imageId.add("2130837984");
			imageId.add("2130837764");
			imageId.add("2130837765");
			imageId.add("2130838060");
			imageId.add("2130837943");
			imageId.add("2130837985");
			imageId.add("2130837611");
			imageId.add("2130837862");

			CustomGrid adapter = null;

			// An empty menu list leaves web empty, so adapter stays null and the grid shows no
			// tiles.
			final ArrayList<Map<String, String>> menuList = dbHomeMenu.getHomeMenuData(mStore.get("selected_expo_id", ""), mStore.get("user_type", ""));
            if(menuList.size() > 0){
                for (int i = 0; i < menuList.size(); i++) {
                	String menuTitle = menuList.get(i).get("menu_id");
                	web.add(menuTitle);
                }
            }

			try {
			// Replaces each position's default with the icon for its menu id, so an icon follows
			// the menu id rather than the position. For example, if the first row has menu_id "4",
			// position 0 takes the value listed for "4". imageId.set(i) needs i below the list
			// length, and the 22 defaults cover positions 0 to 21.
			if(web.size() > 0){
				for (int i = 0; i < web.size(); i++) {
                      if(web.get(i).equalsIgnoreCase("1")){
                    	  imageId.set(i,"2130837786");
                      }else if(web.get(i).equalsIgnoreCase("2")){
                    	  imageId.set(i,"2130837766");
                      }else if(web.get(i).equalsIgnoreCase("3")){
                    	  imageId.set(i,"2130837915");
                      }else if(web.get(i).equalsIgnoreCase("4")){
                    	  imageId.set(i,"2130837611");
                      }else if(web.get(i).equalsIgnoreCase("5")){
                    	  imageId.set(i,"2130837996");
                      }else if(web.get(i).equalsIgnoreCase("6")){
                    	  imageId.set(i,"2130837860");
                      }else if(web.get(i).equalsIgnoreCase("7")){
                    	  imageId.set(i,"2130837995");
                      }else if(web.get(i).equalsIgnoreCase("8")){
                    	  imageId.set(i,"2130837891");
                      }else if(web.get(i).equalsIgnoreCase("9")){
                    	  imageId.set(i,"2130837878");
                      }else if(web.get(i).equalsIgnoreCase("10")){
                    	  imageId.set(i,"2130837930");
                      }else if(web.get(i).equalsIgnoreCase("11")){
                    	  imageId.set(i,"2130838008");
                      }else if(web.get(i).equalsIgnoreCase("12")){
                    	  imageId.set(i,"2130837908");
                      }else if(web.get(i).equalsIgnoreCase("13")){
                    	  imageId.set(i,"2130837602");
                      }else if(web.get(i).equalsIgnoreCase("14")){
                    	  imageId.set(i,"2130837862");
                      }else if(web.get(i).equalsIgnoreCase("15")){
                    	  imageId.set(i,"2130837984");
                      }else if(web.get(i).equalsIgnoreCase("16")){
                    	  imageId.set(i,"2130837764");
                      }else if(web.get(i).equalsIgnoreCase("17")){
                    	  imageId.set(i,"2130837943");
                      }else if(web.get(i).equalsIgnoreCase("18")){
                    	  imageId.set(i,"2130837985");
                      }else if(web.get(i).equalsIgnoreCase("19")){
                    	  imageId.set(i,"2130837611");
                      }else if(web.get(i).equalsIgnoreCase("Print Badge")){
                    	  imageId.set(i,"2130837862");
                      }else{
                    	  if(menuList.size()>0){
                    		   String menuUrl = ""+menuList.get(i).get("icon");
                    		   // Appending first makes room when i is past the end of the list, so
                    		   // this set cannot go out of range; a position already in range just
                    		   // gains an unused entry at the tail.
                    		   imageId.add(""+menuUrl);
                               imageId.set(i,""+menuUrl);
                    	  }
                      }
				}
				// The adapter is built only when web has entries. An exception above, such as a
				// known id at a position past the list end, skips this line and shows the toast,
				// leaving the grid without an adapter.
				adapter = new CustomGrid(getActivity(), web, imageId);
			}
			} catch (Exception e1) {
				e1.printStackTrace();
				 Toast.makeText(mContext, "Something went wrong !!! Please try again later", Toast.LENGTH_LONG).show();
			}

			grid = (GridView) rootView.findViewById(R.id.gridView1);
			grid.setAdapter(adapter);
			// Each tap first stores session type "Time" and the selected expo's serialized
			// ExpoEntity under expo_entity_data, then dispatches on the menu id at the tapped
			// position. menuList.get(position) supplies the headerName, which relies on web having
			// been built from menuList in the same order.
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, final int position, long id) {
					mStore.set("selected_session_type", "Time");
					String expoId = mStore.get("selected_expo_id", "");
					Log.i("#################",
							"HomeFrag expoId====>" + expoId);
					ExpoEntity expoEntitynew = dbExpo.getExpoDetails1(expoId);
					String serializedData = expoEntitynew.serialize();
					mStore.set("expo_entity_data", serializedData);
					Bundle b = new Bundle();
					b.putString("catId", "");
					b.putString("speakerId", "");
					b.putString("from", "");
					if(web.get(position).equalsIgnoreCase("1")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("whichFrag", "floorMap");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext,FloorPlanTabActivity.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("2")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("whichFrag", "exhibitor");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, HolderActivity.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("3")){
						b.putString("from", "");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, ProductActivity.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("4")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("whichFrag", "session");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, AgendaActivity.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("5")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("whichFrag", "speaker");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, HolderActivity.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("6")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("whichFrag", "event");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, InfoActivity.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("7")){
                        // The social screen needs the server's feed URLs first, so this only sends
                        // the request; getSocialMediaDetails opens the screen from the response.
                        boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
                        if (isnet) {
                            getSocialMediaDetails(""+menuList.get(position).get("menu_title"));

                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
					}else if(web.get(position).equalsIgnoreCase("8")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("whichFrag", "news");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, HolderActivity.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("9")){
						// if not a guest user
						if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
							b.putSerializable("expoEntity", expoEntitynew);
							b.putString("whichFrag", "meetings");
							b.putString("headerName", "" + menuList.get(position).get("menu_title"));
							Intent i1 = new Intent(mContext, MeetingActivity.class);
							i1.putExtras(b);
							startActivity(i1);
						} else {

							// Guests get a login prompt instead of the screen; ids 9 and 10 are
							// the only ones gated this way.
							Utils.confirmationDialog(getActivity(),
									getActivity().getResources().getString(R.string.login_text), "login");
						}
					}else if(web.get(position).equalsIgnoreCase("10")){
						// if not a guest user
						if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
							Intent i1 = new Intent(getActivity(), XPQRScanner.class);
							i1.putExtra("headerName", "" + menuList.get(position).get("menu_title"));
							// Request code 8000 identifies this scan when its result returns to
							// the fragment, and the ZXing SCAN_MODE extra limits scanning to QR
							// codes.
							i1.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");
							startActivityForResult(i1, 8000);
						} else {
							Utils.confirmationDialog(getActivity(), getActivity().getResources().getString(R.string.login_text), "login");
						}
					}else if(web.get(position).equalsIgnoreCase("11")){
						// Sponsors is the only screen opened from this listener without a
						// headerName.
						b.putSerializable("expoEntity", expoEntitynew);
						Intent i1 = new Intent(mContext, SponsorsActivity.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("12")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, PartnersActivity.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("13")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("whichFrag", "Abstracts");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, HolderActivity.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("14")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("whichFrag", "leads");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, LeadsTabActivity.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("15")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("whichFrag", "services");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, HolderActivity.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("16")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("whichFrag", "eventChkIn");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, EventCheckInActivty.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("17")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("whichFrag", "register");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, OrgRegistrationWeb.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("18")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("whichFrag", "session_chec_in");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, SessionCheckin.class);
						i1.putExtras(b);
						startActivity(i1);
					}else if(web.get(position).equalsIgnoreCase("19")){
						b.putSerializable("expoEntity", expoEntitynew);
						b.putString("whichFrag", "conference");
						b.putString("headerName", "" + menuList.get(position).get("menu_title"));
						Intent i1 = new Intent(mContext, AgendaActivity.class);
						i1.putExtras(b);
						startActivity(i1);
					}else{
				         // Ids with no screen of their own, including "Print Badge", open the
				         // row's webview_url in WebViewActivity. An empty URL makes the tap do
				         // nothing, and offline only a toast is shown.
				         String url;
				         if(menuList.size()>0){
		                     url = ""+menuList.get(position).get("webview_url");
		                     if(!url.equals("")){
		                         boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
		                         if (isnet) {
		                         Intent intent = new Intent(mContext, WebViewActivity.class);
						         intent.putExtra("url", url);
						         intent.putExtra("headerName", ""+menuList.get(position).get("menu_title"));
						         startActivity(intent);
		                         }else{
		                         Toast.makeText(mContext, getActivity().getResources().getString(R.string.no_internet),Toast.LENGTH_LONG).show();	 
		                         }
		                      }
		                  }
			       }
		        }

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Grid adapter over the lists passed in: web gives the count and titles, Imageid the icons.
	 * getItem and getItemId return placeholders because the click listener reads positions
	 * straight from the fragment's lists. getView also reads the fragment's theme fields,
	 * memoryCache, mStore and dbHomeMenu, so onCreateView must have set them before any tile is
	 * drawn.
	 */
	public class CustomGrid extends BaseAdapter {
		private Context mContext;
		private final ArrayList<String> web, Imageid;
		private ImageLoader imloader;

		public CustomGrid(Context c, ArrayList<String> web, ArrayList<String> Imageid) {
			this.mContext = c;
			this.Imageid = Imageid;
			this.web = web;
			// The grid icons use their own ImageLoader, separate from the fragment's imLoader.
			this.imloader = new ImageLoader(c);

		}

		@Override
		public int getCount() {
			return web.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Built from the host activity's resources on every bind, so getActivity() must be
			// non-null, which holds only while the fragment is attached.
			Res res= new Res(getActivity().getResources());

			View grid;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reuses the recycled tile when one is given; the plain View made first is replaced by
			// the inflated layout at once.
			if (convertView == null) {
				grid = new View(mContext);

				grid = inflater.inflate(R.layout.item_grid_home, null);
			} else {
				grid = (View) convertView;
			}
			TextView textView = (TextView) grid.findViewById(R.id.TextView07);
			ImageView imageView = (ImageView) grid.findViewById(R.id.ImageView09);

			ImageView btnDiamond = (ImageView) grid.findViewById(R.id.btndiamond);
			ImageView btnCircle = (ImageView) grid.findViewById(R.id.btncircle);

			// Each bind asks the menu table for this menu id's title in the selected expo rather
			// than reading menuList.
			textView.setText(""+dbHomeMenu.getMenuName(mStore.get("selected_expo_id", ""),web.get(position)));

			try {

				imageView.setTag(position);

		            // remote icons are loaded by url, local ones by resource id
		            if(Imageid.get(position).toString().contains(Globals.SERVER_URL)){
		              try{  
		            	  // Remote icons are looked up in memory under their URL. Only cache hits are
		            	  // recoloured here; a miss is loaded in the background by the image loader.
		            	  Bitmap bm = memoryCache.get(""+Imageid.get(position).toString());

							if (bm != null) {
									Bitmap mFinalBitmap = Utils.changeImageColor(mContext, bm, homeFrgMenuColor);
									imageView.setImageBitmap(mFinalBitmap);
							} else {
								imloader.DisplayImage(""+Imageid.get(position).toString(), imageView, stub_id);
							}

						} catch (Exception e) {
							System.out.println(e);
		            	  
		              }  
		            }else{
		                  // A local icon must be a decimal resource id. Anything else throws
		                  // NumberFormatException, caught below, and the image view keeps whatever
		                  // it showed, which for a recycled tile is the previous row's icon.
		                  imageView.setImageResource(Integer.parseInt(Imageid.get(position)));   
		                  
		            }
		                
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			
				try {
					// Shape "1" shows the circle view and "2" the diamond; any other value leaves
					// both views as the layout set them. A shape colour is applied only when one
					// is given, through Utils.changeButtonBgColor for the circle and
					// Res.setNewColor for the diamond.
					if(homeFrgMenuShape.equals("1") ) {
						btnDiamond.setVisibility(View.GONE);
						btnCircle.setVisibility(View.VISIBLE);

						// Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name. A hex
						// string with bad digits throws NumberFormatException, which is caught
						// below, but an unknown name or wrong length throws a plain
						// IllegalArgumentException that these catches do not take.
						if(!homeFrgMenuShapeColor.equals("")) {

							Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res, R.drawable.bg_circle_shape, R.color.menu_background_circle, Color.parseColor(homeFrgMenuShapeColor));

							// setBackground exists only from API 16, so older devices use the
							// deprecated setBackgroundDrawable.
							if (Build.VERSION.SDK_INT < 16) {
								btnCircle.setBackgroundDrawable(roundDrawable);
							} else {
								btnCircle.setBackground(roundDrawable);
							}
						}
					}else if(homeFrgMenuShape.equals("2")) {
						btnDiamond.setVisibility(View.VISIBLE);
						btnCircle.setVisibility(View.GONE);
						if(!homeFrgMenuShapeColor.equals("")) {
							btnDiamond.setBackgroundColor(res.setNewColor(R.color.menu_background_diamond,Color.parseColor(homeFrgMenuShapeColor)));
						}
					}

					// With a menu colour set, the icon is drawn again in that colour: a cached
					// remote icon is replaced by a recoloured bitmap, and a local one is rebuilt
					// from its resource id by Utils.changeImageColor. This overwrites the earlier
					// setImageResource, which therefore stands only when no menu colour is given.
					if (!homeFrgMenuColor.equals("")) {
						if(Imageid.get(position).toString().contains(Globals.SERVER_URL)){
							try{
								Bitmap bm = memoryCache.get(""+Imageid.get(position).toString());

								if (bm != null) {
									Bitmap mFinalBitmap = Utils.changeImageColor(mContext, bm, homeFrgMenuColor);
									imageView.setImageBitmap(mFinalBitmap);
								} else {
									imloader.DisplayImage(""+Imageid.get(position).toString(), imageView, stub_id);
									// tints the icon the loader sets later, as a cache hit is tinted
									imageView.setColorFilter(Color.parseColor(homeFrgMenuColor), PorterDuff.Mode.SRC_IN);
								}

							} catch (Exception e) {
								System.out.println(e);

							}
						}else{
									Bitmap mFinalBitmap = Utils.changeImageColor(mContext, Integer.parseInt(Imageid.get(position)), homeFrgMenuColor);
									imageView.setImageBitmap(mFinalBitmap);

						}
					}

					if(!homeFrgMenuTxtColor.equals("")) {
						textView.setTextColor(res.setNewColor(R.color.white,Color.parseColor(homeFrgMenuTxtColor)));
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			return grid;
		}
	}

	// banner ads slide show
	public void showBannerAds(final String eventId) {
		// Loads the banner ads for eventId and, if there are any, shows them in the pager and
		// starts a timer that advances through them. With none, the ad strip is hidden and no new
		// timer is scheduled here.
		dbAds = new ModelAds(mContext);
		final ArrayList<Map<String, String>> alist = dbAds.getBannerAds(eventId);
		if (alist.size() == 0) {
			ll_Ads.setVisibility(View.GONE);
		} else {
			ll_Ads.setVisibility(View.VISIBLE);
		

		AdsAdapter mCustomPagerAdapter = new AdsAdapter(getActivity(), alist);
		mViewPager.setAdapter(mCustomPagerAdapter);
		// Resumes from the index the last tick saved, so a refresh from the broadcast or a later
		// onResume continues the rotation rather than restarting it.
		position = mStore.get("ads_banner_lastindex",0);
		mViewPager.setCurrentItem(position, true);
		final Handler handler = new Handler();
		final Runnable Update = new Runnable() {
			public void run() {
				 Log.i("mViewPager.getCurrentItem()  "+mViewPager.getCurrentItem(),"alist.size()"+(alist.size() - 1));
				try {
					// The ticker shows `position` and then increments it. Passing the last index
					// (size - 1) resets to 0 and jumps without animation. With a single ad every
					// tick shows index 0.
					if (position >= alist.size()) {
						position = 0;
						mViewPager.setCurrentItem(position, false);
					} else {
						Log.i("slid show", "start");
						mViewPager.setCurrentItem(position, true);
					}
					// The saved index is the one just shown, and the impression is recorded
					// against that ad's ads_banner_id; a failure is only printed and position
					// still advances.
					mStore.set("ads_banner_lastindex", position);
					Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);

				} catch (Exception e) {
					e.printStackTrace();
				}
				position++;
			}
		};

		// Timer runs on its own thread, so page changes are posted through a Handler made on the
		// thread that called showBannerAds. The first tick comes after 10000 ms, then every
		// Globals.adsRollTime ms.
		// stop the previous slideshow before starting a new one
		if (t != null) {
			t.cancel();
		}
		t=new Timer();// This will create a new Thread
		// Delay and period are in milliseconds. Cancelling the old timer stops its future ticks,
		// but a Runnable it has already posted to the handler still runs once.
		t.schedule(new TimerTask() {
			// task to be scheduled
			public void run() {
				handler.post(Update);
			}
		}, 10000, Globals.adsRollTime);
		}
	}

	/**
	 * Unregisters the ad-refresh receiver, stops the slideshow and stops both services started by
	 * onResume. position is zeroed, but showBannerAds reads its start index from storage, so the
	 * rotation later resumes where the last tick left off.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Utils.unregisterAppReceiver(getActivity(), broadcastReceiverUpdateAds);
		try {
			Log.i("------>>", "TabActivity exhibitor details onpause()");
			position = 0;
			if (t != null) {
				t.cancel();
				t = null;
			}

			// stop the data services when the user leaves this screen; onResume starts both
			// when online, and they are stopped even if the connection is gone by now
			boolean isnet = NetworkUtils
					.isConnectingToInternet(getActivity());
			// Only intentAds is checked: onResume sets it only when it saw a connection, and
			// callGetAllData sets serviceIntent just before in the same branch.
			if (intentAds != null) {
				getActivity().stopService(serviceIntent);
				getActivity().stopService(intentAds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the screen on each visit in this order: receiver registration, theme and
	 * background, banner ads, then, when online, the full data download, the ad sync service and
	 * the registration sync schedule, and last the upload of unsynced ratings and favourites.
	 * setMenuTheme updates the homeFrg* fields that getView reads when tiles are next drawn.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Utils.registerAppReceiver(getActivity(), broadcastReceiverUpdateAds, "updateAds");

		try {
			mStore.set(Globals.XPBASE_OF,"xpexpodetails");

			try{
				System.gc();
				setMenuTheme();

			}catch (OutOfMemoryError e1) {
				try {
					System.gc();
					imLoader.DisplayImage("",ivBackground, R.drawable.full_bg3);
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}catch (Exception e1) {
				try {
					imLoader.DisplayImage("",ivBackground, R.drawable.full_bg3);
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			showBannerAds(mStore.get("selected_expo_id", ""));

			boolean isnet = NetworkUtils
					.isConnectingToInternet(getActivity());
			if (isnet) { // /////////// get all data ////////////
				callGetAllData();

				// /////////// schedule ads data ////////////
				Bundle bundle = new Bundle();
				// The action extra tells SyncAllDataActiveService to refresh ads, and the receiver
				// registered above for "updateAds" redraws the banner when such a broadcast
				// arrives.
				bundle.putString("action", "updateAds");
				intentAds = new Intent(getActivity(),
						SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				getActivity().startService(intentAds);

				// schedule registration data sync
				Utils.scheduleRegistrationDataSync(mContext);
			}
			// Runs even offline: it reads the unsynced rows each time and uploads them only when a
			// connection is present.
			syncUnsyncedData();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the image for url from the file cache, or otherwise downloads it into the cache file
	 * and decodes that. Offline with no cached file it returns null, and any failure returns the
	 * placeholder drawable, after clearing the memory cache if memory ran out.
	 */
	public Bitmap getBitMap(String url) {
		File f = fileCache.getFile(url);
		// from file cache

		Bitmap b = imLoader.decodeFile(f);
		if (b != null)
			return b;
		else {
			// from web
			try {
				Bitmap bitmap = null;
				if (Utils.checkeInternetConnection(getActivity())) {
					URL imageUrl = new URL(url);

					HttpURLConnection conn = (HttpURLConnection) imageUrl
							.openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					// The nested finally blocks close the file, then the input stream, then the
					// connection, each even when an inner step fails.
					try {
						InputStream is = conn.getInputStream();
						try {
							OutputStream os = new FileOutputStream(f);
							try {
								Utils.CopyStream(is, os);
							} finally {
								os.close();
							}
						} finally {
							is.close();
						}
					} finally {
						conn.disconnect();
					}
					// The image is decoded from the written file rather than the stream, so the
					// cached copy is what gets returned.
					bitmap = imLoader.decodeFile(f);
				}

				return bitmap;

			} catch (Throwable ex) {

				ex.printStackTrace();

				if (ex instanceof OutOfMemoryError)

					memoryCache.clear();

				// fall back to the placeholder image
				Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),stub_id);

				Log.w("url image====> ", "" + url);

				return icon;

			}
		}
	}

	


	/**
	 * Refreshes the banner ads when the broadcast carries an "updateAds" extra with the value
	 * "updateAds". The extra is read without a null check, so a broadcast lacking it throws in
	 * equals.
	 */
	private BroadcastReceiver broadcastReceiverUpdateAds = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("updateAds");
			Log.i("!!!!!!!!!!!!!!!!!",
					"onReceive New Message SyncAllData: " + action);
			if (action.equals("updateAds")) {
				showBannerAds(mStore.get("selected_expo_id", ""));
			}
		}
	};




	
	/**
	 * Reads the selected expo's theme JSON, copies its fields into imgBgUrl and the homeFrg*
	 * fields, and sets the background. A missing key stops the parse at that key after the earlier
	 * fields have already changed. A null theme becomes the text "null", which is not a JSON
	 * object, so no field changes.
	 */
	private void setMenuTheme(){

		ModelExpoTheme obj = new ModelExpoTheme(mContext);
		
		String colorString = ""+obj.getExpoTheme(mStore.get("selected_expo_id", ""));
		Log.d(EventListFragment.class.getSimpleName(), "Jordan===" + colorString);
		
		try {
			JSONObject jsonObj = new JSONObject(colorString);
			
			imgBgUrl = ""+jsonObj.getString("detail_page_bg_img");
			homeFrgMenuShape = ""+jsonObj.getString("menu_icon_shape");
			homeFrgMenuShapeColor = ""+jsonObj.getString("menu_icon_shape_bg_color");
			homeFrgMenuColor = ""+jsonObj.getString("menu_icon_shape_color");
			homeFrgMenuTxtColor = ""+jsonObj.getString("menu_text_color");
			
			// With no background URL the bundled default is shown. Otherwise ImageLoaderFrmUrl
			// fetches the bitmap first, and only when that returns null is the URL handed to
			// imLoader with no placeholder (0).
			if(("" + imgBgUrl).equals("")){
				imLoader.DisplayImage("",ivBackground, R.drawable.full_bg3);
			}else{
				ImageLoaderFrmUrl temp= new ImageLoaderFrmUrl(mContext);
				Bitmap bitmap;
				try {
					bitmap = temp.getBitmap(imgBgUrl);
					if(bitmap != null){
						// Removes the view's background resource so that only the fetched bitmap
						// shows.
						ivBackground.setBackgroundResource(0);
						ivBackground.setImageBitmap(bitmap);
					}
					
					else if(!("" + imgBgUrl).equals("")){
						imLoader.DisplayImage(""+imgBgUrl, ivBackground, 0);
					}else{
						imLoader.DisplayImage("",ivBackground, R.drawable.full_bg3);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	
	
	/**
	 * Starts GetAllDataService for the selected expo with that expo's last-modified date; a null
	 * or empty date is sent as "1". The intent is kept in serviceIntent so onPause can stop the
	 * service.
	 */
	private void callGetAllData() {
		try {
			
			String lastModifiedDate = dbExpo.getLastMDateExpo(mStore.get(
					"selected_expo_id", ""));
			if (lastModifiedDate != null) {
				if (lastModifiedDate.length() == 0)
					lastModifiedDate = "1";
			} else {
				lastModifiedDate = "1";
			}

			Log.i("-------> in getAllData scope XPExpoDetailTabsActivity",
					"in getAllData scope XPExpoDetailTabsActivity====>");

			Bundle b = new Bundle();
			b.putString("expoid", "" + mStore.get("selected_expo_id", ""));
			b.putString("lastModifiedDate", "" + lastModifiedDate);
			serviceIntent = new Intent(mContext, GetAllDataService.class);
			serviceIntent.putExtras(b);
			
			getActivity().startService(serviceIntent);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Reports the host activity's start to Google Analytics through EasyTracker, paired with
	 * activityStop in onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();

		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		System.gc();
	}

	/**
	 * Database models created in onCreateView and read by syncUnsyncedData.
	 */
	private ModelSessionRating dbSessionRating;
	private ModelExhibitor dbexhibitor;
	private ModelAllFavorites dbAllFavorite;

	/**
	 * Uploads ratings for the selected expo and favourites not yet synced; each upload runs only
	 * when its list is non-empty and the device is online. The favourites query takes no expo id.
	 */
	protected void syncUnsyncedData() {

		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

		ArrayList<Map<String, String>> sessionIdAndIsRatingList = new ArrayList<Map<String, String>>();
		sessionIdAndIsRatingList = dbSessionRating
				.getUnSyncedRating(mStore.get("selected_expo_id", ""));
		Log.i("-------> sessionIdAndIsRatingList.size()",
				"sessionIdAndIsRatingList.size()====>"
						+ sessionIdAndIsRatingList.size());
		if (sessionIdAndIsRatingList.size() > 0 && isnet) {
			// Both uploads send the stored end_user_id and a key from Utils.getsecuritykey1.
			Utils.syncUnSyncedSessionRating(mContext, mStore.get("end_user_id",""),
					mStore.get("selected_expo_id", ""),
					sessionIdAndIsRatingList, Utils.getsecuritykey1(mContext));
		}

		ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<Map<String, String>>();
		expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
		Log.i("-------> actionIdAndIsFavList.size()",
				"expoIdAndFavTypeList.size()====>" + expoIdAndFavTypeList.size());
		if (expoIdAndFavTypeList.size() > 0 && isnet) {
			Utils.syncParticularUnSyncedFav2(mContext,
					mStore.get("end_user_id", ""), expoIdAndFavTypeList,
					Utils.getsecuritykey1(mContext));

		}
	}
	
	/**
	 * Applies the same date rule as callGetAllData but calls Utils.getAllData directly instead of
	 * starting the service, and only when online; the mContext parameter shadows the field.
	 */
	protected void getAllDataLastMDate(Context mContext){

		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		
		String lastModifiedDate = dbExpo.getLastMDateExpo(mStore.get(
				"selected_expo_id", ""));
		
		if (lastModifiedDate != null) {
			if (lastModifiedDate.length() == 0)
				lastModifiedDate = "1";
		} else {
			lastModifiedDate = "1";
		}

		if (isnet) {
		Log.i("-------> in getAllData scope XPExpoDetailTabsActivity",
				"in getAllData scope XPExpoDetailTabsActivity====>");
		Utils.getAllData(lastModifiedDate, mStore.get("selected_expo_id", ""), mContext);
		
		}
		
		}

	private void CopyAssets() {
	    AssetManager assetManager = getActivity().getAssets();
	    File file = new File(getActivity().getFilesDir(), "gcc power 2016.pdf"); 
	    try {
	        InputStream in = assetManager.open("gcc power 2016.pdf");
	        OutputStream out = getActivity().openFileOutput(file.getName(), Context.MODE_WORLD_READABLE);
	        copyFile(in, out);
	        in.close();
	        out.flush();
	        out.close();
	    } catch(Exception e) {
	        Log.e("tag", e.getMessage());
	    }
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.parse("file://" + getActivity().getFilesDir() + "/gcc power 2016.pdf"), "application/pdf");
	    startActivity(intent);
	   }

	   /**
	    * Copies in 1024-byte chunks until read returns -1; it neither flushes nor closes, which
	    * CopyAssets does afterwards.
	    */
	   private void copyFile(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[1024];
	    int read;
	    while ((read = in.read(buffer)) != -1) {
	      out.write(buffer, 0, read);
	    }
	}

	/**
	 * Asks the server for the selected event's social feed URLs, saves each under its Globals key,
	 * and opens SocialFeedsActivity when at least one network has a URL; otherwise it shows the
	 * no-data toast. Every path of both listeners hides the progress dialog shown here.
	 */
	private void getSocialMediaDetails(final String headerTitle) {
		showProgressDialog("Please wait...");
		String url ="";
		url = Globals.SERVER_URL + "/event2017/XPAPI/" + "user.php" +
				"?operation=getSocialFeedURL" +
				"&event_id=" + mStore.get("selected_expo_id", "");

		Log.i("url getSocialMediaDetails", "getSocialMediaDetails-->" + url);
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i("resp--getSocialMediaDetails>  ", "getSocialMediaDetails-->" + response);
						try {
							// message is read as an int before the status test, so a reply without
							// it throws and the outer catch only hides the dialog. Success is
							// status 1 with message 6; message 2 and every other reply show the
							// same no-data toast.
							int status = response.getInt("status");
							int message = response.getInt("message");
							if (status == 1 && message == 6) {
								try {

									JSONArray jArray = response.getJSONArray("data");


									if (jArray.length() > 0) {
										// Each flag holds the network's name while its URL is
										// non-empty. A repeated title overwrites both the stored
										// URL and the flag, so the last entry wins: Twitter with a
										// URL followed by an empty Twitter entry leaves no Twitter
										// flag and an empty stored name.
										String twitter = "", facebook = "", linkedin = "", youtube = "";
										for (int i = 0; i < jArray.length(); i++) {
											JSONObject jObj = jArray.getJSONObject(i);

											// Titles are matched exactly and case-sensitively.
											// Twitter and Facebook are tested in one chain and
											// Linkdin and Youtube in a second, and any other title
											// is ignored.
											if (jObj.get("title").equals("Twitter")) {
												if (!("" + jObj.getString("social_feed_url")).equals("")) {
													twitter = "twitter";
													mStore.set(Globals.twitterScreenName, jObj.getString("social_feed_url"));
												} else {
													mStore.set(Globals.twitterScreenName, "");
													twitter = "";
												}
											} else if (jObj.getString("title").equals("Facebook")) {
												if (!("" + jObj.getString("social_feed_url")).equals("")) {
													facebook = "facebook";
													mStore.set(Globals.facebookScreenName, jObj.getString("social_feed_url"));
												} else {
													mStore.set(Globals.facebookScreenName, "");
													facebook = "";
												}
											}
											if (jObj.get("title").equals("Linkdin")) {
												if (!("" + jObj.getString("social_feed_url")).equals("")) {
													linkedin = "linkedin";
													mStore.set(Globals.linkedInScreenName, jObj.getString("social_feed_url"));
												} else {
													mStore.set(Globals.linkedInScreenName, "");
													linkedin = "";
												}
											} else if (jObj.get("title").equals("Youtube")) {
												if (!("" + jObj.getString("social_feed_url")).equals("")) {
													youtube = "youtube";
													mStore.set(Globals.youTubeScreenName, jObj.getString("social_feed_url"));
												} else {
													mStore.set(Globals.youTubeScreenName, "");
													youtube = "";
												}
											}
										}
										// Titles are collected in a fixed order, twitter,
										// facebook, linkedin, youtube, whatever the server's
										// order. For example, Youtube and Twitter entries give the
										// stored string "[twitter, youtube]" from List.toString.
										List<String> alistTitle = new ArrayList<String>();


										if (!twitter.equals("")) {
											alistTitle.add(twitter);
										}
										if (!facebook.equals("")) {
											alistTitle.add(facebook);
										}
										if (!linkedin.equals("")) {
											alistTitle.add(linkedin);
										}
										if (!youtube.equals("")) {
											alistTitle.add(youtube);
										}

										Log.i("@@@@@", "getSocialTitle==>" + alistTitle.toString());


										if (alistTitle.size() > 0) {
											hideProgressDialog();
											mStore.set(Globals.socialMediaTitles, alistTitle.toString());
											String expoId = mStore.get("selected_expo_id", "");
											ExpoEntity expoEntitynew = dbExpo.getExpoDetails1(expoId);
											Bundle b = new Bundle();
											b.putString("catId", "");
											b.putString("speakerId", "");
											b.putString("from", "");
											b.putSerializable("expoEntity", expoEntitynew);
											b.putString("whichFrag", "feedback");
											b.putString("headerName", "" + headerTitle);
											Intent i3 = new Intent(mContext, SocialFeedsActivity.class);
											i3.putExtras(b);
											startActivity(i3);
										} else {
											hideProgressDialog();
											mStore.set(Globals.socialMediaTitles, "");
											Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_social_data), Toast.LENGTH_LONG).show();
										}
									}


									else {
										hideProgressDialog();
										Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_social_data), Toast.LENGTH_LONG).show();
									}
								}
								catch (Exception ex) {
									hideProgressDialog();
									ex.printStackTrace();
								}
							} else if (message == 2) {
								hideProgressDialog();
								Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_social_data), Toast.LENGTH_LONG).show();
							} else {
								hideProgressDialog();
								Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_social_data), Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							hideProgressDialog();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("onErrorResponse  get notifi", "load-->" + error);
						Utils.handleError(mContext,error,0);
						hideProgressDialog();
					}
				});

		// The timeout is Globals.timeOutLimit, with Volley's default retry count and backoff
		// multiplier, and the request is queued under the tag "getSocialFeedURL".
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to volley request queue
		AppController.getInstance().addTorequestQueue(jsonObjReq,"getSocialFeedURL");

	}
}
