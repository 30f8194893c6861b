/*
 * Shows the user's saved items as a list of categories (agenda, favourite sessions, speakers,
 * exhibitors, products, news), each with a count from the local favourites and session tables, and
 * opens the matching screen when a row is tapped. onCreate wires the header back button and the
 * row click handler. onResume builds the label array and a fresh adapter, so the counts are read
 * again each time the screen comes to the front, and it applies a header colour from stored theme
 * JSON. The click handler reads the same label array the adapter renders, so both must use
 * identical label strings.
 */
package com.obdanex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.SimpleFacebook;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelSession;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.fragments.XPMessageDialog;
import com.obdanex.xporience.ui.fragments.XProgressDialog;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the favourites menu; the XPBase overrides near the end supply its dialog and navigation
 * helpers.
 */
public class MyFavouriteTabsActivity extends XPBase{

	public static int count=0;

	private Context mContext;

	private ImageView imgHome, imgBack, imgSearch;
	private RelativeLayout rlheader;
	private TextView tvHeader;
	public XProgressDialog mDlg;

	private ListView listView;
	
	/**
	 * Row labels, set in onResume and indexed by click position, so it must hold the same array
	 * the adapter was built from.
	 */
	private String[] slidingArray;
	MyAdapter1 adapter;

	public LocalStorage mStore;
	ModelAllFavorites dbAllFavorite;
	ModelSession dbSession;
	private ModelExpo dbExpo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setTheme(R.style.common);
			setContentView(R.layout.s_fragment_expodetail_tabs);
			this.mContext = this;

			mStore = new LocalStorage(mContext);

			dbAllFavorite = new ModelAllFavorites(mContext);
			dbSession = new ModelSession(mContext);
			dbExpo = new ModelExpo(mContext);
			
			// Marks in shared LocalStorage which base screen is active; the same value is written
			// again in onResume and onBackPressed.
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF=========>"+mStore.get(Globals.XPBASE_OF, "xpexpodetails"));
			mSimpleFacebook = SimpleFacebook.getInstance(this);
			
			imgHome = (ImageView) findViewById(R.id.img_home);
			imgBack = (ImageView) findViewById(R.id.img_back);
			imgSearch = (ImageView) findViewById(R.id.ImgSearch);
			tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
			rlheader = (RelativeLayout)findViewById(R.id.rl_header);

			imgSearch.setVisibility(View.GONE);
			tvHeader.setText("My Activities");
			imgBack.setVisibility(View.VISIBLE);
			imgHome.setVisibility(View.GONE);

			imgBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						InputMethodManager imm = (InputMethodManager) MyFavouriteTabsActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(MyFavouriteTabsActivity.this
								.getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}

