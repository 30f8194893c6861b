/*
 * Gives the user's notes of one type on one speaker or product of an event, plus the shared add
 * and delete flows for the tabs built on it. The constructor puts expo, user, item kind and item
 * id into the fragment arguments, and onCreateView reads them back before it wires the add button
 * and the list. Each onResume reloads the notes through loadNotes, which replaces alist and tells
 * the adapter. Subclasses give type(), the add and row actions, and may fill the row image;
 * showAddDialog and saveNote are helpers for their add action. A delete removes the database row
 * and any note file, then reloads.
 */
package com.obdanex.xporience.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelNotes;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the tabs of NoteTabActivity share: the user's notes of one type ("Text", "Image",
 * "Audio") on one speaker or product of the event, an add button, and delete on each row.
 */
abstract class NotesBaseFragment extends XPFragment {

	protected Context mContext;
	/**
	 * These stay empty strings when there are no arguments, so the notes query then runs with
	 * empty values.
	 */
	protected String expoId = "", userId = "", noteType = "", actionId = "";
	protected ModelNotes dbNotes;
	/**
	 * loadNotes replaces this list instead of changing it, and the adapter reads it through
	 * rows(), so the new list shows after notifyDataSetChanged.
	 */
	protected ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
	private NotesAdapter adapter;

	/**
	 * The platform needs a public no-argument constructor to re-create the fragment; the values
	 * come back through the saved arguments.
	 */
	public NotesBaseFragment() {
	}

	/** noteType is the kind of item ("speaker", "product"), actionId its id. */
	protected NotesBaseFragment(String expoId, String userId, String noteType, String actionId) {
		// The values go into the arguments rather than fields because onCreateView reads them only
		// from getArguments.
		Bundle b = new Bundle();
		b.putString("expoId", expoId);
		b.putString("userId", userId);
		b.putString("noteType", noteType);
		b.putString("actionId", actionId);
		setArguments(b);
	}

	/** notes_type of this tab's notes. */
	protected abstract String type();

	protected abstract void onAddClicked();

	protected abstract void onRowClicked(Map<String, String> note);

