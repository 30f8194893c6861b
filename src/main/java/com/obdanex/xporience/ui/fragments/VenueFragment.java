/*
 * Shows a venue's image, address, organiser email, website and phone from an ExpoEntity, hiding
 * each row whose value is empty, and turns taps on those rows into Android intents for mail, map
 * search, dialer and browser. The directions button tries a navigation URI, then a geo URI, and if
 * both throw it falls back to getAddressFromLocation, whose background thread posts coordinates to
 * GeocoderHandler, which opens showMap or retries once with a fixed city and country. onResume
 * colours the directions button from the stored expo theme JSON. The nested share dialog builds
 * text from stringList and expoEntity and hands it to Facebook through
 * HolderActivity.mSimpleFacebook and the two listeners, or to installed apps through one shared
 * ACTION_SEND intent.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelNews;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.ui.HolderActivity;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description    Fragment will display venue details
 *
 *
 */

@SuppressLint("ValidFragment")
public class VenueFragment extends XPFragment{

	TextView tvTitle,tvEmailId,tvWebSite,tvPhone,tvAddress;
	private LinearLayout llEmail,llLocation,llPhone,llWebsite;
	ImageLoader imLoader;
	Context mContext;
	ModelNews dbNews;
	ModelAllFavorites dbAllFavorites;
	ImageView img;
	File pictureFile;
	/**
	 * Built by the dialog's Facebook tap and read again by onLoginListener.onLogin, so a publish
	 * that waits for login uses the last feed built here.
	 */
	Feed feed;
	private Button tvDirections;
	/**
	 * Stays 0 until the city/country fallback lookup is launched, then becomes 1, so a second
	 * failed lookup ends in a toast instead of another request.
	 */
	int countAddress = 0;
	/**
	 * Fallback query parts; trimmed, lowercased and joined with a comma they give "dubai,uae".
	 */
	String cityname = "dubai";
	String country = "UAE";

	/**
	 * Read only by the share dialog, under the key "news"; null when the no-arg constructor was
	 * used.
	 */
	Map<String, String> stringList;

	ExpoEntity expoEntity;

	// constructor
	public VenueFragment() {
	}

	/**
	 * Only this constructor sets expoEntity and stringList. With the no-arg constructor, which the
	 * system uses to re-create the fragment, stringList stays null and onCreateView takes
	 * expoEntity from the stored copy.
	 */
	public VenueFragment(Map<String, String> mapNews, ExpoEntity expoEntity) {
		this.stringList = mapNews;
		this.expoEntity = expoEntity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_venue, container,
				false);
		// Toasts and the database models created below all use this application context.
		mContext = getActivity().getApplicationContext();
		// Taken from the JSON stored under "expo_entity_data" when no entity was passed in, as
		// after re-creation through the no-arg constructor.
		if (expoEntity == null)
			expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		imLoader = new ImageLoader(mContext);
		dbNews = new ModelNews(mContext);
		dbAllFavorites = new ModelAllFavorites(mContext);

		File rootSdDirectory = Environment.getExternalStorageDirectory();
		// share_image_text_GPLUS builds its own File for this same path rather than using this
		// field.
		pictureFile = new File(rootSdDirectory, "attachment.jpg");


		tvTitle=(TextView)rootView.findViewById(R.id.tv_title);
		tvEmailId=(TextView)rootView.findViewById(R.id.tv_email);
		tvWebSite=(TextView)rootView.findViewById(R.id.tv_website);
		tvPhone=(TextView)rootView.findViewById(R.id.tv_contact);
		tvAddress=(TextView)rootView.findViewById(R.id.tv_address);

		llEmail=(LinearLayout)rootView.findViewById(R.id.ll_email);
		llLocation=(LinearLayout)rootView.findViewById(R.id.ll_add);
		llPhone=(LinearLayout)rootView.findViewById(R.id.ll_phone);
		llWebsite=(LinearLayout)rootView.findViewById(R.id.ll_website);

