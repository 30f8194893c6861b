/*
 * The constructor builds the dialog: no title, a transparent centred window, not cancelable, and
 * one wrap-content image. show() starts the spin only after super.show() has put the window on
 * screen, and each call replaces the previous animation.
 */
package com.obdanex.xporience.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Busy indicator: the image resourceIdOfImage spinning in the middle of the screen, with no
 * frame around it. Not cancelable by the user.
 */
public class TransparentProgressDialog extends Dialog {

	private final ImageView iv;

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		super(context);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		// The transparent background removes the default dialog frame, leaving only the image
		// visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams wlmp = window.getAttributes();
		wlmp.gravity = Gravity.CENTER;
		window.setAttributes(wlmp);
		// Back and outside touches do not close it, so the caller must call dismiss.
		setCancelable(false);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		iv = new ImageView(context);
		iv.setImageResource(resourceIdOfImage);
		layout.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void show() {
		super.show();
		// A pivot of 0.5 relative to the image itself rotates it about its own centre.
		RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// With a linear interpolator and a duration of 1000, it turns at a constant speed of one
		// full turn per second, repeating without end.
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1000);
		iv.setAnimation(anim);
		iv.startAnimation(anim);
	}
}
