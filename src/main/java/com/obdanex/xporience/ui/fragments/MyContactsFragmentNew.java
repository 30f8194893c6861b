/*
 * Shows the contacts held in the local ContactModel store as a sorted, searchable list.
 * getAllContacts loads the rows, sorts a copy by user_name and hands it to a fresh MyAdapter1,
 * whose Filter narrows what is shown as the search box changes. The list's context menu can call,
 * text, email or delete a contact, and a delete writes flags back through the store before
 * reloading. searchedText, written by the text watcher, is read by getView to highlight matches.
 * The two empty views tv and tvFound are swapped depending on whether the store is empty or the
 * search found nothing. onCreateView must run before onResume, because getAllContacts needs the
 * views it finds.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.entities.ContactEntity;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.ui.XPContactDetail;
import com.obdanex.xporience.utils.ContactUtils;
import com.obdanex.xporience.utils.NativeIntents;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyContactsFragmentNew extends XPFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout swipeLayout;

	private FrameLayout flWarning;

	
	 /**
	  * Store used for reading all rows, updating a deleted row and listing ids for delete;
	  * mContactModel, a second instance, serves getColId and parseContactResponse.
	  */
	 ContactModel dbSessionSpeaker;
	
	private ListView mListView;
	/**
	 * Rows as read from the database; publishResults also rebuilds it to hold the rows that
	 * currently match.
	 */
	ArrayList<Map<String, String>> mListItemArrayList = new ArrayList<Map<String, String>>();
	/**
	 * Sorted copy that becomes the adapter's stringArray, the unfiltered source the Filter
	 * searches; it is the same list object, not a further copy.
	 */
	ArrayList<Map<String, String>> mListMainList = new ArrayList<Map<String, String>>();
	
	/**
	 * Item ids given to the context menu entries and matched again in onContextItemSelected's
	 * switch.
	 */
	private static final int CALL_CONTACT = 10001;
	private static final int SMS_CONTACT = 10002;
	private static final int EMAIL_CONTACT = 10003;
	private static final int DELETE_CONTACT = 10004;

	/**
	 * Menu from the last onCreateContextMenu call, kept so onContextItemSelected can retitle it.
	 */
	private ContextMenu mCtxMenu;

	private HomeActivity mActInstance;

	private List<ContactEntity> mContactlist;

	private ContactModel mContactModel;

	public EditText EDT_SEARCH;
	
	/**
	 * Lowercased search text, set by the watcher before filtering so getView can highlight the
	 * same text.
	 */
	String searchedText="";

	Context mContext;

	/**
	 * The host must be a HomeActivity, or the cast throws ClassCastException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActInstance = (HomeActivity) getActivity();
		dbSessionSpeaker = new ContactModel(mActInstance);
		
		mContactlist = new ArrayList<ContactEntity>();
		mContext = getActivity().getApplicationContext();

	}

	/**
	 * Shown on long-press of a row because onCreateView registers mListView for context menus; the
	 * four items carry the ids declared above.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		@SuppressWarnings("unused")
		int selectedCursPosition = info.targetView.getId();

		menu.setHeaderTitle("Contact Options");
		menu.add(0, CALL_CONTACT, 0, "Call");
		menu.add(0, SMS_CONTACT, 0, "Message");
		menu.add(0, EMAIL_CONTACT, 0, "Email");
		menu.add(0, DELETE_CONTACT, 0, "Delete contact");
		mCtxMenu = menu;
	}

	/**
	 * info.position indexes the adapter's current rows, so while a search is active it maps to the
	 * visible filtered row. A missing key gives null, and its toString throws; the catch then
	 * shows the not_supported toast, as it also does when an intent helper throws.
	 */
	@SuppressWarnings("unused")
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		 Map<String, String> obj = (Map<String, String>) adapter.getItem(info.position);

		mCtxMenu.setHeaderTitle("Action");
		switch (item.getItemId()) {
		case CALL_CONTACT:

			try {
				if(obj.get("user_mobile").toString().length()!=0){
					NativeIntents.callIntent(mActInstance, obj.get("user_mobile"));
				}else{
					justToast("Mobile number not available");
				}
				
			} catch (Exception e) {
				Toast.makeText(mContext, getResources().getString(
						R.string.not_supported), Toast.LENGTH_LONG).show();
				
				e.printStackTrace();
			}
			break;
		case SMS_CONTACT:
			try {
				if(obj.get("user_mobile").toString().length()!=0){
				NativeIntents.smsIntent(mActInstance, obj.get("user_mobile"));
				}else{
					justToast("Mobile number not available");
				}
			} catch (Exception e) {
				Toast.makeText(mContext, getResources().getString(
						R.string.not_supported), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;
		case EMAIL_CONTACT:
			try {
				if(obj.get("user_email").toString().length()!=0){
				NativeIntents.emailIntent(mActInstance, obj.get("user_email"));
				}else{
					justToast("Email not available");
				}
			} catch (Exception e) {
				Toast.makeText(mContext, getResources().getString(
						R.string.not_supported), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;
		case DELETE_CONTACT:

			 // Rebuilds the entity from the row map so the store can update it; the state comes
			 // from the key state_name rather than a user_ key.
			 ContactEntity con = new ContactEntity();
			 
			 con.setDesignation(obj.get("user_designation"));
			 con.setIndustry(obj.get("user_industry"));
			 con.setContactType(obj.get("user_contact_type"));
			 con.setId(obj.get("user_id"));
			 con.setName(obj.get("user_name"));
			 con.setEmail(obj.get("user_email"));
			 con.setBusinessEmail(obj.get("user_business_email"));
			 con.setMobNumber(obj.get("user_mobile"));
			 con.setLandNumber(obj.get("user_landline")); 
			 con.setCompany(obj.get("user_company"));
			 con.setCountry(obj.get("user_country"));
			 con.setState(obj.get("state_name"));
			 con.setCity(obj.get("user_city"));
			 con.setIsDeleted(obj.get("user_is_delete"));
			 con.setIsSynced(obj.get("user_is_synced"));
			 con.setProfilePic(obj.get("pic"));
			
			delete(con);

			break;

		}
		// The super result is returned whichever case ran.
		return super.onContextItemSelected(item);
	}

	/**
	 * The row is updated rather than removed, and its flags are set before deleteContactInternal
	 * asks the store for ids to delete. The list is reloaded only when removing the phone contact
	 * reports true.
	 */
	private void delete(ContactEntity item) {
		item.setDesignation("");
		item.setIndustry("");
		item.setIsSynced("no");
		item.setIsDeleted("yes");
		dbSessionSpeaker.update(item);
		Log.i("", "In delete contact");
		// delete from local db and sync with server
		deleteContactInternal(item.getContactType());

		// delete contact from phone contact
		boolean isDeleted = ContactUtils.deleteContact(
				mContext.getContentResolver(), "" + item.getMobNumber());
		if(isDeleted){
		Utils.commonDialog(getActivity(), "Contact", "Contact removed successfully.", getResources().getString(R.string.ok), "", "success");
		getAllContacts();
		}
         
	}
	/**
	 * Calls the server only when the store returns at least one id and the device is online. The
	 * ids are joined by Utils.getArrayromlist, and the contact type is wrapped in brackets, so "2"
	 * is sent as "[2]". The user id is the end_user_id value from mStore, default empty.
	 */
	private void deleteContactInternal(String contactType) {

		List<String> ll = dbSessionSpeaker.getUserIdlistForDelete();
		Log.i("===========>>>>> " + contactType,
				"ll size in delete contact========> " + ll.size());
		if (ll.size() > 0) {
			String sb_arrId = Utils.getArrayromlist(ll);

			boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
			if (isnet) {
				Utils.deleteContact(mContext, mStore.get("end_user_id", ""),
						sb_arrId, "[" + contactType + "]");
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_contacts, container,
				false);

		mContext = getActivity().getApplicationContext();

		// tv and tvFound must be found before setCommonTheme, which colors them.
		tv = (TextView) rootView.findViewById(R.id.txtNoExpo);
		tvFound = (TextView) rootView.findViewById(R.id.txtNoExpoFound);
		setCommonTheme();
		swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mContactModel = new ContactModel(getActivity());
		mListView = (ListView) rootView.findViewById(R.id.listview);

        EDT_SEARCH=(EditText)rootView.findViewById(R.id.Search_Exhibitor_EDT);
		
		// An empty box reloads the full list instead of filtering. Text that ends in two spaces is
		// not filtered: "ann  " is skipped while "ann  b" is filtered. The contains check
		// guarantees at least two characters, so charAt(len - 2) is in range.
		EDT_SEARCH.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchedText=""+s.toString().toLowerCase();
				try {
					if (s.toString().length() == 0) {
						getAllContacts();
					} else {
						if (s.toString().contains("  ")) {

							int len = s.length();
							char last_ch = s.charAt(len - 1);
							char sec_last_ch = s.charAt(len - 2);
							if (String.valueOf(last_ch).equals(" ")
									&& String.valueOf(sec_last_ch)
											.equals(" ")) {
								Log.i("***************** ",
										"Character sequence contains 2 paces ****************");
							} else {
								adapter.getFilter().filter(s.toString());
							}

						} else {
							adapter.getFilter().filter(s.toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Looks up the column id by name, company and contact type rather than using the map's
		// _id. A null result is sent as the text "null" because of the "" + concatenation.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> list, View arg1,
					int position, long id) {

				Log.i("=========> ", "selected " + list.getAdapter().getItem(position));
				 Map<String, String> item=(Map<String, String>)list.getAdapter().getItem(position);
				Log.i("=========> ",
						"selected "
								+ list.getAdapter().getItem(position)
								+ "col name==>"
								+ item.get("user_name"));
				Log.i("=========> ",
						"selected "
								+ list.getAdapter().getItem(position)
								+ "col company==>"
								+ item.get("user_company"));
				Log.i("=========> ",
						"selected2222 "
								+ list.getAdapter().getItem(position)
								+ "col id==>"
								+ item.get("_id"));

				String col_id = mContactModel .getColId("" + item.get("user_name"),""+ item.get("user_company"),item.get("user_contact_type"));

				Log.i("=========> ",
						"selected333 "
								+ list.getAdapter().getItem(position)
								+ "col id==>"
								+ col_id);
				// to open contact details of attendee
				Intent mIntent = new Intent(getActivity(),XPContactDetail.class);
				mIntent.putExtra("contactUserId", "" + col_id);
				getActivity().startActivity(mIntent);

			}

		});

		registerForContextMenu(mListView);

		return rootView;
	}

	@Override
	public void onPause() {

		super.onPause();

		Log.i("------>>", "my contact onpause()");

	}

	/**
	 * Reads a JSON theme from mStore under common_theme. Missing JSON or a missing
	 * error_text_color key throws JSONException, which is printed, and the colors stay unchanged.
	 * An empty color string also leaves them unchanged.
	 */
	private void setCommonTheme() {

		try {
			Res res = new Res(mContext.getResources());

			String common_theme = mStore.get("common_theme", "");

			JSONObject jsonObj = new JSONObject(common_theme);
			String common_error_text_color = jsonObj
					.getString("error_text_color");

			if (!common_error_text_color.equals("")) {

				tv.setTextColor(res.setNewColor(R.color.common_error_text_color,Color.parseColor(common_error_text_color)));

				tvFound.setTextColor(res.setNewColor(R.color.common_error_text_color,Color.parseColor(common_error_text_color)));
			}

		} catch (Resources.NotFoundException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * The search is cleared first so the reloaded full list is not shown under a stale query.
	 */
	@Override
	public void onResume() {

		super.onResume();
		try {

			Log.i("------>>", "my contact onResume()");
			EDT_SEARCH.setText("");
			getAllContacts();

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Builds a new adapter on every call, which drops any filter state. An empty store shows tv.
	 * Any exception, including one from the sort, also falls back to tv as the empty view.
	 */
	private void getAllContacts() {

		try{
			
		tvFound.setVisibility(View.GONE);
		tv.setVisibility(View.GONE);
		mListItemArrayList.clear();
		mListMainList.clear();
		// Replaces the reference with the store's list; the clear above empties the previous list
		// object, which publishResults may have filled.
		mListItemArrayList =dbSessionSpeaker.getAllContacts2();
		Log.i("mContactlist.size()","-->mContactlist.size()=====> " + mListItemArrayList.size());

		if (mListItemArrayList.size() > 0) {
			for(int p=0;p<mListItemArrayList.size();p++){
              mListMainList.add(mListItemArrayList.get(p));
			}
		}
		
		// Case-insensitive, so "bob" sorts before "Carl".
		Collections.sort(mListMainList, new MapComparator("user_name"));
		
		adapter = new MyAdapter1(mContext , mListMainList);
		adapter.notifyDataSetChanged();
		mListView.setAdapter(adapter);
		
		
		try {
		
			mListView.setFastScrollEnabled(true);
		} catch (Exception e) {

			e.printStackTrace();
		}

		if (adapter.isEmpty()) {
			tvFound.setVisibility(View.GONE);
			mListView.setEmptyView(tv);
		}
		
		}catch(Exception e){
		    tvFound.setVisibility(View.GONE);
			mListView.setEmptyView(tv);

			e.printStackTrace();
		}

		
		
	}
	
   /**
    * Replaced by each getAllContacts call; the watcher and the context menu always use the current
    * instance.
    */
   MyAdapter1 adapter;
   
   /**
    * stringArray is the full source list, and mListItemsDummy is what is displayed. Filtering
    * replaces mListItemsDummy, and getCount and getItem read only it.
    */
   public class MyAdapter1 extends BaseAdapter {

		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		private Context context;
		private ArrayList<Map<String, String>> stringArray;
		private LayoutInflater mInflator;

		ArrayList<Map<String, String>> mListItemsDummy;
		
		ImageLoader imLoader;
		public MyAdapter1(Context _context,
				ArrayList<Map<String, String>> arr) {

			this.stringArray = arr;
			this.context = _context;

			mInflator = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mListItemsDummy = new ArrayList<Map<String, String>>();
			imLoader = new ImageLoader(context);
			mListItemsDummy.addAll(stringArray);
		}

		@Override
		public int getCount() {
			return mListItemsDummy.size();
		}

		@Override
		public Object getItem(int position) {
			return mListItemsDummy.get(position);
		}

		/**
		 * Always 0; rows are identified by position only.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new row on every call without reusing ConvertView.
		 */
		@Override
		public View getView(int position, View ConvertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View rowView = inflater.inflate(R.layout.list_item_contact, null);

			TextView mTVSegmentName = (TextView) rowView.findViewById(R.id.lbl_contact_name);

			TextView mTVSegmentNo = (TextView) rowView.findViewById(R.id.lbl_contact_no);

			TextView mTVSegmentEmail = (TextView) rowView.findViewById(R.id.lbl_contact_email);
			
			ImageView imgProPic =(ImageView) rowView.findViewById(R.id.img_profile_pic);
			
			Log.i("propic","img------>>"+mListItemsDummy.get(position).get("pic"));
			
			imLoader.DisplayImage(""+mListItemsDummy.get(position).get("pic"), imgProPic, R.drawable.profile);

			String mName=mListItemsDummy.get(position).get("user_name");
			if(mName.length()>0)
			{
				String remname=mListItemsDummy.get(position).get("user_name").toLowerCase(Locale.getDefault());
				if(!searchedText.equals("")){
					searchedText=""+searchedText.toString().toLowerCase();
					if(remname.contains(searchedText)){
						Log.e("test",remname+" contains: "+searchedText);
						try{
							// highlight the searched part of the name
							int sub1Length=remname.indexOf(searchedText);
							int sub2Length=sub1Length+searchedText.length();
							Spannable spanText = Spannable.Factory.getInstance().newSpannable(mListItemsDummy.get(position).get("user_name"));
						      spanText.setSpan(
						         new ForegroundColorSpan(getResources().getColor(R.color.searched_string_color)),sub1Length,sub2Length,
						            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						      
							mTVSegmentName.setText(spanText,TextView.BufferType.SPANNABLE);
							
						}catch(Exception e){
							mTVSegmentName.setText(mListItemsDummy.get(position).get("user_name"));
							e.printStackTrace();
						}
					}else{
						mTVSegmentName.setText(mListItemsDummy.get(position).get("user_name"));
					}
				}else{
					mTVSegmentName.setText(mListItemsDummy.get(position).get("user_name"));
				}
			}else{
				// An empty name shows the placeholder in gray.
				mTVSegmentName.setText("Name not available");
				mTVSegmentName.setTextColor(getResources().getColor(R.color.text_gray));
			}
			if(mListItemsDummy.get(position).get("user_mobile").length()>0)
			mTVSegmentNo.setText(mListItemsDummy.get(position).get("user_mobile"));
			else{
				mTVSegmentNo.setText("Contact number not available");
				mTVSegmentNo.setTextColor(getResources().getColor(R.color.text_gray));
			}
			
			
			// A blank or whitespace-only email shows the placeholder; otherwise the email is shown
			// lowercased.
			if(mListItemsDummy.get(position).get("user_email").trim().length()==0)
				mTVSegmentEmail.setText("Email id not available");
			else {
				if(mListItemsDummy.get(position).get("user_email").trim().equals(""))
					mTVSegmentEmail.setText("Email id not available");
				else{
					Log.i("@@@@@@@@@@@@@@@@@@@@@@@","email id====>"+mListItemsDummy.get(position).get("user_email"));
					mTVSegmentEmail.setText(mListItemsDummy.get(position).get("user_email").toLowerCase());
				}
			}

			return rowView;
		}

		/**
		 * Labels rows by first letter: "5ive" gives "#" because isNumeric("5") is true, and "anna"
		 * gives "A". label must be non-empty, or substring throws.
		 */
		private void setSection(LinearLayout header, String label) {
			TextView text = new TextView(context);
			text.setTextColor(Color.BLACK);
			text.setText((isNumeric(label.substring(0, 1).toUpperCase())) ? "#"
					: label.substring(0, 1).toUpperCase());
			text.setPadding(20, 5, 0, 5);

			header.addView(text);
		}

		/**
		 * Always returns section 0.
		 */
		public int getSectionForPosition(int arg0) {
			return 0;
		}

		/**
		 * A new Filter is built per call. Android's Filter runs performFiltering on a worker
		 * thread and publishResults on the UI thread.
		 */
		@SuppressLint("DefaultLocale")
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// For an empty query the results are stringArray itself, so mListItemsDummy
					// then points to the source list. The matches are mirrored into
					// mListItemArrayList, and no match makes tvFound the empty view.
					if (results != null) {
						try{
						mListItemsDummy = (ArrayList<Map<String, String>>) results.values;
						notifyDataSetChanged();
						mListItemArrayList.clear();
						mListItemArrayList.addAll(mListItemsDummy);
						if(mListItemsDummy.isEmpty()){
							tv.setVisibility(View.GONE);
							mListView.setEmptyView(tvFound);
						}
						
						}catch(Exception e){
							e.printStackTrace();
						}
					}

				}

				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(
						CharSequence constraint) {
					// The pattern matches a comma, any whitespace, or two @ with anything between
					// them. With no match, each whitespace-separated word of the name is tested,
					// so "smi" finds "Anna Smith" through "smith". With a match, the whole
					// lowercased name is tested, so "anna s" finds it. The result depends only on
					// the constraint, so it is the same for every row.
					FilterResults results = new FilterResults();

					ArrayList<Map<String, String>> FilteredArrayNames = new ArrayList<Map<String, String>>();

					// Falls back to a copy of the displayed rows when no source list was given.
					if (stringArray == null) {
						stringArray = new ArrayList<Map<String, String>>(
								mListItemsDummy);
					}

					Log.i("^^^^^^^^^^^ ", "^^^^^^^^^" + constraint);

					if (constraint == null || constraint.length() == 0|| constraint.equals("")) {

						Log.i("^^^^^^^^^^^^^^^ ","when edit text is blank ^^^^^^^^^^^^");
						results.count = stringArray.size();
						results.values = stringArray;

					} else {

						constraint = constraint.toString().toLowerCase();
						for (int i = 0; i < stringArray.size(); i++) {

							
							    Pattern pattern =
							        Pattern.compile("[,\\s]|@.*@");
							Matcher matcher =
								 pattern.matcher(constraint.toString());
							boolean found = matcher.find();
							String data;
							if (!found){
								// match any single word of the name
								String[] names = stringArray.get(i).get("user_name").split("\\s+");
								
								for (String name : names) {
									if (name.toLowerCase().contains(constraint.toString())) {
										FilteredArrayNames.add(stringArray.get(i));
										break; 
									}else if(name.toUpperCase().contains(constraint.toString())){
										FilteredArrayNames.add(stringArray.get(i));
										break;
									
									}
									else{
										// Runs per non-matching word and posts to the list's
										// thread, because this method runs off the UI thread and
										// must not touch views directly.
										mListView.post(new Runnable() {
											@Override
											public void run() {
												tv.setVisibility(View.GONE);
												mListView.setEmptyView(tvFound);
											}
										});
									}
								}
							
								}
								else{
									
								data = stringArray.get(i).get("user_name");	
								if (data.toLowerCase().contains(constraint.toString())) {
									FilteredArrayNames.add(stringArray.get(i));
								}
							}
							
					}

						results.count = FilteredArrayNames.size();
						results.values = FilteredArrayNames;
					}
					return results;
				}

			};

			return filter;
		}

		/**
		 * Synchronous alternative to getFilter. Returns 1 for empty text, showing every row, and 0
		 * otherwise, keeping names whose lowercase form contains the text.
		 */
		public int filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());


			if (mListItemsDummy.size() > 0) {
				mListItemsDummy.clear();
			}
			int flag = 0;
			if (charText.length() != 0) {
				for (int i = 0; i < stringArray.size(); i++) {
					String userName = stringArray.get(i).get("user_name");

					if (userName.toLowerCase(Locale.getDefault()).contains(charText)) {
						mListItemsDummy.add(stringArray.get(i));
					}
				}
			} else {
				flag = 1;
				mListItemsDummy.addAll(stringArray);
			}
			notifyDataSetChanged();
			return flag;
		}
	}

	 /**
	  * tv is the empty view when the store has no contacts; tvFound is the empty view when a
	  * search finds none.
	  */
	 TextView tv;
	 TextView tvFound;

	


	/**
	 * True when Double.parseDouble accepts the string, for example "7" gives true and "A" gives
	 * false.
	 */
	public static boolean isNumeric(String str) {
		boolean isTrue = false;
		try {
			@SuppressWarnings("unused")
			double d = Double.parseDouble(str);
			isTrue = true;
		} catch (NumberFormatException nfe) {
		}
		return isTrue;
	}

	/**
	 * The EasyTracker start and stop calls are paired with onStart and onStop of the host
	 * activity.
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

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads only while the search box is empty. After a reload the spinner is
		// hidden after a fixed 5000 ms rather than when loading ends.
		if (EDT_SEARCH.getText().toString().trim().length() == 0) {

			getAllContacts();

			// SwipeRefreshLayout calls onRefresh on the UI thread, so this Handler posts back to
			// that thread, where setRefreshing may touch the view.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					swipeLayout.setRefreshing(false);
				}
			}, 5000);
		} else {
			// With a search active the spinner stops at once and the filtered rows stay as they
			// are.
			swipeLayout.setRefreshing(false);
		}
	}

	/**
	 * Acts only when status is 1 and message is 6. It then wipes the store and inserts each data
	 * row marked synced and not deleted. The landline joins the extension and the number with a
	 * space, so "022" and "1234567" give "022 1234567". An exception stops the loop, keeping the
	 * rows inserted so far.
	 */
	private void parseContactResponse(JSONObject mObj) {

		try {

			int Key_STATUS = mObj.getInt("status");

			if (Key_STATUS == 1) {

				int Key_MESSAGE = mObj.getInt("message");

				if (Key_MESSAGE == 6) {

					JSONArray data = mObj.getJSONArray("data");

					mContactModel.removeAllRecords();
					for (int i = 0; i < data.length(); i++) {

						JSONObject c = data.getJSONObject(i);

						ContactEntity cnt = new ContactEntity();
						cnt.setId(c.getString("contact_enduser_id"));
						cnt.setName(c.getString("name"));
						cnt.setEmail(c.getString("email_id"));
						if (c.getString("mobile_number") != null
								&& c.getString("mobile_number").length() > 0) {
							cnt.setMobNumber(c.getString("mobile_number"));
						} else {
							cnt.setMobNumber("");
						}

						cnt.setCompany(c.getString("company_name"));
						cnt.setDesignation(c.getString("designation"));
						cnt.setBusinessEmail(c.getString("business_email_id"));
						cnt.setLandNumber(c.getString("landline_ext") + " "
								+ c.getString("landline_number"));
						cnt.setCountry(c.getString("country_name"));
						cnt.setState(c.getString("state_name"));
						cnt.setCity(c.getString("city_name"));
						cnt.setIndustry("");
						cnt.setContactType(c.getString("contact_type"));
						cnt.setIsDeleted("no");
						cnt.setIsSynced("yes");
						cnt.setProfilePic(c.getString("photo_url"));

						mContactModel.insert(cnt);

						// A phone contact is added only for a non-empty number not already
						// present; contact type "2" is stored under the company name, and any
						// other type under the person's name.
						if (cnt.getMobNumber().length() != 0) {
							if (!ContactUtils.contactExists(getActivity(),
									cnt.getMobNumber())) {

								if (cnt.getContactType().equalsIgnoreCase("2")) {

									// exhibitor add in phone contact
									ContactUtils
											.insertContact(getActivity()
													.getContentResolver(), cnt
													.getCompany(),"" + cnt.getMobNumber(), "" + cnt.getEmail());
								} else {
									// add attendee in phone contact
									ContactUtils
											.insertContact(getActivity()
													.getContentResolver(), cnt
													.getName(),"" + cnt.getMobNumber(), "" + cnt.getEmail());
								}

							}
						}
						// Runs inside the loop, so the list is rebuilt once for each inserted row.
						getAllContacts();
					}
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	 /**
	  * Orders maps by the lowercased value of one key. For example "apple" vs "Banana" compares
	  * "apple" with "banana" and returns a negative number. Ordering follows UTF-16 char codes, so
	  * digits and punctuation sort before letters.
	  */
	 class MapComparator implements Comparator<Map<String, String>>
	 {
	    private final String key;

	    public MapComparator(String key)
	    {
	        this.key = key;
	    }

	    public int compare(Map<String, String> first,
	                       Map<String, String> second)
	    {
	        // TODO: Null checking, both for maps and values
	        String firstValue = first.get(key);
	        String secondValue = second.get(key);
	        return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
	    }
	}

}
