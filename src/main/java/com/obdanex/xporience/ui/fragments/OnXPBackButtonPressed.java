/*
 * Declares one no-argument callback, onXPBackButtonPressed, for implementers to provide.
 */
package com.obdanex.xporience.ui.fragments;

public interface OnXPBackButtonPressed {
	public void onXPBackButtonPressed();
}
