/*
 * Settings screen with the shared header bar and a list of option rows. Tapping "change password"
 * opens XPChangePassword, and the report row opens an email chooser addressed to a fixed support
 * address. The back arrow hides the keyboard and closes the screen. On every resume the header is
 * recolored from the "common_theme" JSON in storage, and onStart/onStop bracket the analytics
 * tracking of the activity.
 */
package com.obdanex.xporience.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.utils.Res;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends XPBase {
	
	Button bSubmit;
	EditText et,etmob;
	
	private RelativeLayout rlheader;
	Context mContext;
	private ImageView imgHome;
	private ImageView imgBack;
	private ImageView imgSearch;
	private TextView tvHeader;
	RelativeLayout rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setTheme(R.style.common);
		setContentView(R.layout.settings); 
		mContext = this;
				 
		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back );
		imgSearch = (ImageView) findViewById(R.id.ImgSearch);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		
		
		imgSearch.setVisibility(View.GONE);
		tvHeader.setText("Settings");
		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);
		
		imgBack.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            try {
	                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                // getCurrentFocus() returns null when nothing has focus; the exception is
	                // caught so finish() still runs.
	                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	            } catch (Exception e) {
	                 e.printStackTrace();
	            }
	            finish();
	        }
	    });
		
		LinearLayout llchangepass = (LinearLayout)findViewById(R.id.ll_changepass);
		llchangepass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Settings.this, XPChangePassword.class));				
			}
		});
		
		LinearLayout llReport = (LinearLayout)findViewById(R.id.ll_report);
		llReport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_SEND);
				// The "message/rfc822" type narrows the chooser to apps that handle email; subject
				// and body start empty for the user to fill in.
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@mail.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, "");
				i.putExtra(Intent.EXTRA_TEXT   , "");
				try {
				    startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
				    Toast.makeText(Settings.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		LinearLayout llFeedback = (LinearLayout)findViewById(R.id.ll_feedback);
		llFeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		LinearLayout llHelp = (LinearLayout)findViewById(R.id.ll_help);
		llHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		LinearLayout llAbout = (LinearLayout)findViewById(R.id.ll_aboutus);
		llAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		LinearLayout llRateApp = (LinearLayout)findViewById(R.id.ll_rateapp);
		llRateApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		LinearLayout llFAQ = (LinearLayout)findViewById(R.id.ll_faq);
		llFAQ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		LinearLayout llPromot = (LinearLayout)findViewById(R.id.ll_promot);
		llPromot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
	}
	
	/**
	 * Recolors the header from the "listing_header_bg_color" field of the stored common theme. An
	 * empty color value skips the recolor, and a missing or invalid theme is caught as a
	 * JSONException, so the header keeps its layout color.
	 */
	private void setCommonTheme() {
		try {
			Res res = new Res(mContext.getResources());
			String commonTheme = mStore.get("common_theme", "");
			JSONObject jsonObj = new JSONObject(commonTheme);
			String drawerHeaderColor = "" + jsonObj.getString("listing_header_bg_color");
			if(!drawerHeaderColor.equals("")){
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(drawerHeaderColor)));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Applied on every resume rather than once, so a theme stored while another screen was
		// open is shown on return.
		setCommonTheme();
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    // Ends the analytics tracking that onStart began, so the activity's visible time is
	    // reported.
	    EasyTracker.getInstance(this).activityStop(this);
	    System.gc();
	}
}
