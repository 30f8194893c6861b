package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelNews;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.NewsDetailsActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * The event's news, newest first, or in "fav" mode the favourite news of every event. A search box
 * filters by title; a row opens NewsDetailsActivity; the toggle sets the favourite (type "news",
 * guests are asked to log in).
 */
@SuppressLint("ValidFragment")
public class NewsFragment extends SearchListFragment {

	/** The list on screen, asked by the host's back key whether a search is open. */
	private static NewsFragment sShown;

	private ModelNews dbNews;

	public NewsFragment() {
		super(R.layout.news_fragment, R.layout.news_list_item, "news");
	}

	public NewsFragment(ExpoEntity expoEntity, String mode) {
		this();
		this.expoEntity = expoEntity;
		this.mode = mode;
	}

	/** True while a search is open on the news list. */
	public static boolean chkVisibilityBtn() {
		return searchOpen(sShown);
	}

	/** Closes the open search: clears it, which shows all the news again. */
	public static void setVisibilityBtn() {
		closeSearchOf(sShown);
	}

	@Override
	protected void setShown(boolean shown) {
		sShown = shown ? this : sShown == this ? null : sShown;
	}

	@Override
	protected void createModels() {
		dbNews = new ModelNews(mContext);
	}

	@Override
	protected void findViews(View rootView) {
		findViews(rootView, R.id.list_news, R.id.edt_search_news, R.id.img_clear_news_search, R.id.txt_no_news,
				R.id.txt_no_news_found);
		if (isFavMode()) {
			emptyAvailable.setText(R.string.news_fav_none);
		}
	}

	/** The news from the database, in the order it gives them. */
	@Override
	protected void load(ArrayList<Map<String, String>> rows) {
		rows.addAll(isFavMode() ? dbNews.getFavNews() : dbNews.getNews(mStore.get("selected_expo_id", "")));
	}

	@Override
	protected void open(Map<String, String> m) {
		openDetails(new Intent(getActivity(), NewsDetailsActivity.class), m, m.get("expo_id"));
	}

	/** "yyyy-MM-dd" as "dd MMM yyyy"; other text is shown as it is. */
	private static String showDate(String date) {
		try {
			return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	@Override
	protected void bindRow(View view, Map<String, String> m) {
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_news_title);
		TextView tvDate = (TextView) view.findViewById(R.id.tv_news_date);
		TextView tvDesc = (TextView) view.findViewById(R.id.tv_news_desc);
		ImageView img = (ImageView) view.findViewById(R.id.img_news);

		showSearched(tvTitle, m);
		tvDate.setText(showDate(m.get("date")));
		tvDesc.setText(m.get("desc"));
		setRowColours(tvTitle, tvDate, tvDesc);

		String pic = m.get("pic_thumbnail");
		if (pic == null || pic.length() == 0) {
			pic = m.get("pic");
		}
		imloader.DisplayImage(pic != null && pic.length() > 0 ? pic : commonTheme("news_default_image"), img, R.drawable.thumbnail);

		favToggle((ToggleButton) view.findViewById(R.id.btn_news_fav), "news", m.get("id"), expoIdOf(m));
	}
}
