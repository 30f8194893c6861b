/*
 * Lets a user check an attendee into the event held in expoEntity, either by typing an ID or by
 * scanning a QR code. Each attempt first passes dateValidate, which allows only days from the
 * event's start day through its end day. When online, checkInUser sends a GET request and reacts
 * to the numeric "message" code in the reply. When offline, or when the request fails or its reply
 * can't be read, the check-in is stored through ModelEventCheckIn. onResume restyles the screen
 * from the stored theme JSON and starts a banner slideshow on the Timer t, and onPause cancels
 * that timer.
 */
package com.obdanex.xporience.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.AdsAdapter;
import com.obdanex.xporience.db.ModelAds;
import com.obdanex.xporience.db.ModelEventCheckIn;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.NonSwipeableViewPager;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.TransparentProgressDialog;
import com.obdanex.xporience.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCheckInActivty extends XPBase {

	Context mContext;
	private ImageView imgSearch, imgBack, imgHome;
	private TextView tvHeader;
	private Button bCheckinScan, bCheckin;
	/**
	 * Request code for the scanner launch; onActivityResult acts only on results carrying this
	 * code.
	 */
	private static final int CAPTURE_IMAGE = 10;
	EditText et;
	private ExpoEntity expoEntity;
	private ModelEventCheckIn dbEventCheckIn;
	protected boolean active = true;
	protected int splashTime = 5000;
	private RelativeLayout rlheader;
	private ArrayList<String> listPref = new ArrayList<String>();
	private boolean firstTime = false;
	Intent intentAds;
	LinearLayout ll_Ads;
	ModelAds dbAds;
	NonSwipeableViewPager mViewPager;
	/**
	 * Index of the next banner to show. It is restored from "ads_banner_lastindex" in
	 * showBannerAds and advanced on each timer tick.
	 */
	int position = 0;
	/**
	 * Drives the banner rotation. It is cancelled in onPause and before a new one is scheduled, so
	 * at most one slideshow runs.
	 */
	Timer t;
	String headerText = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setTheme(R.style.hotel);
		setContentView(R.layout.event_checkin);
		mContext=this;
		
		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the intent has no extras, so this activity must be started
		// with an "expoEntity" extra or it fails here.
		expoEntity = (ExpoEntity) extras.getSerializable("expoEntity");
		// Concatenating with "" turns a missing "headerName" into the header text "null".
		headerText =""+ extras.getString("headerName");
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
			
			imgSearch.setVisibility(View.GONE);
			tvHeader.setText(headerText);
			imgBack.setVisibility(View.VISIBLE);
			imgHome.setVisibility(View.GONE);
		
		bCheckinScan = (Button) findViewById(R.id.ButtonCheckinScan);
		bCheckin = (Button) findViewById(R.id.ButtonCheckin);
		
		dbEventCheckIn = new ModelEventCheckIn(mContext);
		rlheader =(RelativeLayout)findViewById(R.id.rl_header);
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// getCurrentFocus() can be null when nothing has focus; the resulting
					// exception is caught so that finish() still runs.
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				finish();

			}
		});
		dbAds = new ModelAds(mContext);
		Map<String, String> adMap = dbAds.getFullAds(expoEntity.getExpoId());
		if(adMap!=null)
		if (!adMap.isEmpty()) {

			
		}

		et = (EditText) findViewById(R.id.editText1);
		bCheckinScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// dateValidate shows its own toast when it refuses, so a refused tap shows that
				// message and then "Can not checkin now".
				if (dateValidate()) {
					startActivityForResult(new Intent(EventCheckInActivty.this,
							XPQRScannerLeads.class), CAPTURE_IMAGE);
				} else {
					Toast.makeText(mContext, "Can not checkin now",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		bCheckin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty field hides the keyboard and asks for an ID instead of checking dates
				// or the network.
				if (et.getText().toString().length() != 0) {
					if (dateValidate()) {

						// Typed IDs send scan_manual "2", while the QR path sends "1". end_user_id
						// is passed as the organisationId argument.
						if (Utils.checkeInternetConnection(mContext)) {
							checkInUser(et.getText().toString(), expoEntity
									.getExpoId(), mStore.get("end_user_id", ""),
									"2", "0", "");
						} else {
							// The offline duplicate check looks only at the local store. A
							// repeated ID vibrates for 500 ms and is not stored again.
							if (dbEventCheckIn.isRecordExists(et.getText()
									.toString())) {
								Toast.makeText(
										mContext,
										getResources().getString(
												R.string.event_chk_in_exist),
										Toast.LENGTH_LONG).show();
								Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								vibe.vibrate(500);
							} else {
								// Offline: store the check-in locally
								Toast.makeText(
										mContext,
										getResources()
												.getString(
														R.string.event_chk_in_success),
										Toast.LENGTH_LONG).show();
								// The field is cleared only after a local insert; on the online
								// path it is cleared by the OK button of alert.
								dbEventCheckIn.insert_EventChkInData(et
										.getText().toString(), expoEntity
										.getExpoId(), mStore.get("end_user_id",
										""), "2", "0", "",mStore.get("user_type", ""));
								et.setText("");
							}
						}

					}
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et
							.getWindowToken(), 0);
					Toast.makeText(mContext, "Please enter unique ID",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Reapplied on every resume, so theme changes stored while the user was away show up
			// on return.
			setTheme();
			// The ads sync service is started only when a connection is reported; otherwise the
			// banners come from what is already stored.
			boolean isnet = NetworkUtils.isConnectingToInternet(this);
			if (isnet) {
				Bundle bundle = new Bundle();
				bundle.putString("action", "updateAds");
				intentAds = new Intent(this, SyncAllDataActiveService.class);
				intentAds.putExtras(bundle);
				startService(intentAds);
			}
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sits outside the try, so the slideshow starts even if theming or the service start
		// threw.
		showBannerAds();
	}
	
	private void setTheme() {

		try {

			Res res=new Res(mContext.getResources());
			ModelExpoTheme themeModel = new ModelExpoTheme(mContext);
			// The theme is looked up by the stored "selected_expo_id", not by expoEntity. A null
			// result becomes the text "null", which fails to parse and lands in the JSONException
			// catch.
			String colorString =""+themeModel.getExpoTheme(mStore.get("selected_expo_id", ""));

			Log.d(EventListFragment.class.getSimpleName(), "Theme===" + colorString);
			JSONObject jsonObj = new JSONObject(colorString);
			// getString throws JSONException when a key is missing, which skips all remaining
			// styling. Every key listed here must be present, including ones that are never
			// applied.
			String listBgColor =""+ jsonObj.getString("list_bg_color");
			String listTextColor =""+ jsonObj.getString("list_txt_color");
			String listSubTextColor =""+ jsonObj.getString("list_subtxt_color");
			String buttonBgColor =""+ jsonObj.getString("button_bg_color");
			String buttonBgColorActive =""+ jsonObj.getString("button_bg_color_active");
			String buttonTextColor =""+ jsonObj.getString("button_text_color");
			String buttonTextColorActive =""+ jsonObj.getString("button_text_color_active");
			String sessionStripColor =""+ jsonObj.getString("session_strip_color");


			// An empty value keeps the layout's default color for that element.
			if (!listBgColor.equals(""))
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));

			if (!listTextColor.equals(""))
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));

			if (!buttonBgColor.equals("")) {
				Drawable roundDrawable = Utils.changeButtonBgColor(mContext,res,R.drawable.selector_button_rounded_hotel,R.color.hotel_button,Color.parseColor(buttonBgColor));

				// View.setBackground exists only from API 16 (JELLY_BEAN); older devices use the
				// deprecated setBackgroundDrawable.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){

					bCheckinScan.setBackgroundDrawable(roundDrawable);
					bCheckin.setBackgroundDrawable(roundDrawable);
				}
				else{
					bCheckinScan.setBackground(roundDrawable);
					bCheckin.setBackground(roundDrawable);

				}
			}

			if (!buttonTextColor.equals("")) {
				bCheckinScan.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
				bCheckin.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
			}

		}  catch(Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		// Stops the banner timer while the screen is hidden; onResume starts a fresh one through
		// showBannerAds.
		if (t != null) {
			t.cancel();
			t = null;
		}
		super.onPause();
	}

	@SuppressWarnings("deprecation")
	public boolean dateValidate() {
		String dtEnd = expoEntity.getEndDate();
		String dt = expoEntity.getStartDate();
		Log.i("&&&&&&&&&&&&& ", "get expoEntity.getStartDate()" + dt);

		String[] dates = dt.split(" ");
		String[] datesEnd = dtEnd.split(" ");
		String strdate1 = dates[0];
		String strdate2 = datesEnd[0];

		DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		// If parsing fails, endDate keeps the current moment, which is never before today's
		// midnight, so a bad end date does not block check-in.
		Date endDate = new Date();
		try {
			endDate = dateFormat1.parse(strdate2);
			dateFormat1.format(endDate);
			Log.i("&&&&&&&&&&&&& ", "converted endDate :   "
					+ dateFormat1.format(endDate).toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// If parsing fails, startDate keeps the current moment, which is later than today's
		// midnight, so a bad start date always blocks with the "not started" message.
		Date startDate = new Date();
		try {
			startDate = dateFormat1.parse(strdate1);
			dateFormat1.format(startDate);
			Log.i("&&&&&&&&&&&&& ", "converted startDate :   "
					+ dateFormat1.format(startDate).toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// get the current date
		Date date = new Date();

		dateFormat1.format(date);
		Log.i("&&&&&&&&&&&&& ", "current date :" + dateFormat1.format(date));
		Log.i("date------11-->> ", String.valueOf(date));
		Log.i("endDate----11---->> ", String.valueOf(endDate));
		Log.i("startdate----11---->> ", String.valueOf(startDate));

		Date finalDate = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US);

			// Formatting and then parsing today's date drops the time of day. For example,
			// mid-afternoon becomes midnight of the same day, which makes equality with a parsed
			// start or end day possible.
			finalDate = dateFormat.parse(dateFormat1.format(date));
			Log.i("&&&&&&&&&&&&& ", "finalDate current date :" + finalDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		boolean cancheckin;
		// Refusal needs a start day after today or an end day before today, and each shows a
		// toast. Both remaining branches allow check-in, so anything else, including equal days,
		// returns true.
		if (startDate.after(finalDate)) {
			Log.i("endDate---aaaa---->> ", String.valueOf(endDate));
			cancheckin = false;
			Toast.makeText(mContext,
					getResources().getString(R.string.event_chk_not_started), Toast.LENGTH_LONG)
					.show();
		} else if (endDate.before(finalDate)) {
			cancheckin = false;
			Toast.makeText(mContext,
					getResources().getString(R.string.event_chk_end), Toast.LENGTH_LONG)
					.show();
		} else if (startDate.equals(finalDate) || endDate.equals(finalDate)
				|| (startDate.before(finalDate) && endDate.after(finalDate))) {
			Log.i("endDate---bbbb--->> ", String.valueOf(endDate));
			cancheckin = true;
		} else {
			Log.i("endDate----cccc---->> ", String.valueOf(endDate));
			cancheckin = true;
		}
		try {
			// Hiding the keyboard is a side effect of every validation. A null focus throws and is
			// ignored.
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cancheckin;

	}

	/**
	 * Shows a progress dialog, builds the GET URL, and queues the request on the shared Volley
	 * queue under the "Expo" tag. The listeners dismiss the dialog, then either show the server's
	 * verdict or store the check-in locally.
	 */
	private void checkInUser(final String badgeNumber, final String expoId,
			final String organisationId, final String scan_manual,
			final String forFamily, final String familyMemberArray) {
		final TransparentProgressDialog td = new TransparentProgressDialog(
				EventCheckInActivty.this, R.drawable.pp);
		td.show();
		// Values are URL-encoded into the query; badge_number and scan_manual are
		// wrapped in square brackets.
		String url = Globals.SERVER_URL + "/events/API/user.php?operation=UserCheckIn&event_id=" + enc(expoId)
				+ "&scan_manual=[" + enc(scan_manual) + "]&user_id="
				+ enc(organisationId) + "&badge_number=[" + enc(badgeNumber)
				+ "]&user_type="+enc(mStore.get("user_type",""));
		Log.i("!!!!!!!!!!!!!!!!! ", "QR url----> " + url);

		Utils.clearVollyCache();

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Method.GET,
				url,
				null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						td.dismiss();
						Log.i("resp-option id ->  ", "" + response);
						try {
							// A missing or non-integer "message" throws into the catch below. Code
							// 6 shows the checked-in dialog, 4 the not-registered warning with
							// vibration, 3 an already-recorded toast with vibration, and 2 a
							// generic error toast. Code 7 and any other value give no feedback.
							int message = response.getInt("message");
							if (message == 6) {
								// This read only checks that "data" exists as an array; if it
								// doesn't, the catch stores the check-in locally despite code 6.
								response.getJSONArray("data");

								// Both callers in this file pass "", so only the single-person
								// checked-in message is reached from them.
								if (!familyMemberArray.equals("")) {
									alert(getResources().getString(
											R.string.members_checkedin),
											"info", getResources().getString(
													R.string.xpo_message));
								} else {
									alert(getResources().getString(
											R.string.checkedin), "info",
											getResources().getString(
													R.string.xpo_message));
								}

							} else if (message == 4) {
								alert(getResources().getString(
										R.string.notregistered), "warning",
										getResources().getString(
												R.string.xpo_alert));
								Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								vibe.vibrate(500);
								Log.i("response 4",
										getResources().getString(
												R.string.invalid_user));

							} else if (message == 7) {

							} else if (message == 3) {

								Toast.makeText(
										mContext,
										getResources().getString(
												R.string.record_exist),
										Toast.LENGTH_LONG).show();

								Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								vibe.vibrate(500);
							} else if (message == 2) {

								Toast.makeText(
										mContext,
										getResources().getString(
												R.string.something_wrong),
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							// Any JSON problem in the reply is treated as an unconfirmed check-in:
							// a success toast is shown and the record is stored locally without a
							// duplicate check.
							e.printStackTrace();
							
							// Unreadable response: keep the check-in locally
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.event_chk_in_success),
									Toast.LENGTH_LONG).show();
							dbEventCheckIn.insert_EventChkInData(badgeNumber,
									expoId, organisationId, scan_manual,
									forFamily, familyMemberArray, mStore.get("user_type", ""));
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and server errors are reported through Utils.handleError and
						// then stored locally like an offline check-in, without the isRecordExists
						// check used by the offline paths.
						td.dismiss();
						Log.d("onErrorResponse", "" + error);

						Utils.handleError(EventCheckInActivty.this, error,0);
						// Request failed: keep the check-in locally
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.event_chk_in_success),
								Toast.LENGTH_LONG).show();
						dbEventCheckIn.insert_EventChkInData(badgeNumber,
								expoId, organisationId, scan_manual, forFamily,
								familyMemberArray, mStore.get("user_type", ""));

					}
				});

		// The timeout comes from Globals.timeOutLimit, combined with Volley's default retry count
		// and backoff multiplier.
		jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		AppController.getInstance().addTorequestQueue(jsonObjReq,
				"Expo");

	}

	/**
	 * Encodes a query value as UTF-8. Java always supports UTF-8, so the raw-value fallback is not
	 * reached in practice.
	 */
	private static String enc(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	@SuppressWarnings("null")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any other request code, and scanner results other than RESULT_SCANNED, are
		// only logged.
		if (requestCode == CAPTURE_IMAGE) {
			Log.i("Scan result==>", "");
			if (resultCode == XPQRScanner.RESULT_SCANNED) {
				try {

					// A null data intent throws here and is swallowed by the generic catch,
					// leaving the screen unchanged.
					String qrResult = data.getStringExtra("data");
					Log.i("check in final result==>", "callfrom=QR" + qrResult);
					// The badge is the text after the first ":$". For "abc:$123" it is "123". For
					// "abc:$" the badge is empty and is rejected below as an invalid code.
					if(qrResult.contains(":$")) {
						// The -1 limit keeps trailing empty strings, so "abc:$" still yields index
						// 1 as "". With the default limit that entry would be dropped and index 1
						// would throw. For "a:$1:$2" the badge is "1".
						String badgeNo = qrResult.split("\\:\\$", -1)[1];

						// The literal text "null" is rejected as well as an empty badge.
						if (badgeNo.equals("") || badgeNo.equals("null")) {
							// A duration of 0 equals Toast.LENGTH_SHORT.
							Toast.makeText(mContext, "Invalid QR code", 0).show();
						} else {
							if (dateValidate()) {

								if (Utils.checkeInternetConnection(mContext)) {
									checkInUser(badgeNo, expoEntity.getExpoId(),
											mStore.get("end_user_id", ""), "1",
											"0", "");
								} else {
									// Same local duplicate rule as the typed path. A stored QR
									// check-in leaves the text field untouched.
									if (dbEventCheckIn.isRecordExists(badgeNo)) {
										Toast.makeText(
												mContext,
												getResources()
														.getString(R.string.event_chk_in_exist),
												Toast.LENGTH_LONG).show();
										Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
										vibe.vibrate(500);
									} else {
										Toast.makeText(
												mContext,
												getResources()
														.getString(R.string.event_chk_in_success),
												Toast.LENGTH_LONG).show();
										dbEventCheckIn.insert_EventChkInData(
												badgeNo,
												expoEntity.getExpoId(),
												mStore.get("end_user_id", ""), "1",
												"0", "",mStore.get("user_type", ""));
									}
								}
							}
						}
					}else {
						// Codes without ":$" get a dialog rather than a toast.
						Utils.commonDialog(EventCheckInActivty.this,"Alert","Invalid QR code",getResources().getString(R.string.ok),"","scan qr");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Log.i("111Scan final result==>", "@@@@@@@@@@@@@@@@@ ");
			}
		}else{
			Log.i("222Scan final result==>", "@@@@@@@@@@@@@@@@@ ");
		}

	}

	
	
/**
 * Shows a full-screen custom dialog whose title and message come from the arguments. The email
 * field, the error line and the cancel button are hidden. Pressing OK dismisses the dialog and
 * clears the ID field, including after QR check-ins.
 */
public void alert(String msg, String type,String title) {

		final Dialog dialog = new Dialog(mContext);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle(title);

		TextView textTitle = (TextView) dialog.findViewById(R.id.lbl_title);
		textTitle.setText(title);
		// set the custom dialog components - text, image and button
		TextView text = (TextView) dialog.findViewById(R.id.message);
		text.setText("" + msg);
		// "info" gives black text and "warning" red text; any other type keeps the layout's color.
		if (type.equals("info"))
			text.setTextColor(Color.BLACK);
		else if (type.equals("warning"))
			text.setTextColor(Color.RED);

		EditText emailID = (EditText) dialog.findViewById(R.id.edtEmail);
		emailID.setVisibility(View.GONE);

		TextView edtError = (TextView) dialog.findViewById(R.id.tvError);
		edtError.setVisibility(View.GONE);

		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setText("OK");
		// if button is clicked, close the custom dialog and clear the input
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				et.setText("");
			}
		});

		Button dialogButtonCan = (Button) dialog.findViewById(R.id.dialogButtoncancel);
		dialogButtonCan.setVisibility(View.GONE);
		dialogButtonCan.setText(getResources().getString(R.string.no));

		dialogButtonCan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	

	}
