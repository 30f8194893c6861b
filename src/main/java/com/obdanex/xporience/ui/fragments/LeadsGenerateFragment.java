/*
 * Collects a trade-show lead on one form and stores it in the local register database.
 * onCreateView wires the views. Spinners, radio groups and the hot/warm/cold buttons write their
 * choices into string fields. regProceed gathers those fields, the badge, up to three photos, an
 * optional cropped profile picture and an optional audio note into a RegisterData. Submit first
 * checks that today lies within the expo's start and end dates; regProceed then checks the badge
 * length, and registerUser asks for confirmation and inserts unless the badge (or email) is
 * already stored. The flags recorder_state, isplaying and isAudioAttached gate photos, clear and
 * submit, and resetForm returns this state to empty.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.SpinnerAdapter;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelLeads;
import com.obdanex.xporience.db.ModelProductCategory;
import com.obdanex.xporience.db.ModelRegister;
import com.obdanex.xporience.db.ProductModel;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.entities.KeyValue;
import com.obdanex.xporience.entities.RegisterData;
import com.obdanex.xporience.net.GetRequest;
import com.obdanex.xporience.net.ResponseListener;
import com.obdanex.xporience.net.XLogic;
import com.obdanex.xporience.ui.LeadsTabActivity;
import com.obdanex.xporience.ui.Productlistdlg;
import com.obdanex.xporience.ui.XPQRScannerLeads;
import com.obdanex.xporience.utils.Globals;

import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check on fragments that declare a constructor with arguments; the form is
 * normally built through the two-argument constructor below.
 */
@SuppressLint("ValidFragment")
public class LeadsGenerateFragment extends XPFragment implements View.OnClickListener, Animation.AnimationListener {
	/**
	 * Request codes for startActivityForResult. onActivityResult uses them to tell a lead photo
	 * from a profile picture, which it sends on to cropping.
	 */
	private static final int CAMERA_PIC_REQUEST = 1111;
	private static final int PROFILE_PIC_REQUEST = 2222;
	private static final int COUNTRY_DATA_REQUEST = 3333;

	Bitmap bm;
	ImageView imgsave, imgdelete, imgplaypause, imCancelReco;
	Context mContext;
	EditText etBadge;
	EditText etFeedback ;
	TextView tvDob;
	Button bSubmit, spIntreste,  bHot, bWarm, bCold, bTakephoto,bScan, bRecord, bClear;
	RadioButton male, female;
	RadioButton single, married, maritalOther, existing, prospective;
	RadioGroup rgUserType;
	ImageView imgaudio,imgPhoto1,imgPhoto2,imgPhoto3,imgDelete1,imgDelete2,imgDelete3,imgProPic,imgeditProPic,imgaudioattachment;
	RelativeLayout rlimage,rlrecorder,rlPhoto1,rlPhoto2,rlPhoto3;
	ArrayList<Map<String, String>> citylist, industrylist;
	ArrayList<Map<String, String>> alist;
	/**
	 * Lead photos in capture order, at most three because the camera case in onClick refuses a
	 * fourth. Index i is shown in rlPhoto(i+1) and sent as user_files_(i+1).
	 */
	ArrayList<Bitmap> alistImages;
	SpinnerAdapter adapter2;
	private ImageView mImageView;
	ScrollView  sv ;
	LinearLayout llAddMore, llMore,llScanned;
	TextView mTextField, tvName, tvEmail, tvAddmore;
	/**
	 * Accepts a birth date only if its year lies between 100 and 15 years before the current year,
	 * inclusive. With current year Y, years Y-100 through Y-15 pass. Only the year is compared, so
	 * the month and day never decide the outcome.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			Calendar c = Calendar.getInstance();
			int cur_mYear = c.get(Calendar.YEAR);
			int cur_mMonth = c.get(Calendar.MONTH);
			int cur_mDay = c.get(Calendar.DAY_OF_MONTH);

			int chk_year1 = cur_mYear-15;
			Log.i("year after substracting 18... ", ""+chk_year1);

			int chk_year2 = cur_mYear - 100;
			Log.i("year after substracting 100... ", ""+chk_year2);

			// On failure the picked values stay in mYear, mMonth and mDay, but the field is
			// emptied and a toast asks for the date again, so regProceed sends an empty date of
			// birth.
			if (mYear<=chk_year1 && mYear>=chk_year2) {
				updateDisplay();
			} else {
				Log.i("in else of DOB.....","");
				tvDob.setText("");
				tvDob.setHint("Day / Month / Year");
				System.out.println("in else of DOB");
				mytoast();
			}
		}
	};
	/**
	 * The framework re-creates fragments through this constructor. After that, stringList is empty
	 * and onCreateView takes expoEntity, which submit and isExpoEnded read, from the stored copy.
	 */
	public LeadsGenerateFragment() {
		super();
	}
	/**
	 * Keeps the expo whose dates and id submit and regProceed use. When a fragment is built this
	 * way, onCreateView finds expoEntity set and does not read it from the store.
	 */
	public LeadsGenerateFragment(Map<String, String> mapNews,ExpoEntity expoEntity) {
		super();
		this.stringList=mapNews;
		this.expoEntity =expoEntity;
	}
	ModelProductCategory dbProductCategory;
	ModelAllFavorites dbAllFavorites;
	ModelLeads dbLeads;
	ModelRegister dbRegister;
	ProductModel dbProductModel;
	/**
	 * Alternating drop-down row backgrounds for SpinnerAdapterLocal, chosen by position modulo the
	 * array length: a translucent white, then a translucent grey.
	 */
	private int[] colors = new int[] { 0x30FFFFFF, 0x30C9C9C9 };
	/**
	 * 1 while the MediaRecorder is running and 0 otherwise. The photo, clear and submit actions
	 * check it and refuse with a toast while it is 1.
	 */
	int recorder_state =0;
	File audiofile = null;
	private MediaPlayer mPlayer = null;
	private static final String LOG_TAG = "AudioRecordTest";
	private static final int CAPTURE_IMAGE = 10;
	MediaRecorder recorder;
	static final String TAG = "MediaRecording";
	Bitmap thumbnail;
	/**
	 * 1 while the recorded note is playing back. Camera, clear and submit refuse while it is set,
	 * and saving or cancelling the note stops playback first.
	 */
	int isplaying = 0;
	/**
	 * 1 after the user attaches the recording with the tick icon. Only then does regProceed encode
	 * the file, and a new recording is refused until this note is deleted.
	 */
	int isAudioAttached = 0;
	int isSameEmail = 0;
	ArrayList<String> alWorkExp = new ArrayList<String>();
	ArrayList<String> alActionType = new ArrayList<String>();
	ArrayList<String> alPrimaryInterest = new ArrayList<String>();
	ArrayList<String> alSaleCycle = new ArrayList<String>();
	
	RegisterData mRD;
	RadioGroup gender;
	RadioGroup maritalStatus;
	private int mYear;
	private int mMonth;
	private int mDay;
	Chronometer crono;
	private SpinnerAdapter mIndustriesAdp;
	Spinner  spIndustry,spWorkexp,spActionType,spPrimaryInterest,spSaleCycle;
	String strCountry ="", country = "", city = "", city_id = "";
	String encodedImage = "", strgender="", strMarital ="", strUserType ="", strlike = "";
	String strCountryCode = "", strWorkExp ="", strIndustry="", strEmail="", strActionType ="", strPrimaryInterest ="", strSaleCycle ="", strProductInterested ="", strAudio ="",strCountryid ="";
	String strcurrentdate = "";
	public long photoFileLength; 
	/**
	 * Shared camera output file. Every capture overwrites it, onActivityResult decodes it back,
	 * and mFileTemp points at the same path for the crop step.
	 */
	public static String path = Environment.getExternalStorageDirectory() + "/myimg1.jpg";
	/**
	 * Static, so its value outlives any one fragment. Clear and resetForm set it back to empty,
	 * and regProceed sends it as the city id.
	 */
	public static String strCityId = "";
	public static String countryOrCity = "";
	public static final int REQUEST_CODE_CROP_IMAGE = 3	;
	private File mFileTemp;
	/**
	 * Shows the playback position as 00:SS every 100 ms while mPlayer exists. Whole minutes are
	 * subtracted out and not displayed, so 75 000 ms gives mi 1, se 75, sl 15 and shows 00:15.
	 * Once stopPlaying sets mPlayer to null, the next run does not repost and the loop ends.
	 */
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {
			try {
				if (mPlayer != null) {
					int currentPosition = mPlayer.getCurrentPosition();
					long mi = TimeUnit.MILLISECONDS.toMinutes(currentPosition);
					long se = TimeUnit.MILLISECONDS.toSeconds(currentPosition);
					long sl = se - TimeUnit.MINUTES.toSeconds(mi);
					// Pads single-digit seconds, so 7 shows as 00:07 and 12 as 00:12.
					if (String.valueOf(sl).length() == 1) {
						mTextField.setText(String.format("00:0%d", new Object[] { Long.valueOf(sl) }));
					} else {
						mTextField.setText(String.format("00:%d", new Object[] { Long.valueOf(sl) }));
					}

					myHandler.postDelayed(this, 100L);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created with the fragment on the main thread, so UpdateSongTime runs there and may update
	 * mTextField.
	 */
	Handler myHandler = new Handler();

	/**
	 * Static path of the audio note. onCreateView points it at audiorecordtest.3gp on external
	 * storage, and recording, playback, the media library insert and encoding all use this one
	 * file, so each new take overwrites the previous one.
	 */
	private static String mFileName = null;
	int addmoreOpened = 0;

	/**
	 * Backing list for the industry spinner adapter. Once parseIndustry has run, index 0 is the
	 * "Select Industry" prompt and the rest are server entries in response order.
	 */
	private List<KeyValue> mIndustries = new ArrayList<KeyValue>();
	ExpoEntity expoEntity;
	Map<String, String> stringList = new HashMap<String, String>();
	/**
	 * Static so the product list screen started from spIntreste can read the list. Each tap
	 * refills it from the database for the selected expo.
	 */
	public static ArrayList<Map<String, String>> alistProduct = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_generate_leads, container,false);
		mContext = getActivity().getApplicationContext();
		if (expoEntity == null)
			expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));
		dbProductCategory = new ModelProductCategory(mContext);
		dbAllFavorites = new ModelAllFavorites(mContext);
		dbLeads = new ModelLeads(mContext);
		dbRegister = new ModelRegister(mContext);
		dbProductModel = new ProductModel(mContext);
		// Empties the shared product selection so a new form starts with none. onResume shows its
		// size, and regProceed sends its contents.
		Globals.alistSateManage.clear();
		// Every audio step works on this one path, so it must be set before the record button can
		// be used.
		mFileName = Environment.getExternalStorageDirectory().toString();
		mFileName += "/audiorecordtest.3gp";

