/*
 * Shows one speaker of the selected expo: profile, contact rows, favourite toggle and that
 * speaker's sessions, all read from local database models keyed by speakerId and the
 * "selected_expo_id" store value. onCreateView only binds views and click handlers; onResume fills
 * them through initialiseUI, then setTheme, then pushes pending contact adds and deletes to the
 * server. mListItemArrayList holds the speaker row and is shared by the theme code, the address,
 * phone and email handlers, the share dialog and GeocoderHandler. Session rows come from
 * MyAdapter; toggling attendance goes through callAttending, whose Volley listeners reload the
 * rows with getSessions. Address taps geocode on a background thread and hand the result back
 * through GeocoderHandler to showMap.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.sromku.simple.fb.Permission.Type;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelSession;
import com.obdanex.xporience.db.ModelSessionSpeaker;
import com.obdanex.xporience.db.ModelSpeaker;
import com.obdanex.xporience.entities.ContactEntity;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.ui.NoteTabActivity;
import com.obdanex.xporience.ui.SessionDetailsTabActivty;
import com.obdanex.xporience.ui.SpeakerDetailsTabActivity;
import com.obdanex.xporience.utils.ContactUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.IndexableListView;
import com.obdanex.xporience.utils.ListSizeHelper;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
 * The ValidFragment lint check is suppressed because the fragment takes its data through a
 * constructor with arguments instead of a Bundle.
 */
