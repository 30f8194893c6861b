/*
 * Shows a QR code built from the signed-in user's stored profile fields. getUserProfileString
 * reads values from HomeActivity.mStore and joins them into one string. initBarcode then encodes
 * that string with QRCodeEncoder into a square bitmap sized to the screen's smaller side. The
 * image is built in onCreateView and rebuilt on every onResume, so it follows the current store
 * values. Analytics reporting runs between onStart and onStop.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.obdanex.xporience.R;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.utils.QRCodeEncoder;

public class MyQRCodeFragment extends XPFragment{
	private HomeActivity mActInstance;
	private ImageView mBarcode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cast assumes the host is a HomeActivity.
		mActInstance = (HomeActivity)getActivity();
	}
	
		
		
	@Override
	public void onResume() {
		super.onResume();
	    	
	    try {
	    	// Rebuilds the code on each resume; any failure is logged so resuming is not
	    	// interrupted.
	    	initBarcode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// activityStart() starts analytics reporting for this screen.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());  
	}
	
	@Override
	public void onStop() {	
		super.onStop();
		// activityStop() ends analytics reporting for this screen.
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());  
		System.gc();
	}
		
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View  mView = inflater.inflate(R.layout.fragment_qr_code, container, false);
		mBarcode = (ImageView) mView.findViewById(R.id.img_barcode_container);
 		// mBarcode must be assigned before this call, because initBarcode writes the bitmap into
 		// it.
 		initBarcode();
		return mView;
	}
	
	@SuppressLint("NewApi")
	private void initBarcode() {
		WindowManager mWinMgr = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
	    Display mDisplay = mWinMgr.getDefaultDisplay();
	    int mWidth,mHeight;
	    Point mPoint = new Point();
	    
	    // Display.getSize() exists from API 13 on
	    if (Build.VERSION.SDK_INT >= 13) {
	    	mDisplay.getSize(mPoint);
	    	mWidth = mPoint.x;
	    	mHeight = mPoint.y;
	    } 
	    else{
	    	mWidth = mDisplay.getWidth();
	    	mHeight = mDisplay.getHeight();
	    }
	    
	    // The square side is the smaller screen dimension, so on a 720x1280 display the QR code is
	    // 720 pixels wide and fits either orientation.
	    int mSmallerDime = 0;
	    
	    if (mWidth < mHeight) {
	    	mSmallerDime = mWidth;
	    } else {
	    	mSmallerDime = mHeight;
	    }
	    
	    //generate a QR code
	    QRCodeEncoder mQREncoder = new QRCodeEncoder(getUserProfileString(), null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), mSmallerDime);
	    // On WriterException the error is logged and the ImageView keeps whatever image it had
	    // before.
	    try {
	    Bitmap mQRBitmap = mQREncoder.encodeAsBitmap();     // generate QR and return bitmap
	        mBarcode.setImageBitmap(mQRBitmap);
	        
	      } catch (WriterException e) {
	        e.printStackTrace();
	   }
	}
	
	   
	/*
	 * Return the UserInfo as String for QR Barcode generation
	 */
	private String getUserProfileString() {
		// Stays empty if reading the store throws, so an empty string is encoded.
		String jString = "";
		try {
			
			// Joins four fields with ":$", each followed by the separator; id "12", badge "B7",
			// name "N", mobile "555" give "12:$B7:$N:$555:$".
			jString = HomeActivity.mStore.get("end_user_id", "")+":$"+HomeActivity.mStore.get("badge_number", "")+":$"+
					HomeActivity.mStore.get("end_user_name", "")+":$"+HomeActivity.mStore.get("end_user_mobile", "")+":$";
			
			// Appends "v" for type "1" and "e" for type "2"; any other type leaves the string
			// ending in ":$".
			if(HomeActivity.mStore.get("user_type", "").equals("1"))
				jString+="v";
			else if(HomeActivity.mStore.get("user_type", "").equals("2"))
				jString+="e";
			
			Log.d("getUserProfileString===>", "jString getUserProfileString jString==>"+jString);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return jString;
	}
	
	
	
}