		// Checks connectivity first; any exception, including no app to handle the intent, ends in
		// the not_supported toast.
		llEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					boolean isnet = NetworkUtils.isConnectingToInternet(getActivity());
					if(isnet) {
						String email = tvEmailId.getText().toString();
						// ACTION_SENDTO with a mailto URI limits the chooser to mail apps, with
						// the app name as subject.
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
								"mailto", ""+email, null));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name_sha));
						startActivity(Intent.createChooser(emailIntent, "Send email..."));
					}
					else{
						justToast(getString(R.string.warning_no_internet));
					}

				} catch (Exception e) {
					Toast.makeText(mContext,
							getResources().getString(R.string.not_supported),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}

		});

		llLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					if(Utils.checkeInternetConnection(mContext)) {
						String add = tvAddress.getText().toString();
						Log.i("-map----->>", "-----handleMessage-------val---");
						try {
							// geo:0,0?q= asks a map app to search the address text; if
							// startActivity throws, the address is geocoded instead and
							// GeocoderHandler shows the result.
							Intent searchAddress = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + add));
							startActivity(searchAddress);
						} catch (Exception e) {
							e.printStackTrace();
							getAddressFromLocation(add,
									getActivity(), new GeocoderHandler());
						}

					}
					else {
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.no_internet), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					Toast.makeText(
							mContext,
							getResources()
									.getString(R.string.not_supported),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}

		});

		llPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					String mob = tvPhone.getText().toString();
					String uri = "tel:" + mob.trim();
					// ACTION_DIAL opens the dialer with the trimmed number filled in; it does not
					// place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(uri));

					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(mContext,
							getResources().getString(R.string.not_supported),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}

		});

		llWebsite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try{
					// The shown text holds what NetworkUtils.getHost returned, not the full
					// getWebsiteUrl(), so the URL opened is built from that text.
					String url = tvWebSite.getText().toString();
					if (!url.startsWith("http://") && !url.startsWith("https://"))
						url = "http://" + url;
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
				}
				catch (Exception e) {
					Toast.makeText(mContext,
							getResources().getString(R.string.not_supported),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}

		});
		img= (ImageView) rootView.findViewById(R.id.imageView1);

		tvDirections= (Button)rootView.findViewById(R.id.tvDirections);

		// String concatenation turns a null image URL into the text "null" before it reaches the
		// loader.
		String url=""+expoEntity.getVenueImage();
		imLoader.DisplayImage(url,img,R.drawable.horizontal_thumb);

		// Each of the four contact rows follows the same rule: only an empty string hides the row,
		// otherwise its value fills the text view.
		if((""+expoEntity.getAddress()).equalsIgnoreCase("")){
			llLocation.setVisibility(View.GONE);
		}
		else{
			tvAddress.setText(""+expoEntity.getAddress());

		}

		if((""+expoEntity.getOrganiserId()).equalsIgnoreCase("")){
			llEmail.setVisibility(View.GONE);
		}
		else{
			tvEmailId.setText(""+expoEntity.getOrganiserId());

		}

		if((""+expoEntity.getWebsiteUrl()).equalsIgnoreCase("")){
			llWebsite.setVisibility(View.GONE);
		}
		else{
			tvWebSite.setText(""+NetworkUtils.getHost(expoEntity.getWebsiteUrl()));

		}

		// The trim applies only to the emptiness test; the text view gets the untrimmed number and
		// the dial handler trims it later.
		if((""+expoEntity.getVenueContactNo().trim()).equalsIgnoreCase("")){
			llPhone.setVisibility(View.GONE);
		}
		else{
			tvPhone.setText(""+expoEntity.getVenueContactNo());

		}

		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();

		// Three-step chain: google.navigation turn-by-turn, then a geo search, then the HTTP
		// geocoder whose reply GeocoderHandler turns into showMap.
		tvDirections.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Log.i("-map----->>", "-----calllll-------blank---");
				try {
					if (Utils
							.checkeInternetConnection(mContext)) {
						String add = tvAddress.getText().toString();
						Log.i("-map----->>",
								"-----handleMessage-------val---");
						try {
							Intent searchAddress = new Intent(
									Intent.ACTION_VIEW, Uri
									.parse("google.navigation:q="
											+ add));
							startActivity(searchAddress);
						} catch (Exception e) {
							e.printStackTrace();
							try {
								Intent searchAddress = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("geo:0,0?q="
												+ add));
								startActivity(searchAddress);
							} catch (Exception e1) {
								e1.printStackTrace();
								getAddressFromLocation(add,
										getActivity(),
										new GeocoderHandler());
							}

						}


					} else {
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.no_internet),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					// If showing the first toast itself throws, the same toast is tried again
					// here.
					try {
						Toast.makeText(
								mContext,
								getResources()
										.getString(R.string.not_supported),
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} catch (Exception ex) {
						Toast.makeText(
								mContext,
								getResources()
										.getString(R.string.not_supported),
								Toast.LENGTH_LONG).show();
						ex.printStackTrace();
					}

				}

			}

		});
		return rootView;
	}

	public void notifylist() {

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		setTargetFragment(this, 0);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			setTheme();
			Log.i("onresume news  details -- ", "");


			// Reloads the stored entity when the held one has an empty expo id.
			if(expoEntity.equals(null) || expoEntity.getExpoId().equals("")){
				String  serializedDataFromPreference = mStore.get("expo_entity_data","");

				expoEntity = ExpoEntity.create(serializedDataFromPreference);
			}

			dbNews.open();

		} catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the theme JSON saved for "selected_expo_id" and recolours only the directions button.
	 * A null theme becomes the text "null", which JSONObject rejects with a JSONException; a
	 * missing key among the eight read makes getString throw too, so then no colour is applied.
	 */
	private void setTheme() {
		try {
			String themeJson="";


			Res res=new Res(mContext.getResources());

			ModelExpoTheme obj=new ModelExpoTheme(mContext);
			themeJson+=obj.getExpoTheme(mStore.get("selected_expo_id",""));

			Log.d(EventListFragment.class.getSimpleName(), "event theme==="+themeJson);

			JSONObject jsonObj = new JSONObject(themeJson);


			String listBgColor,listTxtColor,listSubTxtColor,buttonBgColor,
					buttonBgColorActive,buttonTextColor,buttonTextColorActive,sessionStripColor;

			listBgColor= new String(""+jsonObj.getString("list_bg_color"));
			listTxtColor= new String(""+jsonObj.getString("list_txt_color"));
			listSubTxtColor= new String(""+jsonObj.getString("list_subtxt_color"));
			buttonBgColor= new String(""+jsonObj.getString("button_bg_color"));
			buttonBgColorActive= new String(""+jsonObj.getString("button_bg_color_active"));
			buttonTextColor= new String(""+jsonObj.getString("button_text_color"));
			buttonTextColorActive= new String(""+jsonObj.getString("button_text_color_active"));
			sessionStripColor= new String(""+jsonObj.getString("session_strip_color"));



			// Only button_bg_color and button_text_color are applied here. Color.parseColor throws
			// IllegalArgumentException on a malformed value, which these catches don't handle but
			// onResume's catch does.
			if(!new StringBuilder().append(buttonBgColor).toString().equals("")) {
				Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res,
						R.drawable.selector_button_rounded_hotel, R.color.hotel_button, Color.parseColor(buttonBgColor));
				// View.setBackground exists only from API 16, so older devices use
				// setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT < 16)
					tvDirections.setBackgroundDrawable(roundDrawable);
				else
					tvDirections.setBackground(roundDrawable);
			}

			if(!new StringBuilder().append(buttonTextColor).toString().equals("")) {
				tvDirections.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
			}


		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking is started and stopped together with the fragment's own start and
		// stop.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		System.gc();
	}

	/**
	 * @description    Dialog will display share options
	 */
	public class ShareFragmentDialog extends DialogFragment {


		/**
		 * As an inner class the dialog reads the outer fragment's stringList, expoEntity and feed
		 * fields directly.
		 */
		@Override
		public View onCreateView(final LayoutInflater inflater,
								 final ViewGroup container, Bundle savedInstanceState) {

			// Uses an empty name when none is stored under "end_user_name".
			String userName = new LocalStorage(getActivity()).get("end_user_name", "");

			final String title = getResources().getString(R.string.app_name_sha);
			// Gives "<name> viewed <news> from <expo name> using <app name> " with a trailing
			// space; msg adds the "More info:" caption, msgTw stops after the expo name.
			final String description =  new StringBuilder().append(userName).append(" viewed ")
					.append(stringList.get("news")).append(" from ").append(expoEntity.getExpoName())
					.append(" using ").append(getResources().getString(R.string.app_name_sha)).append(" ").toString();
			final String image = "" + expoEntity.getExpoLogo();
			final String caption = "More info:" + expoEntity.getWebsiteUrl();
			final String link = "" + expoEntity.getWebsiteUrl();
			final String msg = new StringBuilder().append(userName).append(" viewed ")
					.append(stringList.get("news")).append(" from ").append(expoEntity.getExpoName())
					.append(" using ").append(getResources().getString(R.string.app_name_sha)).append(" ").append(caption).toString();
			final String msgTw = new StringBuilder().append(userName).append(" viewed ")
					.append(stringList.get("news")).append(" from ").append(expoEntity.getExpoName()).toString();

			Log.i("image", "" + image);
			View rootView = inflater.inflate(R.layout.share, container, false);

			getDialog().setTitle(getResources().getString(R.string.share_text));

			// Make the background transparent
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

			// share on all social media
			final Intent intent = new Intent(Intent.ACTION_SEND);

			ImageView imgFB = (ImageView) rootView
					.findViewById(R.id.ImageViewfb);
			ImageView imgTweeter = (ImageView) rootView
					.findViewById(R.id.ImageViewtw);

			ImageView imgGPlus = (ImageView) rootView
					.findViewById(R.id.imageViewgplus);

			ImageView imgLinkedIn = (ImageView) rootView
					.findViewById(R.id.imageViewlinkedin);

			TextView txtMsg= (TextView) rootView
					.findViewById(R.id.txtmsg);

			LinearLayout llApps = (LinearLayout) rootView
					.findViewById(R.id.llapps);


			// With none of the four packages installed the icon row is replaced by a message;
			// otherwise only the icons of missing apps are hidden.
			if(!Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android") &&
					!Utils.isAppInstalledOrNot(getActivity(), "com.google.android.apps.plus") &&

					!Utils.isAppInstalledOrNot(getActivity(), "com.facebook.katana") &&
					!Utils.isAppInstalledOrNot(getActivity(), "com.linkedin.android")){
				llApps.setVisibility(View.GONE);
				txtMsg.setVisibility(View.VISIBLE);
			}

			else {
				if(!Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android")){
					imgTweeter.setVisibility(View.GONE);
				}
				if(!Utils.isAppInstalledOrNot(getActivity(), "com.google.android.apps.plus")){
					imgGPlus.setVisibility(View.GONE);
				}

				if(!Utils.isAppInstalledOrNot(getActivity(), "com.linkedin.android")){
					imgLinkedIn.setVisibility(View.GONE);
				}
				if(!Utils.isAppInstalledOrNot(getActivity(), "com.facebook.katana")){
					imgFB.setVisibility(View.GONE);
				}

			}


			imgFB.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap dismisses the dialog before acting, so the offline case shows its
					// error dialog on its own.
					dismiss();
					if (Utils
							.checkeInternetConnection(getActivity())) {

						feed = new Feed.Builder()
								.setMessage("")
								.setName(title)
								.setCaption(caption)
								.setDescription(description)
								.setPicture(image)
								.setLink(link)
								.build();

						// With an open session the feed is published right away; otherwise login
						// runs first and onLoginListener.onLogin publishes the stored feed.
						if (HolderActivity.mSimpleFacebook.getSession() != null) {
							Log.i("", "Logged in session not null");
							HolderActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
						} else {
							Log.i("", "Logged insession Null");
							HolderActivity.mSimpleFacebook.login(onLoginListener);
						}
					} else {
						Utils.commonDialog(
								getActivity(),
								getResources().getString(
										R.string.app_name_sha),
								getResources().getString(
										R.string.no_internet),
								getResources().getString(
										R.string.ok), "", "error");
					}
				}
			});

			imgTweeter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					if (Utils
							.checkeInternetConnection(getActivity())) {

						intent.setType("text/plain");
						// Setting the package sends the intent straight to that app instead of a
						// chooser.
						intent.setPackage("com.twitter.android");

						intent.putExtra(Intent.EXTRA_TEXT, msgTw);
						startActivity(intent);

					} else {
						Utils.commonDialog(
								getActivity(),
								getResources().getString(
										R.string.app_name_sha),
								getResources().getString(
										R.string.no_internet),
								getResources().getString(
										R.string.ok), "", "error");
					}

				}

			});

			imgGPlus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();

					if (Utils
							.checkeInternetConnection(getActivity())) {


						intent.setType("image/png");

						intent.setPackage("com.google.android.apps.plus");

						intent.putExtra(Intent.EXTRA_TEXT, msg);

						startActivity(intent);

					} else {
						Utils.commonDialog(
								getActivity(),
								getResources().getString(
										R.string.app_name_sha),
								getResources().getString(
										R.string.no_internet),
								getResources().getString(
										R.string.ok), "", "error");
					}

				}
			});

			imgLinkedIn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					if (Utils
							.checkeInternetConnection(getActivity())) {



						intent.setType("text/plain");
						intent.setPackage("com.linkedin.android");

						intent.putExtra(Intent.EXTRA_TEXT, msg);
						startActivity(intent);

					} else {
						Utils.commonDialog(
								getActivity(),
								getResources().getString(
										R.string.app_name_sha),
								getResources().getString(
										R.string.no_internet),
								getResources().getString(
										R.string.ok), "", "error");
					}



				}

			});
			return rootView;
		}
	}

	/**
	 * The progress dialog is shown in onThinking and hidden in every other callback; only onLogin
	 * goes on to publish.
	 */
	OnLoginListener onLoginListener = new OnLoginListener() {
		@Override
		public void onFail(String reason) {
			Log.i("", "Logged in fail");
			hideProgressDialog();

		}

		@Override
		public void onException(Throwable throwable) {

			Log.i("", "Logged in except");
			hideProgressDialog();
		}

		@Override
		public void onThinking() {

			showProgressDialog("Please wait...   ");
			Log.i("", "Logged in thinking..");

		}

		@Override
		public void onLogin() {

			Log.i("", "Logged in succ");
			hideProgressDialog();
			HolderActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
		}




		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			hideProgressDialog();

		}


	};


	/**
	 * Only logs the new post id; nothing is shown to the user.
	 */
	OnPublishListener onPublishListener = new OnPublishListener() {
		@Override
		public void onComplete(String postId) {
			Log.i("fb publish", "Published successfully. The new post id = " + postId);
		}
	};

	/**
	 * Replaces attachment.jpg at the external storage root with the expo logo, fetched by a GET
	 * and copied in 1 KB chunks until read returns 0 or -1. Every exception is printed and
	 * swallowed.
	 */
	public void share_image_text_GPLUS(){
		try {


			File rootSdDirectory = Environment.getExternalStorageDirectory();
			File pictureFile = new File(rootSdDirectory, "attachment.jpg");

			if(pictureFile.exists())
				pictureFile.delete();
			pictureFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(pictureFile);
			URL url = new URL(expoEntity.getExpoLogo());
			HttpURLConnection connection  = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.connect();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[1024];
			int size;
			while((size = in.read(buffer)) > 0){
				fos.write(buffer, 0, size);
			}
			fos.close();
		}catch(Exception e){
			System.out.print(e);
		}
	}

	/**
	 * Example: latitude 25.2, longitude 55.3, label "Hall A" give
	 * "geo:25.2,55.3?q=25.2%2C55.3(Hall%20A)&z=16", centring a map on the point with the address
	 * as the pin label at zoom 16.
	 */
	public void showMap(double latitude, double longitude) {
		try {
			String label = ""+expoEntity.getAddress();
			String uriBegin = "geo:" + latitude + "," + longitude;
			String query = latitude + "," + longitude + "(" + label + ")";
			String encodedQuery = Uri.encode(query);
			String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
			Uri uri = Uri.parse(uriString);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			justToast("Your device does not have Google map service");
		}
	}

	/**
	 * Looks up the address with a blocking HTTP call on a thread of its own, then always posts
	 * exactly one message with what = 1 to the handler. Its "address" value is either "lat,lng" or
	 * "notfound".
	 */
	public static void getAddressFromLocation(final String locationAddress,
											  final Context context, final Handler handler) {
		// The blocking HTTP request runs off the main thread; the handler, made on the UI thread
		// by the click listeners, receives the result there.
		new Thread() {
			@Override
			public void run() {

				Log.i("-map----->>", "-----getAddressFromLocation----------");
				String result = null;
				StringBuilder builder = new StringBuilder();
				try {
					String encodedAddress = Uri.encode(locationAddress);
					String address = "http://maps.google.com/maps/api/geocode/json?address="
							+ encodedAddress + "&sensor=false";
					HttpPost httppost = new HttpPost(address);
					HttpClient client = new DefaultHttpClient();
					HttpResponse response;
					builder = new StringBuilder();

					response = client.execute(httppost);
					HttpEntity entity = response.getEntity();
					InputStream stream = entity.getContent();
					int b;
					// Reads one byte at a time and turns each byte into one char.
					while ((b = stream.read()) != -1) {
						builder.append((char) b);
					}

					// Starts from an empty object so a parse failure still reaches the lookup
					// below, which then throws and leaves result null.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject = new JSONObject(builder.toString());

						Log.i("-map----->>","-----result jsonObject------jsonObject---"+jsonObject);
					} catch (JSONException e) {

						e.printStackTrace();
					}

					// A reply that parses but has no results leaves result null, so it is sent as
					// "notfound".
					Double lon = new Double(0);
					Double lat = new Double(0);

					try {

						// Follows results[0].geometry.location of the Geocoding JSON reply; an
						// empty results array or a missing key throws, and the catch leaves result
						// null.
						lon = ((JSONArray) jsonObject.get("results"))
								.getJSONObject(0).getJSONObject("geometry")
								.getJSONObject("location").getDouble("lng");
						lat = ((JSONArray) jsonObject.get("results"))
								.getJSONObject(0).getJSONObject("geometry")
								.getJSONObject("location").getDouble("lat");
						// E.g. lat 25.2 and lon 55.3 give "25.2,55.3", the form GeocoderHandler
						// splits on the comma.
						result = lat + "," + lon;

					} catch (Exception p) {

						p.printStackTrace();

					}

					Log.i("-map----->>", "-----result-------val---" + result);

				} catch (ClientProtocolException e) {

				} catch (IOException e) {

				} finally {
					Message message = Message.obtain();
					message.setTarget(handler);
					if (result != null) {
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("address", result);
						message.setData(bundle);
					} else {
						message.what = 1;
						Bundle bundle = new Bundle();
						result = "notfound";
						bundle.putString("address", result);
						message.setData(bundle);
					}
					message.sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Runs on the UI thread and, as an inner class, calls showMap and updates countAddress of this
	 * fragment. A "lat,lng" reply opens the map; "notfound", a reply with no comma or numbers that
	 * won't parse start the city/country lookup the first time and end in a toast after that.
	 */
	private class GeocoderHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			Log.i("-map----->>", "-----handleMessage-------0---");
			String locationAddress;
			switch (message.what) {
				case 1:
					Bundle bundle = message.getData();
					locationAddress = bundle.getString("address");
					break;
				default:
					locationAddress = null;
			}
			Log.i("geocodes==>>=", "" + locationAddress);
			// An empty reply goes straight to the toast without the fallback lookup.
			if (locationAddress.length() != 0) {
				if (!(locationAddress.contains("notfound"))) {
					if (locationAddress.contains(",")) {
						try {

							// "25.2,55.3" splits into "25.2" and "55.3"; a bad number throws and
							// falls into the retry-or-toast path.
							String arr[] = locationAddress.split(",");
							double lat = Double.parseDouble(arr[0]);
							double lon = Double.parseDouble(arr[1]);
							showMap(lat, lon);
						} catch (Exception e) {
							e.printStackTrace();
							if (countAddress == 0) {
								getAddressFromLocation(cityname.trim().toLowerCase()+","+country.trim().toLowerCase(),
										getActivity(), new GeocoderHandler());
								countAddress = 1;
							} else {
								justToast("Address not found");
							}

						}
					} else {
						if (countAddress == 0) {
							getAddressFromLocation(cityname.trim().toLowerCase()+","+country.trim().toLowerCase(),
									getActivity(), new GeocoderHandler());
							countAddress = 1;
						} else {
							justToast("Address not found");
						}
					}
				} else {
					if (countAddress == 0) {
						getAddressFromLocation(cityname.trim().toLowerCase()+","+country.trim().toLowerCase(),
								getActivity(), new GeocoderHandler());
						countAddress = 1;
					} else {
						justToast("Address not found");
					}
				}
			} else {
				justToast("Address not found");
			}
		}
	}

}
