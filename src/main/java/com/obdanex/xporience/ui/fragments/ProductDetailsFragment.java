/*
 * Shows one product of an expo: its name, description and image, the exhibitors linked to it, a
 * favourite toggle, a notes button and a share dialog. Product data arrives as a string map plus
 * an ExpoEntity, either through the two-argument constructor or, when the map is null, from the
 * host activity's intent extras. onCreateView builds the views and the exhibitor rows and wires
 * the click handlers. onResume then applies theme colours, loads the product image and syncs the
 * favourite toggle, so it relies on the views that onCreateView assigned. Sharing posts a feed
 * through the Facebook helper held statically by ProductDetailsTabActivity, or sends ACTION_SEND
 * intents to specific app packages.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ProductModel;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.ui.NoteTabActivity;
import com.obdanex.xporience.ui.ProductDetailsTabActivity;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check flags fragments with constructors that take arguments, because the
 * system re-creates fragments through the no-argument constructor; the suppression keeps the
 * two-argument one.
 */
@SuppressLint("ValidFragment")
/**
 * This Class is used to show Product Detail...
 * 
 */
public class ProductDetailsFragment extends XPFragment implements
		XPMessageDialog.XPDialogListener {

	/**
	 * Static, so one value is shared by every instance of this fragment.
	 */
	static int neterror = 0, isshown = 0;
	private FrameLayout mFragmentContainer;
	private TextView lblExpoTitle;
	File pictureFile;
	private TextView lblExpoDescription;
	private ImageView imgExpoLogo, imgShare, imgNotes, imgLogoExhib, imgAddNotes;
	private ImageView img;
	private ImageLoader loader;
	public ExpoEntity mData;
	/**
	 * Product fields keyed by column name; this class reads product_id, product_name,
	 * product_description and product_url.
	 */
	Map<String, String> prodMap;
	Context mContext;
	Intent serviceIntent;
	ArrayList<String> alist1;
	ArrayList<Map<String, String>> mapExhib;
	ArrayList<Map<String, String>> stringList;
	ToggleButton productfav;
	ProductModel dProductModel;
	ModelAllFavorites dbAllFavorite;
	ModelExhibitor dbExhibitor;
	ModelExpo dbExpo;
	LocalStorage mStore1;
	private int currentHour;
	private int currentMinute;
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private SimpleDateFormat mFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private SimpleDateFormat mformt = new SimpleDateFormat("MMMM yyyy", Locale.US);

	/**
	 * Used when the system re-creates the fragment; it leaves mData and prodMap null so that
	 * onCreateView falls back to the intent extras.
	 */
	public ProductDetailsFragment() {

	}

	/**
	 * The caller must use this constructor. onCreateView and onResume read prodMap and mData
	 * without null checks; a fragment the system re-creates takes both from the screen's intent.
	 */
	public ProductDetailsFragment(ExpoEntity expoEntity, Map<String, String> prodMap) {
		mData = expoEntity;
		this.prodMap = prodMap;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i("------>>", "Exhibitordetails   onview created ");
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("------>>", "Exhibitordetails onCreateView ");

		View rootView = inflater.inflate(R.layout.fragment_product_details,
				container, false);
		// The application context outlives the activity and is handed to the database models, the
		// image loader and the storage helper.
		mContext = getActivity().getApplicationContext();
		// On this path the intent must carry both "expoEntity" and "map"; if "map" is absent
		// prodMap stays null and the setText calls below throw a NullPointerException.
		if (prodMap == null) {
			mData = (ExpoEntity) getActivity().getIntent().getSerializableExtra("expoEntity");
			prodMap = (Map<String, String>) getActivity().getIntent().getSerializableExtra("map");
		}

		mStore1 = new LocalStorage(mContext);
		// mStore is inherited from XPFragment and is the store the rest of this class reads, so
		// mStore1 ends up pointing at that same object.
		mStore1 = mStore;
		dbExhibitor = new ModelExhibitor(mContext);
		dProductModel=new ProductModel(mContext);

		// The same root path and file name that share_image_text_GPLUS writes the downloaded expo
		// logo to.
		File rootSdDirectory = Environment.getExternalStorageDirectory();
		pictureFile = new File(rootSdDirectory, "attachment.jpg");

		dbAllFavorite= new ModelAllFavorites(mContext);
		dbExpo = new ModelExpo(mContext);

		mFragmentContainer = (FrameLayout) rootView
				.findViewById(R.id.frame_lay_container);

		imgNotes = (ImageView) rootView.findViewById(R.id.img_note);
		imgShare = (ImageView) rootView.findViewById(R.id.img_share);
		
		// linOption is declared further down in the class; setTheme colours it in onResume.
		linOption = (LinearLayout) rootView.findViewById(R.id.linoption);
		lblExpoTitle = (TextView) rootView.findViewById(R.id.tv_product_nm);
		lblExpoDescription = (TextView) rootView.findViewById(R.id.tvdescription);
		imgExpoLogo = (ImageView) rootView.findViewById(R.id.imageView1);

		lblExpoTitle.setText(prodMap.get("product_name"));
		lblExpoDescription.setText(prodMap.get("product_description"));



		loader = new ImageLoader(mContext);
		// Exhibitors linked to this product within the current expo; each row map is read for
		// company_name, stall_number and company_logo.
		mapExhib = dbExhibitor.getExhibitorByProduct(prodMap.get("product_id"),
				mData.getExpoId());

		Log.i("alistId--size---->", "mapExhib==>" + mapExhib.size());

		LinearLayout llItemExhib = (LinearLayout) rootView
				.findViewById(R.id.ll_itemExhibitor2);
		Button butViewMap = (Button) rootView.findViewById(R.id.butViewMap);
		// One prod_exhi_item row is inflated per exhibitor and appended in list order; an empty
		// list adds none. imgLogoExhib is reassigned for each row, so after the loop it holds the
		// last row's logo view.
		if (mapExhib.size() > 0) {
			for (int i = 0; i < mapExhib.size(); i++) {

				LayoutInflater inflate = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflate.inflate(R.layout.prod_exhi_item, null);

				TextView tvExhib = (TextView) view.findViewById(R.id.tvExhib);
				TextView tvStall = (TextView) view.findViewById(R.id.tvStall);
				imgLogoExhib = (ImageView) view
						.findViewById(R.id.imgLogoExhib);

				tvExhib.setText(mapExhib.get(i).get("company_name"));

				// equals is called on the stored value, so every exhibitor map must contain
				// stall_number; an empty value leaves the stall label with its layout text.
				if (!mapExhib.get(i).get("stall_number").equals("")) {
					tvStall.setText("Stall: "
							+ mapExhib.get(i).get("stall_number"));
				}

				// Prefixing with "" turns a null logo into the text "null", which is not empty, so
				// only an empty string reaches the fallback branch below.
				if (!("" + mapExhib.get(i).get("company_logo")).equals("")) {
					loader.DisplayImage(mapExhib.get(i).get("company_logo"),
							imgLogoExhib, R.drawable.thumbnail);

				} else {
					// Fallback: the exhibitor_default_image from the common_theme JSON, or an
					// empty URL with the thumbnail drawable. If common_theme is missing or is not
					// valid JSON, the JSONException is printed and this row gets no image call.
					try {
						String stemp = mStore.get("common_theme", "");
						JSONObject jsonObjCommon = new JSONObject(stemp);
						String exhiDefaultImg = ""
								+ jsonObjCommon
										.getString("exhibitor_default_image");
						if (!exhiDefaultImg.equals("")) {
							loader.DisplayImage(exhiDefaultImg, imgLogoExhib,
									R.drawable.thumbnail);
						} else {
							loader.DisplayImage("", imgLogoExhib,
									R.drawable.thumbnail);
						}
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				llItemExhib.addView(view);
			}
		}
		butViewMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		// shareViaIntent ignores both of its arguments and opens the share dialog, so msg does not
		// reach the shared text.
		imgShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String msg = "" + prodMap.get("product_name");

				shareViaIntent(mContext, msg);
			}
		});

	productfav = (ToggleButton) rootView
				.findViewById(R.id.row_exhibitors_list_new_btn_favourite);

		// With two or more back-stack entries the root view stops taking focus in touch mode;
		// otherwise it takes it. requestFocus is called in both cases.
		int cnt = getFragmentManager().getBackStackEntryCount();
		if( cnt >= 2){
			rootView.setFocusableInTouchMode(false);
			rootView.requestFocus();

		}else{
			rootView.setFocusableInTouchMode(true);
			rootView.requestFocus();
		}
		// The ToggleButton flips its checked state before this listener runs, so isChecked is
		// already the new state. Guests (login_mode "GuestUser", case ignored) are reset to
		// unchecked and shown a login prompt; others have "1" or "0" written for this expo, type
		// "product" and product id.
		productfav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {

					if (productfav.isChecked()) {
						isFav ="1";
						dbAllFavorite.updateOrInsertAllFavorite(mData.getExpoId(),
							"product", prodMap.get("product_id"), isFav);
						Log.i("##setOnCheckedC#####up or insert ", "update--fav->>" + isFav);
					} else {

						isFav = "0";
						dbAllFavorite.updateOrInsertAllFavorite(mData.getExpoId(),
								"product", prodMap.get("product_id"), isFav);
						Log.i("##setOnCheckedC#####up or insert ", "update--fav->>" + isFav);
					}
				}else {
					productfav.setChecked(false);
					Utils.confirmationDialog(getActivity(),
							getActivity().getResources().getString(
									R.string.login_text), "login");
				}
			}
		});

		Log.i("============>", "Globals.mflow exhibi detail2222=======>"
				+ Globals.mTab);

		// Opens notes for this product: noteType "product" and the product id as actionId.
		imgNotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				Intent i = new Intent(getActivity(), NoteTabActivity.class);
				b.putString("noteType", "product");
				b.putString("actionId", prodMap.get("product_id"));

				i.putExtras(b);

				startActivity(i);

			}
		});

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// permitAll lifts every StrictMode thread-policy check for the thread that runs onCreate,
		// so disk and network calls on that thread are not stopped by the policy.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	private LinearLayout linOption;
	/**
	 * Holds the last value written by the favourite toggle; onResume declares a local with the
	 * same name and does not touch this field.
	 */
	String isFav="0";
	@Override
	public void onResume() {
		super.onResume();
		// setTheme sits in its own try so that a theme failure, such as a colour string
		// Color.parseColor rejects, still lets the image load and the toggle sync below run. The
		// outer catch swallows the rest; a null from isFav throws on equals and leaves the toggle
		// as it was.
		try {

			try {
				setTheme();
			} catch (Exception e) {
				e.printStackTrace();
			}
			showProductImage();
			// Records this screen under Globals.XPBASE_OF; the log below reads it back, with
			// "xpdashboard" as the default.
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");

			String isFav= dbAllFavorite.isFav(prodMap.get("product_id"),
					mData.getExpoId(), "product");
			Log.i("##get from db C#####up or insert ", "update--fav->>"+isFav);
			// Only the exact string "1" checks the toggle; "0", an empty string or any other value
			// unchecks it.
			if(isFav.equals("1")){
				productfav.setChecked(true);
			}
			else {
				productfav.setChecked(false);
			}


			Log.i("################### ", "Globals.XPBASE_OF=========>"
					+ mStore.get(Globals.XPBASE_OF, "xpdashboard"));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * set theme color
	 */
	private void setTheme() {

		try {
			// Reads the theme JSON stored for selected_expo_id. Prefixing with "" turns a null
			// theme into the text "null", which fails to parse, so the JSONException branch ends
			// the method before any colour is set.
			Res res = new Res(mContext.getResources());
			ModelExpoTheme modelExpoTheme = new ModelExpoTheme(
					mContext);
			String etheme = "",list_txt_color = "",list_subtxt_color="",button_bg_color="",button_bg_color_active="",
					button_text_color="";
			etheme 	+=""+modelExpoTheme.getExpoTheme(mStore.get("selected_expo_id", ""));
			Log.d(EventListFragment.class.getSimpleName(),"event theme==="+etheme);

			JSONObject jsonObj = new JSONObject(etheme);
			 list_txt_color=""+jsonObj.getString("list_bg_color");
			// getString throws if any of these keys is missing. That skips the colours below.
			list_txt_color=""+jsonObj.getString("list_txt_color");
			list_subtxt_color=""+jsonObj.getString("list_subtxt_color");

			button_bg_color=""+jsonObj.getString("button_bg_color");
			button_bg_color_active=""+jsonObj.getString("button_bg_color_active");
			button_text_color=""+jsonObj.getString("button_text_color");
			String button_text_color_active=""+jsonObj.getString("button_text_color_active");

			String session_strip_color=""+jsonObj.getString("session_strip_color");
			String session_tab1_text=""+jsonObj.getString("session_tab1_text");
			String session_tab2_text=""+jsonObj.getString("session_tab2_text");

			// Only button_bg_color is applied here: the share icon, the notes icon and the option
			// bar all take it. An empty value leaves their backgrounds unchanged. Color.parseColor
			// accepts forms such as "#1A73E8" or "#FF1A73E8".
			if (!button_bg_color.equals("")) {

				imgShare.setBackgroundColor(res.setNewColor(R.color.hotel_header,
						Color.parseColor(button_bg_color)));
				imgNotes.setBackgroundColor(res.setNewColor(R.color.hotel_header,
						Color.parseColor(button_bg_color)));

				linOption.setBackgroundColor(res.setNewColor(R.color.hotel_header,
						Color.parseColor(button_bg_color)));

			}
		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The product's own image, else the common theme's default product image, else the
	 * placeholder. It does not depend on the expo theme.
	 */
	private void showProductImage() {
		// As with the exhibitor logos, a missing product_url becomes the text "null" here and
		// takes the first branch.
		if (!("" + prodMap.get("product_url")).equals("")) {
		loader.DisplayImage(prodMap.get("product_url"),
				imgExpoLogo, R.drawable.thumbnail);

		} else {
			try {
				// common_theme defaults to an empty string, so it is parsed only when the
				// product has no image URL of its own.
				String stemp = mStore.get("common_theme", "");
				JSONObject jsonObjCommon = new JSONObject(stemp);

				String prodDefaultImg = ""
						+ jsonObjCommon
						.getString("product_default_image");
				if (!prodDefaultImg.equals("")) {
					loader.DisplayImage(prodDefaultImg, imgExpoLogo,
							R.drawable.thumbnail);
				} else {
					loader.DisplayImage("", imgExpoLogo,
							R.drawable.thumbnail);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.i("------>>", "Exhibitor details onpause()");
	}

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

	@Override
	public void onDestroy() {
		Log.i("............", "Event info onDestroy....");
		super.onDestroy();
	}

	/**
	 * Swaps the given fragment into frame_lay_container through the child fragment manager.
	 * mFragmentContainer is assigned in onCreateView, so this must not be called before the view
	 * exists.
	 */
	public void loadFragment(XPFragment x) {
		changeFragment(getChildFragmentManager(), mFragmentContainer.getId(), x);
	}

	@Override
	public void onNeutralClick() {

	}

	/**
	 * Both parameters are ignored; the dialog builds its own text from prodMap and mData.
	 */
	public void shareViaIntent(Context mContext, String msg) {
		sharedialog();
	}

	/**
	 * Lists every activity that handles a bare ACTION_SEND and wraps each one in a LabeledIntent.
	 * A single Intent object is reused for all entries, so a component, type or text set for one
	 * package stays set for the entries after it and for the chooser's base intent. A package
	 * containing com.google.android.apps.plus is also started straight away, for result.
	 */
	public void onShareClick() {

		PackageManager pm = getActivity().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);
		List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		for (int i = 0; i < resInfo.size(); i++) {
			// Repackage each matching activity in a LabeledIntent
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			if (packageName.contains("twitter")) {
				intent.setComponent(new ComponentName(
						packageName, ri.activityInfo.name));

				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,"Sharing text gfdgfd g fdgdgdfgdfgdfg dfgdfg1");
			} else if (packageName.contains("facebook")) {
				Log.i("====", "click on fb");
			} else if (packageName.contains("com.google.android.apps.plus")) {
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,"Sharing text gfdgfd g fdgdgdfgdfgdfg dfgdfg1");
				startActivityForResult(intent, 0);

			}
			intentList.add(new LabeledIntent(intent, packageName, ri
					.loadLabel(pm), ri.icon));
		}

		// convert intentList to array
		LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

		// The chooser's main target is the intent in whatever state the loop left it; the labelled
		// intents are offered as extra initial choices.
		Intent openInChooser = Intent.createChooser(intent, "Chooooser text");
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		startActivity(openInChooser);

	}

	public void sharedialog() {
		ShareFragmentDialog();
	}
	/**
	 * Scans the running services, with no upper limit on how many are returned, and returns true
	 * on the first one whose class name equals the fixed string; false if none match.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.xporience.edec.app.ui.fragments.ExhibitorDetailsFragment$DownloadService"
					.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * URLEncoder form-encodes the value, so "a b&c" becomes "a+b%26c". UTF-8 is a charset every
	 * Java platform must support, so the catch does not run in practice and null is not returned
	 * for that reason.
	 */
	public String urlencode(String value) {
		String ss = null;
		try {
			ss = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return ss;

	}


	public void ShareFragmentDialog() {

		LocalStorage mLocalStorage = new LocalStorage(getActivity());

		String str = "";
		if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
			str = "I have";
		} else {

			str = mLocalStorage.get("end_user_name", "");
		}
		String title=getResources().getString(R.string.app_name_sha);
		String description= str + " viewed "+prodMap.get("product_name")+" from "+mData.getExpoName()+" "+"using " + getResources().getString(R.string.app_name_sha);
		// The product image URL is used as the feed picture.
		String image = prodMap.get("product_url");

		String caption = "More info:" + mData.getWebsiteUrl();
		String link = ""+ mData.getWebsiteUrl();
		String msg = str + " viewed "+prodMap.get("product_name")+" from "+mData.getExpoName()+" "+"using " + getResources().getString(R.string.app_name_sha)+" "+caption;

		Log.i("image", ""+image);

		// requestFeature must run before setContentView, or the window throws. ColorDrawable(0)
		// makes the window background fully transparent, so only the share layout shows.
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.share);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// One ACTION_SEND intent is shared by the three app handlers; each sets type, package and
		// text on it before starting.
		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		ImageView imgFB = (ImageView) dialog.findViewById(R.id.ImageViewfb);
		ImageView imgTweeter = (ImageView) dialog.findViewById(R.id.ImageViewtw);
		ImageView imgGPlus = (ImageView) dialog
				.findViewById(R.id.imageViewgplus);
		ImageView imgLinkedIn = (ImageView) dialog
				.findViewById(R.id.imageViewlinkedin);
		TextView txtMsg = (TextView) dialog.findViewById(R.id.txtmsg);
		LinearLayout llApps = (LinearLayout) dialog.findViewById(R.id.llapps);

		// If none of the four apps is installed, the icon row is hidden and txtMsg is shown
		// instead; otherwise each missing app's icon is hidden on its own.
		if (!Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android")
				&& !Utils.isAppInstalledOrNot(getActivity(),
				"com.google.android.apps.plus")
				&& !Utils.isAppInstalledOrNot(getActivity(),
				"com.facebook.katana")
				&& !Utils.isAppInstalledOrNot(getActivity(),
				"com.linkedin.android")) {

			llApps.setVisibility(View.GONE);
			txtMsg.setVisibility(View.VISIBLE);
		} else {
			txtMsg.setVisibility(View.GONE);
			llApps.setVisibility(View.VISIBLE);

			if (!Utils.isAppInstalledOrNot(getActivity(), "com.twitter.android")) {
				imgTweeter.setVisibility(View.GONE);
			}
			if (!Utils.isAppInstalledOrNot(getActivity(),
					"com.google.android.apps.plus")) {
				imgGPlus.setVisibility(View.GONE);
			}
			if (!Utils.isAppInstalledOrNot(getActivity(), "com.facebook.katana")) {
				imgFB.setVisibility(View.GONE);
			}
			if (!Utils.isAppInstalledOrNot(getActivity(), "com.linkedin.android")) {
				imgLinkedIn.setVisibility(View.GONE);
			}
		}
		// The feed is stored in the field so that, when there is no session and login has to run
		// first, onLoginListener.onLogin can publish that same feed. Without a connection a
		// no-internet dialog is shown and nothing is built.
		imgFB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils.checkeInternetConnection(getActivity())) {
					feed = new Feed.Builder()
							.setMessage("")
							.setName(title)
							.setCaption(caption)
							.setDescription(
									description)
							.setPicture(image).setLink(link)
							.build();

				if (ProductDetailsTabActivity.mSimpleFacebook.getSession() != null) {
					Log.i("","Logged in session not null");
					ProductDetailsTabActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
				} else {
					Log.i("","Logged insession Null");
					ProductDetailsTabActivity.mSimpleFacebook.login(onLoginListener);
				} }
				else {
					Utils.commonDialog(getActivity(),
							getResources().getString(
									R.string.app_name_sha),
							getResources().getString(
									R.string.no_internet),
							getResources().getString(R.string.ok),
							"", "error");
				}

			}
		});

		imgTweeter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils.checkeInternetConnection(getActivity())) {


						intent.setType("text/plain");
						intent.setPackage("com.twitter.android");
						intent.putExtra(Intent.EXTRA_TEXT, msg);

					startActivity(intent);
				} else {
					Utils.commonDialog(getActivity(),
							getResources().getString(
									R.string.app_name_sha),
							getResources().getString(
									R.string.no_internet),
							getResources().getString(R.string.ok),
							"", "error");
				}
			}
		});

		imgGPlus.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(Utils.checkeInternetConnection(getActivity())){
					intent.setType("image/png");
					intent.setPackage("com.google.android.apps.plus");
					intent.putExtra(Intent.EXTRA_TEXT,msg);
					startActivity(intent);
				}
				else {
					Utils.commonDialog(getActivity(),
							getResources().getString(
									R.string.app_name_sha),
							getResources().getString(
									R.string.no_internet),
							getResources().getString(R.string.ok),
							"", "error");
				}

			}});

		imgLinkedIn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(Utils.checkeInternetConnection(getActivity())){
					intent.setType("text/plain");
					intent.setPackage("com.linkedin.android");
					intent.putExtra(Intent.EXTRA_TEXT, msg);
					startActivity(intent);
				}else {
					Utils.commonDialog(getActivity(),
							getResources().getString(
									R.string.app_name_sha),
							getResources().getString(
									R.string.no_internet),
							getResources().getString(R.string.ok),
							"", "error");
				}

			}});

		dialog.show();
	}

	/**
	 * The last feed built by the Facebook icon; it stays null until that icon is tapped while
	 * online.
	 */
	Feed feed;


	/**
	 * onThinking shows the progress dialog and every other callback hides it; only onLogin goes on
	 * to publish the pending feed.
	 */
	OnLoginListener onLoginListener = new OnLoginListener() {
		@Override
		public void onFail(String reason) {
			Log.i("","Logged in fail");
			hideProgressDialog();

		}

		@Override
		public void onException(Throwable throwable) {
			Log.i("","Logged in except");
			hideProgressDialog();

		}

		@Override
		public void onThinking() {
			showProgressDialog("Please wait...   ");
			Log.i("","Logged in thinking..");
		}

		@Override
		public void onLogin() {
			Log.i("","Logged in succ");
			hideProgressDialog();
			ProductDetailsTabActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
		}

		@Override
		public void onNotAcceptingPermissions(Permission.Type type) {
			hideProgressDialog();

		}


	};
	/**
	 * Only success is handled, by logging the id of the new post.
	 */
	OnPublishListener onPublishListener = new OnPublishListener() {

		@Override
		public void onComplete(String id) {
			Log.i("fb publish", "Published successfully. The new post id = " + id);
		}
	};
	int countAddress=0;
	/**
	 * Deletes and re-creates attachment.jpg in the external storage root, then streams the expo
	 * logo URL into it. The finally block closes the file, the input stream and the connection
	 * even when the download fails. Any exception is only printed, which can leave the file empty
	 * or partly written.
	 */
	public void share_image_text_GPLUS(){

		try {
			File rootSdDirectory = Environment.getExternalStorageDirectory();
			// A local that shadows the field, pointing at the same path.
			File pictureFile = new File(rootSdDirectory, "attachment.jpg");
			if (pictureFile.exists()) {

				pictureFile.delete();
			}

			pictureFile.createNewFile();

			FileOutputStream fos = new FileOutputStream(pictureFile);
			HttpURLConnection connection = null;
			InputStream in = null;
			try {
				URL url = new URL(mData.getExpoLogo());
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);
				connection.connect();
				in = connection.getInputStream();
				byte[] buffer = new byte[1024];
				int size = 0;
				// read returns -1 at the end of the stream; with a 1024-byte buffer it does not
				// return 0, so the loop ends only at the end of the stream.
				while ((size = in.read(buffer)) > 0) {
					fos.write(buffer, 0, size);
				}
			} finally {
				fos.close();
				if (in != null) {
					in.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			}

		} catch (Exception e) {
			System.out.print(e);
		}
	}


}
