package com.obdanex.xporience.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.xporience.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen after sign-in: the event list in content_frame, and a side menu to the
 * user's own screens.
 */
public class HomeActivity extends XPBase {

	private static TextView sTitle;

	private ListView lvMenu;
	private final List<String> mMenu = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		sTitle = (TextView) findViewById(R.id.tv_home_title);
		lvMenu = (ListView) findViewById(R.id.lv_side_menu);
		mMenu.add(getString(R.string.menu_sign_out));
		lvMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mMenu));
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lvMenu.setVisibility(View.GONE);
				openMenu(mMenu.get(position));
			}
		});
		((Button) findViewById(R.id.btn_side_menu)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lvMenu.setVisibility(lvMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	private void openMenu(String item) {
		if (item.equals(getString(R.string.menu_sign_out))) {
			mStore.clearAll(this);
			mStore.cleadAllFromDB(this);
			Intent i = new Intent(this, XPLogin.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
		}
	}

	/** Shows the selected event's name in the header. */
	public static void changetheme(String mode, String expoName, String expoLogo) {
		if (sTitle != null) {
			sTitle.setText(expoName);
		}
	}
}
