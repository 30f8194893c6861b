package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.HolderActivity;
import com.obdanex.xporience.ui.SessionDetailsTabActivty;

/**
 * The session details shown by SessionDetailsTabActivty for a row of the agenda, My Agenda or a
 * speaker's sessions: the screen of SessionDetailFragment, which that activity hosts on its own.
 * So BACK closes the activity (back to the list that opened it) instead of putting the session
 * list into rl_session.
 */
@SuppressLint("ValidFragment")
public class SessionDetailsFragmentHotelShow extends SessionDetailFragment {

	public SessionDetailsFragmentHotelShow() {
	}

	/** filterDate is the agenda day the row was listed under; the details need only the session. */
	public SessionDetailsFragmentHotelShow(ExpoEntity expoEntity, String sessionId, String filterDate) {
		super(expoEntity, sessionId, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// BACK is left to the activity
		view.setOnKeyListener(null);
		// the share dialog publishes through HolderActivity's SimpleFacebook
		HolderActivity.mSimpleFacebook = SessionDetailsTabActivty.mSimpleFacebook;
		return view;
	}
}
