package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelExhibitorExpo;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.ExhibitorDetailsTabActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * The event's exhibitors ("all", or those of the category catId), or in "fav" mode the favourite
 * exhibitors of every event, with hall and stall. A search box filters by company; a row opens
 * ExhibitorDetailsTabActivity; the toggle sets the exhibitor favourite (guests are asked to log
 * in). Exhibitor favourites are keyed by exhibitor_id, as ModelExhibitor.getFavExhibitor reads them.
 */
@SuppressLint("ValidFragment")
public class ExhibitorTabFragment extends SearchListFragment {

	/** The list on screen, asked by the host's back key whether a search is open. */
	private static ExhibitorTabFragment sShown;

	private String whatExhibitors = "all";
	private String catId = "";
	private ModelExhibitor dbExhibitor;
	private ModelExhibitorExpo dbExhibitorExpo;

	public ExhibitorTabFragment() {
		super(R.layout.exhibitors_fragment, R.layout.exhibitors_list_item, "company_name");
	}

	public ExhibitorTabFragment(ExpoEntity expoEntity, String whatExhibitors, String catId, String mode) {
		this();
		this.expoEntity = expoEntity;
		this.whatExhibitors = whatExhibitors;
		this.catId = catId;
		this.mode = mode;
	}

	/** True while a search is open on the exhibitors list. */
	public static boolean chkVisibilityBtn() {
		return searchOpen(sShown);
	}

	/** Closes the open search: clears it, which shows every exhibitor again. */
	public static void setVisibilityBtn() {
		closeSearchOf(sShown);
	}

	@Override
	protected void setShown(boolean shown) {
		sShown = shown ? this : sShown == this ? null : sShown;
	}

	@Override
	protected void createModels() {
		dbExhibitor = new ModelExhibitor(mContext);
		dbExhibitorExpo = new ModelExhibitorExpo(mContext);
	}

	/** The exhibitors, with the hall and stall they have in their event, by company. */
	@Override
	protected void load(ArrayList<Map<String, String>> rows) {
		if (isFavMode()) {
			rows.addAll(dbExhibitor.getFavExhibitor());
		} else {
			String expoId = mStore.get("selected_expo_id", "");
			for (Map<String, String> m : dbExhibitor.getExhibitor(expoId, whatExhibitors, catId, "")) {
				if (m.get("exhibitor_id") != null) {
					rows.add(m);
				}
			}
		}
		for (Map<String, String> m : rows) {
			Map<String, String> hallStall = dbExhibitorExpo.getHallStall(m.get("exhibitor_id"), m.get("expo_id"));
			if (hallStall != null) {
				if (hallStall.get("hall").length() > 0) {
					m.put("hall_number", hallStall.get("hall"));
				}
				if (hallStall.get("stall").length() > 0) {
					m.put("stall_number", hallStall.get("stall"));
				}
			}
		}
		sortBySearchKey(rows);
	}

	@Override
	protected void open(Map<String, String> m) {
		Intent i = new Intent(getActivity(), ExhibitorDetailsTabActivity.class);
		i.putExtra("exhibitorId", m.get("exhibitor_id"));
		openDetails(i, m, m.get("expo_id"));
	}

	@Override
	protected void bindRow(View view, Map<String, String> m) {
		TextView tvCompany = (TextView) view.findViewById(R.id.textView);
		TextView tvHallStall = (TextView) view.findViewById(R.id.textView1);
		ImageView img = (ImageView) view.findViewById(R.id.img_logo);

		showSearched(tvCompany, m);
		String hall = m.get("hall_number") == null ? "" : m.get("hall_number");
		String stall = m.get("stall_number") == null ? "" : m.get("stall_number");
		String hallStall = hall.length() > 0 ? getString(R.string.hall_of, hall) : "";
		if (stall.length() > 0) {
			hallStall += (hallStall.length() > 0 ? "   " : "") + getString(R.string.stall_of, stall);
		}
		tvHallStall.setText(hallStall);
		tvHallStall.setVisibility(hallStall.length() > 0 ? View.VISIBLE : View.GONE);
		setRowColours(tvCompany, tvHallStall);

		String logo = m.get("company_logo");
		imloader.DisplayImage(logo != null && logo.length() > 0 ? logo : commonTheme("exhibitor_default_image"), img,
				R.drawable.thumbnail);

		favToggle((ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite), "exhibitor",
				m.get("exhibitor_id"), m.get("expo_id"));
	}
}
