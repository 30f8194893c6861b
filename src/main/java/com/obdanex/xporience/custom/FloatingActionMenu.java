package com.obdanex.xporience.custom;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdanex.xporience.R;

/**
 * A round menu button whose FloatingActionButton children (from the layout) fan out above it
 * when it is tapped, and fold away on a second tap or close(). Children sit right-aligned in a
 * column, the menu button at the bottom; room for them is kept while the menu is closed.
 */
public class FloatingActionMenu extends ViewGroup {

	private static final int ANIM_MS = 150;

	private final FloatingActionButton menuButton;
	private final ImageView menuIcon;
	private final int spacing;
	private boolean opened = false;
	private boolean buttonHidden = false;
	private AnimatorSet iconToggleSet;

	public FloatingActionMenu(Context context) {
		this(context, null);
	}

	public FloatingActionMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = Math.round(12 * getResources().getDisplayMetrics().density);

		menuButton = new FloatingActionButton(context);
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (opened)
					close(true);
				else
					open(true);
			}
		});
		addView(menuButton);

		// Drawn over the menu button so it can be swapped and scaled on its own.
		menuIcon = new ImageView(context);
		menuIcon.setImageResource(R.drawable.icon_filter);
		menuIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		menuIcon.setElevation(menuButton.getElevation() + 1);
		addView(menuIcon);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout's buttons start folded away.
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			if (isItem(item))
				item.setVisibility(INVISIBLE);
		}
	}

	public ImageView getMenuIconView() {
		return menuIcon;
	}

	public boolean isOpened() {
		return opened;
	}

	/** Plays this set (on the menu icon) each time the menu opens or closes. */
	public void setIconToggleAnimatorSet(AnimatorSet set) {
		iconToggleSet = set;
	}

	private void open(boolean animate) {
		if (opened)
			return;
		opened = true;
		playIconToggle();
		int delay = 0;
		// Bottom item first, so they rise from the menu button.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			final View item = getChildAt(i);
			if (!isItem(item))
				continue;
			item.animate().cancel();
			item.setVisibility(VISIBLE);
			if (animate) {
				item.setAlpha(0f);
				item.setScaleX(0.5f);
				item.setScaleY(0.5f);
				item.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(ANIM_MS).setStartDelay(delay);
				delay += 40;
			} else {
				item.setAlpha(1f);
				item.setScaleX(1f);
				item.setScaleY(1f);
			}
		}
	}

	public void close(boolean animate) {
		if (!opened)
			return;
		opened = false;
		playIconToggle();
		for (int i = 0; i < getChildCount(); i++) {
			final View item = getChildAt(i);
			if (!isItem(item))
				continue;
			item.animate().cancel();
			if (animate) {
				item.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).setDuration(ANIM_MS).setStartDelay(0).withEndAction(new Runnable() {
					@Override
					public void run() {
						item.setVisibility(INVISIBLE);
					}
				});
			} else {
				item.setVisibility(INVISIBLE);
			}
		}
	}

	/** Closes the menu and hides its button. */
	public void hideMenuButton(boolean animate) {
		if (buttonHidden)
			return;
		buttonHidden = true;
		close(animate);
		fade(menuButton, false, animate);
		fade(menuIcon, false, animate);
	}

	public void showMenuButton(boolean animate) {
		if (!buttonHidden)
			return;
		buttonHidden = false;
		fade(menuButton, true, animate);
		fade(menuIcon, true, animate);
	}

	private void fade(final View v, final boolean show, boolean animate) {
		v.animate().cancel();
		if (!animate) {
			v.setAlpha(1f);
			v.setVisibility(show ? VISIBLE : INVISIBLE);
			return;
		}
		if (show) {
			v.setVisibility(VISIBLE);
			v.animate().alpha(1f).setDuration(ANIM_MS).setStartDelay(0);
		} else {
			v.animate().alpha(0f).setDuration(ANIM_MS).setStartDelay(0).withEndAction(new Runnable() {
				@Override
				public void run() {
					v.setVisibility(INVISIBLE);
				}
			});
		}
	}

	private void playIconToggle() {
		if (iconToggleSet != null) {
			iconToggleSet.cancel();
			iconToggleSet.start();
		}
	}

	private boolean isItem(View v) {
		return v != menuButton && v != menuIcon;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == menuIcon || child.getVisibility() == GONE)
				continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			width = Math.max(width, child.getMeasuredWidth());
			height += child.getMeasuredHeight() + (isItem(child) ? spacing : 0);
		}
		menuIcon.measure(MeasureSpec.makeMeasureSpec(menuButton.getMeasuredWidth() / 2, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(menuButton.getMeasuredHeight() / 2, MeasureSpec.EXACTLY));
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int right = r - l - getPaddingRight();
		int bottom = b - t - getPaddingBottom();

		int bw = menuButton.getMeasuredWidth();
		int bh = menuButton.getMeasuredHeight();
		menuButton.layout(right - bw, bottom - bh, right, bottom);
		int cx = right - bw / 2;
		int cy = bottom - bh / 2;
		int iw = menuIcon.getMeasuredWidth();
		int ih = menuIcon.getMeasuredHeight();
		menuIcon.layout(cx - iw / 2, cy - ih / 2, cx + iw / 2, cy + ih / 2);

		// Items stack upwards from the menu button, last child nearest to it, centred on its axis
		// unless that would take them past the right edge.
		int y = bottom - bh - spacing;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View item = getChildAt(i);
			if (!isItem(item) || item.getVisibility() == GONE)
				continue;
			int w = item.getMeasuredWidth();
			int h = item.getMeasuredHeight();
			int left = Math.min(cx - w / 2, right - w);
			item.layout(left, y - h, left + w, y);
			y -= h + spacing;
		}
	}
}