@SuppressLint("ValidFragment")
public class SpeakerDetailsFragment extends XPFragment implements
		XPMessageDialog.XPDialogListener {
	/**
	 * Built anew by getSessions each time the rows are reloaded; the attendance handlers call
	 * notifyDataSetChanged on whichever adapter is current.
	 */
	private MyAdapter adapter;
	private LinearLayout llcontact, llAddress, llAddress2, llPhone, llEmail,
			llsession, linOption, linStrip;
	private RelativeLayout rlFav;
	/**
	 * Empty until the two-argument constructor sets it; every database lookup, note and favourite
	 * in this class is keyed by it.
	 */
	private String speakerId = "";
	private ModelSpeaker dbSpeaker;
	private TextView tvSpeakerName, tvDescription, tvCompany, tvDesignation;
	private TextView lblAddress, lblAddressTwo, lblPhone, lblEmail, tvSession;
	/**
	 * Replaced in onResume by the expo rebuilt from the "expo_entity_data" store value, so the
	 * constructor value only lasts until the first resume.
	 */
	private ExpoEntity expoEntity;
	private ImageView imgSpeakerPic;
	private ImageLoader imloader;
	private ImageView ivNote;
	ImageView imgAddContact;

	ToggleButton bfav;

	/**
	 * Holds "1" or "0", the value last written for this speaker's favourite row.
	 */
	String isFav = "0";

	ModelAllFavorites dbAllFavorites;
	/**
	 * The speaker row from ModelSpeaker.getSpeakerMap. Each contact row handler reloads it before
	 * reading, and initialiseUI sets it before setTheme and ShareFragmentDialog read it.
	 */
	Map<String, String> mListItemArrayList;
	/**
	 * Loaded from getSpeakerDetail only when the add-contact icon is tapped; its keys feed the
	 * ContactEntity.
	 */
	Map<String, String> mapSpeakerData;
	ModelSession dbSession;
	/**
	 * 0 means the city and country fallback lookup has not yet been tried. GeocoderHandler sets it
	 * to 1 after the first retry, so a second failure shows a toast instead of looping.
	 */
	int countAddress = 0;
	/**
	 * Written only by the Volley listeners in callAttending; its value is what callAttending
	 * returns.
	 */
	private String isSuccessAtt = "yes";
	/**
	 * The speaker's sessions, sorted by date in getSessions; MyAdapter shares this same list
	 * object.
	 */
	@SuppressLint("ValidFragment")
	ArrayList<Map<String, String>> alistsession = new ArrayList<Map<String, String>>();

	IndexableListView lv;

	/**
	 * Used when the fragment is created in code with the expo and the speaker id to show.
	 */
	public SpeakerDetailsFragment(ExpoEntity expoEntity, String spekerId) {
		super();
		this.expoEntity = expoEntity;
		this.speakerId = spekerId;

	}
	/**
	 * When the system recreates the fragment it uses this constructor, so speakerId stays empty
	 * until it is set again.
	 */
	public SpeakerDetailsFragment() {
		super();
	}
	private Context mContext;
	private ContactModel mContactModel;

	/**
	 * Inflates the layout, opens the database models and wires every click handler. No data is
	 * shown here; onResume fills the views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_speaker_details,
				container, false);
		// The application context, not the activity, is kept for database models, toasts and the
		// image loader, so they do not hold on to the activity.
		mContext = getActivity().getApplicationContext();
		File rootSdDirectory = Environment.getExternalStorageDirectory();
		// The same external-storage file name is used by share_image_text_GPLUS.
		pictureFile = new File(rootSdDirectory, "attachment.jpg");
		this.imloader = new ImageLoader(mContext);
		this.dbAllFavorites = new ModelAllFavorites(mContext);
		this.dbSpeaker = new ModelSpeaker(mContext);
		this.dbSession = new ModelSession(mContext);
		

		linStrip = (LinearLayout) rootView.findViewById(R.id.linStrip);
		
		rlFav = (RelativeLayout) rootView.findViewById(R.id.rlFav);
		imgSpeakerPic = (ImageView) rootView.findViewById(R.id.imgspeaker);
		tvSpeakerName = (TextView) rootView.findViewById(R.id.tvname);
		tvDescription = (TextView) rootView.findViewById(R.id.tvdescription);
		tvCompany = (TextView) rootView.findViewById(R.id.tvcompany);
		tvDesignation = (TextView) rootView.findViewById(R.id.tvdesignation);

		llAddress = (LinearLayout) rootView.findViewById(R.id.ll_add);
		llAddress2 = (LinearLayout) rootView.findViewById(R.id.ll_add2);
		llPhone = (LinearLayout) rootView.findViewById(R.id.ll_phone);
		llEmail = (LinearLayout) rootView.findViewById(R.id.ll_email);
		llcontact = (LinearLayout) rootView.findViewById(R.id.llcontact);
		lblAddress = (TextView) rootView.findViewById(R.id.tv_address);
		lblAddressTwo= (TextView) rootView.findViewById(R.id.tv_address_two);
		lblPhone = (TextView) rootView.findViewById(R.id.tv_contact);
		lblEmail = (TextView) rootView.findViewById(R.id.tv_email);

		tvSession = (TextView) rootView.findViewById(R.id.tvSession);
		llsession = (LinearLayout) rootView.findViewById(R.id.llsession);
		bfav = (ToggleButton) rootView.findViewById(R.id.btn_favourite);
		imgAddContact = (ImageView) rootView.findViewById(R.id.img_addcontact);
		lv = (IndexableListView) rootView.findViewById(R.id.listview);
		linOption = (LinearLayout) rootView.findViewById(R.id.linoption);
		// The default header colour; setTheme may replace it with the expo's list_bg_color.
		linOption.setBackgroundColor(getResources().getColor(
				R.color.hotel_header));
		
		ivNote = (ImageView) rootView.findViewById(R.id.ImageView02);
		mContactModel = new ContactModel(mContext);
		// Opens the notes screen with noteType "speaker" and this speakerId, so notes are filed
		// against this speaker.
		ivNote.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();

				Intent i = new Intent(getActivity(), NoteTabActivity.class);
				b.putString("noteType", "speaker");
				b.putString("actionId", speakerId);

				i.putExtras(b);
				startActivity(i);

			}
		});
		ImageView imgShare = (ImageView) rootView
				.findViewById(R.id.img_share2);
		imgShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShareFragmentDialog();
			}
		});
		// The toggle has already flipped when onClick runs, so isChecked gives the new state. That
		// state is written as "1" or "0" under the selected expo, type "speaker" and speakerId.
		bfav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Guests ("GuestUser" login mode) cannot keep favourites.
				if (!mStore.get("login_mode", "").equalsIgnoreCase(
						"GuestUser")) {
					if (bfav.isChecked()) {

						isFav = "1";
						dbAllFavorites.updateOrInsertAllFavorite(
								mStore.get("selected_expo_id", ""),
								"speaker", speakerId, isFav);

					} else {

						isFav = "0";
						dbAllFavorites.updateOrInsertAllFavorite(
								mStore.get("selected_expo_id", ""),
								"speaker", speakerId, isFav);
					}
				} else {
					// Puts the toggle back to off, since the tap already checked it, then offers
					// the login prompt.
					bfav.setChecked(false);
					Utils.confirmationDialog(
							getActivity(),
							getActivity()
									.getResources()
									.getString(
											R.string.login_text), "login");
				}

			}
		});

		// Saves the speaker as a local contact of type "4", queues it for server sync and, where
		// possible, adds it to the device address book. Any exception is only printed.
		imgAddContact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					if (!mStore.get("login_mode", "").equalsIgnoreCase(
							"GuestUser")) {

						// Uses getSpeakerDetail, not getSpeakerMap, so the keys here
						// ("speaker_id", "title") come from that query.
						mapSpeakerData = dbSpeaker.getSpeakerDetail(speakerId);
						Log.i("","contact==>>>>0"+mapSpeakerData.toString());
						ContactEntity item = new ContactEntity();
						item.setId(mapSpeakerData.get("speaker_id"));
						item.setName( mapSpeakerData.get("name"));
						item.setEmail(mapSpeakerData.get("email_id"));
						item.setBusinessEmail(mapSpeakerData.get("email_id"));
						// A null or empty phone becomes "", so later code always sees a non-null
						// mobile number.
						if (mapSpeakerData.get("phone") != null && mapSpeakerData.get("phone").length() > 0) {
							item.setMobNumber(mapSpeakerData.get("phone"));
						} else {
							item.setMobNumber("");
						}
						item.setLandNumber("");
						item.setCompany("");
						item.setDesignation(mapSpeakerData.get("title"));
						item.setCountry("");
						item.setCity("");
						item.setState("");
						item.setIndustry("");
						// Type "4" is the same code that addContact and deleteContact send to the
						// server.
						item.setContactType("4");

						item.setIsDeleted("no");
						item.setIsSynced("no");
						Log.i("","contact==>>>>0"+mContactModel.isIDExist(item.getId(), item.getContactType()));
						Log.i("","contact==>>>>0"+mContactModel.toString());
						// Only a speaker not already stored with this id and type is inserted; a
						// duplicate tap shows "Contact already exists" and changes nothing.
						if (!mContactModel.isIDExist(item.getId(), item.getContactType()   )) {
						Log.i("","contact==>>>>1");
							mContactModel.insert(item);	
							Log.i("","contact==>>>>2");
							// Runs the server sync right after the insert, so the new row is among
							// the ids that addContact sends.
							addContact();
							
							Log.i("","contact==>>>>3");
							if (item.getMobNumber() != null) {
								if (item.getMobNumber().length() != 0) {
									Log.i("","contact==>>>>4");
									// When the device already has a contact with this number,
									// nothing is added and no dialog appears.
									if (!ContactUtils.contactExists(getActivity(),
											item.getMobNumber())) {
										
										Log.i("","contact==>>>>5"+	ContactUtils.contactExists(getActivity(),
												item.getMobNumber()));
										boolean isAdded;

										// The contact type is always "4" here, so the else branch
										// runs and the device contact is saved under the speaker's
										// name.
										if (item.getContactType().equalsIgnoreCase(
												"2")) {
											isAdded = ContactUtils.insertContact(
													mContext.getContentResolver(),
													item.getCompany(), ""
															+ item.getMobNumber(),
													"" + item.getEmail());
										} else {
											isAdded = ContactUtils
													.insertContact(
															mContext.getContentResolver(),
															item.getName(),
															""
																	+ item.getMobNumber(),
															"" + item.getEmail());
										}
										Log.i("","contact==>>>>6" +isAdded);
										if (isAdded)
											Utils.commonDialog(
													getActivity(),
													"Contact",
													"New contact added successfully",
													getResources().getString(
															R.string.ok), "",
													"success");

									}
								} else {
									// With an empty number the device contact is created with name
									// and email only.
									boolean isAdded;
									if (item.getContactType().equalsIgnoreCase("2")) {
										isAdded = ContactUtils.insertContact(
												mContext.getContentResolver(),
												item.getCompany(), "",
												"" + item.getEmail());
									} else {
										isAdded = ContactUtils.insertContact(
												mContext.getContentResolver(),
												item.getName(), "",
												"" + item.getEmail());

									}
									Log.i("","contact==>>>>7" + isAdded);
									if (isAdded)
										Utils.commonDialog(
												getActivity(),
												"Contact",
												"New contact added successfully",
												getResources().getString(
														R.string.ok), "",
												"success");
								}
							} else {
								// Same as the empty-number case; it runs when getMobNumber returns
								// null.
								boolean isAdded;
								if (item.getContactType().equalsIgnoreCase("2")) {
									isAdded = ContactUtils.insertContact(
											mContext.getContentResolver(),
											item.getCompany(), "",
											"" + item.getEmail());
								} else {
									isAdded = ContactUtils.insertContact(
											mContext.getContentResolver(),
											item.getName(), "",
											"" + item.getEmail());

								}
								Log.i("","contact==>>>>7" + isAdded);
								if (isAdded)
									Utils.commonDialog(getActivity(), "Contact",
											"New contact added successfully",
												getResources().getString(
														R.string.ok), "",
												"success");
							}
							
						} else {
							// The speaker is already in the local contact table for type "4".
							Log.i("","contact==>>>>existttt");
							Utils.commonDialog(getActivity(), "Contact",
									"Contact already exists", getResources()
											.getString(R.string.ok), "",
									"success");

						}
					}
					else {
						Utils.confirmationDialog(
								getActivity(),
								getActivity()
										.getResources()
										.getString(
												R.string.login_text), "login");
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		});

		// Focus is taken so the fragment's root view receives key events.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();

		// MAP
		llAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The geocoding request needs the network, so without it only a toast is
					// shown.
					if (Utils.checkeInternetConnection(mContext)) {
						mListItemArrayList = dbSpeaker
								.getSpeakerMap(speakerId,
										mStore.get("selected_expo_id", ""));
						// Reads the "address" column of the speaker row loaded just above.
						String add = mListItemArrayList.get("address"
								.trim().toLowerCase());
						// With no street address the lookup uses "city,country", for example
						// city_name "Paris" and country_name "France" give "Paris,France".
						if (add.equals("") || add.length() == 0) {
							Log.i("-map----->>",
									"-----handleMessage-------blank---");
							getAddressFromLocation(
									mListItemArrayList.get(
											"city_name".trim()
													.toLowerCase())
											+ ","
											+ mListItemArrayList.get("country_name"
													.trim().toLowerCase()),
									getActivity(), new GeocoderHandler());
						} else {
							Log.i("-map----->>",
									"-----handleMessage-------val---");

							// The GeocoderHandler is created here on the main thread, so its
							// handleMessage runs on the main thread even though the lookup runs on
							// a worker thread.
							getAddressFromLocation(add, getActivity(),
									new GeocoderHandler());
						}

					} else {
						Toast.makeText(mContext,
								getResources().getString(R.string.no_internet),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception in this handler, including a missing address value, ends with
					// the not-supported toast.
					Toast.makeText(mContext,
							getResources().getString(R.string.not_supported),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}
		});

		//MAP 2
		
		llAddress2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Works like the first address row but reads the "address2" column.
					if (Utils.checkeInternetConnection(mContext)) {
						mListItemArrayList = dbSpeaker
								.getSpeakerMap(speakerId,
										mStore.get("selected_expo_id", ""));
						// Blank address2 falls back to the same "city,country" query as the first
						// address row.
						String add = mListItemArrayList.get("address2"
								.trim().toLowerCase());
						if (add.equals("") || add.length() == 0) {
							Log.i("-map----->>",
									"-----handleMessage-------blank---");
							getAddressFromLocation(
									mListItemArrayList.get(
											"city_name".trim()
													.toLowerCase())
											+ ","
											+ mListItemArrayList.get("country_name"
													.trim().toLowerCase()),
									getActivity(), new GeocoderHandler());
						} else {
							Log.i("-map----->>",
									"-----handleMessage-------val---");

							getAddressFromLocation(add, getActivity(),
									new GeocoderHandler());
						}

					} else {
						Toast.makeText(mContext,
								getResources().getString(R.string.no_internet),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(mContext,
							getResources().getString(R.string.not_supported),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			}
		});

		llPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The row is reloaded so the number dialled matches the database at tap time.
					mListItemArrayList = dbSpeaker.getSpeakerMap(speakerId,
							mStore.get("selected_expo_id", ""));
					String mob = mListItemArrayList.get("phone");

					String uri = "tel:" + mob.trim();
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to place the call.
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

		llEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The email is read fresh from the database when the row is tapped.
					mListItemArrayList = dbSpeaker.getSpeakerMap(speakerId,
							mStore.get("selected_expo_id", ""));
					final String email = mListItemArrayList
							.get("email_id");
					// ACTION_SENDTO with a mailto URI limits the chooser to email apps; the
					// subject is the app name string.
					final Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SENDTO,
							Uri.fromParts("mailto", email + "", null));
					emailIntent.putExtra(
							android.content.Intent.EXTRA_SUBJECT,
							getResources().getString(R.string.app_name_sha));
					startActivity(Intent.createChooser(emailIntent,
							"Send email..."));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		return rootView;
	}

	/**
	 * Only writes each session's date, title, times, description, type and location to the log;
	 * nothing is added to a calendar.
	 */
	protected void addCalendarEvent(
			ArrayList<Map<String, String>> alistsession2) {
		for (int i=0;i<alistsession2.size();i++)
		{
		Log.i("====>","addCalendarEvent sessionList.get(date)"+alistsession2.get(i).get("session_date"));
		Log.i("====>","addCalendarEvent sessionList.get(title)"+alistsession2.get(i).get("title"));
		Log.i("====>","addCalendarEvent sessionList.get(start)"+alistsession2.get(i).get("start_time"));
		Log.i("====>","addCalendarEvent sessionList.get(end)"+alistsession2.get(i).get("end_time"));
		Log.i("====>","addCalendarEvent sessionList.get(description)"+alistsession2.get(i).get("description"));
		Log.i("====>","addCalendarEvent sessionList.get(sessionType)"+alistsession2.get(i).get("session_type"));
		Log.i("====>","addCalendarEvent sessionList.get(location)"+alistsession2.get(i).get("location"));
		}
	}



	/**
	 * Refills the screen on every resume, so favourite, contact and attendance changes made in
	 * other screens show up here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			
			// Records this screen's base as "xpexpodetails" in the shared store.
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
			Log.i("################### ", "Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));
			String serializedDataFromPreference = mStore.get("expo_entity_data", "");
			// Rebuilds the expo from its serialized preference; this replaces the constructor
			// value.
			expoEntity = ExpoEntity.create(serializedDataFromPreference);
			Log.i("==spakerdetail=========>>>>> ", "onResume");
			// initialiseUI must run before setTheme, because setTheme reads the "pic" value from
			// the speaker row that initialiseUI loads.
			initialiseUI();
			setTheme();
			// Pending local contact additions and deletions are sent each time the screen resumes.
			addContact();
			deleteContact();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Applies the selected expo's theme JSON to the header, strip and session label, then loads
	 * the speaker picture or the theme's default speaker image.
	 */
	private void setTheme() {
		try {
			Res res = new Res(mContext.getResources());
			ModelExpoTheme obj = new ModelExpoTheme(mContext);
			String value = "" + obj.getExpoTheme(mStore.get("selected_expo_id", "")); // theme JSON of the selected expo
			Log.d(EventListFragment.class.getSimpleName(), "event theme===" + value);

			// A missing key makes getString throw a JSONException; the outer catch then skips all
			// colouring and the picture load.
			JSONObject jsonObj = new JSONObject(value);
			String list_bg_color = "" + jsonObj.getString("list_bg_color");
			String list_txt_color = "" + jsonObj.getString("list_txt_color");
			String list_subtxt_color = "" + jsonObj.getString("list_subtxt_color");
			String butn_bg_color = "" + jsonObj.getString("button_bg_color");
			String butn_bg_color_active = "" + jsonObj.getString("button_bg_color_active");
			String butn_txt_color = "" + jsonObj.getString("button_text_color");
			String butn_txt_color_active = "" + jsonObj.getString("button_text_color_active");
			String session_strip_color = "" + jsonObj.getString("session_strip_color");
			String session_tab2_text = "" + jsonObj.getString("session_tab1_text");
			String session_tab3_text = "" + jsonObj.getString("session_tab2_text");

			// An empty colour keeps the layout default; a non-empty one must be in a form
			// Color.parseColor accepts, such as "#RRGGBB".
			if (!list_bg_color.equals("")) {
				linOption.setBackgroundColor(res.setNewColor(R.color.hotel_header,
						Color.parseColor(list_bg_color)));
				linStrip.setBackgroundColor(res.setNewColor(R.color.hotel_header,
						Color.parseColor(list_bg_color)));
			}
			if (!list_txt_color.equals("")) {
				tvSession.setTextColor(res.setNewColor(R.color.white,
						Color.parseColor(list_txt_color)));
			}
			// "" + null is the text "null", so a missing pic still takes this branch and the inner
			// null and length check stops the load.
			if (!("" + mListItemArrayList.get("pic")).equals("")) {
				
				if (mListItemArrayList.get("pic") != null
						&& mListItemArrayList.get("pic").length() > 0)
					imloader.DisplayImage(
							mListItemArrayList.get("pic")
									.toString(), imgSpeakerPic,
							R.drawable.default_user);

			} else {
				// With an empty pic the image comes from "speaker_default_image" in the
				// "common_theme" store JSON, with default_user as the placeholder.
				try {
					String comm_theme = mStore.get("common_theme", "");
					JSONObject jsonObj1 = new JSONObject(comm_theme);
					String speaker_default_image = ""
							+ jsonObj1.getString("speaker_default_image");
					if (!speaker_default_image.equals(""))
						imloader.DisplayImage(speaker_default_image,
								imgSpeakerPic, R.drawable.default_user);
				
				} catch (NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onStart() {
		super.onStart();
		// Starts analytics tracking for the host activity; onStop ends it.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		// Asks the runtime for garbage collection when the screen stops.
		System.gc();
	}

	 
	
	/**
	 * Sends local contact ids that are marked for deletion to the server as one list, with contact
	 * type "[4]", only when online.
	 */
	private void deleteContact() {
		List<String> ll = mContactModel.getUserIdlistForDelete();
		Log.i("===========>>>>> ","ll size in speaker delete contact========> "+ll.size());
		if (ll.size() > 0) {
			// Utils.getArrayromlist turns the id list into the single string the server call
			// takes.
			String sb_arrId = Utils.getArrayromlist(ll);
			Log.i("===========>>>>> ","sb_arrId in speaker delete contact========> "+sb_arrId);
			boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
			if (isnet) {
				// "[" + 4 + "]" builds the text "[4]".
				Utils.deleteContact(mContext,mStore.get("end_user_id", ""), sb_arrId, "["+4+"]");
			}
		}
	}

	/**
	 * Sends local contact ids that are waiting to be added, with type "4" and the selected expo
	 * id, only when online. Without a connection they stay pending until a later call.
	 */
	private void addContact() {
		List<String> ll = mContactModel.getUserIdlistForAdd();
		Log.i("===========>>>>> ","ll size in speaker add contact========> "+ll.size());
		if (ll.size() > 0) {
			String sb_arrId = Utils.getArrayromlist(ll);
			Log.i("===========>>>>> ","sb_arrId in speaker add contact========> "+sb_arrId);
			boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
			if (isnet) {
				Utils.addContact(mContext,mStore.get("end_user_id", ""), sb_arrId, "4",
						mStore.get("selected_expo_id", ""));
			}
		}
	}

	/**
	 * Loads the speaker row, fills the name, bio, designation, company and contact rows, sets the
	 * favourite toggle, loads the sessions and hides controls for user type "7". Any exception
	 * stops filling at that point and is only printed.
	 */
	public void initialiseUI() {
		try {
			// This local ModelSpeaker shadows the field; the result still goes into the shared
			// mListItemArrayList.
			ModelSpeaker dbSpeaker = new ModelSpeaker(mContext);
			mListItemArrayList = dbSpeaker.getSpeakerMap(speakerId,
					mStore.get("selected_expo_id", ""));

			// The title and name are joined with a space, so a missing title shows as "null"
			// before the name.
			tvSpeakerName.setText(mListItemArrayList.get("title")+" "+mListItemArrayList.get("name"));
			tvDescription.setText(mListItemArrayList.get("biography"));
			// An empty designation or company hides its view instead of showing a blank line.
			if (!mListItemArrayList.get("designation").equals(""))
				tvDesignation.setText(mListItemArrayList
						.get("designation"));
			else
				tvDesignation.setVisibility(View.GONE);
			if (!mListItemArrayList.get("company_name")
					.equals(""))
				tvCompany.setText(mListItemArrayList
						.get("company_name"));
			else
				tvCompany.setVisibility(View.GONE);
			
			// isFav returns "1" only for a stored favourite; any other value leaves the toggle
			// off.
			if (dbAllFavorites.isFav(speakerId, mStore.get("selected_expo_id", ""), "speaker")
					.equals("1")) {
				bfav.setChecked(true);
			} else {
				bfav.setChecked(false);
			}
			
			// The whole contact block is hidden when all four fields are null, or when all four
			// are empty.
			if (mListItemArrayList.get("phone") == null && 
					mListItemArrayList.get("address") == null &&
					mListItemArrayList.get("address2") == null &&
					mListItemArrayList.get("email_id") == null) {
				llcontact.setVisibility(View.GONE);
			}else if ( mListItemArrayList.get("phone").length() == 0 &&
					mListItemArrayList.get("address").length() == 0 &&
					mListItemArrayList.get("address2").length() == 0 &&
					mListItemArrayList.get("email_id").length() == 0) {
				llcontact.setVisibility(View.GONE);
			}
			else
			llcontact.setVisibility(View.VISIBLE);
	
			
			// Each contact row is hidden on its own when its value is null or empty.
			if (mListItemArrayList.get("address") != null
					&& mListItemArrayList.get("address").length() > 0)
				lblAddress.setText(""
						+ mListItemArrayList.get("address"));
			else
				llAddress.setVisibility(View.GONE);
			if (mListItemArrayList.get("address2") != null
					&& mListItemArrayList.get("address2").length() > 0)
				lblAddressTwo.setText(""
						+ mListItemArrayList.get("address2"));
			else
				llAddress2.setVisibility(View.GONE);
			if (mListItemArrayList.get("phone") != null
					&& mListItemArrayList.get("phone").length() > 0) {
				// When landline_ext is set, the phone row shows "<landline_ext> <phone>";
				// otherwise it shows the phone alone.
				if (("" + mListItemArrayList
						.get("landline_ext")).equals("")	|| 
						mListItemArrayList.get("landline_ext") == null ||
						mListItemArrayList.get("landline_ext").length() <=0 ) {
					lblPhone.setText(mListItemArrayList
							.get("phone"));
				} else {
					lblPhone.setText(mListItemArrayList
							.get("landline_ext")
							+ " "
							+ mListItemArrayList.get("phone"));
				}
			} else
				llPhone.setVisibility(View.GONE);
			if (mListItemArrayList.get("email_id") != null
					&& mListItemArrayList.get("email_id").length() > 0)
				lblEmail.setText(""
						+ mListItemArrayList.get("email_id"));
			else
				llEmail.setVisibility(View.GONE);

			// Loads the sessions after the speaker fields, so a session failure does not leave the
			// profile blank.
			getSessions(speakerId);
			// User type "7" gets no favourite toggle and no add-contact icon.
			if (mStore.get("user_type", "").equals("7")) {
				rlFav.setVisibility(View.GONE);
				imgAddContact.setVisibility(View.GONE);
			} else {
				rlFav.setVisibility(View.VISIBLE);
				imgAddContact.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads this speaker's sessions for the selected expo, sorts them by session_date and shows
	 * them in the list. With none, the session list, title and strip are hidden. Errors are
	 * swallowed.
	 */
	private void getSessions(String speakId) {
		try {

			ModelSessionSpeaker dbSessionSpeaker = new ModelSessionSpeaker(
					mContext);
			// The old list is emptied before the field is pointed at the new list.
			alistsession.clear();

			alistsession = dbSessionSpeaker.getSpeakerSession(
					mStore.get("selected_expo_id", ""), speakId);
			// Sorting by the "yyyy-MM-dd" session_date text puts rows in date order, which the
			// adapter's date headers rely on.
			Collections.sort(alistsession,
					new MapComparator("session_date"));
			if (alistsession.size() > 0) {
				llsession.setVisibility(View.VISIBLE);
				tvSession.setVisibility(View.VISIBLE);
				linStrip.setVisibility(View.VISIBLE );
				adapter = new MyAdapter(mContext, alistsession);
				adapter.notifyDataSetChanged();
				lv.setAdapter(adapter);
				// Called after setAdapter so the helper sees the new rows.
				ListSizeHelper.getListViewSize(lv);
			} else {
				llsession.setVisibility(View.GONE);
				tvSession.setVisibility(View.GONE);
				linStrip.setVisibility(View.GONE);
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Required by the dialog listener; a neutral click does nothing here.
	 */
	@Override
	public void onNeutralClick() {

	}

	/**
	 * Orders session maps by the lower-cased text of one key, so date strings in a fixed
	 * "yyyy-MM-dd" form sort from earliest to latest.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);
			// Both maps must have the key; a null value throws here.
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}

	/**
	 * Builds one row per session with a date header, favourite toggle, attendance checkbox and
	 * type label. It also offers section lookup by the first letter of the start time.
	 */
	public class MyAdapter extends BaseAdapter implements SectionIndexer {
		private ArrayList<Map<String, String>> stringArray;
		private Context context;

		public MyAdapter(Context _context, ArrayList<Map<String, String>> arr) {
			// Keeps the caller's list itself, so changes made through stringArray also change
			// alistsession.
			this.stringArray = arr;
			context = _context;
		}

		@Override
		public int getCount() {
			return stringArray.size();
		}

		@Override
		public Object getItem(int arg0) {
			return stringArray.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}

		/**
		 * A single field for the whole adapter; each getView call overwrites it with that row's
		 * "session_attending" value.
		 */
		String isAttending = "0";
		@SuppressLint("DefaultLocale")
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = inflate.inflate(R.layout.list_item_session, null);
			final ToggleButton bfav = (ToggleButton) view
					.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
			RelativeLayout rlSession = (RelativeLayout) view.findViewById(R.id.relsession);
			final CheckBox chkAttend = (CheckBox) view.findViewById(R.id.checkBox1);

			// The favourite state is read from the database for every row that is drawn.
			String isFav = dbAllFavorites.isFav(
					stringArray.get(position).get("session_id"),
					mStore.get("selected_expo_id", ""), "session");
			if (isFav.equals("1")) {
				bfav.setChecked(true);
			} else {
				bfav.setChecked(false);
			}
			
			 // Only "1" checks the box; any other value, including "0", leaves it unchecked.
			 isAttending = stringArray.get(position).get("session_attending");
			Log.i("isAttending for pos-- "+position," isAttending "+isAttending);
				if (isAttending.equals("1")) { 
					chkAttend.setChecked(true);
				  } else { 
					  chkAttend.setChecked(false); }
			 

			// Writes the new toggle state for this session_id under the selected expo as a
			// "session" favourite.
			bfav.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String isFav;
					if (bfav.isChecked()) {

						isFav = "1";
						dbAllFavorites
								.updateOrInsertAllFavorite(
										mStore.get(
												"selected_expo_id",
												""),
										"session",
										stringArray.get(
												position)
												.get("session_id"),
										isFav);

					} else {

						isFav = "0";
						dbAllFavorites
								.updateOrInsertAllFavorite(
										mStore.get(
												"selected_expo_id",
												""),
										"session",
										stringArray.get(
												position)
												.get("session_id"),
										isFav);
					}
				}
			});
			// Opens session details with the expo, the session id, an empty date filter and the
			// row map itself.
			rlSession.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						Log.i("", "list clicked" + position);
						final String session_id = stringArray.get(position)
								.get("session_id");
						Log.i("***************** ", "session_id onItemClick =====> "+session_id);
						// The cast assumes the list holds HashMap rows, since the map is put in
						// the Bundle as Serializable.
						HashMap<String, String> m = (HashMap<String, String>) stringArray.get(position);
						Bundle b = new Bundle();

						Intent i4 = new Intent(getActivity(),SessionDetailsTabActivty.class);
						b.putSerializable("expoEntity", expoEntity);
						b.putString("sessionId", session_id);
						b.putString("filterdate", "");
						b.putSerializable("map", m);

						i4.putExtras(b);
						startActivity(i4);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			// Marks or unmarks attendance for the session on the server
			chkAttend.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Guests are sent to the login prompt and the box is unchecked again.
					if (!mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
						if (((CheckBox) v).isChecked()) {
							if (Utils.checkeInternetConnection(mContext)) {
								// callAttending returns the value of isSuccessAtt when the request
								// is queued, not the reply to this request; the reply reloads the
								// rows later through getSessions.
								String isSuccess = callAttending(
										"1",
										stringArray.get(
												position).get("session_id"));
								if (isSuccess.equals("yes")) {
									chkAttend.setChecked(true);
									isAttending = "1";
									// Writes "1" into the row map so a redraw keeps the box
									// checked.
									Map<String, String> i = stringArray.get(position);
									i.put("session_attending", isAttending);
									stringArray.set(position, i);
									stringArray.get(position).put(
											"session_attending", isAttending);
									adapter.notifyDataSetChanged();
								} else {
									chkAttend.setChecked(false);
									isAttending = "0";
								}
							} else {
								chkAttend.setChecked(false);
								isAttending = "0";
								Toast.makeText(
										mContext,
										getResources().getString(
												R.string.no_internet),
										Toast.LENGTH_LONG).show();
							}

						} else {
							// Unchecking first asks for confirmation; nothing is sent until Yes is
							// chosen.
							if (Utils.checkeInternetConnection(mContext)) {
								final XPAlertBox d = XPAlertBox.getInstance(
										"" + getResources().getString(
												R.string.app_name_sha),
										getResources().getString(
												R.string.alert_session_attending),
										Globals.B_POSITIVE_YES, Globals.B_NEGATIVE_NO);

								d.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {

									@Override
									public void onYesClick() {
										d.dismiss();
										if (Utils.checkeInternetConnection(mContext)) {
											// The connection is checked again, since the dialog
											// may have stayed open for a while.
											String isSuccess = callAttending("0",
													stringArray.get(position).get("session_id"));
											if (isSuccess.equals("yes")) {
												chkAttend.setChecked(false);
												isAttending = "0";
												Map<String, String> j = stringArray
														.get(position);
												j.put("session_attending", isAttending);
												stringArray.set(position, j);
												((java.util.Map<String, String>) stringArray.get(position)).put("session_attending", isAttending);
												adapter.notifyDataSetChanged();
											} else {
												// A "no" result puts the box back to checked, since
												// the session is still marked as attended.
												chkAttend.setChecked(true);
												isAttending = "1";
											}
										} else {
											chkAttend.setChecked(true);
											isAttending = "1";
											Toast.makeText(mContext, getResources()
													.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
										}

									}

									@Override
									public void onNoClick() {
										// Declining keeps the attendance, so the box is checked
										// again.
										chkAttend.setChecked(true);
										isAttending = "1";
										d.dismiss();
									}
								});
								// Shown with the child fragment manager, so the dialog belongs to
								// this fragment.
								d.show(getChildFragmentManager(), "EXIT_DIALOG");

							} else {
								chkAttend.setChecked(true);
								isAttending = "1";
								Toast.makeText(
										mContext,
										getResources().getString(
												R.string.no_internet),
										Toast.LENGTH_LONG).show();

							}
						}
					} else {
						chkAttend.setChecked(false);
						Utils.confirmationDialog(
								getActivity(),
								getActivity()
										.getResources()
										.getString(
												R.string.login_text), "login");
					}
				}
			});

			// The header slot of the row layout; setSection adds a date label to it, or it is
			// hidden.
			LinearLayout header = (LinearLayout) view.findViewById(R.id.section);
			TextView textView = (TextView) view.findViewById(R.id.textView);
			String label = stringArray.get(position).get("title");

			String label1 = stringArray.get(position).get("start_time");
			String date = stringArray.get(position).get("session_date");
			String firstChar = "";
			String firstchar_day="";
			// session_date is parsed as "yyyy-MM-dd" and shown as "dd MMM yyyy", for example day,
			// short month name and year. A parse failure leaves firstChar empty.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			Date dt1 = null;
			try {
				dt1 = sdf.parse(stringArray.get(position).get("session_date"));
				sdf.applyPattern("dd MMM yyyy");
				firstChar = sdf.format(dt1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat sdf1 = new SimpleDateFormat("EEE", Locale.getDefault());
			firstchar_day = sdf1.format(dt1);
			// The first row always gets a header. Later rows get one only when their formatted
			// date differs from the previous row's, which groups a date-sorted list under one
			// header per day.
			if (position == 0) {
				setSection(header, firstChar);
			} else {
				String pre_date = "";
				SimpleDateFormat sdf11 = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
				try {
					Date dt2= sdf11.parse(stringArray.get(position-1).get("session_date"));
					sdf11.applyPattern("dd MMM yyyy");
					pre_date = sdf11.format(dt2);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				if (!firstChar.equals(pre_date)) {
					setSection(header, firstChar);
				} else {
					header.setVisibility(View.GONE);
				}
			}

			textView.setText(label);

			TextView tvDate = (TextView) view.findViewById(R.id.textView1);
			// Shows the times as "<start_time> to <end_time>".
			tvDate.setText(label1 + " to "
					+ stringArray.get(position).get("end_time"));

			TextView tvBooth = (TextView) view.findViewById(R.id.textView2);
			tvBooth.setText(stringArray.get(position).get("location"));

			TextView tvType = (TextView) view.findViewById(R.id.textView3);
			tvType.setText(stringArray.get(position).get("session_type"));
			
			//Text color
			try{
			// A stored text colour without "#" gets one added, so "ff0000" becomes "#ff0000". A
			// value that still does not parse is caught and the default text colour stays.
			if(!("" +stringArray.get(position).get("text_color")).toString().equals(""))
			{
				String txtColor;
				if(stringArray.get(position).get("text_color").contains("#"))
					txtColor = "" +stringArray.get(position).get("text_color");
				else
					txtColor = "#" +stringArray.get(position).get("text_color");
				Log.i("@@@@@@@@@@","sessionFrg txtColor"+txtColor);
				tvType.setTextColor(Color.parseColor(txtColor));
			}
			}catch(Exception e){
				e.printStackTrace();
			}
			//background color
			if(!("" +stringArray.get(position).get("color_code")).toString().equals(""))
			{
				// color_code is trimmed and given a "#" if missing. An unparsable value is not
				// caught here, so the exception leaves getView.
				String color;
				if(stringArray.get(position).get("color_code").trim().contains("#"))
					color = "" +stringArray.get(position).get("color_code").trim();
				else
					color = "#" +stringArray.get(position).get("color_code").trim();
				tvType.setBackgroundColor(Color.parseColor(color));
			}
			else{
				
				// Without a color_code the background follows session_type, compared
				// case-insensitively after trimming; unknown types get the default session colour.
				if(stringArray.get(position).get("session_type").trim().equalsIgnoreCase("College")){
					tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_college));
				}else if(stringArray.get(position).get("session_type").trim().equalsIgnoreCase("Event")){
					tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_event));
				}
				else if(stringArray.get(position).get("session_type").trim().equalsIgnoreCase("Talk")){
					tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_talk));
				}
				else if(stringArray.get(position).get("session_type").trim().equalsIgnoreCase("Conference")){
					tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_conference));
				}
				else if(stringArray.get(position).get("session_type").trim().equalsIgnoreCase("company")){
					tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_company));
				}
				else if(stringArray.get(position).get("session_type").trim().equalsIgnoreCase("workshop")){
					tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_workshop));
				}
				else if(stringArray.get(position).get("session_type").trim().equalsIgnoreCase("career")){
					tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_career));
				}
				else{
					tvType.setBackgroundColor(getResources().getInteger(R.color.color_session_default));
				}
			}
			
			return view;
		}

		// Adds a date header above the row
		private void setSection(LinearLayout header, String label1) {
			// A new TextView is added each time, and setSection is called only on a freshly
			// inflated header, so a header holds one label.
			TextView text = new TextView(context);
			header.setBackgroundColor(getResources().getColor(R.color.hotel_contactselector));
			text.setTextColor(getResources().getColor(R.color.bg_green));

			text.setText(label1);
			text.setPadding(20, 10, 10, 10);
			header.addView(text);
		}

		/**
		 * Returns the first row whose start_time, upper-cased, starts with the character whose
		 * code equals section. It returns 0 when section equals the row count and -1 when no row
		 * matches.
		 */
		@Override
		public int getPositionForSection(int section) {
			if (section == stringArray.size()) {
				return 0;
			}

			for (int i = 0; i < stringArray.size(); i++) {

				String l = stringArray.get(i).get("start_time");
				// The first character is compared as a number with the section index.
				char firstChar = l.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		@Override
		public int getSectionForPosition(int arg0) {
			// Every position maps to section 0.
			return 0;
		}

		@Override
		public Object[] getSections() {
			// No section labels are offered.
			return null;
		}

	}

	/**
	 * Builds the share texts from the speaker name and expo, then shows a dialog with an icon for
	 * each supported social app that is installed. Each icon closes the dialog and shares only
	 * when the device is online.
	 */
	public void ShareFragmentDialog() {

		LocalStorage mLocalStorage = new LocalStorage(getActivity());
		String userName;
		if (!mStore.get("login_mode", "")
				.equalsIgnoreCase("GuestUser")) {
			userName = ""
					+ mLocalStorage.get(
							"end_user_name", "");
		} else {
			userName = "I have";
		}

		// msg is "<user> viewed <speaker name> from <expo name> using <app name> More
		// info:<website>"; description is the same without the "More info:" part.
		final String title = getResources().getString(R.string.app_name_sha), 																							
		description =userName + " viewed "+mListItemArrayList.get("name")+" from "+expoEntity.getExpoName()+" using "+getResources().getString(R.string.app_name_sha),
		image = "" + expoEntity.getExpoLogo(), 
		caption = "More info:" + expoEntity.getWebsiteUrl(), 
		link = ""+ expoEntity.getWebsiteUrl(), 
		msg = userName + " viewed "+mListItemArrayList.get("name")+" from "+expoEntity.getExpoName()+" using "+getResources().getString(R.string.app_name_sha)+" "+caption;
		
		
		
		Log.i("image", "" + image);
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.share);
		// ColorDrawable(0) is fully transparent, so only the share layout itself is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// One ACTION_SEND intent is shared by the three intent-based icons; each sets its own
		// type, package and text before starting it.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		ImageView imgFB = (ImageView) dialog.findViewById(R.id.ImageViewfb);
		ImageView imgTweeter = (ImageView) dialog
				.findViewById(R.id.ImageViewtw);
		ImageView imgGPlus = (ImageView) dialog
				.findViewById(R.id.imageViewgplus);
		ImageView imgLinkedIn = (ImageView) dialog
				.findViewById(R.id.imageViewlinkedin);
		TextView txtMsg = (TextView) dialog.findViewById(R.id.txtmsg);
		LinearLayout llApps = (LinearLayout) dialog.findViewById(R.id.llapps);

		// When none of the four apps is installed, the app row is hidden and a message is shown
		// instead.
		if (!Utils.isAppInstalledOrNot(getActivity(),
				"com.twitter.android")
				&& !Utils.isAppInstalledOrNot(
						getActivity(), "com.google.android.apps.plus")
				&& !Utils.isAppInstalledOrNot(
						getActivity(), "com.facebook.katana")
				&& !Utils.isAppInstalledOrNot(
						getActivity(), "com.linkedin.android")) {

			llApps.setVisibility(View.GONE);
			txtMsg.setVisibility(View.VISIBLE);
		} else {
			txtMsg.setVisibility(View.GONE);
			llApps.setVisibility(View.VISIBLE);
			if (!Utils.isAppInstalledOrNot(
					getActivity(), "com.twitter.android")) {
				imgTweeter.setVisibility(View.GONE);
			}
			if (!Utils.isAppInstalledOrNot(getActivity(),
					"com.google.android.apps.plus")) {
				imgGPlus.setVisibility(View.GONE);
			}
			if (!Utils.isAppInstalledOrNot(
					getActivity(), "com.facebook.katana")) {
				imgFB.setVisibility(View.GONE);
			}
			if (!Utils.isAppInstalledOrNot(
					getActivity(), "com.linkedin.android")) {
				imgLinkedIn.setVisibility(View.GONE);
			}
		}
		imgFB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils
						.checkeInternetConnection(getActivity())) {
					// The feed is kept in a field, so onLoginListener can publish it after a login
					// that this click starts.
					feed = new Feed.Builder()
							.setMessage("")
							.setName(title)
							.setCaption(caption)
							.setDescription(description)
							.setPicture(image)
							.setLink(link).build();

					// With an open session the feed is published at once; otherwise login runs
					// first and onLogin publishes it.
					if (SpeakerDetailsTabActivity.mSimpleFacebook
							.getSession() != null) {
						Log.i("",
								"Logged in session not null");
						SpeakerDetailsTabActivity.mSimpleFacebook
								.publish(feed, true,
										onPublishListener);
					} else {
						Log.i("",
								"Logged insession Null");
						SpeakerDetailsTabActivity.mSimpleFacebook
								.login(onLoginListener);
					}
				} else {
					Utils.commonDialog(
							getActivity(),
							getResources().getString(
									R.string.app_name_sha),
							getResources().getString(
									R.string.no_internet),
							getResources().getString(
									R.string.ok), "",
							"error");
				}
			}
		});
		imgTweeter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils
						.checkeInternetConnection(getActivity())) {

					intent.setType("text/plain");

					// Setting the package sends the text straight to that app without a chooser.
					intent.setPackage("com.twitter.android");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
					startActivity(intent);
				}
				else
				{
					Utils.commonDialog(
							getActivity(),
							getResources().getString(
									R.string.app_name_sha),
							getResources().getString(
									R.string.no_internet),
							getResources().getString(
									R.string.ok), "",
							"error");
				}
			}
		});
		imgGPlus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils
						.checkeInternetConnection(getActivity())) {

					// This intent is typed "image/png" but carries only the text extra.
					intent.setType("image/png");

					intent.setPackage("com.google.android.apps.plus");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
					startActivity(intent);
				}
				else
				{
					Utils.commonDialog(
							getActivity(),
							getResources().getString(
									R.string.app_name_sha),
							getResources().getString(
									R.string.no_internet),
							getResources().getString(
									R.string.ok), "",
							"error");
				}
			}
		});
		imgLinkedIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (Utils
						.checkeInternetConnection(getActivity())) {

					intent.setType("text/plain");

					intent.setPackage("com.linkedin.android");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
					startActivity(intent);
				}
				else
				{
					Utils.commonDialog(
							getActivity(),
							getResources().getString(
									R.string.app_name_sha),
							getResources().getString(
									R.string.no_internet),
							getResources().getString(
									R.string.ok), "",
							"error");
				}

			}
		});
		dialog.show();
	}

	/**
	 * Set by the Facebook icon before publish or login and read by onLogin.
	 */
	Feed feed;

	/**
	 * Drives the progress dialog during login: onThinking shows it and each outcome hides it. Only
	 * a successful login goes on to publish the stored feed.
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
			// Publishes the feed built by the share click that started this login.
			SpeakerDetailsTabActivity.mSimpleFacebook.publish(feed, true, onPublishListener);
		}

		@Override
		public void onNotAcceptingPermissions(Type type) {
			hideProgressDialog();
		}
	};

	/**
	 * Set in onCreateView to attachment.jpg at the root of external storage.
	 */
	File pictureFile;	

	/**
	 * Downloads the expo logo over HTTP into attachment.jpg in external storage, deleting any
	 * earlier copy first. All failures are printed and swallowed.
	 */
	public void share_image_text_GPLUS() {
		try {
			File rootSdDirectory = Environment.getExternalStorageDirectory();
			// A local File with the same path shadows the field.
			File pictureFile = new File(rootSdDirectory, "attachment.jpg");

			if (pictureFile.exists()) {
				pictureFile.delete();

			}

			pictureFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(pictureFile);

			URL url = new URL(expoEntity.getExpoLogo());
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);
			connection.connect();

			InputStream in = connection.getInputStream();
			// Copies the response in 1024-byte chunks until read returns no more data.
			byte[] buffer = new byte[1024];
			int size = 0;
			while ((size = in.read(buffer)) > 0) {
				fos.write(buffer, 0, size);

			}
			fos.close();
		} catch (Exception e) {
			System.out.print(e);

		}

	}

	OnPublishListener onPublishListener = new OnPublishListener() {

		@Override
		public void onComplete(String postId) {
            Log.i("fb publish", "Published successfully. The new post id = " + postId);
		}

	};

	 /**
	  * Receives the geocoding result on the main thread. "lat,lon" text opens the map. "notfound"
	  * or unparsable text retries once with "city,country" from the speaker row, and after that
	  * shows "Address not found".
	  */
	 private class GeocoderHandler extends Handler {
	        @Override
	        public void handleMessage(Message message) {
	        	Log.i("-map----->>", "-----handleMessage-------0---");
	            String locationAddress;
	            // getAddressFromLocation always sends what 1 with an "address" string, so the
	            // default branch is not taken for its messages.
	            switch (message.what) {
	            case 1:
	                Bundle bundle = message.getData();
	                locationAddress = bundle.getString("address");
	                break;
	            default:
	                locationAddress = null;
	            }
	            Log.i("geocodes==>>=", ""+ locationAddress);
	            // An empty string goes straight to the toast without a fallback.
	            if (locationAddress.length()!=0) {
	                if (!locationAddress.contains("notfound")) {
	                if (locationAddress.contains(",")) {
	                	try {	                		
			                // "12.5,77.25" splits into "12.5" and "77.25", parsed as latitude then
			                // longitude.
			                String[] arr=locationAddress.split(",");
			                double lat=Double.parseDouble(arr[0]);
			                double lon=Double.parseDouble(arr[1]);
			                showMap(lat,lon);
	                	} catch (Exception e) {
	                		e.printStackTrace();
	                		 // A parse failure is treated like a not-found result: one fallback
	                		 // lookup, then the toast.
	                		 if (countAddress==0)
				                {
				                	getAddressFromLocation(mListItemArrayList
											.get("city_name"
													.trim()
													.toLowerCase())
											+ ","
											+ mListItemArrayList
													.get("country_name"
															.trim()
															.toLowerCase()),
											getActivity(), new GeocoderHandler());
				                	// Marks the fallback as used, so its own failure ends in a
				                	// toast instead of another lookup.
				                	countAddress=1;
				                }else{
				                	justToast("Address not found");
				                }
						}
	                }else{
	                	// Text without a comma gets the same single fallback.
	                	if (countAddress==0)
		                {
		                	getAddressFromLocation(mListItemArrayList
									.get("city_name"
											.trim()
											.toLowerCase())
									+ ","
									+ mListItemArrayList
											.get("country_name"
													.trim()
													.toLowerCase()),
									getActivity(), new GeocoderHandler());
		                	countAddress=1;
		                }else{
		                	justToast("Address not found");
		                }
	                	}
	                }else
	                {
	                	// A "notfound" reply gets the same single fallback.
	                	if (countAddress==0)
		                {
		                	getAddressFromLocation(mListItemArrayList
									.get("city_name"
											.trim()
											.toLowerCase())
									+ ","
									+ mListItemArrayList
											.get("country_name"
													.trim()
													.toLowerCase()),
									getActivity(), new GeocoderHandler());
		                	countAddress=1;
		                }else{
		                	justToast("Address not found");
		                }
	                }
	            }else{
	            	justToast("Address not found");
                }
	        }
	    }
	
	/**
	 * Opens a map app at the coordinates with a labelled pin at zoom 16.
	 */
	@SuppressWarnings("deprecation")
	public void showMap(double latitude, double longitude) {
		try {
			String label = "Exhibitors location";
			String uriBegin = "geo:" + latitude + "," + longitude;
			String query = latitude + "," + longitude + "(" + label + ")";
			String encodedQuery = Uri.encode(query);
			// For lat 12.5 and lon 77.25 this gives
			// "geo:12.5,77.25?q=12.5%2C77.25(Exhibitors%20location)&z=16"; Uri.encode turns the
			// comma and space into escapes and leaves the parentheses.
			String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
			Uri uri = Uri.parse(uriString);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			startActivity(intent);	
		} catch (ActivityNotFoundException ex) {
			// Thrown when no installed app handles geo URIs.
			justToast("Your device does not have Google map service");
		}
	}

	// For get Address
	public static void getAddressFromLocation(final String locationAddress,
			final Context context, final Handler handler) {
		// Runs the lookup on a new thread, since network calls are not allowed on the main thread.
		// The result always comes back as a Message posted to the given handler.
		new Thread() {
			@Override
			public void run() {
				Log.i("-map----->>", "-----getAddressFromLocation----------");
				String result = null;
				StringBuilder stringBuilder = new StringBuilder();
		
				try { 

					// Only spaces are escaped, as %20; other characters go into the query
					// unchanged.
					String s = locationAddress.replaceAll(" ", "%20");
				    // Sends the address to the public Google geocoding JSON endpoint.
				    HttpPost httppost = new HttpPost("http://maps.google.com/maps/api/geocode/json?address=" + s + "&sensor=false");
				    HttpClient client = new DefaultHttpClient();
				    HttpResponse response;
				    stringBuilder = new StringBuilder();
					response = client.execute(httppost);
				    HttpEntity entity = response.getEntity();
				    InputStream stream = entity.getContent();
				    int b;
				    // Reads the body one byte at a time, turning each byte into a char.
				    while ((b = stream.read()) != -1) {
				        stringBuilder.append((char) b);
				    }
		    
				    // Starts from an empty object, so a body that is not JSON makes the lookups
				    // below fail and leaves result null.
				    JSONObject jsonObject = new JSONObject();
				    try {
				        jsonObject = new JSONObject(stringBuilder.toString());
		        
				        Log.i("-map----->>", "-----result jsonObject------jsonObject---"+jsonObject);
				    } catch (JSONException e) {
		 
				        e.printStackTrace();
				    }

				    Double lon = new Double(0);
				    Double lat = new Double(0);

				    try { 

				        // Only the first entry of "results" is used. A missing array, entry or key is
				        // caught just below and leaves result null.
				        lon = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
				            .getJSONObject("geometry").getJSONObject("location")
				            .getDouble("lng");

				        lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
				            .getJSONObject("geometry").getJSONObject("location")
				            .getDouble("lat");
				        // For example, lat 6.45 and lon 3.39 give "6.45,3.39", which GeocoderHandler splits
				        // on the comma.
				        result=lat + "," + lon;

				    }
				    catch (Exception e) {
				        e.printStackTrace();
				    }
		    
				    Log.i("-map----->>", "-----result-------val---"+result);
				} catch (ClientProtocolException e) {
			
				} catch (IOException e) {
		
				} finally {
					// The message is built in finally, so the handler is called even when the
					// request throws.
					Message msg = Message.obtain();
					msg.setTarget(handler);
					if (result != null) {
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("address", result);
						msg.setData(bundle);
					} else {
						// A null result is sent as "notfound" with the same what code, and
						// GeocoderHandler tells the two apart by the text.
						msg.what = 1;
						Bundle bundle = new Bundle();
						result = "notfound";
						bundle.putString("address", result);
						msg.setData(bundle);
					}
					msg.sendToTarget();
				}
	
			}
		}.start();
	}
	
	/**
	 * Sends the attending status ("1" or "0") for one session, for the stored end user and the
	 * selected expo. The request runs on Volley's queue. Its listeners set isSuccessAtt and, on
	 * success, update the local session row, then reload the rows.
	 */
	public String callAttending(final String attend, final String session_id) {
		boolean isnet = NetworkUtils
				.isConnectingToInternet(mContext);
		// The user, expo, session and status are sent as query parameters of a GET request, for
		// example attending_status=1 to attend.
		String GET_URL = Globals.SERVER_URL + "/event-app/XPAPI/"
				+ "user.php?operation=userAttendingSession&user_id="
				+ mStore.get("end_user_id", "")
				+ "&event_id="
				+ mStore.get("selected_expo_id", "")
				+ "&session_id=" + session_id + "&attending_status=" + attend;
		Log.i("---->", "---> getAttendees url ===>" + GET_URL);
		Log.i("url i am attending", "->" + GET_URL);
		// The progress dialog stays up until one of the listeners hides it.
		showProgressDialog("Please wait...");
		// The app's shared request queue is used, after Volley's cache is cleared.
		RequestQueue mRequestQueue = AppController.getInstance().getRequestQueue();
		Utils.clearVollyCache();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Request.Method.GET, GET_URL, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						hideProgressDialog();
						Log.i("resp--i am attending>  ", "load-->" + response);
						try {
							// A "message" value of 6 counts as success; any other value or a
							// missing key counts as failure.
							if (response.getInt("message") == 6) {

								isSuccessAtt = "yes";
								// Saves the new status on the session row, so getSessions picks it
								// up on the next read.
								dbSession.updateAttending(session_id, attend);
							} else
								isSuccessAtt = "no";
						} catch (Exception e) {
							hideProgressDialog();
							isSuccessAtt = "no";
						}
						// Reloads the rows so the boxes show the stored attendance.
						getSessions(speakerId);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						Log.d("onErrorResponse  get tips ", "load-->"
								+ error);
						// On a network or server error the rows are still reloaded, so the boxes
						// go back to the stored state.
						isSuccessAtt = "no";
						getSessions(speakerId);
					}
				});
		int socketTimeout = 15000; // 15 seconds

		// Waits 15 seconds per try and uses Volley's default retry count and backoff multiplier.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		jsonObjReq.setRetryPolicy(policy);
		mRequestQueue.add(jsonObjReq);
		// Returned right after queuing, so the value comes from the last finished request, or
		// "yes" before any has finished.
		return isSuccessAtt;

	}
	

}
