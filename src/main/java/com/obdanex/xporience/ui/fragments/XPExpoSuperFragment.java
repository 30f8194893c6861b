package com.obdanex.xporience.ui.fragments;

import com.obdanex.xporience.ui.HolderActivity;

/**
 * Base of the event-detail fragment: knows the screen hosting it and the dashboard fragment
 * it was opened from.
 */
public class XPExpoSuperFragment extends XPFragment {

	public HolderActivity mActInstance2;
	public MyExpoFragment mFragInstance;
}
