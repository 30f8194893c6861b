package com.obdanex.xporience.ui.fragments;

/**
 * The "VENUE MAP" tab of FloorPlanTabActivity, made for the tab name "maps", which the screen's
 * tab list ("venue,floor plans") does not hold: the venue's map is opened from VenueFragment.
 */
public class MapFragments extends XPFragment {

	public MapFragments() {
	}
}
