/*
 * Hosts a child-fragment container inside the dashboard, filling it with UpcomingFragment when its
 * child back stack is empty, and lets other code swap the child through loadFragment. A listener
 * on the child back stack asks the user whether to quit once that stack empties. Yes finishes the
 * activity, and UpcomingFragment is put back in the container. The fragment's saved instance state
 * is kept in AppController under a per-class key, stored on pause and cleared on destroy, and
 * analytics reporting runs between onStart and onStop.
 */
package com.obdanex.xporience.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.ui.XPDashboard;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.XPLog;

public class MyExpoFragment extends XPFragment {
	/**
	 * Same key is used to store state in onPause and to clear it in onDestroy, so both must stay
	 * in step.
	 */
	private static final String SAVED_STATE_KEY = MyExpoFragment.class.getSimpleName();
	private XPDashboard mActInstance;
	private FrameLayout mFragmentContainer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cast assumes the host activity is an XPDashboard; any other host throws
		// ClassCastException here.
		mActInstance = (XPDashboard) getActivity();
		
	    FragmentManager fm = getChildFragmentManager();
        // Registered once per fragment creation on the child manager, so it fires on every push or
        // pop of a child fragment.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() { 
               
                // Back stack emptied: ask the user whether to quit
                if(getChildFragmentManager().getBackStackEntryCount() < 1) {
                	XPAlertBox alertBox = XPAlertBox.getInstance("Quit "+getResources().getString(R.string.app_name_sha), "Do you want to Quit App?", Globals.B_POSITIVE_YES, Globals.B_NEGATIVE_NO);
					alertBox.setXPDialogListener(new XPAlertBox.XPAlertBoxListener() {
						
						@Override
						public void onYesClick() {
							// Yes closes the whole dashboard activity, not only this fragment.
							mActInstance.finish();
						}
						
						@Override
						public void onNoClick() {
						}
					});
                	// Shown through the child manager under the tag "EXIT_DIALOG".
                	alertBox.show(getChildFragmentManager(), "EXIT_DIALOG");
                	// Puts UpcomingFragment back in the container while the dialog is open, so
                	// answering No still leaves a screen in place.
                	if(getChildFragmentManager().getBackStackEntryCount() == 0)
                		loadFragment(UpcomingFragment.getInstance(MyExpoFragment.this));
                }
                XPLog.d("Fragment Count: " + getChildFragmentManager().getBackStackEntryCount());
            }

        });
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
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
		View  mView = inflater.inflate(R.layout.fragment_my_expo, container, false);
		mFragmentContainer = (FrameLayout) mView.findViewById(R.id.frame_lay_container);
		return mView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only fills the container when no child is on the back stack, so a restored child stack
		// is not overwritten.
		if(getChildFragmentManager().getBackStackEntryCount() == 0) {
			UpcomingFragment fragment = new UpcomingFragment();
			changeFragment(getChildFragmentManager(), mFragmentContainer.getId(), fragment);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// saveFragmentInstanceState throws IllegalStateException if this fragment is not in the
		// manager; the catch logs it and lets pause finish.
		try{
			((AppController)getActivity().getApplication()).setFragmentSavedState(SAVED_STATE_KEY, getFragmentManager().saveFragmentInstanceState(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// Clearing the stored state stops a later instance from reusing it.
		super.onDestroy();
		 
		((AppController)getActivity().getApplication()).setFragmentSavedState(SAVED_STATE_KEY, null);
	}
	
	/**
	 * Requires onCreateView to have run, since mFragmentContainer is only set there.
	 */
	public void loadFragment(XPFragment x) {
		changeFragment(getChildFragmentManager(), mFragmentContainer.getId(), x);			
	}
}
