/*
 * Shows the stored notifications in a list and lets the user delete them one at a time. Every
 * onResume reloads all notifications from ModelNotif, applies colors from the "common_theme" JSON
 * held in mStore, and installs a new GeneralNotificationListAdapter in the static gnadapter field.
 * Each row formats its "added_date" value and loads the logo of the expo it belongs to through
 * ModelExpo and ImageLoader. A row's delete icon asks for confirmation, then calls
 * ModelNotif.updateDeleted, removes the row from the adapter's list, and shows the empty-state
 * text once nothing is left.
 */
package com.obdanex.xporience.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelNotif;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.utils.Res;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity handling logic to show list of notifications
 *
 */
public class GeneralNotificationActivity extends XPBase {

	Context mContext;
	public static ArrayList<Map<String, String>> navDrawerItems;

	/**
	 * Replaced on every onResume, so the delete handler's notifyDataSetChanged always reaches the
	 * adapter currently attached to listView1.
	 */
	public static GeneralNotificationListAdapter gnadapter;

	ListView listView1;
	TextView tvnodata;
	SharedPreferences pref;
	PopupWindow window = null;
	View popupView = null;

	int animnext = 0;
	private ImageView imgHome, imgBack,imgSearch;

	private TextView tvHeader;

	ModelNotif db;

	private RelativeLayout rlheader;

	ModelExpo dbexpo;

	PopupWindow popupWindow;
	String[] popUpContents;
	