					MyFavouriteTabsActivity.this.finish();
				}
			});
			mContactModel = new ContactModel(mContext);
			
			LinearLayout llAds = (LinearLayout) findViewById(R.id.ll_Ads);
			llAds.setVisibility(View.GONE);
			
			
			listView = (ListView) findViewById(R.id.listview);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					try {
						// Network state is read once, before navigation, and used for the sync
						// step at the end of this handler.
						boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
						String whichFav = slidingArray[arg2];
						Bundle b = new Bundle();

						if (whichFav.equals("Event")) {
							b.putString("whichFrag","event" );
							Intent i = new Intent(mContext,
									MyFavouriteActivity.class);
							i.putExtras(b);
							startActivity(i);
						} 
						else if (whichFav.equals("Favourite Exhibitors")) {
							// The HolderActivity branches all pass the same key set, using a null
							// entity and empty category and speaker ids, with from set to fav;
							// only whichFrag and headerName differ between them.
							b.putSerializable("expoEntity", null);
							b.putString("whichFrag","exhibitor" );
							b.putString("catId", "");
							b.putString("speakerId", "");
							b.putString("from", "fav");
							
							b.putString("headerName", "Exhibitors");
							Intent i = new Intent(mContext,
									HolderActivity.class);
							
							i.putExtras(b);
							startActivity(i);
						}
						else if (whichFav.equals("Favourite Services")) {
							b.putSerializable("expoEntity", null);
							b.putString("whichFrag","services" );
							b.putString("catId", "");
							b.putString("speakerId", "");
							b.putString("from", "fav");
							
							b.putString("headerName", "Services");
							Intent i = new Intent(mContext,
									HolderActivity.class);
							i.putExtras(b);
							startActivity(i);
						} 
						else if (whichFav.equals("Favourite Products")) {
							b.putString("from", "fav");
							
							b.putString("headerName", "Products");
							Intent i = new Intent(mContext,
									ProductActivity.class);
							i.putExtras(b);
							startActivity(i);
						}  
						else if (whichFav.equals("My Agenda")) {
							ExpoEntity expoEntitynew = null;
							mStore.set("selected_session_type", "Time");

							// An empty selected_expo_id means no expo has been chosen, so one is
							// derived from the stored event id list instead.
							String expoId = mStore.get("selected_expo_id", "");
							if(expoId.equals("")){
								// no expo selected: use the first of the stored event ids
								mStore.get("app_event_id", "");
								String eventIdStr = mStore.get("app_event_id", "");

								// Strips the brackets from a list-style string and takes the first
								// comma-separated id; for example "[12,34]" becomes "12,34" and
								// then "12". An empty stored value splits to a single empty
								// string, so the lookup then receives "".
								eventIdStr = eventIdStr.replace("[", "");
								System.out.println(eventIdStr);
								eventIdStr = eventIdStr.replace("]", "");
								System.out.println(eventIdStr);
								ArrayList<String> myList = new ArrayList<String>(Arrays.asList(eventIdStr.split(",")));
								// The resulting entity may be whatever getExpoDetails1 returns for
								// that id. It goes into the Bundle as expoEntity for
								// MyAgendaActivity.
								expoEntitynew = dbExpo.getExpoDetails1(myList.get(0));
							}else{
								expoEntitynew = dbExpo.getExpoDetails1(expoId);
							}
							
							b.putSerializable("expoEntity", expoEntitynew);
							
							b.putString("whichFrag","session" );
							Intent i = new Intent(mContext,
									MyAgendaActivity.class);
							i.putExtras(b);
							startActivity(i);
						}  
						else if (whichFav.equals("Favourite Programs")) {
							b.putString("whichFrag", "session");
							Intent i = new Intent(mContext,
									MyFavouriteActivity.class);
							i.putExtras(b);
							startActivity(i);
						} 
						else if (whichFav.equals("Favourite Sessions")) {
							b.putString("whichFrag", "session");
							Intent i = new Intent(mContext,
									MyFavouriteActivity.class);
							i.putExtras(b);
							startActivity(i);
						} 
						else if (whichFav.equals("Favourite Speakers")) {
							b.putSerializable("expoEntity", null);
							b.putString("whichFrag","speaker" );
							b.putString("catId", "");
							b.putString("speakerId", "");
							b.putString("from", "fav");
							
							b.putString("headerName", "Speakers");
							Intent i = new Intent(mContext,
									HolderActivity.class);
							i.putExtras(b);
							startActivity(i);
						} 
						else if (whichFav.equals("Favourite Categories")) {
							b.putString("whichFrag", "categories");
							Intent i = new Intent(mContext,
									MyFavouriteActivity.class);
							i.putExtras(b);
							startActivity(i);
						} 
						else if (whichFav.equals("Favourite News")) {
							b.putSerializable("expoEntity", null);
							b.putString("whichFrag","news" );
							b.putString("catId", "");
							b.putString("speakerId", "");
							b.putString("from", "fav");
							
							b.putString("headerName", "News");
							Intent i = new Intent(mContext,
									HolderActivity.class);
							i.putExtras(b);
							startActivity(i);
						} 

						Log.i("expo id on tab click fav==>", "-->expo id on tab click fav===>" + mStore.get("selected_expo_id", ""));

						// This step runs after every tap, whichever branch was taken, including
						// taps on labels that match no branch.
						ArrayList<Map<String, String>> expoIdAndFavTypeList = new ArrayList<Map<String, String>>();
						expoIdAndFavTypeList = dbAllFavorite.getUnSyncedFavExpoId_FavType();
						
						Log.i("-------> actionIdAndIsFavList.size()", "expoIdAndFavTypeList.size()====>" + expoIdAndFavTypeList.size());
						
						//Sync unsynced favourites
						if (expoIdAndFavTypeList.size() > 0 && isnet) {
							Utils.syncParticularUnSyncedFav2(MyFavouriteTabsActivity.this.mContext, 
								mStore.get("end_user_id", ""), expoIdAndFavTypeList, Utils.getsecuritykey1(MyFavouriteTabsActivity.this.mContext));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts and stops analytics activity tracking in step with the visible lifecycle.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	
	
	/**
	 * Renders one row per label with a fixed title, an icon and a count. Rows are matched by exact
	 * label text; a label with no branch keeps the layout's default text and image.
	 */
	public class MyAdapter1 extends BaseAdapter {

		private Context context;
		private String[] stringArray;
		private LayoutInflater mInflator;

		/**
		 * The inflater built here is not used by getView, which asks the context for its own.
		 */
		public MyAdapter1(Context _context, String[] arr) {

			this.stringArray = arr;
			this.context = _context;
			mInflator = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return stringArray.length;
		}

		@Override
		public Object getItem(int arg0) {
			return stringArray[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so row identity comes from the position alone.
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {

			// Each call inflates a new row and ignores the recycled view v, so counts are always
			// read fresh from the database; with six rows this cost stays small.
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = layoutInflater.inflate(
					R.layout.list_item_myfav, null);

			try {
				TextView textView = (TextView) view.findViewById(R.id.textView);
				ImageView img = (ImageView) view.findViewById(R.id.img_pic);
				TextView tvCount = (TextView) view.findViewById(R.id.textView1);

				if (stringArray[position].equals("Favourite Exhibitors")) {
					textView.setText("Favourite Exhibitors");
					img.setImageResource(R.drawable.myexhibitors);
					tvCount.setText(dbAllFavorite.getFavCount("exhibitor"));
				}
				else if (stringArray[position].equals("Favourite Services")) {
					textView.setText("Favourite Services");
					img.setImageResource(R.drawable.fev_services);
					tvCount.setText(dbAllFavorite.getFavCount("service"));
				}
				else if (stringArray[position].equals("Favourite Products")) {
					textView.setText("Favourite Products");
					img.setImageResource(R.drawable.favorite_products);
					tvCount.setText(dbAllFavorite.getFavCount("product"));
				}
				else if (stringArray[position].equals("My Agenda")) {
					textView.setText("My Agenda");
					img.setImageResource(R.drawable.myagenda);
					// The agenda count comes from the session table's attending count, not from
					// the favourites table like the other rows.
					tvCount.setText(dbSession.getAttendingSessionsCount());
				} else if (stringArray[position]
						.equals("Favourite Programs")) {
					textView.setText("Favourite Programs");
					img.setImageResource(R.drawable.favorite_session);
					tvCount.setText(dbAllFavorite.getFavCount("session"));
				}
				else if (stringArray[position].equals("Favourite Sessions")) {
					textView.setText("Favourite Sessions");
					img.setImageResource(R.drawable.favorite_session);
					// Sessions and Programs both count favourites of type session, so they would
					// always show the same number.
					tvCount.setText(dbAllFavorite.getFavCount("session"));
				} 
				else if (stringArray[position].equals("Favourite Speakers")) {
					textView.setText("Favourite Speakers");
					img.setImageResource(R.drawable.myspeakers);
					tvCount.setText(dbAllFavorite.getFavCount("speaker"));
				} 
				else if (stringArray[position].equals("Favourite Categories")) {
					textView.setText("Favourite Categories");
					img.setImageResource(R.drawable.fav_cat);
					// The Categories row counts favourites stored under the type productCategory.
					tvCount.setText(dbAllFavorite.getFavCount("productCategory"));
				} 
				else if (stringArray[position].equals("Favourite News")) {
					textView.setText("Favourite News");
					img.setImageResource(R.drawable.fev_news);
					tvCount.setText(dbAllFavorite.getFavCount("news"));
				}
				
			} catch (Exception e) {
				e.printStackTrace();

			}

			return view;
		}

	}

	private ContactModel mContactModel;
	private SimpleFacebook mSimpleFacebook;
	@Override
	public void onPause() {
		Log.i("------>>", "TabActivity onpause()");
		super.onPause();
	}
	/**
	 * Reads the stored common_theme JSON and tints the header from listing_header_bg_color. If the
	 * stored value is empty or not JSON, a JSONException is caught; a colour string that
	 * Color.parseColor rejects raises IllegalArgumentException, also caught. In either case the
	 * header keeps its layout colour.
	 */
	private void setCommonTheme(){
		try {
			Res res = new Res(mContext.getResources());
			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);
			String drawerHeaderColor = ""
					+ jsonObj.getString("listing_header_bg_color");
			// An empty colour string leaves the header untouched instead of reaching parseColor.
			if (!drawerHeaderColor.equals("")) {
				rlheader.setBackgroundColor(res.setNewColor(
						R.color.hotel_header,
						Color.parseColor(drawerHeaderColor)));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The theme is applied on every resume, so a theme stored while another screen was open
		// shows up on return.
		setCommonTheme();
		try {
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			
			Log.i("################### ", "Globals.XPBASE_OF=========>"+mStore.get(Globals.XPBASE_OF, "xpexpodetails"));
			Log.i("------>>", "TabActivity onResume()");
			// The fixed set of rows shown, in display order; every label here must match a branch
			// string in the click handler and in getView.
			String slidingArrayString = "My Agenda,Favourite Sessions,Favourite Speakers,Favourite Exhibitors,Favourite Products,Favourite News";
			
			if(slidingArrayString.length()>0){
				slidingArray = slidingArrayString.split(",");
				// A new adapter on each resume makes the list re-read every count after a detail
				// screen changes favourites.
				adapter = new MyAdapter1(mContext, slidingArray);
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				Log.i("!!!!!!!!!!!!", "adapter size" + adapter.getCount());
			}

			// Fetches the Facebook helper again on resume, as onCreate also does.
			mSimpleFacebook = SimpleFacebook.getInstance(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a modal "Please Wait..." dialog that back presses cannot dismiss; it stays until
	 * hideProgressDialog is called.
	 */
	public void showProgressDialog() {
		this.mDlg = XProgressDialog.getInstance("Please Wait...");

		mDlg.setCancelable(false);

		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	@Override
	public void hideProgressDialog() {
		// The null check covers a hide requested before any show has happened.
		if (mDlg != null) {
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

	@Override
	public void startActivity(Class<?> cls) {
		Intent i = new Intent(this, cls);
		startActivity(i);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
			Log.i("222222", "<<<<<<----------MyFavouriteTabActivity first back pressed ------->>>>>>");
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF=========>"+mStore.get(Globals.XPBASE_OF, "xpexpodetails"));
		} catch (Exception e) {
			e.printStackTrace();
			super.onBackPressed();
		}
	}
}
