package com.obdanex.xporience.utils;

import android.view.animation.Animation;

/** Animation listener for callers that only care about the end of the animation. */
public abstract class AnimeListner implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