	/** Fills the row's image for image and audio notes; text notes keep it hidden. */
	protected void bindImage(ImageView img, Map<String, String> note) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.notes_fragment, container, false);
		mContext = getActivity();
		dbNotes = new ModelNotes(mContext);
		Bundle b = getArguments();
		if (b != null) {
			expoId = "" + b.getString("expoId", "");
			userId = "" + b.getString("userId", "");
			noteType = "" + b.getString("noteType", "");
			actionId = "" + b.getString("actionId", "");
		}

		Button btnAdd = (Button) rootView.findViewById(R.id.notes_btn_add);
		btnAdd.setText(addLabel());
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddClicked();
			}
		});
		// setButtonTheme uses expoId, so it has to run after the arguments are read above.
		setButtonTheme(btnAdd);

		ListView list = (ListView) rootView.findViewById(R.id.notes_list);
		list.setEmptyView(rootView.findViewById(R.id.notes_empty));
		adapter = new NotesAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes alist directly because the adapter's rows are that same
				// list.
				onRowClicked(alist.get(position));
			}
		});
		return rootView;
	}

	protected int addLabel() {
		return R.string.notes_add;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume shows notes that changed while the fragment was paused.
		loadNotes();
	}

	protected void loadNotes() {
		// Passing type() keeps each tab to its own kind of note.
		alist = dbNotes.getNotes(userId, expoId, noteType, actionId, type());
		adapter.notifyDataSetChanged();
	}

	/** Receives the title and description; returns false to keep the dialog open. */
	protected interface NoteSaver {
		boolean save(String title, String desc);
	}

	/**
	 * Asks for title and description under an optional view (image preview, record button). An
	 * empty title or description keeps the dialog open with its message; onCancel runs when the
	 * user gives up.
	 */
	protected void showAddDialog(View extra, final NoteSaver saver, final Runnable onCancel) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.notes_add_dialog, null);
		if (extra != null) {
			((LinearLayout) v.findViewById(R.id.notes_ll_extra)).addView(extra);
		}
		final EditText edtTitle = (EditText) v.findViewById(R.id.notes_et_title);
		final EditText edtDesc = (EditText) v.findViewById(R.id.notes_et_desc);
		// No listener is given to the positive button here, so it does not close the dialog on its
		// own; the real listener is set after show(), because getButton returns null before the
		// dialog is shown.
		final AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(addLabel())
				.setView(v)
				.setPositiveButton(R.string.notes_save, null)
				.setNegativeButton(R.string.cancel, null)
				.create();
		// This runs for the back key, a touch outside and the cancel() below, but not for the
		// dismiss() after a save.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (onCancel != null) {
					onCancel.run();
				}
			}
		});
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text is trimmed, so a title or description of only spaces counts as empty.
				String title = edtTitle.getText().toString().trim();
				String desc = edtDesc.getText().toString().trim();
				if (title.length() == 0) {
					justToast(getString(R.string.notes_enter_title));
				} else if (desc.length() == 0) {
					justToast(getString(R.string.notes_enter_desc));
				} else if (saver.save(title, desc)) {
					dialog.dismiss();
				}
			}
		});
		// cancel() is used rather than dismiss() so that the onCancel callback runs.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
	}

	/** Stores a note of this tab's type, stamped like NoteEditActivity ("EEE dd MMM, hh:mm a"). */
	protected void saveNote(String title, String desc, String path) {
		// Day and month follow the device locale, while the time uses US so that the AM/PM marker
		// stays in English.
		String date = new SimpleDateFormat("EEE dd MMM, ", Locale.getDefault()).format(new Date())
				+ new SimpleDateFormat("hh:mm a", Locale.US).format(new Date());
		dbNotes.insertNotes(userId, expoId, noteType, actionId, title, desc, path, type(), date);
		justToast(getString(R.string.notes_added));
		// Reloading makes the new note appear in the list right away.
		loadNotes();
	}

	private void confirmDelete(final Map<String, String> note) {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.notes_delete_title)
				.setMessage(R.string.notes_delete_msg)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dbNotes.deleteNotes(note.get(ModelNotes.COL_ID));
						// Prefixing "" turns a null path into the text "null", which is why the
						// check below excludes it along with the empty string.
						String path = "" + note.get(ModelNotes.COL_NOTES_PATH);
						if (path.length() > 0 && !path.equals("null")) {
							new File(path).delete();
						}
						justToast(getString(R.string.notes_deleted));
						loadNotes();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	/** The expo theme's button colours, as NoteEditActivity uses them. */
	private void setButtonTheme(Button b) {
		try {
			Res res = new Res(mContext.getResources());
			// A null theme becomes the text "null", which JSONObject cannot parse; that failure,
			// or a missing key or bad colour, is caught and leaves the button in its default look.
			JSONObject jsonObj = new JSONObject("" + new ModelExpoTheme(mContext).getExpoTheme(expoId));
			b.setBackground(Utils.changeButtonBgColor(mContext, res, R.drawable.selector_button_hotel,
					R.color.hotel_button, Color.parseColor(jsonObj.getString("button_bg_color"))));
			b.setTextColor(res.setNewColor(R.color.hotel_button_text,
					Color.parseColor(jsonObj.getString("button_text_color"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds one note per row from the current alist, which rows() hands over on each call.
	 */
	private class NotesAdapter extends RowsAdapter<Map<String, String>> {

		NotesAdapter() {
			super(mContext, R.layout.notes_list_item);
		}

		@Override
		protected List<Map<String, String>> rows() {
			return alist;
		}

		@Override
		protected void fill(View convertView, final Map<String, String> note) {
			((TextView) convertView.findViewById(R.id.notes_tv_title)).setText(note.get(ModelNotes.COL_NOTES_TITLE));
			((TextView) convertView.findViewById(R.id.notes_tv_desc)).setText(note.get(ModelNotes.COL_NOTES_DESC));
			((TextView) convertView.findViewById(R.id.notes_tv_date)).setText(note.get(ModelNotes.COL_NOTES_ADDED_DATE));
			bindImage((ImageView) convertView.findViewById(R.id.notes_img), note);
			// The listener is set on every fill, so the button always deletes the note that is
			// bound at that moment.
			convertView.findViewById(R.id.notes_img_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(note);
				}
			});
		}
	}
}
