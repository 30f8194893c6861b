package com.obdanex.xporience.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the event's list screens: the event and mode they show, analytics while on screen, the
 * row text colours of the event theme and the login prompt a guest gets from a favourite toggle.
 */
public abstract class ListBaseFragment extends XPFragment {

	protected ExpoEntity expoEntity;
	/** "fav": the favourites of every event. */
	protected String mode = "";
	protected Context mContext;
	protected int txtColor = 0, subTxtColor = 0;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	protected boolean isFavMode() {
		return "fav".equalsIgnoreCase(mode);
	}

	/**
	 * Row text colours from the event theme (with eventTheme; empty values leave them as they are);
	 * common_theme's error colour on the empty texts.
	 */
	protected void setTheme(boolean eventTheme, TextView... empties) {
		try {
			if (eventTheme) {
				JSONObject theme = new JSONObject("" + new ModelExpoTheme(mContext).getExpoTheme(mStore.get("selected_expo_id", "")));
				if (!theme.optString("list_txt_color").equals("")) {
					txtColor = Color.parseColor(theme.getString("list_txt_color"));
				}
				if (!theme.optString("list_subtxt_color").equals("")) {
					subTxtColor = Color.parseColor(theme.getString("list_subtxt_color"));
				}
			}
			String error = new JSONObject(mStore.get("common_theme", "")).optString("error_text_color");
			if (!error.equals("")) {
				for (TextView empty : empties) {
					empty.setTextColor(Color.parseColor(error));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/** setTheme from the layout's row colours: empty values keep the layout's. */
	protected void resetTheme(boolean eventTheme, TextView... empties) {
		txtColor = 0;
		subTxtColor = 0;
		setTheme(eventTheme, empties);
	}

	/** The theme's row colours on a row's main text and its other texts, where the theme has them. */
	protected void setRowColours(TextView main, TextView... subs) {
		if (txtColor != 0) {
			main.setTextColor(txtColor);
		}
		if (subTxtColor != 0) {
			for (TextView sub : subs) {
				sub.setTextColor(subTxtColor);
			}
		}
	}

	/** A guest's tap on the favourite toggle bfav: turns it back and asks to log in; true then. */
	protected boolean guestAsked(ToggleButton bfav) {
		if (mStore.get("login_mode", "").equalsIgnoreCase("GuestUser")) {
			bfav.setChecked(!bfav.isChecked());
			Utils.confirmationDialog(getActivity(), getString(R.string.login_text), "login");
			return true;
		}
		return false;
	}
}
