package com.obdanex.xporience.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, with a coloured line under the current one that
 * follows the pager as it scrolls. Tapping a tab selects its page. Tabs show the page title, or
 * the page icon when the adapter is an IconTabProvider. The row scrolls sideways when the tabs
 * don't fit.
 */
public class ViewPagerTabStrip extends HorizontalScrollView {

	/** Adapters that want icon tabs instead of titles. */
	public interface IconTabProvider {
		int getPageIconResId(int position);
	}

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int tabPadding;

	private ViewPager pager;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int textColor = Color.BLACK;
	private boolean shouldExpand = false;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			scrollToTab(position, positionOffset);
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			currentPositionOffset = 0f;
			scrollToTab(position, 0f);
			invalidate();
		}
	};

	public ViewPagerTabStrip(Context context) {
		this(context, null);
	}

	public ViewPagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);

		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = Math.round(3 * density);
		tabPadding = Math.round(16 * density);
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);
		indicatorPaint.setColor(0xFF666666);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds one tab per page of pager's adapter and follows the pager from now on. */
	public void setViewPager(ViewPager pager) {
		if (this.pager != null)
			this.pager.removeOnPageChangeListener(pageListener);
		this.pager = pager;
		// Added, not set: the pager keeps the listeners others gave it.
		pager.addOnPageChangeListener(pageListener);
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		buildTabs();
	}

	public void setIndicatorColor(int color) {
		indicatorPaint.setColor(color);
		invalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			if (tab instanceof TextView)
				((TextView) tab).setTextColor(color);
		}
	}

	/** true: the tabs share the strip's width equally (when they fit). */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		for (int i = 0; i < tabsContainer.getChildCount(); i++)
			tabsContainer.getChildAt(i).setLayoutParams(tabParams());
	}

	private void buildTabs() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		if (adapter == null)
			return;
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			if (adapter instanceof IconTabProvider) {
				ImageButton icon = new ImageButton(getContext());
				icon.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
				icon.setBackgroundColor(Color.TRANSPARENT);
				tab = icon;
			} else {
				TextView text = new TextView(getContext());
				CharSequence title = adapter.getPageTitle(i);
				text.setText(title == null ? "" : title);
				text.setGravity(Gravity.CENTER);
				text.setSingleLine();
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				text.setTextColor(textColor);
				tab = text;
			}
			tab.setPadding(tabPadding, tabPadding / 2, tabPadding, tabPadding / 2 + indicatorHeight);
			tab.setFocusable(true);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, tabParams());
		}
		invalidate();
	}

	private LinearLayout.LayoutParams tabParams() {
		if (shouldExpand)
			return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	// Keeps the current tab in view, near the left edge.
	private void scrollToTab(int position, float offset) {
		if (position >= tabsContainer.getChildCount())
			return;
		View tab = tabsContainer.getChildAt(position);
		int x = tab.getLeft() + Math.round(offset * tab.getWidth());
		if (position > 0)
			x -= tabPadding * 2;
		scrollTo(x, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0 || currentPosition >= count)
			return;
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Slide towards the next tab while the pager is between pages.
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}
}
