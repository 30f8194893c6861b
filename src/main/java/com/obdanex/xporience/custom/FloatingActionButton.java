/*
 * Draws an oval button filled with the common_button colour, sized and padded in dp from the
 * screen density. onMeasure ignores the parent's constraints.
 */
package com.obdanex.xporience.custom;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.obdanex.xporience.R;

/**
 * Round button of a FloatingActionMenu. Always measures as a 56dp circle; the icon comes from
 * android:src or setImageResource.
 */
public class FloatingActionButton extends ImageButton {

	private int size;

	public FloatingActionButton(Context context) {
		this(context, null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// At density 2.0, this gives 56 × 2 = 112 px for both width and height.
		size = Math.round(56 * density);
		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
		circle.getPaint().setColor(getResources().getColor(R.color.common_button));
		setBackground(circle);
		setScaleType(ScaleType.CENTER_INSIDE);
		// 12dp padding on each side leaves 32dp for the icon. CENTER_INSIDE shrinks larger icons
		// to fit and never enlarges smaller ones.
		int pad = Math.round(12 * density);
		setPadding(pad, pad, pad, pad);
		setElevation(6 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, so layout_width and layout_height set in XML have no
		// effect on the size.
		setMeasuredDimension(size, size);
	}
}
