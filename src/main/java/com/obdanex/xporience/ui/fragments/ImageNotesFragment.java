/*
 * Supplies the notes list with photo notes. onAddClicked makes a new file and starts the camera
 * with it as the output. onActivityResult checks the file, falls back to the returned thumbnail,
 * and hands a preview to showAddDialog, where saving stores the file path with the note and
 * cancelling deletes the file. photoPath is the state shared between those two calls. decode
 * downsamples pictures for the preview, the list thumbnail and the full view.
 */
package com.obdanex.xporience.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelNotes;
import com.obdanex.xporience.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Photo notes on a speaker or product: the camera takes the picture into FileUtils.IMAGES_DIR,
 * then title and description are asked. A row shows the picture with its text.
 */
@SuppressLint("ValidFragment")
public class ImageNotesFragment extends NotesBaseFragment {

	/**
	 * This request code ties the camera's result back to onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 41;

	/** The file the camera writes the current picture to. */
	private String photoPath = "";

	public ImageNotesFragment() {
	}

	public ImageNotesFragment(String expoId, String userId, String noteType, String actionId) {
		super(expoId, userId, noteType, actionId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The path is restored so that the result, which arrives after recreation, still finds
			// the file.
			photoPath = savedInstanceState.getString("photoPath", "");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	protected String type() {
		return "Image";
	}

	@Override
	protected int addLabel() {
		return R.string.notes_add_image;
	}

	@Override
	protected void onAddClicked() {
		File dir = new File(FileUtils.IMAGES_DIR);
		dir.mkdirs();
		// The current time in milliseconds in the name gives each photo its own file.
		File photo = new File(dir, "note_" + System.currentTimeMillis() + ".jpg");
		photoPath = photo.getAbsolutePath();
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// The authority has to match a FileProvider declared for this package. Otherwise
			// getUriForFile throws IllegalArgumentException and no output URI is sent.
			Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", photo);
			i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// The camera app needs write permission on the content URI to store the picture there.
			i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} catch (IllegalArgumentException e) {
			// no shareable path: the camera then returns a small picture in the result
			e.printStackTrace();
		}
		try {
			// With no app able to take pictures, startActivityForResult throws, and a toast is
			// shown instead.
			startActivityForResult(i, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			justToast(getString(R.string.notes_no_camera));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		final File photo = new File(photoPath);
		if (resultCode != Activity.RESULT_OK) {
			// On cancel or failure the file, empty or partly written, is deleted.
			photo.delete();
			return;
		}
		// A camera that ignored EXTRA_OUTPUT hands back a thumbnail instead.
		if (photo.length() == 0 && data != null && data.getExtras() != null
				&& data.getExtras().get("data") instanceof Bitmap) {
			writeJpeg((Bitmap) data.getExtras().get("data"), photo);
		}
		// A file that is still empty means no picture came back, so no note dialog is shown.
		if (photo.length() == 0) {
			return;
		}
		ImageView preview = new ImageView(mContext);
		preview.setAdjustViewBounds(true);
		preview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (200 * getResources().getDisplayMetrics().density)));
		preview.setImageBitmap(decode(photo.getAbsolutePath(), 600));
		showAddDialog(preview, new NoteSaver() {
			@Override
			public boolean save(String title, String desc) {
				// The note's path is the picture's file. Returning true reports that the save went
				// through.
				saveNote(title, desc, photo.getAbsolutePath());
				return true;
			}
		}, new Runnable() {
			@Override
			public void run() {
				// Cancelling the dialog deletes the picture, so no unused file is left behind.
				photo.delete();
			}
		});
	}

	private void writeJpeg(Bitmap bmp, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// The thumbnail is written as JPEG at quality 90 into the file the camera left
				// empty.
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The picture scaled down by powers of two to about maxSide pixels. */
	private static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the size and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample doubles while half the long side at the next step is still at least maxSide.
		// For 4000x3000 with 600: 2000 and 1000 pass, giving a sample of 4, and 500 fails, so the
		// result is about 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	@Override
	protected void bindImage(ImageView img, Map<String, String> note) {
		img.setVisibility(View.VISIBLE);
		// A missing path becomes "null", which cannot be decoded, so the placeholder thumbnail is
		// shown.
		Bitmap bmp = decode("" + note.get(ModelNotes.COL_NOTES_PATH), 120);
		if (bmp != null) {
			img.setImageBitmap(bmp);
		} else {
			img.setImageResource(R.drawable.thumbnail);
		}
	}

	@Override
	protected void onRowClicked(Map<String, String> note) {
		// The add dialog's layout is reused here: the picture and description go in its extra
		// area, and both input fields are hidden.
		View v = LayoutInflater.from(mContext).inflate(R.layout.notes_add_dialog, null);
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.notes_ll_extra);
		ImageView img = new ImageView(mContext);
		img.setAdjustViewBounds(true);
		// The full view allows up to about 1024 pixels on the long side, against 120 for list
		// thumbnails.
		img.setImageBitmap(decode("" + note.get(ModelNotes.COL_NOTES_PATH), 1024));
		ll.addView(img);
		TextView tvDesc = new TextView(mContext);
		tvDesc.setText(note.get(ModelNotes.COL_NOTES_DESC));
		ll.addView(tvDesc);
		v.findViewById(R.id.notes_et_title).setVisibility(View.GONE);
		v.findViewById(R.id.notes_et_desc).setVisibility(View.GONE);
		new AlertDialog.Builder(mContext)
				.setTitle(note.get(ModelNotes.COL_NOTES_TITLE))
				.setView(v)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
