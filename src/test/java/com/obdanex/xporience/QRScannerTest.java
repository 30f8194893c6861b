/*
 * Exercises the two QR scanner activities under Robolectric. QRCodeEncoder draws a QR bitmap, and
 * the camera is simulated by answering the scanner's ACTION_IMAGE_CAPTURE request in one of two
 * ways: with a file written where the EXTRA_OUTPUT uri points, or with a bitmap in the result's
 * "data" extra. Each activity test builds the scanner, which must already have asked for the
 * camera during setup, then calls receiveResult and checks the result code and the decoded text
 * handed back in "data". Before each test, FileProvider's static folder cache is cleared so that a
 * uri root resolved for an earlier test's app folder is not reused. An all-white bitmap plays the
 * picture that holds no code.
 */
package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.obdanex.xporience.ui.XPQRScanner;
import com.obdanex.xporience.ui.XPQRScannerLeads;
import com.obdanex.xporience.utils.QRCodeEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The QR scanners: the camera is played by answering the ACTION_IMAGE_CAPTURE request with a
 * picture of a code drawn by QRCodeEncoder (as MyQRCodeFragment draws the user's badge code).
 */
@RunWith(RobolectricTestRunner.class)
public class QRScannerTest {

	/**
	 * Payload the tests encode and expect back verbatim, so its ":$" separators must survive the
	 * encode and decode round trip unchanged.
	 */
	private static final String BADGE_CODE = "17:$1234:$Ann Lee:$5550100:$v";

	/**
	 * FileProvider keeps the folders it resolved in a static map, which outlives one test's app and
	 * its data folder; each test starts without it.
	 */
	@Before
	public void forgetFileProviderFolders() throws Exception {
		// Reads the private static field sCache by reflection; if FileProvider had no such field,
		// getDeclaredField would throw NoSuchFieldException and each test would fail in setup.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/**
	 * Renders text as a QR_CODE bitmap through QRCodeEncoder; decodesTheBadgeCode shows that
	 * XPQRScanner.decode reads the same text back.
	 */
	private static Bitmap code(String text) throws Exception {
		return new QRCodeEncoder(text, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 400).encodeAsBitmap();
	}

	/**
	 * A 300x300 all-white ARGB bitmap holds nothing to decode, so decode must give null and the
	 * scanner must report that no code was found.
	 */
	private static Bitmap blank() {
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		return b;
	}

	/** The camera request the scanner made; it asks for a picture into a file of its own. */
	private static ShadowActivity.IntentForResult cameraRequest(Activity a) {
		// Null here means the scanner never opened the camera during setup, and the assertion
		// message names that case.
		ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("scanner opens the camera", cam);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		// The picture-file test writes its image to the file behind this uri, so the request must
		// carry EXTRA_OUTPUT.
		assertNotNull(cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		return cam;
	}

	@Test
	public void decodesTheBadgeCode() throws Exception {
		assertEquals(BADGE_CODE, XPQRScanner.decode(code(BADGE_CODE)));
		// A picture with no code yields null, not an empty string.
		assertNull(XPQRScanner.decode(blank()));
	}

	@Test
	public void pictureFileWithCodeFinishesWithResultTen() throws Exception {
		Activity a = Robolectric.buildActivity(XPQRScannerLeads.class).setup().get();
		ShadowActivity.IntentForResult cam = cameraRequest(a);
		// the camera app writes into the file behind the FileProvider uri (its "cache" root);
		// Robolectric's content-resolver streams cannot be closed on this JDK, so the file is written directly
		Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The first path segment must be the "cache" root, which is why the file is created under
		// getCacheDir() with the uri's last segment as its name.
		assertEquals("cache", out.getPathSegments().get(0));
		OutputStream os = new FileOutputStream(new File(a.getCacheDir(), out.getLastPathSegment()));
		code(BADGE_CODE).compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();

		// The empty result intent carries no "data" bitmap, so the scanner can only find the code
		// by reading the file it asked the camera to fill.
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, new Intent());

		assertTrue(a.isFinishing());
		assertEquals(XPQRScanner.RESULT_SCANNED, shadowOf(a).getResultCode());
		// The scanned text comes back in the "data" string extra.
		assertEquals(BADGE_CODE, shadowOf(a).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void thumbnailWithCodeFinishesWithResultTen() throws Exception {
		// The "headerName" extra becomes the header title, checked before the camera request is
		// taken.
		Intent start = new Intent().putExtra("headerName", "Scan");
		Activity a = Robolectric.buildActivity(XPQRScanner.class, start).setup().get();
		assertEquals("Scan", ((TextView) a.findViewById(R.id.tvheaderTitle)).getText().toString());
		ShadowActivity.IntentForResult cam = cameraRequest(a);

		// This time the code arrives only as a bitmap in the "data" extra, the thumbnail path, and
		// no file is written.
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().putExtra("data", code(BADGE_CODE)));

		assertEquals(XPQRScanner.RESULT_SCANNED, shadowOf(a).getResultCode());
		assertEquals(BADGE_CODE, shadowOf(a).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void pictureWithoutCodeSaysSoAndTakesAnother() throws Exception {
		Activity a = Robolectric.buildActivity(XPQRScannerLeads.class).setup().get();
		ShadowActivity.IntentForResult cam = cameraRequest(a);

		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().putExtra("data", blank()));

		// A picture without a code keeps the activity open and shows scan_no_code;
		// btn_scan_picture must then issue a new camera request, which cameraRequest picks up.
		assertFalse(a.isFinishing());
		assertEquals(a.getString(R.string.scan_no_code), ((TextView) a.findViewById(R.id.tv_scan_message)).getText().toString());
		a.findViewById(R.id.btn_scan_picture).performClick();
		cam = cameraRequest(a);
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().putExtra("data", code(BADGE_CODE)));
		assertEquals(BADGE_CODE, shadowOf(a).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void closedCameraReturnsNothing() {
		Activity a = Robolectric.buildActivity(XPQRScannerLeads.class).setup().get();
		ShadowActivity.IntentForResult cam = cameraRequest(a);

		// A cancelled camera with a null intent finishes the scanner and passes RESULT_CANCELED on
		// to its caller.
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_CANCELED, null);

		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
