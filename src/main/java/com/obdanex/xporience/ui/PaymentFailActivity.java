/*
 * Tells the user a payment failed and returns them to the expo's event screen. The button and the
 * back key each finish this activity and start HolderActivity with the same extras: the unchanged
 * expoEntity, flagindex 0, whichFrag "event" and an empty from, using NEW_TASK and CLEAR_TOP.
 */
package com.obdanex.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.entities.ExpoEntity;

public class PaymentFailActivity extends XPBase 
{
	private Context mContext;
	private Button butNext;
	private ExpoEntity expoEntity;
	PopupWindow window = null;
	View popupView = null;
	int animnext = 0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_fail);
		mContext = this;
		
		Bundle b = getIntent().getExtras();
		// The launching intent must carry extras holding the expo entity that is passed on.
		expoEntity = (ExpoEntity) b.getSerializable("expoEntity");

		TextView tvMessage = (TextView) findViewById(R.id.tvmessage);
		// A fixed English message, set in code rather than taken from a string resource.
		tvMessage.setText("We were unable to process your payment;\n" +
				" For reason provided by bank please check on your registered email.\n" +
				"If the problem persists, contact us to complete your order.");
		butNext = (Button) findViewById(R.id.butnext);
		butNext.setOnClickListener(new View.OnClickListener() 
			{								
				@Override
				public void onClick(View v) 
				{
					// Passes on the entity as it was received, without reloading it from the
					// database.
					finish();
					Bundle b = new Bundle();
					b.putSerializable("expoEntity", expoEntity);
					b.putInt("flagindex", 0);
					b.putString("whichFrag", "event"); b.putString("from", "");
					Intent i = new Intent(mContext,HolderActivity.class);
					i.putExtras(b);
                   i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});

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
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		// Performs the same navigation as the button, then the default back handling.
		finish();
		
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", expoEntity);
		b.putInt("flagindex", 0);
		b.putString("whichFrag", "event"); b.putString("from", "");
		Intent i = new Intent(mContext, HolderActivity.class);
		i.putExtras(b);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		super.onBackPressed();
	}
}
