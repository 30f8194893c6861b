/*
 * Stand-in for the CropImage activity of the simple-crop-image library, which no package registry
 * serves. Without a crop UI: it centre-crops the picture at "image-path" to the aspect
 * "aspectX":"aspectY" (no crop when they are not given), writes it back to the same path and
 * finishes with RESULT_OK and "image-path" in the result. An unreadable picture gives
 * RESULT_CANCELED. "scale" is not read: the caller asks no output size to scale to.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class CropImage extends Activity {

	private static final String TAG = "CropImage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("image-path");
		int aspectX = getIntent().getIntExtra("aspectX", 0);
		int aspectY = getIntent().getIntExtra("aspectY", 0);
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		if (aspectX > 0 && aspectY > 0) {
			// the largest centred rectangle of that aspect
			if ((long) width * aspectY > (long) height * aspectX) {
				width = (int) ((long) height * aspectX / aspectY);
			} else {
				height = (int) ((long) width * aspectY / aspectX);
			}
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
				(source.getHeight() - height) / 2, width, height);
		Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream out = new FileOutputStream(path);
			cropped.compress(format, 100, out);
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "cannot save " + path, e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("image-path", path));
		finish();
	}
}
