/*
 * Shows a payment page in a WebView, loaded from the "urlPayment" intent extra, and turns the
 * page's result URLs into app navigation. onCreate sets up the loading dialog and the WebView with
 * JavaScript and the Callback client, then call_report starts the load and keeps the "expoEntity"
 * extra. Callback shows a loading dialog that the user cannot cancel while each page loads, and
 * dismisses it when the page finishes. On the success or failure URL it closes this screen and
 * opens PaymentDoneActivity or PaymentFailActivity, passing the stored entity.
 */
package com.obdanex.xporience.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.entities.ExpoEntity;

public class PaymentWebview extends XPBase {

    WebView webView;
    String from;
    ProgressDialog dialog;
    ProgressBar progressBar;
    PopupWindow window=null;
    View popupView=null;
    int animnext=0;
    private ExpoEntity expoEntity;

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		progressBar=(ProgressBar)findViewById(R.id.progressBar1);
	    progressBar.setVisibility(View.GONE);
	    // Only Callback shows this dialog, so it must exist before call_report triggers the first
	    // page load.
	    dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
	    
	    
	    webView= (WebView)this.findViewById(R.id.webView1);
		
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setAllowFileAccess(true);
	    webView.setWebViewClient(new Callback());
	   
       webView.setWebChromeClient(new WebChromeClient());
        
		call_report();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	 private void call_report()
	    {
		 String LinkTo = getIntent().getStringExtra("urlPayment");
		 // The launching intent must carry extras. The entity is read once here and forwarded
		 // unchanged to whichever result screen Callback opens.
		 expoEntity = (ExpoEntity) getIntent().getExtras().getSerializable("expoEntity");
		 Log.i("=====>>", "------>>>" + LinkTo);
		 webView.loadUrl(LinkTo);
	    }
	 
	 
	 @Override
	protected void onPause() {
		super.onPause();
		
	}
	 
	 private class Callback extends WebViewClient{

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// This runs for every page start, including redirects, so the dialog reappears on
				// each one. Because it cannot be cancelled, it stays until onPageFinished
				// dismisses it.
				dialog.setMessage(Html.fromHtml("<b>Loading...</b>"));
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
				dialog.show();
				super.onPageStarted(view, url, favicon);
			}
			 
			 // The payment page reports its outcome through custom-scheme URLs
			 @Override
		     public boolean shouldOverrideUrlLoading(WebView view, String url) {
		               // Any URL other than the two result URLs is loaded in this same WebView.
		               // Returning true at the end means the WebView never handles the URL on its
		               // own as well.
		               if (!url.equalsIgnoreCase("success://xporience.com") && !url.equalsIgnoreCase("fail://xporience.com")) {
		            	   view.loadUrl(url);
		               }
		               
		               if (url.equalsIgnoreCase("success://xporience.com")) {
		            	   dialog.dismiss();
		            	   // finish only schedules the close, so the result screen below still
		            	   // starts and this payment page is not left on the back stack.
		            	   finish();
			   				Bundle b = new Bundle();
			   	        	b.putSerializable("expoEntity", expoEntity);
			   	        	// Only the success path adds payment_mode "paid"; the failure path
			   	        	// forwards just the entity.
			   	        	b.putString("payment_mode", "paid");
			   				Intent intent = new Intent(getApplicationContext(),PaymentDoneActivity.class);
			   	           	intent.putExtras(b);
			   				startActivity(intent);
			   				animnext=1;
	            	 } else if (url.equalsIgnoreCase("fail://xporience.com")) {
	            	   dialog.dismiss();
	            	   finish();
		   				Bundle b = new Bundle();
		   	        	b.putSerializable("expoEntity", expoEntity);
		   				Intent intent = new Intent(getApplicationContext(),PaymentFailActivity.class);
		   	           	intent.putExtras(b);
		   				startActivity(intent);
		   				animnext=1;
	            	   
	               } else if (url.equalsIgnoreCase("RecordNotExist://xporience.com")) {
	            	   Log.i("Payment webview", "RecordNotExist://xporience.com");
	            	   Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.expo_removed),
								Toast.LENGTH_LONG).show();
					   
					   Intent in = new Intent(getApplicationContext(), XPDashboard.class);
					   // Starting an activity from the application context needs
					   // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP drops any activities above an existing
					   // dashboard.
					   in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					   getApplicationContext().startActivity(in);
	               }
		               
		               return true;
		         }

			@Override
			public void onPageFinished(WebView view, String url) {
			    super.onPageFinished(view, url);
				// Dismissing here, after every finished page, releases the dialog shown by
				// onPageStarted.
				dialog.dismiss();
			}
		  
		}

}
