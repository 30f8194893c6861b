/*
 * Records spoken notes with the microphone and plays them back from the notes list. onAddClicked
 * first makes sure the record permission is held, and onRequestPermissionsResult re-enters it once
 * the permission is granted. It then picks a fresh .m4a file and opens the add dialog, whose
 * button starts and stops the recorder; saving stores the file's path with the title and
 * description, and cancelling deletes the file. The fields recorder, player and playingPath are
 * shared state: a row tap starts or stops playback, bindImage reads playingPath to choose play or
 * pause, and onPause releases both.
 */
package com.obdanex.xporience.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelNotes;
import com.obdanex.xporience.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Spoken notes on a speaker or product: recorded with the microphone into the app's audio
 * folder, then titled and described. A row plays the recording, a second tap stops it.
 */
@SuppressLint("ValidFragment")
public class AudioNotesFragment extends NotesBaseFragment {

	/**
	 * Request code that matches the permission answer in onRequestPermissionsResult to this
	 * request.
	 */
	private static final int REQUEST_MIC = 42;

	/**
	 * Non-null only while a recording runs; the record button and stopRecording test it.
	 */
	private MediaRecorder recorder;
	private MediaPlayer player;
	/**
	 * Path of the note now playing, "" when none.
	 */
	private String playingPath = "";

	public AudioNotesFragment() {
	}

	public AudioNotesFragment(String expoId, String userId, String noteType, String actionId) {
		super(expoId, userId, noteType, actionId);
	}

	@Override
	protected String type() {
		return "Audio";
	}

	@Override
	protected int addLabel() {
		return R.string.notes_add_audio;
	}

	@Override
	protected void onAddClicked() {
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_MIC);
			// The add flow resumes from onRequestPermissionsResult, so nothing more is done here.
			return;
		}
		File dir = new File(FileUtils.BASE_DIR + "audio/");
		dir.mkdirs();
		// The millisecond timestamp gives each dialog its own file, so a new note does not
		// overwrite an earlier recording.
		final File audio = new File(dir, "note_" + System.currentTimeMillis() + ".m4a");
		final Button btnRecord = new Button(mContext);
		btnRecord.setText(R.string.notes_record);
		btnRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recorder == null) {
					startRecording(audio);
					// startRecording leaves recorder null when it fails, so the label turns to
					// stop only if recording really began.
					btnRecord.setText(recorder != null ? R.string.notes_stop : R.string.notes_record);
				} else {
					stopRecording();
					btnRecord.setText(R.string.notes_recorded);
				}
			}
		});
		showAddDialog(btnRecord, new NoteSaver() {
			@Override
			public boolean save(String title, String desc) {
				// Stops first so the recorder has finished writing the file before its length is
				// checked.
				stopRecording();
				// Length is 0 when nothing was recorded or recording was stopped before any sound
				// was taken; the note is then not saved.
				if (audio.length() == 0) {
					justToast(getString(R.string.notes_record_first));
					btnRecord.setText(R.string.notes_record);
					return false;
				}
				saveNote(title, desc, audio.getAbsolutePath());
				return true;
			}
		}, new Runnable() {
			@Override
			public void run() {
				// Cancelling frees the microphone and removes the unsaved file.
				stopRecording();
				audio.delete();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_MIC) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Runs the add flow again, now that the permission check passes.
				onAddClicked();
			} else {
				justToast(getString(R.string.notes_no_mic));
			}
		}
	}

	private void startRecording(File audio) {
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, then format, then encoder and output file,
			// then prepare before start; other orders throw IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(audio.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// Released and cleared on failure so the next tap builds a fresh recorder.
			recorder.release();
			recorder = null;
		}
	}

	private void stopRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stopped before any sound was taken: the file stays empty
				e.printStackTrace();
			}
			// Released even when stop threw, and cleared so the next recording gets a new
			// recorder.
			recorder.release();
			recorder = null;
		}
	}

	private void stopPlaying() {
		if (player != null) {
			player.release();
			player = null;
		}
		playingPath = "";
	}

	@Override
	protected void bindImage(ImageView img, Map<String, String> note) {
		img.setVisibility(View.VISIBLE);
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		img.setImageResource(playingPath.equals(note.get(ModelNotes.COL_NOTES_PATH))
				? R.drawable.audio_pause : R.drawable.audio_play);
	}

	@Override
	protected void onRowClicked(Map<String, String> note) {
		String path = "" + note.get(ModelNotes.COL_NOTES_PATH);
		// Read before stopPlaying, which clears playingPath. Tapping the playing row only stops
		// it; tapping another row stops the current one and plays that one.
		boolean wasPlaying = path.equals(playingPath);
		stopPlaying();
		if (!wasPlaying) {
			player = new MediaPlayer();
			try {
				player.setDataSource(path);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopPlaying();
						// Reloads so the finished row's icon goes back to play.
						loadNotes();
					}
				});
				player.prepare();
				player.start();
				// Set only after start succeeds, so a row that failed to play never shows the
				// pause icon.
				playingPath = path;
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
				stopPlaying();
			}
		}
		// Redraws the rows so bindImage shows the new play and pause icons.
		loadNotes();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Frees the microphone and the player when the screen leaves the foreground.
		stopRecording();
		stopPlaying();
	}
}