		// Both branches point mFileTemp at the same camera file, so the storage state does not
		// change where the crop result is read from.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(path);
		} else {
			mFileTemp = new File(path);
		}
		citylist = new ArrayList<Map<String, String>>();
		alistImages = new ArrayList<Bitmap>();

		sv = (ScrollView) rootView.findViewById(R.id.scrollView1);
		tvDob = (TextView) rootView.findViewById(R.id.tvdate);
		mTextField = (TextView) rootView.findViewById(R.id.tvtimer);
		tvName = (TextView) rootView.findViewById(R.id.tvName);
		tvEmail = (TextView) rootView.findViewById(R.id.tvEmail);
		tvAddmore = (TextView) rootView.findViewById(R.id.tvAddmore);
		etBadge = (EditText) rootView.findViewById(R.id.etBadge);
		etFeedback = (EditText) rootView.findViewById(R.id.etfeedback);
		
		spIndustry = (Spinner) rootView.findViewById(R.id.spindustry);
		spWorkexp = (Spinner) rootView.findViewById(R.id.spworkexp);
		spActionType = (Spinner) rootView.findViewById(R.id.spactiontype);
		spSaleCycle = (Spinner) rootView.findViewById(R.id.Spsalecycle);
		spPrimaryInterest = (Spinner) rootView.findViewById(R.id.spprimary_interest);
		bSubmit = (Button) rootView.findViewById(R.id.butsubmit);
		bClear = (Button) rootView.findViewById(R.id.butclear);
		spIntreste = (Button)rootView.findViewById(R.id.spintreste);
		bHot = (Button) rootView.findViewById(R.id.bhot);
		bWarm = (Button) rootView.findViewById(R.id.bwarm);
		bCold = (Button) rootView.findViewById(R.id.bcold);
		bTakephoto = (Button) rootView.findViewById(R.id.button2);
		bRecord = (Button) rootView.findViewById(R.id.but_record);
		bScan = (Button) rootView.findViewById(R.id.butScan);
		rlimage = (RelativeLayout) rootView.findViewById(R.id.rlimage);
		rlrecorder = (RelativeLayout) rootView.findViewById(R.id.rlrecorder);
		imgPhoto1 = (ImageView) rootView.findViewById(R.id.imgCategory);
		imgPhoto2 = (ImageView) rootView.findViewById(R.id.imgphoto2);
		imgPhoto3 = (ImageView) rootView.findViewById(R.id.imgphoto3);
		imgDelete1 = (ImageView) rootView.findViewById(R.id.imgdelete1);
		imgDelete2 = (ImageView) rootView.findViewById(R.id.imgdelete2);
		imgDelete3 = (ImageView) rootView.findViewById(R.id.imgdelete3);
		imgProPic = (ImageView) rootView.findViewById(R.id.imagProPic);
		imgeditProPic = (ImageView) rootView.findViewById(R.id.imgeditProPic);
		imgplaypause = (ImageView) rootView.findViewById(R.id.implaypause);
		imgsave = (ImageView) rootView.findViewById(R.id.immenu);
		imCancelReco = (ImageView) rootView.findViewById(R.id.imcancel_reco);
		
		imgaudio = (ImageView) rootView.findViewById(R.id.imaudio);
		imgdelete = (ImageView) rootView.findViewById(R.id.imdelete_attached_audio);
		
		imgaudioattachment = (ImageView) rootView.findViewById(R.id.imattached);
		llMore = (LinearLayout) rootView.findViewById(R.id.ll_more);
		llScanned = (LinearLayout) rootView.findViewById(R.id.ll_scanned);
		llAddMore = (LinearLayout) rootView.findViewById(R.id.ll_addMore);
		rlPhoto1 = (RelativeLayout) rootView.findViewById(R.id.rlphoto1);
		rlPhoto2 = (RelativeLayout) rootView.findViewById(R.id.rlphoto2);
		rlPhoto3 = (RelativeLayout) rootView.findViewById(R.id.rlphoto3);
		crono = (Chronometer) rootView.findViewById(R.id.chronometer1);
		// The chronometer only keeps time. Its text is copied to mTextField on each tick, so the
		// widget itself stays hidden.
		crono.setVisibility(View.GONE);

		llAddMore.setOnClickListener(this);
		bHot.setOnClickListener(this);
		bWarm.setOnClickListener(this);
		bCold.setOnClickListener(this);
		bTakephoto.setOnClickListener(this);
		bRecord.setOnClickListener(this);
		imgplaypause.setOnClickListener(this);
		imgsave.setOnClickListener(this);
		imCancelReco.setOnClickListener(this);
		imgdelete.setOnClickListener(this);
		tvDob.setOnClickListener(this);
		bSubmit.setOnClickListener(this);
		bClear.setOnClickListener(this);
		imgDelete1.setOnClickListener(this);
		imgDelete2.setOnClickListener(this);
		imgDelete3.setOnClickListener(this);
		imgeditProPic.setOnClickListener(this);
		imgProPic.setOnClickListener(this);
		bScan.setOnClickListener(this);
		maritalStatus = (RadioGroup) rootView.findViewById(R.id.maritalStatus);
		gender = (RadioGroup) rootView.findViewById(R.id.rgGender);
		rgUserType = (RadioGroup) rootView.findViewById(R.id.RadioGroupType);
		male = (RadioButton) rootView.findViewById(R.id.male);
		female = (RadioButton) rootView.findViewById(R.id.female);
		single = (RadioButton) rootView.findViewById(R.id.single);
		married = (RadioButton) rootView.findViewById(R.id.married);
		maritalOther = (RadioButton) rootView.findViewById(R.id.mariatlOther);
		existing = (RadioButton) rootView.findViewById(R.id.RadioButtonexist);
		prospective = (RadioButton) rootView.findViewById(R.id.RadioButtonprop);

		// Reloads the products of the selected expo on every tap. The static alistProduct is
		// reassigned, so the list screen always sees the fresh result. With no products, only a
		// toast appears.
		spIntreste.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alistProduct.clear();	
				alistProduct = dbProductModel.getProductList(mStore.get("selected_expo_id", ""));
				if(alistProduct.size() == 0)
					Toast.makeText(getActivity(), R.string.no_Products, Toast.LENGTH_LONG).show();
				else {

					startActivity(new Intent(mContext, Productlistdlg.class));
				}
			}
		});

		// Position 0 is the prompt row added when the lists are built in onCreateView, so it maps
		// to an empty value. Other positions index alWorkExp, which backs the adapter one to one.
		// The three spinners below follow the same rule.
		spWorkexp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position == 0){
					strWorkExp = "";	
				}else{
					strWorkExp = alWorkExp.get(position);					
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Stores the numeric id of the chosen KeyValue rather than its label. Position 0 is the
		// "Select Industry" prompt that parseIndustry puts first.
		spIndustry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position == 0){
					strIndustry = "";	
				}else{
					Log.i("","mIndustries===>"+mIndustries.get(spIndustry.getSelectedItemPosition()).getValue());
					Log.i("","mIndustries===>"+mIndustries.get(spIndustry.getSelectedItemPosition()).getId());
					strIndustry = mIndustries.get(spIndustry.getSelectedItemPosition()).getId()+"";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spActionType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position == 0){
					strActionType = "";	
				}else{
					strActionType = alActionType.get(position);					
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spPrimaryInterest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position == 0){
					strPrimaryInterest = "";	
				}else{
					strPrimaryInterest = alPrimaryInterest.get(position);					
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		}); 
		spSaleCycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position == 0){
					strSaleCycle = "";	
				}else{
					strSaleCycle = alSaleCycle.get(position);					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		}); 
		// Maps the checked button to codes 1 single, 2 married and 3 other, and swaps the
		// drawables by hand. The else branch also runs when clearCheck in resetForm leaves nothing
		// checked, which briefly sets strMarital to 3 until resetForm empties it again a few lines
		// later.
		maritalStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				if(single.isChecked())
				{
					single.setButtonDrawable(R.drawable.radio_active);
					married.setButtonDrawable(R.drawable.radio);
					maritalOther.setButtonDrawable(R.drawable.radio);
					strMarital = "1";
				}
				else if(married.isChecked())
				{
					married.setButtonDrawable(R.drawable.radio_active);
					single.setButtonDrawable(R.drawable.radio);
					maritalOther.setButtonDrawable(R.drawable.radio);
					strMarital = "2";
				}
				else
				{
					maritalOther.setButtonDrawable(R.drawable.radio_active);
					married.setButtonDrawable(R.drawable.radio);
					single.setButtonDrawable(R.drawable.radio);
					strMarital = "3";
				}
			}
		});
		// Codes are 1 for male and 2 for female. When nothing is checked, neither branch runs and
		// the value stays as it was, which is why resetForm empties strgender itself.
		gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				if(male.isChecked())
				{
					male.setButtonDrawable(R.drawable.radio_active);
					female.setButtonDrawable(R.drawable.radio);
					strgender = "1";
				}
				else if(female.isChecked())
				{
					female.setButtonDrawable(R.drawable.radio_active);
					male.setButtonDrawable(R.drawable.radio);
					strgender = "2";
				}
			}
		});
		// Codes are 1 for an existing customer and 2 for a prospective one, sent as Existing_user.
		rgUserType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				if(existing.isChecked())
				{
					existing.setButtonDrawable(R.drawable.radio_active);
					prospective.setButtonDrawable(R.drawable.radio);
					strUserType = "1";
				}
				else if(prospective.isChecked())
				{
					prospective.setButtonDrawable(R.drawable.radio_active);
					existing.setButtonDrawable(R.drawable.radio);
					strUserType = "2";
				}
			}
		});

		// Hide the keyboard while the user drags over the form
		rootView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					View focused = getActivity().getCurrentFocus();
					if(focused != null){
						imm.hideSoftInputFromWindow(focused.getWindowToken(),0);
					}
				}
				// Returning false leaves the touch unconsumed, so scrolling and field input still
				// work after the keyboard is hidden.
				return false;
			}
		});

		try {
		
		// Builds the four local spinners from the constants JSON cached under constants_details.
		// Each list gets a prompt at index 0 before the server values, which the listeners'
		// position 0 checks rely on. An empty or unparsable cache throws here, and the spinners
		// are left with no adapter.
		String constantsData = mStore.get("constants_details", "");
		JSONObject jObjConstantData = new JSONObject(constantsData);
		if(jObjConstantData.length() > 0){
			// One try covers all four arrays. A missing key, such as NextActionType, therefore
			// leaves that spinner and every one built after it without entries.
			try {
				JSONArray workExp=	jObjConstantData.getJSONArray("WorkExp");
				alWorkExp.clear();
				alWorkExp.add("Select work experience");
				for(int i = 0; i < workExp.length() ; i++){
					JSONObject obj = workExp.getJSONObject(i);
					String exp = obj.getString("Exp");
					alWorkExp.add(exp);
				}
				String[] array4 = new String[alWorkExp.size()];
				alWorkExp.toArray(array4);
				SpinnerAdapterLocal adapter4 = new SpinnerAdapterLocal(getActivity(),android.R.layout.simple_dropdown_item_1line,array4);
				spWorkexp.setAdapter(adapter4);
				
				JSONArray nextActionType=	jObjConstantData.getJSONArray("NextActionType");
				alActionType.clear();
				alActionType.add("Select next action type");
				for(int i = 0; i < nextActionType.length() ; i++){
					JSONObject obj = nextActionType.getJSONObject(i);
					String type = obj.getString("Type");
					alActionType.add(type);
				}
				String[] array5 = new String[alActionType.size()];
				alActionType.toArray(array5);
				SpinnerAdapterLocal adapter5 = new SpinnerAdapterLocal(getActivity(),android.R.layout.simple_dropdown_item_1line,array5);
				spActionType.setAdapter(adapter5);
				
				JSONArray primaryInterest=	jObjConstantData.getJSONArray("PrimaryInterest");
				alPrimaryInterest.clear();
				alPrimaryInterest.add("Select primary interest");
				for(int i = 0; i < primaryInterest.length() ; i++){
					JSONObject obj = primaryInterest.getJSONObject(i);
					String interest = obj.getString("Interest");
					alPrimaryInterest.add(interest);
				}
				String[] array6 = new String[alPrimaryInterest.size()];
				alPrimaryInterest.toArray(array6);
				SpinnerAdapterLocal adapter6 = new SpinnerAdapterLocal(getActivity(),android.R.layout.simple_dropdown_item_1line,array6);
				spPrimaryInterest.setAdapter(adapter6);
				
				
				JSONArray salesCycle=	jObjConstantData.getJSONArray("SalesCycle");
				alSaleCycle.clear();
				alSaleCycle.add("Select sale cycle");
				for(int i = 0; i < salesCycle.length() ; i++){
					JSONObject obj = salesCycle.getJSONObject(i);
					String cycle = obj.getString("Cycle");
					alSaleCycle.add(cycle);
				}
				String[] array7 = new String[alSaleCycle.size()];
				alSaleCycle.toArray(array7);
				SpinnerAdapterLocal adapter7 = new SpinnerAdapterLocal(getActivity(),android.R.layout.simple_dropdown_item_1line,array7);
				spSaleCycle.setAdapter(adapter7);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return rootView;
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Clears the target fragment reference before state is saved, so no target is recorded in
		// the saved state.
		setTargetFragment(null, 0);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Sets the adapter of the industry spinner.
	 */

	private void setIndustryAdapter() {
		// Performs the same setup that onResume does. The adapter wraps the shared mIndustries
		// list, so later changes from parseIndustry appear after notifyDataSetChanged.
		mIndustriesAdp = new SpinnerAdapter(getActivity(), mIndustries, "Leads");
		spIndustry.setAdapter(mIndustriesAdp);
	}

	/**
	 * Loads the industries from the API and caches them.
	 */

	private void initIndustry() {
		Map<String, String> params = new HashMap<String,String>();
		params.put("operation", "getIndustry");
		String mUrl = Globals.SERVER_URL + "/expo/XPAPI/user.php?" + GetRequest.urlEncodeUTF8(params);
		Log.i("url -->>>", "url -industry->>>"+ mUrl);

		// With no connection nothing is requested. onResume uses the cached industry_details
		// instead in that case.
		if (NetworkUtils.isConnectingToInternet(getActivity())) {
			Utils.clearVollyCache();
			XLogic.getCountry(new ResponseListener() {
				@Override
				public void onResponse(JSONObject json) {
					super.onResponse(json);
					Log.i("respo -->>>", "finish  industry resp"+ json);
					try {
						// The response is cached only when data is non-empty, so an empty reply
						// never replaces a stored list. It is still passed to parseIndustry either
						// way.
						JSONArray mArr = json.getJSONArray("data");
						if (mArr.length() > 0) {
							mStore.set("industry_details", json.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					parseIndustry(json);
				}
				@Override
				public void onErrorResponse(VolleyError e) {
					super.onErrorResponse(e);
					Utils.handleError(getActivity().getApplicationContext(), e, 0);
				}
			}, params);
		}
	}

	/**
	 * parse industry JSON 
	 * @param obj industry response
	 */

	private void parseIndustry(JSONObject obj) {
		// Only status 1 with message 6 rebuilds the list. Any other code leaves mIndustries as it
		// was; status 0 with message 1 shows the generic error toast.
		try {
			if (obj.getInt("status") == 1) {
				int msgCode = obj.getInt("message");
				switch (msgCode) {
				case 6:
					JSONArray mArr = obj.getJSONArray("data");
					mIndustries.clear();
					// The prompt row keeps index 0 so that the spinner listener can treat position
					// 0 as no choice.
					KeyValue tmp = new KeyValue("-", "Select Industry");
					mIndustries.add(tmp);
					for (int i = 0; i < mArr.length(); i++) {
						JSONObject jobj = mArr.getJSONObject(i);
						KeyValue x = new KeyValue(jobj.getString("expo_industry_id"), jobj
								.getString("expo_industry_name"));
						// The integer id set here is what the spinner listener stores as
						// strIndustry, so it must match expo_industry_id.
						x.setId(Integer.parseInt(jobj.getString("expo_industry_id")));
						mIndustries.add(x);
					}
					mIndustriesAdp.notifyDataSetChanged();
					// Preselects the entry whose name equals end_user_industry_name. The loop does
					// not stop at the first match, so with duplicate names the last one wins.
					for (int i = 0; i < mIndustries.size(); i++) {
						KeyValue kv = mIndustries.get(i);
						if (kv.getValue().equals(mStore.get("end_user_industry_name", ""))) {
							spIndustry.setSelection(i);
						}
					}

					break;

				default:
					break;
				}

			} else if (obj.getInt("status") == 0) {
				int msgCode = obj.getInt("message");
				switch (msgCode) {
				case 1:
					justToast(getResources().getString(R.string.something_wrong));
					break;

				default:
					break;
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
			hideProgressDialog();

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			setTheme();
			// A new adapter is made on each resume over the same mIndustries list. parseIndustry,
			// called below directly or after the network reply, then fills it and notifies it.
			mIndustriesAdp = new SpinnerAdapter(getActivity(), mIndustries, "Leads");
			spIndustry.setAdapter(mIndustriesAdp);
			// Shows how many products were chosen on the product screen; three selections display
			// as [ 3 ] after the label.
			if(Globals.alistSateManage.size()!=0){
				spIntreste.setText(Html.fromHtml("Selected product/service of interest <font color='DimGray'>       [ "+Globals.alistSateManage.size()+"  ]</font>"));

			}else{
				spIntreste.setText("Select product/service of interest");
			}

			// Online, a fresh list is fetched; offline, the cached industry_details is parsed;
			// with no cache, only a no-internet toast appears and the spinner stays empty.
			if(NetworkUtils.isConnectingToInternet(getActivity())){
				Log.i("end user id ===", ""+mStore.get("end_user_id", ""));
				initIndustry();
				
			}
			else{
				if(mStore.get("industry_details", "").equals("")){
					justToast(getResources().getString(R.string.no_internet));
				}
				else{
					try {
						String industryData = mStore.get("industry_details", "");
						JSONObject industryJSON = new JSONObject(industryData);
						parseIndustry(industryJSON);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Reads the selected expo's theme JSON and recolours the Scan, Clear and Submit buttons. Every
	 * key read here must exist, because getString throws on a missing one and the catch then skips
	 * all recolouring. Only the button background and text colours change any view.
	 */
	private void setTheme() {
		try{

		Res res=new Res(mContext.getResources());
		ModelExpoTheme obj= new ModelExpoTheme(mContext);
		String colorString= ""+obj.getExpoTheme(mStore.get("selected_expo_id", "")) ;
		Log.d(EventListFragment.class.getSimpleName(), "Dana==="+colorString);
		JSONObject jsonObj= new JSONObject(colorString);
		String  list_bg_color=	""+jsonObj.getString("list_bg_color");
		String  list_txt_color=	""+jsonObj.getString("list_txt_color");
		String  list_subtxt_color=	""+jsonObj.getString("list_subtxt_color");
		String button_bg_color=	""+jsonObj.getString("button_bg_color");
		String  button_active_color=	""+jsonObj.getString("button_bg_color_active");
		String  button_text_color=	""+jsonObj.getString("button_text_color");
		String  button_active_text_color=	""+jsonObj.getString("button_text_color_active");
		String session_color=	""+jsonObj.getString("session_strip_color");
		
		
		// An empty background colour leaves the buttons with their layout drawables.
		if(!new StringBuilder().append(button_bg_color).toString().equals("")){
			Drawable roundDrawable = Utils.changeButtonBgColor(mContext, res,
				R.drawable.selector_button_rounded_hotel, R.color.hotel_button,
				Color.parseColor(button_bg_color));
				// setBackground exists only from API 16 (Jelly Bean), so older devices use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					bScan.setBackgroundDrawable(roundDrawable);
				} else {
					bScan.setBackground(roundDrawable);
				}
				// Clear and Submit share one drawable built from the square selector, while Scan
				// gets the rounded one.
				roundDrawable = Utils.changeButtonBgColor(mContext, res,
						R.drawable.selector_button_hotel, R.color.hotel_button,
						Color.parseColor(button_bg_color));
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					bClear.setBackgroundDrawable(roundDrawable);
					bSubmit.setBackgroundDrawable(roundDrawable);
				} else {
					bClear.setBackground(roundDrawable);
					bSubmit.setBackground(roundDrawable);
				}

			 
		}

		// An empty text colour leaves the layout's text colour; otherwise all three buttons get
		// the same colour.
		if(!new StringBuilder().append(button_text_color).toString().equals("")){
			bScan.setTextColor(res.setNewColor(R.color.white, Color.parseColor(button_text_color)));
			bClear.setTextColor(res.setNewColor(R.color.white, Color.parseColor(button_text_color)));
			bSubmit.setTextColor(res.setNewColor(R.color.white, Color.parseColor(button_text_color)));
		}

		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		}


	@Override
	public void onStart() {
		super.onStart();
		// Reports the host activity's start and stop to Google Analytics through EasyTracker.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		System.gc();
	}


	@Override
	public void onClick(View v) {
		// The camera cases pass this URI as EXTRA_OUTPUT, so the full picture is written to path
		// instead of being returned in the Intent.
		Uri outputFileUri = Uri.fromFile(new File(path));
		switch (v.getId()) {
		case R.id.tvdate:
			// The picker opens 18 years before today, a default inside the 15 to 100 year range
			// that mDateSetListener accepts.
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mYear = mYear - 18;
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			Log.i("current year ", ""+mYear);
			Log.i("current month ", ""+mMonth);
			Log.i("current day ", ""+mDay);
			DatePickerDialog DPD = new DatePickerDialog(getActivity(), mDateSetListener, mYear, mMonth, mDay);
			DatePicker dp = DPD.getDatePicker();
			// Shows only the day, month and year spinners, not the calendar view.
			dp.setCalendarViewShown(false);
			DPD.show();
			break;
		case R.id.button2:
			// A lead photo is refused while recording or playing, and once three photos are kept.
			if (recorder_state == 0)
			{
				if(isplaying == 0)
					if(alistImages.size()<3){
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
						startActivityForResult(intent, CAMERA_PIC_REQUEST);}
					else
						Toast.makeText(mContext, R.string.photo_limit, Toast.LENGTH_LONG)
						.show();
				else
				{
					Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
				}

			}
			else
			{
				Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.butScan:
			// The scanner's result comes back under CAPTURE_IMAGE and is parsed at the end of
			// onActivityResult.
			Intent intent1 = new Intent(getActivity(), XPQRScannerLeads.class);
			startActivityForResult(intent1, CAPTURE_IMAGE);
			break;
		// Tapping the picture and tapping its edit icon start the same capture. The
		// PROFILE_PIC_REQUEST result is then sent to the crop screen.
		case R.id.imagProPic:
			if (recorder_state == 0)
			{
				if(isplaying == 0){
					Intent proIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					proIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
					startActivityForResult(proIntent, PROFILE_PIC_REQUEST);
				}
				else
				{
					Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
				}}
			else
			{
				Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.imgeditProPic:
			if (recorder_state == 0)
			{
				if(isplaying == 0){
					Intent proIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					proIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
					startActivityForResult(proIntent, PROFILE_PIC_REQUEST);
				}
				else
				{
					Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
				}}
			else
			{
				Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
			}
			break;
		// confirmDialog takes the list index, so the three delete icons map to indexes 0, 1 and 2.
		case R.id.imgdelete1:
			confirmDialog(0);
			break;
		case R.id.imgdelete2:
			confirmDialog(1);
			break;
		case R.id.imgdelete3:
			confirmDialog(2);
			break;
		case R.id.but_record:
			// Starting a recording is refused while a saved note is attached. Every take writes to
			// the same file, so the user must delete the attached note first.
			if (recorder_state == 0)
			{
				if(isAudioAttached == 0)
				{
					imgdelete.setVisibility(View.GONE);
					rlrecorder.setVisibility(View.VISIBLE);
					imgplaypause.setVisibility(View.INVISIBLE);
					imgsave.setVisibility(View.INVISIBLE);
					imCancelReco.setVisibility(View.INVISIBLE);
					Toast.makeText(mContext, R.string.Speak_Now, 20000).show();
					Log.i("", "SystemClock.elapsedRealtime() "+SystemClock.elapsedRealtime());
					// Resets the chronometer base so the count starts at zero for this take.
					crono.setBase(SystemClock.elapsedRealtime());
					crono.start();

					crono.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
						@Override
						public void onChronometerTick(Chronometer chronometer) {

							Log.i("", "chronometer.getText() "+chronometer.getText().toString());
							// Caps a note at 20 seconds. The chronometer text reads 00:20 or 0:20
							// depending on its format, and at that tick recording stops just as if
							// the user had pressed stop.
							if(chronometer.getText().equals("00:20") || chronometer.getText().equals("0:20")){
								Toast.makeText(mContext, "stop ", 20000).show();
								bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.record, 0, 0, 0);
								crono.stop();
								stopRecording();
								recorder_state = 0;
								imgplaypause.setVisibility(View.VISIBLE);
								imgsave.setVisibility(View.VISIBLE);
								imCancelReco.setVisibility(View.VISIBLE);
								mTextField.setText(chronometer.getText().toString());
							}
							else{
								mTextField.setText(chronometer.getText().toString());
							}
						}
					});
					bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stop_record, 0, 0, 0);
					// If the recorder cannot start, the UI returns to idle and break leaves the
					// switch before recorder_state is set.
					try {
						startRecording(v);
					} catch (IOException e) {
						e.printStackTrace();
						crono.stop();
						bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.record, 0, 0, 0);
						mTextField.setText("00:00");
						break;
					}
					// This flag blocks photos, clear and submit until recording stops. It is set
					// only once the recorder has started.
					recorder_state = 1;
				}
				else
					Toast.makeText(mContext, R.string.delete_attached_file, Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(mContext, "stop ", 20000).show();
				bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.record, 0, 0, 0);
				crono.stop();
				stopRecording();
				recorder_state = 0;
				imgplaypause.setVisibility(View.VISIBLE);
				imgsave.setVisibility(View.VISIBLE);
				imCancelReco.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.imdelete_attached_audio:
			// Deleting only clears the attached flag and resets the recorder panel. The file on
			// disk stays until the next recording overwrites it.
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle("Alert");
			alert.setMessage("Do you want to delete audio ?");
			alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					isAudioAttached = 0;
					crono.setBase(SystemClock.elapsedRealtime());
					mTextField.setText("00:00");
					imgdelete.setVisibility(View.GONE);
					rlrecorder.setVisibility(View.VISIBLE);
					imgplaypause.setVisibility(View.INVISIBLE);
					imgsave.setVisibility(View.INVISIBLE);
					imCancelReco.setVisibility(View.INVISIBLE);
				}
			});
			alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.show();
			break;       
		// Pause stops and releases the player, so pressing play again starts the note from the
		// beginning.
		case R.id.implaypause:
			if(isplaying == 0)
			{
				startPlaying();
				imgplaypause.setImageResource(R.drawable.audio_pause);
				isplaying = 1;
			}
			else
			{
				stopPlaying();
				imgplaypause.setImageResource(R.drawable.audio_play);
				isplaying = 0;
			}
			break;
		// The tick icon attaches the note. Playback stops, the recorder panel hides, and
		// isAudioAttached makes regProceed include the file.
		case R.id.immenu:
			if(isplaying == 1)
			{
				stopPlaying();
				imgplaypause.setImageResource(R.drawable.audio_play);
				isplaying = 0;
			}
			imgdelete.setVisibility(View.VISIBLE);
			rlrecorder.setVisibility(View.INVISIBLE);
			isAudioAttached = 1;
			break;

		// Discards the take without attaching it, and returns the panel and timer to their
		// starting state.
		case R.id.imcancel_reco:
			if(isplaying == 1)
			{
				stopPlaying();
				isplaying = 0;
			}
			imgdelete.setVisibility(View.GONE);
			rlrecorder.setVisibility(View.VISIBLE);
			imgplaypause.setVisibility(View.INVISIBLE);
			imgsave.setVisibility(View.INVISIBLE);
			imCancelReco.setVisibility(View.INVISIBLE);
			if(crono != null)
				crono.setText("00:00");
			mTextField.setText("00:00");
			break;

		// Lead rating codes are 1 hot, 2 warm and 3 cold, sent as Lead_type. Each button also
		// resets the other two backgrounds.
		case R.id.bhot:
			bHot.setBackgroundResource(R.drawable.hot_btn_selected);
			bWarm.setBackgroundResource(R.drawable.warm_btn);
			bCold.setBackgroundResource(R.drawable.cold_btn);
			strlike = "1";
			break;
		case R.id.bwarm:
			bWarm.setBackgroundResource(R.drawable.warm_btn_selected);
			bHot.setBackgroundResource(R.drawable.hot_btn);
			bCold.setBackgroundResource(R.drawable.cold_btn);
			strlike = "2";
			break;
		case R.id.bcold:
			bCold.setBackgroundResource(R.drawable.cold_btn_selected);
			bHot.setBackgroundResource(R.drawable.hot_btn);
			bWarm.setBackgroundResource(R.drawable.warm_btn);
			strlike = "3";
			break;

		// Hiding the extra section calls resetForm(0), which clears every optional field but keeps
		// the badge, email and scanned section.
		case R.id.ll_addMore:
			if(llMore.getVisibility( ) == View.VISIBLE){
				Animation out = AnimationUtils.makeOutAnimation(getActivity(), true);
				llMore.startAnimation(out);
				llMore.setVisibility(View.GONE);
				tvAddmore.setText("Add more information");
				resetForm(0);
			}
			else{
				Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_bottom);
				llMore.startAnimation(in);
				llMore.setVisibility(View.VISIBLE);
				tvAddmore.setText("Cancel more information");
				sendScroll();
			}

			break;
		// The country code, city id and timer are reset before the emptiness check, so they are
		// cleared even if the user answers No in the dialog. Both the direct path and Yes end in
		// resetForm(1) and clear the stored QR result.
		case R.id.butclear:
			if (recorder_state == 0)
			{
				if (isplaying == 0) {
					strCountryCode = "";
					strCityId = "";
					mTextField.setText("00:00");
					Log.i("strCountry id at the time of sending-->>-", "length   "+ strCountryid);
					Log.i("strCity at the time of sending-->>-", "length  "	+strCityId);
					// Only the feedback text and the five spinners are checked. Photos, audio,
					// rating and radio choices do not count, so a form holding only those is
					// cleared without asking.
					if (etFeedback.length() == 0 && spIndustry.getSelectedItemPosition() == 0 && spWorkexp.getSelectedItemPosition() == 0 && spActionType.getSelectedItemPosition() == 0
							&& spSaleCycle.getSelectedItemPosition() == 0 && spPrimaryInterest.getSelectedItemPosition() == 0) {
						resetForm(1);
						LeadsTabActivity.qrResult = "";
					} else {
						final Dialog dialog = new Dialog(getActivity());
						// requestFeature must come before setContentView, so the no-title feature
						// is requested first.
						dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
						dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						dialog.setContentView(R.layout.custom_dialog);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						dialog.setTitle(getResources().getString(R.string.xpo_alert));

						TextView textTitle = (TextView) dialog.findViewById(R.id.lbl_title);
						textTitle.setText(getResources().getString(R.string.xpo_alert));
						TextView text = (TextView) dialog.findViewById(R.id.message);
						text.setText(getResources().getString(R.string.alert_clear));

						EditText emailID = (EditText) dialog.findViewById(R.id.edtEmail);
						emailID.setVisibility(View.GONE);

						Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
						dialogButtonOK.setText(getResources().getString(R.string.yes));
						dialogButtonOK.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								resetForm(1);
								LeadsTabActivity.qrResult = "";
							}
						});
						Button dialogButtonCan = (Button) dialog.findViewById(R.id.dialogButtoncancel);
						dialogButtonCan.setText(getResources().getString(R.string.no));
						dialogButtonCan.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				} else {
					Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.butsubmit:
			// Submitting requires both the recorder and playback to be idle.
			if (recorder_state == 0)
			{
				if (isplaying == 0)
				{
					Log.i("start dt", ">----"+expoEntity.getStartDate());
					Log.i("end dt", ">----"+expoEntity.getEndDate());
					
					// Only the part before the first space is parsed, so a yyyy-MM-dd date
					// followed by a time keeps just the date.
					String[] tmp = expoEntity.getStartDate().split(" ");		
					SimpleDateFormat sdf;
					Date expoStartDate = null;
					try {
						sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
						expoStartDate = sdf.parse(tmp[0].trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// An unparsable start date shows a toast and leaves the switch without
					// submitting.
					if (expoStartDate == null) {
						Toast.makeText(mContext, R.string.something_wrong, Toast.LENGTH_LONG).show();
						break;
					}

					// Current date without the time part
					SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
					Date cDate = new Date();
					dateFormat1.format(cDate);
					Log.i("to match currunt dt", ">----"+dateFormat1.format(cDate));
					Log.i("to match start dt", ">----"+dateFormat1.format(expoStartDate));
					Date currentDate = null;
					try {
						// Formatting and then parsing the current time drops the time of day, so
						// currentDate is midnight today and compares equal to an expo date of
						// today.
						currentDate = dateFormat1.parse(dateFormat1.format(cDate));
						Log.i("&&&&&&&&&&&&& ", "finalDate current date :" + currentDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					
					// The end date is trimmed and parsed the same way as the start date.
					String[] tmp1 = expoEntity.getEndDate().split(" ");
					Date expoEndDate = null;
					try {
						sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
						expoEndDate = sdf.parse(tmp1[0].trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (expoEndDate == null) {
						Toast.makeText(mContext, R.string.something_wrong, Toast.LENGTH_LONG).show();
						break;
					}

					Log.i("to match currunt dt", ">----"+currentDate);
					Log.i("to match start dt", ">----"+dateFormat1.format(expoEndDate));
					// The checks run in order: before the start refuses, after the end refuses,
					// strictly between proceeds, and a start or end equal to today also proceeds.
					// Example: a start of today and an end of tomorrow fail the strict test but
					// pass the equality test.
					if (expoStartDate.after(currentDate)) {
						Log.i("match dt", ">----expo not started started yet");
						Toast.makeText(mContext, R.string.reg_not_started,Toast.LENGTH_LONG).show();
					} else if (expoEndDate.before(currentDate)) {
						Toast.makeText(mContext, R.string.reg_end, Toast.LENGTH_LONG).show();
					} else if (expoStartDate.before(currentDate) && expoEndDate.after(currentDate)){
						Log.i("match dt", ">----expo already started");
						regProceed();
					}  else if (expoStartDate.equals(currentDate) || expoEndDate.equals(currentDate)) {
						Log.i("match dt", ">----expo started from today");
						regProceed();
					}
				}
				else
				{
					Toast.makeText(mContext, R.string.stop_playing, Toast.LENGTH_LONG).show();
				}

			}
			else
			{
				Toast.makeText(mContext, R.string.stop_recording, Toast.LENGTH_LONG).show();
			}

			break;
		default:
			break;
		}
	}
	/**
	 * Rereads the checked radio buttons so the codes match the screen at submit time. A group with
	 * nothing checked keeps its field, which resetForm leaves empty.
	 */
	public void regProceed() {
		if(male.isChecked()){
			strgender = "1";

		}else if(female.isChecked()){
			strgender = "2";
		}
		if(single.isChecked()){
			strMarital = "1";

		}else if(married.isChecked()){
			strMarital = "2";
		}else if(maritalOther.isChecked()){
			strMarital = "3";
		}

		// The selected products are sent as the list's toString, so ids 12 and 15 become [12, 15].
		if(Globals.alistSateManage.size() !=0){
			Log.i("product interested ", "====>"+Globals.alistSateManage);
			strProductInterested = Globals.alistSateManage.toString();

		}

		else{
			Log.i("product interested ", "====>");
			strProductInterested = "";
		}
		// The note is read from the fixed recording path and Base64-encoded. encodeFile returns an
		// empty string if the file cannot be read, so the lead is still stored without audio.
		if (isAudioAttached ==  1)
		{
			mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
			mFileName += "/audiorecordtest.3gp";
			Log.i("is file attached audio == ", "====>"+ strAudio);
			File f = new File(mFileName);
			if (f != null) {
				strAudio = encodeFile(f);
			}
			Log.i("is file attached audio == ", "====>"+ strAudio);

		} else {
			strAudio = "";
		}

		// Each photo is re-encoded as JPEG at quality 100, then Base64 with the DEFAULT flags,
		// giving one string per slot in capture order.
		ArrayList<String> photo = new ArrayList<String>();
		for (int i = 0; i < alistImages.size(); i++) {
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			alistImages.get(i).compress(Bitmap.CompressFormat.JPEG, 100, baos1);
			byte[] b1 = baos1.toByteArray();
			String encodedImage1 = Base64.encodeToString(b1, Base64.DEFAULT);
			Log.i("base64 data-image 3 images---", "" + encodedImage1);
			photo.add(encodedImage1);

		}
		
		// Fields this form does not collect are sent as empty strings.
		mRD = new RegisterData();
		mRD.setName("");
		if (strEmail.trim().length() != 0) {
			mRD.setEmail_id(strEmail);
		} else {
			mRD.setEmail_id("");
		}
		if (etBadge.getText().toString().isEmpty()) {
			mRD.setBadgeId("");
		} else {
			mRD.setBadgeId(etBadge.getText().toString());
		}
		mRD.setDate_of_birth(tvDob.getText().toString());
		mRD.setBusiness_email_id("");
		mRD.setMobile_number("");
		mRD.setLandline_number("");
		mRD.setLandline_ext("");
		mRD.setComment(etFeedback.getText().toString());
		mRD.setDesignation("");
		mRD.setCompany_name("");
		mRD.setGender(strgender);
		mRD.setMarital_status(strMarital);
		mRD.setExisting_user(strUserType);
		mRD.setLead_type(strlike);
		mRD.setCountry_id(strCountryid);
		mRD.setCity_id(strCityId);
		mRD.setWork_experience(strWorkExp);
		mRD.setIndustry_id(strIndustry);
		mRD.setNext_action_type(strActionType);
		mRD.setPrimary_interest(strPrimaryInterest);
		mRD.setSales_cycle(strSaleCycle);
		mRD.setAudio_note(strAudio);
		// The note extension is set even when no note is attached and strAudio is empty.
		mRD.setAudio_note_extension("3gpp");
		mRD.setExpo_id(expoEntity.getExpoId());
		mRD.setInterested_products(strProductInterested);
		mRD.setPhoto_Url(encodedImage);
		mRD.setPhoto_Extension(".jpg");
		mRD.setExhibitor_tab_user_id(mStore.get("end_user_id",""));
		mRD.setUser_type(mStore.get("user_type",""));
		// Photos fill user_files_1 to user_files_3 in capture order. No more than three can exist
		// because the camera button stops at three.
		if (photo.size() == 1) {
			mRD.setUser_files_1(photo.get(0));
		} else if (photo.size() == 2) {
			mRD.setUser_files_1(photo.get(0));
			mRD.setUser_files_2(photo.get(1));
		} else if (photo.size() == 3) {
			mRD.setUser_files_1(photo.get(0));
			mRD.setUser_files_2(photo.get(1));
			mRD.setUser_files_3(photo.get(2));
		}
		mRD.setUser_file_extensions("jpg");
		mRD.setInterested_products(strProductInterested);
		Log.i("badge--->>"+etBadge.getText().toString().trim(),"email--->>"+strEmail.length());
		// The badge is required and, after trimming, must be 4 to 6 characters long. Example: AB12
		// passes, while 123 and 1234567 each show a toast and nothing is stored.
		if(etBadge.getText().toString().trim().length() == 0) {
			Toast.makeText(mContext, R.string.enter_badge_or_scanqr, Toast.LENGTH_LONG).show();	
		} else {  if(etBadge.getText().toString().trim().length() != 0){


			if(etBadge.getText().toString().trim().length() < 4 || etBadge.getText().toString().trim().length() > 6)
			{
				Toast.makeText(mContext, R.string.enter_validbadge, Toast.LENGTH_LONG).show();	
			}
			else	{
				// registerUser's confirm handler reads the mRD field rather than its parameter, so
				// mRD must not change while the dialog is open.
				registerUser(mRD);
			}

		}
		}
	}
	// Scrolls to the extra fields once they are shown
	private void sendScroll() {
		// The handler is made on the calling thread, the main thread for clicks, so smoothScrollTo
		// runs there. The 700 ms wait lets the newly shown llMore be laid out before its Y
		// position is read.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {}
				handler.post(new Runnable() {
					@Override
					public void run() {       
						sv.smoothScrollTo(300, (int)llMore.getY());

					}
				});
			}}).start();
	}

	// Asks for confirmation and stores the lead locally
	private void  registerUser(RegisterData data){
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT) );
		dialog.setTitle(getResources().getString(R.string.xpo_alert));

		TextView textTitle = (TextView)dialog.findViewById(R.id.lbl_title);
		textTitle.setText(getResources().getString(R.string.xpo_alert));
		TextView text = (TextView)dialog.findViewById(R.id.message);
		text.setText(getResources().getString(R.string.alert_submit));

		EditText emailID = (EditText)dialog.findViewById(R.id.edtEmail);
		emailID.setVisibility(View.GONE);

		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setText(getResources().getString(R.string.yes));
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				String url = Globals.SERVER_URL + "/expo/XPAPI/user.phpexibitor.php";
				Log.i("resp-url->  ", ""+ url);
				// Duplicates are checked by badge when one is set, otherwise by email, within the
				// same expo, exhibitor user and user type. A match only shows a toast and keeps
				// the form filled, so nothing is inserted.
				boolean isexist = chkEmailDuplication(mRD.getEmail_id(),mRD.getExpo_id(),mRD.getBadgeId(), mRD.getExhibitor_tab_user_id(), mRD.getUser_type());
				if(isexist){
					Toast.makeText(mContext, R.string.lead_record_exist, Toast.LENGTH_LONG).show();
				}
				else{
					dbRegister.insert_RegisteredData(mRD,mStore.get("user_type", ""));
					infoDialog(getResources().getString(R.string.registration_success));
					// Globals.userCount is recomputed from the database after the insert, so it
					// includes the new lead.
					Globals.userCount = dbRegister.getLeadsCount(mStore.get("end_user_id", ""), expoEntity.getExpoId(), mStore.get("user_type",""));
					// resetForm(1) also clears the badge and scanned details, ready for the next
					// lead.
					resetForm(1);
				}
			}
		});
		Button dialogButtonCan = (Button) dialog.findViewById(R.id.dialogButtoncancel);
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
	 * Scans the stored values in order, compares them ignoring case, and stops at the first match,
	 * so badge ab12 matches a stored AB12. ("" + badge) turns a null badge into the text null, so
	 * only an empty badge falls through to the email branch.
	 */
	private boolean chkEmailDuplication(String personalEmail,String expo_id,String badge, String exhibitor_tab_user_id, String userType) {
		boolean isEmailExist = false;
		if (!("" + badge).equalsIgnoreCase("") ) {
			Cursor cBadge = dbRegister.getBadge(expo_id, exhibitor_tab_user_id, userType);
			// moveToFirst returns false for an empty cursor, so no rows means no duplicate.
			// Otherwise the loop ends at a match or at the last row.
			if (cBadge.moveToFirst()) {
				while (true) {
					String dbbadge = cBadge.getString(0);
					Log.i("----------", "badge no. from db-->" + " " + dbbadge);
					if (dbbadge.equalsIgnoreCase(badge)) {
						isEmailExist = true;
						break;
					} else if (cBadge.isLast()) {
						break;
					} else {
						cBadge.moveToNext();
					}
				}
			}
			cBadge.close();
		} else {
			Cursor chkEmail = dbRegister.getEmailData(expo_id, exhibitor_tab_user_id, userType);
			if (chkEmail.moveToFirst()) {
				while (true) {
					String perEmail = chkEmail.getString(0);
					Log.i("----------", "email id from db-->" + " " + perEmail);
					if (perEmail.equalsIgnoreCase(personalEmail)) {
						isEmailExist = true;
						break;
					} else if (chkEmail.isLast()) {
						break;
					} else {
						chkEmail.moveToNext();
					}
				}
			}
			chkEmail.close();
		}
		return isEmailExist;
	}
	/**
	 * Leaving the screen stops any recording as if stop had been pressed, then stops playback and
	 * releases the player, so neither MediaRecorder nor MediaPlayer stays open while paused.
	 */
	@Override
	public void onPause() {
		super.onPause();

		Log.i("-----> ", "call from Expo");
		if (recorder_state == 1) 
		{
			bRecord.setCompoundDrawablesWithIntrinsicBounds(R.drawable.record, 0, 0, 0);
			crono.stop();
			mTextField.setText("00:00");
			stopRecording();
			recorder_state = 0;
			imgplaypause.setVisibility(View.VISIBLE);
			imgsave.setVisibility(View.VISIBLE);
			imCancelReco.setVisibility(View.VISIBLE);
		}
		// stopRecording has already set recorder to null, so this block acts only if a recorder is
		// still set. Any failure here is ignored.
		try{
			if (recorder != null) {
				recorder.stop();
				recorder.release();
				recorder = null;
			}
		}
		catch(Exception e){

		}	
		try{
			if(isplaying == 1)
			{
				stopPlaying();
				imgplaypause.setImageResource(R.drawable.audio_play);
				isplaying = 0;
			}
		}

		catch(Exception e){ 
			e.printStackTrace();
		}
		try {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}

		}
		catch(Exception e){ 
			e.printStackTrace();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("data----", ""+data);
		Log.i("resultCode----", ""+resultCode);
		Log.i("requestCode----", ""+requestCode);
		// Every result first marks callfrom as Expo; only a successful scan changes it to QR at
		// the end.
		LeadsTabActivity.callfrom = "Expo";
		try{
			// Request 111 carries the product filter. Its comma-separated filteredValue replaces
			// the selection, so 4,9 gives two products. An empty value still gives one empty
			// entry, because splitting an empty string returns one element.
			if (requestCode == 111) {
				if(data!=null){
					Log.i("filteredValue onActivityResult---", ""+data.getStringExtra("filteredValue"));
					Log.i("whichFilter onActivityResult---", ""+data.getStringExtra("whichFilter"));
					if(data.getStringExtra("whichFilter").equalsIgnoreCase("Product"))	
					{
						String filteredValue =  data.getStringExtra("filteredValue");
						Log.i("filteredValue--->>>>>", "filteredValue"+filteredValue);
						Globals.alistSateManage.clear();
						Globals.alistSateManage =  new ArrayList<String>(Arrays.asList(filteredValue.split(",")));
						Log.i("filteredValue--->>>>>", "filteredValue"+Globals.alistSateManage.size());
						if(Globals.alistSateManage.size()!=0){
							spIntreste.setText(Html.fromHtml("Selected product/service of interest <font color='DimGray'>       [ "+Globals.alistSateManage.size()+"  ]</font>"));
						}else{
							spIntreste.setText("Select product/service of interest");
						}
					}
				}


			} else  {

				// Camera and crop results share this branch. Each first decodes and rewrites the
				// shared camera file; then the request code decides where the image goes.
				if (resultCode == getActivity().RESULT_OK) {

					try {
						llMore.setVisibility(View.VISIBLE);
						Log.i(" camera returns null--->>>>>", "null   null   null");
						BitmapFactory.Options bfo = new BitmapFactory.Options();
						// inSampleSize 4 decodes at a quarter of the width and height, so a
						// 4000x3000 picture becomes 1000x750.
						bfo.inSampleSize = 4;
						bfo.outWidth = 500;
						bfo.outHeight = 360;
						thumbnail = BitmapFactory.decodeFile(path, bfo);
						File file = new File(path);
						FileInputStream ff = null;
						try {
							ff = new FileInputStream(file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if (ff != null) {
							ff.close();
						}
						// photoFileLength holds the camera file's size before the file is
						// rewritten below.
						photoFileLength = file.length();
						Log.i("file len==1===>>>", "" + photoFileLength);
						// The downsampled bitmap is written back over the same file as PNG, so the
						// crop screen later works on this smaller image.
						FileOutputStream fo = new FileOutputStream(file);
						thumbnail.compress(Bitmap.CompressFormat.PNG, 100, fo);
						fo.flush();
						fo.close();


						Log.i("file length compressd ---2--bytes--", "" + file.length());
					
						Log.i("w----thumbnail--11->>>>>", "" + thumbnail.getWidth());
						Log.i("h----thumbnail--11->>>>>", "" + thumbnail.getHeight());
						if (requestCode ==CAMERA_PIC_REQUEST) {

							alistImages.add(thumbnail);
							llMore.setVisibility(View.VISIBLE);


							// The visible slots are refilled from the list by its size, so slot n
							// always shows the n-th photo.
							if (alistImages.size() == 1) {
								rlPhoto1.setVisibility(View.VISIBLE);
								imgPhoto1.setImageBitmap(alistImages.get(0));

							} else if (alistImages.size() == 2) {
								rlPhoto2.setVisibility(View.VISIBLE);
								rlPhoto1.setVisibility(View.VISIBLE);
								imgPhoto1.setImageBitmap(alistImages.get(0));
								imgPhoto2.setImageBitmap(alistImages.get(1));
							}

							else if (alistImages.size() == 3) {
								rlPhoto1.setVisibility(View.VISIBLE);
								rlPhoto2.setVisibility(View.VISIBLE);
								rlPhoto3.setVisibility(View.VISIBLE);
								imgPhoto1.setImageBitmap(alistImages.get(0));
								imgPhoto2.setImageBitmap(alistImages.get(1));
								imgPhoto3.setImageBitmap(alistImages.get(2));
							}


						} else if (requestCode == PROFILE_PIC_REQUEST) {
							// A profile picture is not kept directly. It goes to the crop screen,
							// whose result returns under REQUEST_CODE_CROP_IMAGE.
							startCropImage();
						}
						else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
							llMore.setVisibility(View.VISIBLE);
							// The crop result's image-path only signals success; a null path
							// returns early. The bitmap itself is read from mFileTemp, the file
							// that was handed to the crop screen.
							String path = data.getStringExtra("image-path");
							if (path == null) {
								return;
							}
							final Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
							imgProPic.setImageBitmap(bitmap);
							try{
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
								byte[] b = baos.toByteArray();
								// encodedImage is the profile photo that regProceed sends as
								// Photo_Url; resetForm empties it.
								encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
								Log.i("base64 data-image---", "" + encodedImage);
							}catch (Exception e) {
								Log.i("base64 data-image---", "" + e.getMessage());
							}
							
						}
					}
					catch (Exception e) {
						// Any failure while reading or rewriting the shared file ends here with a
						// storage toast, and no photo is added.
						Toast.makeText(mContext, R.string.unable_to_store_sdcard, Toast.LENGTH_SHORT).show();

						e.printStackTrace();
					}

				}
			}


			// This check runs after the camera branch above, independent of it, and handles only
			// the scanner's result.
			if(requestCode == CAPTURE_IMAGE){
				Log.i("Scan result=resultCode=>", ""+resultCode);
				Log.i("Scan result=data=>", ""+data);
				if(resultCode == XPQRScannerLeads.RESULT_SCANNED)
				{
					// Scanned text is separated by ":$": a prefix, then badge, name and mobile number
					LeadsTabActivity.qrResult = data.getStringExtra("data");
					Log.i("Scan final result=1=>", "@@@@@@@@@@@@@@@@@ "+LeadsTabActivity.qrResult);
					if(LeadsTabActivity.qrResult.contains(":$"))
					{

						String[] tempSplit = LeadsTabActivity.qrResult.split("\\:\\$");
						try {
							String XPQRResponse  = LeadsTabActivity.qrResult; 
							String[] dataSplit = XPQRResponse.split("\\:\\$");
							Log.i("========>", "XPQRResponse array size=>" + dataSplit.length);
							String	badge= "";
							String	name= "";
							String	mobileNo= "";
							// Example: a scan of P:$1234:$Ann:$555 splits into prefix, badge 1234,
							// name Ann and mobile 555. Shorter results fill fewer of these, and
							// only the badge is written into the form.
							if (dataSplit.length >= 4) {

								String prefix = dataSplit[0];
								badge = dataSplit[1];
								name = dataSplit[2];
								mobileNo = dataSplit[3];
							} else if (dataSplit.length == 3) {
								String prefix = dataSplit[0];
								badge = dataSplit[1];
								name = dataSplit[2];
							} else if (dataSplit.length == 2) {
								String prefix = dataSplit[0];
								badge = dataSplit[1];
							} else if (dataSplit.length == 1) {
								String prefix = dataSplit[0];
							}
							Log.i("========>", "XPQRResponse dataSplit badge=>" + badge);
							Log.i("========>", "XPQRResponse dataSplit name=>" + name);
							Log.i("========>", "XPQRResponse dataSplit mobile no=>" + mobileNo);
							Log.i("========>", "XPQRResponse Globals id=>" + mStore.get("end_user_id", ""));
							Log.i("====1====>", "Globals" + mStore.get("end_user_id", "").trim());
							// An empty badge leaves the field as it was. After setting it, the
							// cursor moves to the end of the new text.
							if (!badge.isEmpty()) {
								etBadge.setText(badge);
								etBadge.setSelection(etBadge.getText().length());
							}
						} catch (Exception e) {
							e.printStackTrace();

						}

					}
					else{
						Utils.commonDialog(getActivity(),"Alert", "Invalid QR code", getResources().getString(R.string.ok), "", "scan qr");
					}
					// callfrom records how the last scan ended: QR for a scanner result, Expo
					// otherwise.
					LeadsTabActivity.callfrom = "QR";
				}
				else{
					LeadsTabActivity.callfrom = "Expo";
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("camera vot tespocdinf---", "--------Camera not responding .");
		}
	}
	/**
	 * Calendar months are zero-based, hence the +1. Day 5, month index 2 and year Y show as 5-3-Y,
	 * with no zero padding.
	 */
	private void updateDisplay() {
		tvDob.setText(
				new StringBuilder()
				.append(mDay).append("-")
				.append(mMonth + 1)
				.append("-").append(mYear));
	}
	public void mytoast(){
		Log.i("in my toast.....","");
		Toast.makeText(mContext, R.string.enter_dob, Toast.LENGTH_LONG).show();
	}

	/**
	 * Binds rows from the array passed in. The closed spinner uses the platform one-line layout at
	 * 16sp; the open list uses spinner_item at 22sp, with rows striped by colors.
	 */
	private class SpinnerAdapterLocal extends ArrayAdapter<String> {

		String[] items = new String[] {};
		Context context;

		public SpinnerAdapterLocal(Context context, int textViewResourceId,String[] objects) 
		{
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;

		}

		@Override
		public View getDropDownView(int position, View convertView,ViewGroup parent) 
		{

			if (convertView == null) 
			{
				LayoutInflater inflater= LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.spinner_item, parent,false);
			}

			// Even positions get the white tint and odd positions the grey.
			int colorPos = position % colors.length;
			convertView.setBackgroundColor(colors[colorPos]);
			TextView tv = (TextView) convertView.findViewById(R.id.textView1);
			tv.setText(items[position]);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(22);
			return convertView;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			if (convertView == null) 
			{
				LayoutInflater inflater= LayoutInflater.from(context);
				convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent,false);
			}

			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(16);
			return convertView;
		}
	}

	/**
	 * Casts the dialog to DatePickerDialog and sets it to the last chosen date, so it must only
	 * receive that dialog type.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		dialog.setOwnerActivity(getActivity());
		((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	}

	/**
	 * prepareAsync returns at once; playback and the position timer start in onPrepared. On
	 * completion the player is released and the play icon restored, the same as pressing pause.
	 */
	private void startPlaying() {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mFileName);
		} catch (IOException e) {
			Log.e("AudioRecordTest", "prepare() failed");
		}
		mPlayer.prepareAsync();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mPlayer.start();
				myHandler.postDelayed(UpdateSongTime, 100L);
			}
		});

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
				imgplaypause.setImageResource(R.drawable.audio_play);
				isplaying = 0;
			}
		});
	}

	/**
	 * With no player, only the field is cleared. Stop errors are logged and the field is set to
	 * null either way, which also ends the UpdateSongTime loop.
	 */
	private void stopPlaying()
	{
		try
		{
			if(mPlayer!=null){
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}

		}
		catch(Exception e){ 
			e.printStackTrace();
		}
		mPlayer = null;
	} 

	/**
	 * Sets mFileName to the same recording path that onCreateView uses.
	 */
	public void AudioRecordTest() {
		mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		mFileName += "/audiorecordtest.3gp";
	}

	/**
	 * Records microphone audio as AMR narrowband in a 3GP container to mFileName, overwriting any
	 * earlier take. If prepare or start fails, the recorder is released, set to null and the
	 * failure rethrown as IOException, so the caller's catch resets the UI.
	 */
	public void startRecording(View view) throws IOException {

		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(mFileName);
		try {
			recorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			throw new IOException(e);
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			throw e;
		}
		try {
			recorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			throw new IOException(e);
		}
	}

	/**
	 * MediaRecorder.stop throws RuntimeException when no valid audio was captured, for example
	 * when stop comes right after start. The recorder is then released and nothing is added to the
	 * media library.
	 */
	public void stopRecording(){
		try
		{
			if (recorder != null) {
				try {
					recorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
					recorder.release();
					recorder = null;
					return;
				}
				recorder.release();
				recorder = null;
				// Only a clean stop reaches the media library insert.
				addRecordingToMediaLibrary();
			}
		}
		// Newer media stores refuse a file path (_data); the note itself is kept.
		catch(IllegalStateException | IllegalArgumentException e)
		{ 
			e.printStackTrace();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Registers the note in the audio MediaStore with its title, type and path, then broadcasts a
	 * media-scan request for the returned URI.
	 */
	protected void addRecordingToMediaLibrary() {
		ContentValues values = new ContentValues(4);
		long current = System.currentTimeMillis();
		values.put(MediaStore.Audio.Media.TITLE, "audiorecordtest.3gp");
		// DATE_ADDED is stored in seconds, hence the division of the millisecond clock by 1000.
		values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gpp");
		values.put(MediaStore.Audio.Media.DATA, mFileName);
		ContentResolver contentResolver = getActivity().getContentResolver();

		Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Uri newUri = contentResolver.insert(base, values);

		getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));

	}
	/**
	 * Returns the whole file as Base64 without padding, or an empty string if it cannot be read.
	 * Four bytes encode to 6 characters instead of 8, and the output still breaks lines because
	 * NO_WRAP is not among the flags.
	 */
	public String encodeFile (File f)
	{  
		byte[] bytes = (byte[])null;

		try {
			bytes = loadFile(f);           
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (bytes == null) {
			return "";
		}
		byte[] encoded = Base64.encode(bytes, Base64.NO_PADDING);         
		String encodedString = new String(encoded);
		Log.i("encodedString------>", encodedString);   
		Log.i("len------>", String.valueOf(encodedString.length()).toString());   
		return encodedString;
	}

	/**
	 * Reads the whole file into a buffer sized by file.length. read returns -1 at the end of the
	 * stream, which ends the loop, and a short read throws. The length is cast to int, so only
	 * files under 2 GB fit.
	 */
	private static byte[] loadFile(File file) throws IOException {
		InputStream is = new FileInputStream(file);

		long length = file.length();
		byte[] bytes = new byte[(int)length];

		int offset = 0;
		int numRead = 0;
		while (offset < bytes.length
				&& (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
			offset += numRead;
		}

		if (offset < bytes.length) {
			throw new IOException("Could not completely read file "+file.getName());
		}

		is.close();
		return bytes;
	}
	/**
	 * Same encoding as encodeFile on the fixed recording path, but the IOException reaches the
	 * caller instead of yielding an empty string.
	 */
	public String getBase64 () throws IOException { 


		mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		mFileName += "/audiorecordtest.3gp";
		File yourFile = new File(mFileName);
		byte[] encoded = Base64.encode(loadFile(yourFile), Base64.NO_PADDING);
		return new String(encoded);
	}
	/**
	 * UTF-8 is a required charset on every Java platform, so the catch does not run and the
	 * encoded value is returned.
	 */
	public String urlencode(String value){
		String ss = null;
		try
		{
			ss=URLEncoder.encode(value,"utf-8");
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		return ss;
	}


	/**
	 * Removing by index shifts later photos down, so all slots are hidden and then redrawn from
	 * the list. Deleting index 0 of three moves the second and third photos into slots 1 and 2;
	 * deleting the last photo leaves every slot hidden.
	 */
	public void confirmDialog(final int index) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle("Alert");
		alert.setMessage("Do you want to delete this photo ?");
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				alistImages.remove(index);
				rlPhoto1.setVisibility(View.GONE);
				rlPhoto2.setVisibility(View.GONE);
				rlPhoto3.setVisibility(View.GONE);

				if (alistImages.size() == 1) {
					rlPhoto1.setVisibility(View.VISIBLE);
					imgPhoto1.setImageBitmap(alistImages.get(0));

				} else if (alistImages.size() == 2) {
					rlPhoto2.setVisibility(View.VISIBLE);
					rlPhoto1.setVisibility(View.VISIBLE);
					imgPhoto1.setImageBitmap(alistImages.get(0));
					imgPhoto2.setImageBitmap(alistImages.get(1));
				}

				else if (alistImages.size() == 3) {
					rlPhoto1.setVisibility(View.VISIBLE);
					rlPhoto2.setVisibility(View.VISIBLE);
					rlPhoto3.setVisibility(View.VISIBLE);
					imgPhoto1.setImageBitmap(alistImages.get(0));
					imgPhoto2.setImageBitmap(alistImages.get(1));
					imgPhoto3.setImageBitmap(alistImages.get(2));
				}
			}
		});
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}


	@Override
	public void onAnimationEnd(Animation animation) {
	}
	/**
	 * isallclear 1 also clears the badge, email, scanned section and callfrom; 0 keeps them, as
	 * when the extra section is hidden. The recording, playback and attachment flags go to 0
	 * without stopping the recorder or player, so both should be idle when this runs.
	 */
	public void resetForm(int isallclear){
		try {
			tvAddmore.setText("Add more information");
			if(isallclear == 1){
				llScanned.setVisibility(View.GONE);
				strEmail = "";
				LeadsTabActivity.callfrom = "Expo";
				etBadge.setText("");
			}
			llMore.setVisibility(View.GONE);
			tvDob.setText("");
			tvDob.setHint("Day / Month / Year");
			etFeedback.setText("");
			isSameEmail = 0;
			recorder_state = 0;
			isplaying = 0;
			isAudioAttached = 0;
			alistImages.clear();
			Globals.alistSateManage.clear();
			spIntreste.setText("Select product/service of interest");
			bHot.setBackgroundResource(R.drawable.hot_btn);
			bWarm.setBackgroundResource(R.drawable.warm_btn);
			bCold.setBackgroundResource(R.drawable.cold_btn);
			strlike = "";
			// clearCheck fires the group listeners, which may rewrite the codes; the strings are
			// emptied after that, so those writes do not survive.
			rgUserType.clearCheck();
			existing.setButtonDrawable(R.drawable.radio);
			prospective.setButtonDrawable(R.drawable.radio);
			gender.clearCheck();
			male.setButtonDrawable(R.drawable.radio);
			female.setButtonDrawable(R.drawable.radio);
			maritalStatus.clearCheck();
			single.setButtonDrawable(R.drawable.radio);
			maritalOther.setButtonDrawable(R.drawable.radio);
			married.setButtonDrawable(R.drawable.radio);
			strgender = "";
			strMarital = "";
			strlike = "";
			strUserType = "";
			strCountryCode = "";
			strCityId = "";
			strWorkExp = "";
			strIndustry = "";
			strActionType = "";
			strPrimaryInterest = "";
			strSaleCycle = "";
			strProductInterested = "";
			strAudio = "";
			encodedImage = "";
			imgProPic.setImageResource(R.drawable.profile_lead);
			tvDob.setText("");
			tvDob.setHint("Day / Month / Year");
			// Selecting position 0 puts each spinner back on its prompt row, which the listeners
			// map to an empty value.
			spIndustry.setSelection(0);
			spWorkexp.setSelection(0);
			spActionType.setSelection(0);
			spSaleCycle.setSelection(0);
			spPrimaryInterest.setSelection(0);
			rlPhoto1.setVisibility(View.GONE);
			rlPhoto2.setVisibility(View.GONE);
			rlPhoto3.setVisibility(View.GONE);
			imgdelete.setVisibility(View.GONE);
			rlrecorder.setVisibility(View.VISIBLE);
			imgplaypause.setVisibility(View.INVISIBLE);
			imgsave.setVisibility(View.INVISIBLE);
			imCancelReco.setVisibility(View.INVISIBLE);
			if(crono != null)
				crono.setText("00:00");
			mTextField.setText("00:00");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
	// Opens the crop screen for the captured profile picture
	private void startCropImage() {
		Log.i("@@@@@@@@@@@@@@@", "in croper file path====> " + mFileTemp.getPath());

		Intent intent = new Intent(getActivity(), CropImage.class);
		// The crop screen gets the captured file's path. onActivityResult later decodes mFileTemp
		// for the cropped picture.
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);

		// Equal aspectX and aspectY ask the crop screen for a square selection.
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 3);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}
	/**
	 * Reuses custom_dialog with the email field and cancel button hidden, leaving a single OK
	 * button that only dismisses.
	 */
	public void infoDialog(String msg) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle(getResources().getString(R.string.xpo_alert));

		TextView textTitle = (TextView)dialog.findViewById(R.id.lbl_title);
		textTitle.setText(getResources().getString(R.string.xpo_alert));
		TextView text = (TextView)dialog.findViewById(R.id.message);
		text.setText(msg);

		EditText emailID = (EditText)dialog.findViewById(R.id.edtEmail);
		emailID.setVisibility(View.GONE);

		Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButtonOK.setText("OK");
		dialogButtonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button dialogButtonCan = (Button) dialog.findViewById(R.id.dialogButtoncancel);
		dialogButtonCan.setVisibility(View.GONE);
		dialog.show();

	}
	/**
	 * The timing string holds entries split on @#, each with fields split on @:#; the third field
	 * of the last entry is the closing time. For X@:#Y@:#09:00 AM@#X@:#Y@:#06:00 PM, the end time
	 * is 06:00 PM. The part of the start date after " to " plus that time is parsed as dd MMM yyyy
	 * hh:mm a and compared with now.
	 */
	public boolean isExpoEnded() {
		String expoTiming = expoEntity.getTiming();
		String lastTime = "";
		if (expoTiming != null && !expoTiming.equals("") && expoTiming.length() > 0) {
			String[] lTime = expoTiming.trim().split("@#");
			lastTime = lTime[lTime.length - 1].split("@:#")[2];
			Log.i("^^^^^^^^^^^^^^ ",
					"end time------->" + lastTime);
		}

		String selectedDate = expoEntity.getStartDate().toString();
		Log.i("&&==> ", "&&==>selectedDate string " + selectedDate.toString());
		String[] dates = selectedDate.split(" to ");
		String strdate1 = dates[0];
		String strdate2 = dates[1];
		DateFormat dateFormat1 = new SimpleDateFormat("dd MMM yyyy hh:mm a",Locale.US);
		Date endDate = new Date();
		try {
			if (lastTime.length() > 0) {
				strdate2 = strdate2 + " " + lastTime;
			} else {
				// With no timing, the day is taken to close at 11:59 PM.
				strdate2 = strdate2 + " " + "11:59 PM";
			}

			endDate = dateFormat1.parse(strdate2);

			Log.i("&&&&&&&&&&&&& ", "converted endDate :   " + endDate.toString());

		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date date = new Date();
		Log.i("&&&&&&&&&&&&& ", "current date1 :" + date.toString());
		String strCurrentTime = dateFormat1.format(date);
		Log.i("&&&&&&&&&&&&& ", "current date :" + strCurrentTime);

		if (endDate.before(date)) {
			return true;
		} else {
			return false;
		}
	}
}
