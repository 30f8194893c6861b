package com.obdanex.xporience.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.utils.Res;
import com.obdanex.xporience.utils.Utils;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a QR code with the camera. It asks the camera app for a picture
 * (MediaStore.ACTION_IMAGE_CAPTURE, written to a file of its own), finds the code in it with
 * zxing and finishes with result code 10 and the code's text in the extra "data". A picture
 * without a code shows a message, and the user can take another. Extra "headerName" is the title.
 */
public class XPQRScanner extends XPBase {

	/** Result code of a read code; the callers test for it. */
	public static final int RESULT_SCANNED = 10;

	private static final int TAKE_PICTURE = 1;
	/** Pictures are read at most this wide or high; a code fills enough of it to be found. */
	private static final int MAX_SIDE = 2048;

	private File mPicture;
	private ImageView imgPicture;
	private TextView tvMessage;
	private Button bTakePicture;
	private RelativeLayout rlheader;
	private TextView tvHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.hotel);
		setContentView(R.layout.leads_qr_scanner);

		rlheader = (RelativeLayout) findViewById(R.id.rl_header);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgPicture = (ImageView) findViewById(R.id.img_scan_picture);
		tvMessage = (TextView) findViewById(R.id.tv_scan_message);
		bTakePicture = (Button) findViewById(R.id.btn_scan_picture);

		String header = getIntent().getStringExtra("headerName");
		tvHeader.setText(header == null || header.length() == 0 ? getString(R.string.scan_qr_title) : header);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bTakePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});

		// the camera app writes the picture here, in the app's cache (shared through the FileProvider)
		mPicture = new File(getCacheDir(), "qr_scan.jpg");
		if (savedInstanceState == null) {
			takePicture();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTheme();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/** Header and button in the colours of the selected event's theme, as the sibling screens. */
	private void setTheme() {
		try {
			Res res = new Res(getResources());
			JSONObject jsonObj = new JSONObject("" + new ModelExpoTheme(this).getExpoTheme(mStore.get("selected_expo_id", "")));
			String listBgColor = jsonObj.getString("list_bg_color");
			String listTextColor = jsonObj.getString("list_txt_color");
			String buttonBgColor = jsonObj.getString("button_bg_color");
			String buttonTextColor = jsonObj.getString("button_text_color");
			if (!listBgColor.equals(""))
				rlheader.setBackgroundColor(res.setNewColor(R.color.hotel_header, Color.parseColor(listBgColor)));
			if (!listTextColor.equals(""))
				tvHeader.setTextColor(res.setNewColor(R.color.header_text_color, Color.parseColor(listTextColor)));
			if (!buttonBgColor.equals(""))
				bTakePicture.setBackground(Utils.changeButtonBgColor(this, res, R.drawable.selector_button_rounded_hotel, R.color.hotel_button, Color.parseColor(buttonBgColor)));
			if (!buttonTextColor.equals(""))
				bTakePicture.setTextColor(res.setNewColor(R.color.hotel_button_text, Color.parseColor(buttonTextColor)));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			// no theme stored for the event: the layout's colours stay
			e.printStackTrace();
		}
	}

	/** Opens the camera app for one picture into mPicture. */
	private void takePicture() {
		mPicture.delete();
		Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPicture);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivityForResult(intent, TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			justToast(getString(R.string.scan_no_camera));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PICTURE) {
			return;
		}
		if (resultCode != RESULT_OK) {
			// camera closed without a picture: back to the caller, nothing read
			finish();
			return;
		}
		Bitmap picture = loadPicture(data);
		String text = picture == null ? null : decode(picture);
		if (text != null) {
			Intent result = new Intent();
			result.putExtra("data", text);
			setResult(RESULT_SCANNED, result);
			finish();
		} else {
			imgPicture.setImageBitmap(picture);
			tvMessage.setText(R.string.scan_no_code);
		}
	}

	/**
	 * The picture the camera wrote to mPicture, scaled down to MAX_SIDE; a camera app that ignores
	 * EXTRA_OUTPUT returns only a small "data" bitmap instead.
	 */
	private Bitmap loadPicture(Intent data) {
		if (mPicture.length() > 0) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mPicture.getPath(), bounds);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) {
				opts.inSampleSize *= 2;
			}
			return BitmapFactory.decodeFile(mPicture.getPath(), opts);
		}
		if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			return (Bitmap) data.getExtras().get("data");
		}
		return null;
	}

	/** The text of the QR code in the picture, or null when none is found. */
	public static String decode(Bitmap picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(image, hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