/**
 * Loads the banner ads for this expo and hides the container when there are none. Otherwise it
 * fills the pager and rotates it on a Timer. The timer thread posts each step to a Handler created
 * on the calling thread, so pager changes run on the UI thread when called from onResume.
 */
private void showBannerAds() {
	
	final ArrayList<Map<String,String>> alist=dbAds.getBannerAds(expoEntity.getExpoId());
	
	ll_Ads=(LinearLayout)findViewById(R.id.ll_Ads);
	
	if(alist.size()!=0){
		ll_Ads.setVisibility(View.VISIBLE);
		final  Handler handler = new Handler();

		AdsAdapter mCustomPagerAdapter = new AdsAdapter(this,alist);
		mViewPager= (NonSwipeableViewPager)findViewById(R.id.pagerAd);
	     mViewPager.setAdapter(mCustomPagerAdapter);
	     
	     // The stored index lets the rotation resume where it stopped on an earlier visit or
	     // resume.
	     position=mStore.get("ads_banner_lastindex", 0);
	     mViewPager.setCurrentItem(position, true);
		final Runnable Update = new Runnable() {
			public void run() {
				Log.i("mViewPager.getCurrentItem()  "+mViewPager.getCurrentItem(), "alist.size()"+(alist.size()-1));
				try{
					// Wraps to 0 once position passes the last index. With 3 banners the ticks
					// show 0, 1, 2, then reset to 0. With 1 banner it always stays at 0.
					if (position >= alist.size()) {
						position=0;
						mViewPager.setCurrentItem(position,false);
					} else {
						Log.i("slid show","start");
						
						mViewPager.setCurrentItem(position, true);

					}
					// The index is saved before the increment, so it names the banner just shown.
					// That banner's impression is then recorded.
					mStore.set("ads_banner_lastindex",position);
					Utils.updateImpressionDB(mContext, alist.get(position).get("ads_banner_id"), false);
				}catch(Exception e){
					e.printStackTrace();
				}
				// The step runs after the try, so position still advances when updating the pager
				// or recording the impression throws.
				position++;
			}
		};
		// Roll the banners periodically, starting after 10 seconds
		// stop the previous slideshow before starting a new one
		if (t != null) {
			t.cancel();
		}
		t = new Timer();
		// The first step comes after 10000 ms, then one every Globals.adsRollTime ms. For example,
		// with a restored index of 2 and 3 banners, the first tick shows banner 2 again, and the
		// next tick wraps to 0.
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(Update);

			}
		}, 10000, Globals.adsRollTime);
	}else{
		ll_Ads.setVisibility(View.GONE);
	}
}

}
