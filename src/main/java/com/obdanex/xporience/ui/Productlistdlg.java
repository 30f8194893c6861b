/*
 * Shows a title-less, transparent-window screen that lists the products held in
 * LeadsGenerateFragment.alistProduct in a checkable list, closed by its back button.
 */
package com.obdanex.xporience.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.adapters.ProdCheckListAdapter;
import com.obdanex.xporience.ui.fragments.LeadsGenerateFragment;

import java.util.ArrayList;

public class Productlistdlg extends Activity{

	Context mContext;
	ListView list;
	ProdCheckListAdapter prodlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.productchecklist);
		// The transparent window lets the screen underneath show around the list layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		
		mContext=this;
		list=(ListView)findViewById(R.id.listView1);
		Button butback=(Button)findViewById(R.id.butback);
		butback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Productlistdlg.this.finish();
			}
		});
		ArrayList<String> aSubCategorylist = new ArrayList<String>();
		for(int i=0;i<20;i++){
			aSubCategorylist.add("item no "+i);
		}
				// The adapter shows whatever the static product list of LeadsGenerateFragment
				// holds when this activity is created.
				prodlist = new ProdCheckListAdapter(mContext,LeadsGenerateFragment.alistProduct);
				list.setAdapter(prodlist);
			
		
	}
	
	@Override
	public void onBackPressed() {		
		super.onBackPressed();
	}

}
