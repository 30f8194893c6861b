/*
 * Pages through image URLs passed by the caller, using a ViewPager whose adapter inflates one page
 * per image and loads it through ImageLoader. The pager opens on the requested position, and
 * showIndex rewrites the counter whenever a page is selected. The header takes the selected
 * event's theme colours from ModelExpoTheme.
 */
package com.obdanex.xporience.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.utils.Res;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event's document images, one per page (extras "alist": the image URLs, "position": the one
 * tapped, shown first), with "n / total" under them.
 */
public class ImagePagerActivity extends XPBase {

	private ArrayList<String> alist;
	private TextView tvIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.hotel);
		setContentView(R.layout.event_image_pager);

		// The list must be present, because both the page count and the counter read its size.
		alist = getIntent().getStringArrayListExtra("alist");
		int position = getIntent().getIntExtra("position", 0);

		TextView tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		tvHeader.setText(R.string.event_images);
		setHeaderTheme((RelativeLayout) findViewById(R.id.rl_header), tvHeader);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvIndex = (TextView) findViewById(R.id.tv_image_index);
		ViewPager pager = (ViewPager) findViewById(R.id.pager_images);
		pager.setAdapter(new ImagesAdapter(this));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				showIndex(page);
			}
		});
		// ViewPager clamps the item to the adapter's range, so position 7 with 5 images opens the
		// fifth image.
		pager.setCurrentItem(position, false);
		// This call is needed because on page 0 the item does not change and no selection is
		// reported; it uses the current item, not position, so a clamped value is still counted
		// correctly.
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int page) {
		// Pages are numbered from zero, so page 2 of 5 images passes 3 and 5.
		tvIndex.setText(getString(R.string.event_image_index, page + 1, alist.size()));
	}

	/** The header colours of the selected event's theme; a theme without them keeps the defaults. */
	private void setHeaderTheme(RelativeLayout rlheader, TextView tvHeader) {
		try {
			Res res = new Res(getResources());
			// Concatenating with "" turns a missing theme into the text "null", which does not
			// parse as an object, so the JSONException branch keeps the default colours.
			JSONObject jsonObj = new JSONObject("" + new ModelExpoTheme(this).getExpoTheme(mStore.get("selected_expo_id", "")));
			rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(jsonObj.getString("list_bg_color"))));
			tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(jsonObj.getString("list_txt_color"))));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class ImagesAdapter extends PagerAdapter {
		private LayoutInflater mInflater;
		private ImageLoader mLoader;

		ImagesAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
			mLoader = new ImageLoader(ctx);
		}

		@Override
		public int getCount() {
			return alist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mInflater.inflate(R.layout.event_image_page, container, false);
			// Pages are built only as the pager needs them, so each image is requested when its
			// page comes near.
			mLoader.DisplayImage(alist.get(position), (ImageView) page.findViewById(R.id.img_page), R.drawable.thumbnail);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages the pager lets go are removed from the container here.
			container.removeView((View) object);
		}
	}
}
