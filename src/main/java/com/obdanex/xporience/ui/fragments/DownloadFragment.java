/*
 * Lists the documents of one exhibitor or product for the current event and lets the user download
 * or open each. getDocuments reads them from tbl_document into mDocs, which DocumentAdapter draws.
 * onResume registers docReceiver for two broadcasts, shows the stored rows and asks the server for
 * fresh documents when online; either broadcast re-runs getDocuments. download marks a document as
 * downloading in the table and on screen before handing it to FileDownloadingService. onPause
 * unregisters the receiver, so each registration in onResume has exactly one removal.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.DocumentModel;
import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.entities.DocumentEntity;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.service.FileDownloadingService;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * DOWNLOAD tab of an exhibitor ("Exhibitor") or a product ("Product"): the event's documents of
 * that owner (tbl_document, refreshed from the server when online). DOWNLOAD fetches one through
 * FileDownloadingService, VIEW opens the downloaded file.
 */
@SuppressLint("ValidFragment")
public class DownloadFragment extends ListBaseFragment {

	/** Broadcast by FileDownloadingService when a download of this screen ends. */
	private static final String ACTION_DOWNLOADED = "file_download_DownloadFrag";
	/** Broadcast when the event's documents have been stored again. */
	private static final String ACTION_DOCUMENTS = "DocumentTblUpdateReceiver";

	/**
	 * "product" in any case selects the product column in getDocuments, and any other value
	 * selects the exhibitor column; the value is also matched, lower-cased, against
	 * doc_master_type.
	 */
	private String ownerType = "";
	private String ownerId = "";
	private ListView lv;
	private DocumentModel docModel;
	/**
	 * Filled by getDocuments and read directly by the adapter, so it is cleared and refilled
	 * rather than replaced.
	 */
	private ArrayList<DocumentEntity> mDocs = new ArrayList<DocumentEntity>();
	private DocumentAdapter adapter;

	private BroadcastReceiver docReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Either action rereads the table, picking up a finished download's status or the
			// newly stored documents.
			getDocuments();
		}
	};

	public DownloadFragment() {
	}

	public DownloadFragment(String ownerType, ExpoEntity expoEntity, String ownerId, Map<String, String> ownerMap) {
		this.ownerType = ownerType;
		this.expoEntity = expoEntity;
		this.ownerId = ownerId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.exhibitors_downloads_fragment, container, false);
		mContext = getActivity().getApplicationContext();
		// re-created by the system with the no-argument constructor: the owner saved below
		if (savedInstanceState != null) {
			// getString with a default keeps the constructor's value when a key is absent.
			ownerType = savedInstanceState.getString("ownerType", ownerType);
			ownerId = savedInstanceState.getString("ownerId", ownerId);
		}
		docModel = new DocumentModel(mContext);
		lv = (ListView) rootView.findViewById(R.id.listview);
		lv.setEmptyView(rootView.findViewById(R.id.txtNoExpoAvailable));
		adapter = new DocumentAdapter();
		lv.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(ACTION_DOWNLOADED);
		filter.addAction(ACTION_DOCUMENTS);
		// Only the app's own services send these (Android 13+ asks to say so).
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(docReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(docReceiver, filter);
		}
		// Shows what is already stored without waiting for the network.
		getDocuments();
		if (NetworkUtils.isConnectingToInternet(mContext)) {
			Utils.getExpoDocuments(mContext, expoId(), mStore.get("end_user_id", ""));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Undoes the registration made in onResume, so the receiver does not stay registered while
		// the screen is hidden.
		mContext.unregisterReceiver(docReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ownerType", ownerType);
		outState.putString("ownerId", ownerId);
	}

	private String expoId() {
		// Falls back to the selected event when the fragment was built without an expo, as by the
		// no-argument constructor.
		return expoEntity != null ? expoEntity.getExpoId() : mStore.get("selected_expo_id", "");
	}

	/** Reads the owner's documents of this event from tbl_document. */
	private void getDocuments() {
		mDocs.clear();
		// Example: ownerType "Product" queries doc_product_id with doc_master_type "product";
		// "Exhibitor" queries doc_exhibitor_id with "exhibitor".
		String ownerColumn = "product".equalsIgnoreCase(ownerType) ? "doc_product_id" : "doc_exhibitor_id";
		SQLiteDatabase db = IceDBHelper.getInstance(mContext).getReadableDatabase();
		// All values go in as bound arguments; only the column name, picked from two fixed
		// strings, is joined into the SQL.
		Cursor c = db.rawQuery("SELECT * FROM tbl_document WHERE doc_expo_id=? AND " + ownerColumn
				+ "=? AND LOWER(doc_master_type)=? ORDER BY doc_name", new String[] { expoId(), ownerId,
				ownerType.toLowerCase(Locale.US) });
		while (c.moveToNext()) {
			DocumentEntity d = new DocumentEntity();
			d.setDocId(c.getString(c.getColumnIndex("doc_id")));
			d.setDocName(c.getString(c.getColumnIndex("doc_name")));
			d.setDocUrl(c.getString(c.getColumnIndex("doc_url")));
			d.setDocType(c.getString(c.getColumnIndex("doc_type")));
			d.setDocLocalPath(c.getString(c.getColumnIndex("doc_local_path")));
			String status = c.getString(c.getColumnIndex("doc_status"));
			// A null or empty doc_status counts as "Download", the state of a document never
			// fetched.
			d.setDoc_status(status == null || status.length() == 0 ? "Download" : status);
			mDocs.add(d);
		}
		c.close();
		adapter.notifyDataSetChanged();
	}

	private void download(DocumentEntity d) {
		// Offline, nothing changes: the status stays as it was and no service starts.
		if (!NetworkUtils.isConnectingToInternet(mContext)) {
			justToast(getString(R.string.no_internet));
			return;
		}
		// Stored before the service starts, so a reload of the list during the download still
		// shows it as downloading.
		docModel.updateDocStatus(d, "Downloading");
		d.setDoc_status("Downloading");
		adapter.notifyDataSetChanged();
		Bundle b = new Bundle();
		b.putSerializable("DocumentEntity", d);
		b.putString("filename", d.getDocName());
		// The service's end-of-download broadcast uses this action, which the filter built in
		// onResume listens for.
		b.putString("action", ACTION_DOWNLOADED);
		Intent i = new Intent(getActivity(), FileDownloadingService.class);
		i.putExtras(b);
		getActivity().startService(i);
	}

	private class DocumentAdapter extends RowsAdapter<DocumentEntity> {

		DocumentAdapter() {
			super(mContext, R.layout.exhibitors_downloads_item);
		}

		@Override
		protected List<DocumentEntity> rows() {
			// Returns the live list, so notifyDataSetChanged after mDocs changes is enough to
			// redraw.
			return mDocs;
		}

		@Override
		protected void fill(View view, final DocumentEntity d) {
			((TextView) view.findViewById(R.id.textView)).setText(d.getDocName());
			((TextView) view.findViewById(R.id.textView1)).setText(("" + d.getDocType()).toUpperCase(Locale.US));
			// A document counts as downloaded only when its status is View and its file is still
			// on disk; if the file was deleted, documentButton is passed null instead of the file.
			boolean downloaded = "View".equalsIgnoreCase(d.getDoc_status()) && d.getDocLocalPath() != null
					&& new File(d.getDocLocalPath()).exists();
			documentButton(DownloadFragment.this, (Button) view.findViewById(R.id.btn_download),
					"Downloading".equalsIgnoreCase(d.getDoc_status()), downloaded ? new File(d.getDocLocalPath()) : null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							download(d);
						}
					});
		}
	}
}
