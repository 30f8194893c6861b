/*
 * Lists the selected event's services, or in "fav" mode the favourite services of every event,
 * each row showing its name, its document type and size, a DOWNLOAD/VIEW button and a favourite
 * toggle. onCreateView builds the list and its ServiceAdapter, which reads mServices on each call.
 * onResume registers the download receiver, reloads the rows and clears download marks whose file
 * is already on the device; onPause unregisters it. download marks a service in mDownloading and
 * starts ServicesDownloadingService; its broadcast clears the marks and reloads, so each button is
 * worked out again from localFile.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelServices;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.service.ServicesDownloadingService;
import com.obdanex.xporience.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The event's services (documents such as manuals and menus), or in "fav" mode the favourite
 * services of every event. A service's document is downloaded by ServicesDownloadingService, then
 * opened from the device; the toggle sets the service favourite (guests are asked to log in).
 */
@SuppressLint("ValidFragment")
public class ServicesFragment extends ListBaseFragment {

	/** Broadcast by ServicesDownloadingService when a download of this screen ends. */
	private static final String ACTION_DOWNLOADED = "com.obdanex.xporience.SERVICE_DOCUMENT_DOWNLOADED";

	private ListView lv;
	private TextView emptyAvailable;
	private ModelServices dbServices;
	private ModelAllFavorites dbAllFavorites;
	private ArrayList<Map<String, String>> mServices = new ArrayList<Map<String, String>>();
	/** Services whose download is running. */
	private Set<String> mDownloading = new HashSet<String>();
	private ServiceAdapter adapter;

	/**
	 * Any broadcast clears every mark at once, not only the finished service's, then reloads the
	 * rows from the database.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mDownloading.clear();
			getServices();
		}
	};

	public ServicesFragment() {
	}

	public ServicesFragment(ExpoEntity expoEntity, String mode) {
		this.expoEntity = expoEntity;
		this.mode = mode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.services_fragment, container, false);
		mContext = getActivity().getApplicationContext();
		dbServices = new ModelServices(mContext);
		dbAllFavorites = new ModelAllFavorites(mContext);
		lv = (ListView) rootView.findViewById(R.id.listview);
		emptyAvailable = (TextView) rootView.findViewById(R.id.txtNoExpoAvailable);
		// The "none" text shows by itself whenever the adapter has no rows.
		lv.setEmptyView(emptyAvailable);
		adapter = new ServiceAdapter();
		lv.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the app's own download service sends this (Android 13+ asks to say so).
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(downloadReceiver, new IntentFilter(ACTION_DOWNLOADED), Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(downloadReceiver, new IntentFilter(ACTION_DOWNLOADED));
		}
		resetTheme(!isFavMode(), emptyAvailable);
		getServices();
		// A download that ended while paused left no broadcast; its file shows it is done.
		for (Map<String, String> m : mServices) {
			if (localFile(m) != null) {
				mDownloading.remove(m.get("service_id"));
			}
		}
		// getServices has already notified the adapter, but that was before these marks changed,
		// so the buttons need one more refresh.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The receiver is only registered while resumed, so a broadcast sent while paused is lost;
		// onResume makes up for this by checking for the files.
		mContext.unregisterReceiver(downloadReceiver);
	}

	private void getServices() {
		// The same list object is cleared and refilled, not replaced, because
		// ServiceAdapter.rows() hands this list to the ListView.
		mServices.clear();
		mServices.addAll(isFavMode() ? dbServices.getFavServices() : dbServices.getServices(mStore.get("selected_expo_id", "")));
		adapter.notifyDataSetChanged();
	}

	/** The downloaded file of the service, or null while it has none on the device. */
	private File localFile(Map<String, String> m) {
		// A file counts only when doc_status is "1", the database holds a local path for the
		// document URL, and the file is still there; if the file has been deleted, the row offers
		// DOWNLOAD again.
		if ("1".equals(m.get("doc_status")) && dbServices.isLocalPathExist(m.get("service_document"))) {
			File f = new File(dbServices.getDocumentByURL(m.get("service_document")));
			if (f.exists()) {
				return f;
			}
		}
		return null;
	}

	private void download(Map<String, String> m) {
		if (!NetworkUtils.isConnectingToInternet(mContext)) {
			justToast(getString(R.string.no_internet));
			return;
		}
		// The mark is set before the service starts, so the row at once shows "downloading" with
		// no click listener, and a second tap cannot start the same download again.
		mDownloading.add(m.get("service_id"));
		adapter.notifyDataSetChanged();
		// The service downloads every entry of the list it gets, here this one service.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// The row is copied into a HashMap so that the list entry can be serialized into the
		// Bundle.
		list.add(new HashMap<String, String>(m));
		Bundle b = new Bundle();
		b.putSerializable("map", list);
		// This names the broadcast the service sends back, which is the one downloadReceiver
		// listens for.
		b.putString("action", ACTION_DOWNLOADED);
		Intent i = new Intent(getActivity(), ServicesDownloadingService.class);
		i.putExtras(b);
		getActivity().startService(i);
	}

	private class ServiceAdapter extends RowsAdapter<Map<String, String>> {

		ServiceAdapter() {
			super(mContext, R.layout.services_list_item);
		}

		@Override
		protected List<Map<String, String>> rows() {
			return mServices;
		}

		@Override
		protected void fill(View view, final Map<String, String> m) {
			TextView tvName = (TextView) view.findViewById(R.id.textView);
			TextView tvDoc = (TextView) view.findViewById(R.id.textView1);
			tvName.setText(m.get("service_name"));
			String type = m.get("document_type") == null ? "" : m.get("document_type").toUpperCase();
			String size = m.get("doc_size") == null ? "" : m.get("doc_size");
			// With type "pdf" and size "2 MB" this shows "PDF, 2 MB"; if either one is missing,
			// only the other shows, with no comma.
			tvDoc.setText(type + (type.length() > 0 && size.length() > 0 ? ", " : "") + size);
			setRowColours(tvName, tvDoc);

			documentButton(ServicesFragment.this, (Button) view.findViewById(R.id.btn_download),
					mDownloading.contains(m.get("service_id")), localFile(m), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							download(m);
						}
					});

			final ToggleButton bfav = (ToggleButton) view.findViewById(R.id.row_exhibitors_list_new_btn_favourite);
			// The state comes from the row's own is_favourite value, not from dbAllFavorites.
			bfav.setChecked("1".equals(m.get("is_favourite")));
			bfav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (guestAsked(bfav)) {
						return;
					}
					String isFav = bfav.isChecked() ? "1" : "0";
					// The row's own expo_id is used, so in "fav" mode the favourite is written for
					// that service's event.
					dbAllFavorites.updateOrInsertAllFavorite(m.get("expo_id"), "service", m.get("service_id"), isFav);
					// Updating the row keeps a rebound, recycled view showing the new state
					// without reloading the list.
					m.put("is_favourite", isFav);
					if (isFavMode()) {
						// Reloading here makes an unfavourited service drop out of the favourites
						// list.
						getServices();
					}
				}
			});
		}
	}
}
