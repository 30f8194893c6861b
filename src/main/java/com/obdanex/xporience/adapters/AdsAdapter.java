package com.obdanex.xporience.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Pages of the banner strip, one ad image each (rows of ModelAds: ads_banner_id, banner_image,
 * link). A tap counts a click of the ad and opens its link in the browser.
 */
public class AdsAdapter extends PagerAdapter {

	protected Context mContext;
	protected ArrayList<Map<String, String>> mAds;
	private LayoutInflater mInflater;
	private ImageLoader mLoader;

	public AdsAdapter(Context ctx, ArrayList<Map<String, String>> ads) {
		mContext = ctx;
		mAds = ads;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoader = new ImageLoader(ctx);
	}

	@Override
	public int getCount() {
		return mAds.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Map<String, String> ad = mAds.get(position);
		View page = mInflater.inflate(R.layout.ads_banner_item, container, false);
		ImageView imAd = (ImageView) page.findViewById(R.id.img_ad_banner);
		mLoader.DisplayImage("" + ad.get("banner_image"), imAd, R.drawable.thumbnail);
		imAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAd(ad);
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Records the click and opens the ad's link; a link without a scheme gets http://. */
	protected void openAd(Map<String, String> ad) {
		try {
			Utils.updateImpressionDB(mContext, ad.get("ads_banner_id"), true);
			String url = "" + ad.get("link");
			if (!url.startsWith("https://") && !url.startsWith("http://")) {
				url = "http://" + url;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			mContext.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