	private ArrayList<Map<String, String>> tempNotificationList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.common);
		setContentView(R.layout.notification_list);
		mContext = GeneralNotificationActivity.this;
		db = new ModelNotif(mContext);
		// Private preferences file "userData" for this app.
		pref = mContext.getSharedPreferences("userData", MODE_PRIVATE);
		dbexpo = new ModelExpo(mContext);

		tvnodata = (TextView) findViewById(R.id.txtNoExpo);

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		
		imgSearch.setVisibility(View.GONE);

		tvHeader.setText("Notifications");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);

		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getCurrentFocus() may return null when nothing has focus; the catch absorbs the
				// resulting exception so finish() still runs.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
		listView1 = (ListView) findViewById(R.id.listview);

		navDrawerItems = new ArrayList<Map<String, String>>();

		for (int i = 0; i < 20; i++) {
			Map<String, String> cat = new HashMap<String, String>();
			cat.put("date", "Feb 5, 2015");
			cat.put("name", "Jane Sample");
			cat.put("subject", "Expo message for you....." + i);
			cat.put("message",
					"A trade fair, an exhibition where companies in an industry showcase and demonstrate their latest products");

			navDrawerItems.add(cat);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// The rest of your onStart() code.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The rest of your onStop() code.
		EasyTracker.getInstance(this).activityStop(this);
		System.gc();
	}

	@Override
	protected void onResume() {
		setCommonTheme();
		// The list is reloaded on every resume, so notifications that arrived while the screen was
		// in the background appear when the user returns.
		ArrayList<Map<String, String>> beanNoti = db.getAllNotifications();
		Log.i("size---", beanNoti.size() + "");
		if (beanNoti.size() == 0) {
			// The text is shown only when the query returned zero rows; INVISIBLE in the other
			// branch keeps its layout space.
			tvnodata.setVisibility(View.VISIBLE);
		} else {
			tvnodata.setVisibility(View.INVISIBLE);
		}
		gnadapter = new GeneralNotificationListAdapter(mContext, beanNoti);
		listView1.setAdapter(gnadapter);

		super.onResume();
	}

	private void setCommonTheme() {
	
		try {

			Res res = new Res(mContext.getResources());

			// An empty or malformed theme string, or a missing key, makes the JSON calls throw
			// JSONException, which leaves the layout's default colors. If only "error_text_color"
			// is missing, the header color has already been applied by then.
			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);
			String drawerHeaderColor = "" + jsonObj.getString("listing_header_bg_color");
			// An empty value skips that color and keeps the layout default.
			if(!drawerHeaderColor.equals("") ){
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(drawerHeaderColor)));
			}

			String errorTextColor = "" + jsonObj.getString("error_text_color");
			if(!errorTextColor.equals("") ){
				tvnodata.setTextColor(res.setNewColor(R.color.common_error_text_color, Color.parseColor(errorTextColor)));
			}
		
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	 /**
	  * Back always opens HomeActivity after closing this screen, whatever screen launched it: the
	  * running one comes to the front, so its start's sync does not run again over the deletions.
	  */
	 @Override
	 public void onBackPressed() {
		
	 super.onBackPressed();
	 finish();
	 startActivity(new Intent(GeneralNotificationActivity.this, HomeActivity.class)
			 .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	 }

	/**
	 * Binds one notification map per row; the list it holds is the same instance the delete
	 * handler shrinks.
	 */
	public class GeneralNotificationListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Map<String, String>> navDrawerItems;
		ImageLoader imload;
		String callfrom;

		public GeneralNotificationListAdapter(Context context, ArrayList<Map<String, String>> mydate) {
			this.context = context;

			// The reference is stored without a copy, so removals made here are what getCount and
			// getView see next.
			this.navDrawerItems = mydate;

			imload = new ImageLoader(context);
			this.callfrom = callfrom;
		}

		@Override
		public int getCount() {

			return navDrawerItems.size();
		}

		@Override
		public Object getItem(int position) {

			return navDrawerItems.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressWarnings({ "deprecation" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Rows are inflated only when there is no recycled view; the child views are still
			// looked up on every bind.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// create a new view of my layout and inflate it in the row
				convertView = mInflater.inflate(R.layout.general_notification_list_item, null);

			}

			final ImageView imgdelete = (ImageView) convertView.findViewById(R.id.imgdelete);
			final ImageView imgPic = (ImageView) convertView.findViewById(R.id.imageView1);

			TextView tvName = (TextView) convertView.findViewById(R.id.tvorganisername);
			 TextView tvExpoName = (TextView) convertView.findViewById(R.id.tvexponm);
			TextView tvSubject = (TextView) convertView.findViewById(R.id.tvsubject);

			TextView tvMessage = (TextView) convertView.findViewById(R.id.tvmsg);

			TextView tvDate = (TextView) convertView.findViewById(R.id.tvdate);
			LinearLayout llview = (LinearLayout) convertView.findViewById(R.id.llview);

			// The notification title fills both the name field and the subject field.
			tvName.setText(navDrawerItems.get(position).get("notification_title"));
			tvSubject.setText(navDrawerItems.get(position).get("notification_title"));
			tvMessage.setText(navDrawerItems.get(position).get("notification_message"));
			 tvExpoName.setText(navDrawerItems.get(position).get("expo_name"));
			
			try {
				
				// Expected form is "yyyy-MM-dd HH:mm:ss". For example, "2015-02-05 14:30:00"
				// becomes "Thu 05 Feb 02:30:00 PM".
				String dbDate = navDrawerItems.get(position).get("added_date");

				String[] dateArr = dbDate.split(" ");

				DateFormat formatter;

				formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

				// If the date part cannot be parsed, the catch at the end shows the raw
				// "added_date" text instead.
				Date date = (Date) formatter.parse(dateArr[0]);

				String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEE", date);
				String month = (String) android.text.format.DateFormat.format("MMM", date);
				String dayDate = (String) android.text.format.DateFormat.format("dd", date);
				Log.i("jfshasfh", "output:"+dayOfTheWeek + " " + dayDate + month);

				String headerDates = dayOfTheWeek + " " + dayDate + " " + month;

				// The time is appended only when the value splits into exactly a date and a time;
				// any other shape shows the date alone.
				if (dateArr.length == 2) {
					// converting 24 hour time to 12 hour time format

					try {
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
						Date dateObj = sdf.parse(dateArr[1]);
						System.out.println(dateObj);
						// Locale.US keeps the AM/PM marker in English whatever the device
						// language.
						String finalTime = new SimpleDateFormat("hh:mm:ss a", Locale.US).format(dateObj);
						Log.i("@@@@@@@@@@@@@@", "finalTime=====>" + finalTime);

						tvDate.setText(headerDates + " " + finalTime);

					} catch (final ParseException e) {
						e.printStackTrace();
					}

				} else {
					tvDate.setText(headerDates);
				}

			} catch (ParseException e) {
				e.printStackTrace();
				tvDate.setText(navDrawerItems.get(position).get("added_date"));
			}

			// Reset on every bind because recycled rows reuse the same view.
			llview.setBackgroundColor(context.getResources().getColor(R.color.white));

			// The logo is looked up per row by "expo_id". The concatenation below turns a missing
			// logo into the text "null" rather than a null reference, and thumbnail_square is the
			// placeholder passed to the loader.
			Map<String, String> detail = dbexpo.getExpoDetails(navDrawerItems.get(position).get("expo_id"));
			imload.DisplayImage(detail.get("expoLogo") + "", imgPic, R.drawable.thumbnail_square);

			// A fresh listener is set on each bind, so it always holds the position this row was
			// last bound to.
			imgdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					final Dialog dialog = new Dialog(GeneralNotificationActivity.this);
					dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					// Full-screen flag and transparent background make the common_dialog layout
					// supply the whole visible frame.
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
					dialog.setContentView(R.layout.common_dialog);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					
					// set the custom dialog components
					TextView tvTitle = (TextView) dialog.findViewById(R.id.lbl_title);
					TextView tvMessage = (TextView) dialog.findViewById(R.id.message);

					tvTitle.setText("Alert");
					tvMessage.setText("Do you want to delete ?");
					
					Button btnOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
					Button btnCancel = (Button) dialog.findViewById(R.id.dialogButtoncancel);
					btnOk.setText("Yes");
					btnCancel.setText("No");
				
					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Marks the row deleted in the database by "user_notification_id"
							// before it is removed from the in-memory list. notifyDataSetChanged
							// then rebinds the remaining rows, so their listeners pick up the
							// shifted positions.
							db.updateDeleted(navDrawerItems.get(position).get("user_notification_id"));
							
							navDrawerItems.remove(position);
							
							gnadapter.notifyDataSetChanged();
							
							// BaseAdapter.isEmpty is true when getCount() is zero, which here
							// means the last row was just removed.
							if (gnadapter.isEmpty()) {
								tvnodata.setVisibility(View.VISIBLE);
							}
	
							dialog.dismiss();
						}
					});

				dialog.show();
					
									
				}
			});

			return convertView;
		}
	}
}
