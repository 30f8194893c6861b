/*
 * Notes of type "Text" in the notes tabs. Adding one saves a title and a description through the
 * base class's dialog, and opening a row hands the note and its context to the edit screen in a
 * bundle.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.obdanex.xporience.ui.NoteEditActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Written notes on a speaker or product. A row opens NoteEditActivity, which comes back to a
 * fresh NoteTabActivity, so this screen closes behind it.
 */
@SuppressLint("ValidFragment")
public class TextNotesFragment extends NotesBaseFragment {

	public TextNotesFragment() {
	}

	/**
	 * Hands the event, user, note kind and action id to the base class, whose fields the row
	 * bundle reads back.
	 */
	public TextNotesFragment(String expoId, String userId, String noteType, String actionId) {
		super(expoId, userId, noteType, actionId);
	}

	@Override
	protected String type() {
		return "Text";
	}

	@Override
	protected void onAddClicked() {
		showAddDialog(null, new NoteSaver() {
			@Override
			public boolean save(String title, String desc) {
				// The third value is left empty for text notes.
				saveNote(title, desc, "");
				return true;
			}
		}, null);
	}

	@Override
	protected void onRowClicked(Map<String, String> note) {
		Bundle b = new Bundle();
		b.putString("userId", userId);
		b.putString("eventId", expoId);
		b.putString("type", type());
		b.putString("action", noteType);
		b.putString("actionId", actionId);
		// Copied into a HashMap because putSerializable needs a Serializable, and the Map passed
		// in may not be one; expoId travels under the key eventId and noteType under action.
		b.putSerializable("map", new HashMap<String, String>(note));
		Intent i = new Intent(getActivity(), NoteEditActivity.class);
		i.putExtras(b);
		startActivity(i);
		getActivity().finish();
	}
}
