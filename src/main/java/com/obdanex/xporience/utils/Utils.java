package com.obdanex.xporience.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.R;
import com.obdanex.xporience.ui.XPLogin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.TimeZone;

/**
 * Shared helpers of the screens and services.
 */
public class Utils {

	/** Action extra of the broadcast that shows a push or registration message. */
	public static final String DISPLAY_MESSAGE_ACTION = "com.obdanex.xporience.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	public static boolean checkeInternetConnection(Context ctx) {
		return NetworkUtils.isConnectingToInternet(ctx);
	}

	/** The security key the server expects with writes: md5 of the salt and the device id. */
	public static String getsecuritykey1(Context ctx) {
		return CryptUtils.md5("YOUR_SECURITY_KEY_SALT" + DeviceUtils.getDeviceId(ctx));
	}

	public static String gettimezone() {
		return TimeZone.getDefault().getID();
	}

	public static String urlencode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** An id list as the server takes it: [a,b,c]. */
	public static String getArrayromlist(List<String> list) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(list.get(i));
		}
		return sb.append(']').toString();
	}

	/** The last path segment of a URL or path. */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean chkIsFileExist(String path) {
		return new File(path).exists();
	}

	public static String getPackageName(Context ctx) {
		return ctx.getPackageName();
	}

	public static boolean isAppInstalledOrNot(Context ctx, String packageName) {
		try {
			ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void CopyStream(InputStream is, OutputStream os) {
		byte[] bytes = new byte[8192];
		try {
			int count;
			while ((count = is.read(bytes)) != -1) {
				os.write(bytes, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap getBitmapFromURL(String src) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The drawable tinted with the theme colour, replacing its default colour colorId. */
	public static Drawable changeButtonBgColor(Context ctx, Res res, int drawableId, int colorId, int color) {
		Drawable d = ContextCompat.getDrawable(ctx, drawableId).mutate();
		d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		return d;
	}

	/** A copy of the icon painted in the colour (e.g. "#FF0000"). */
	public static Bitmap changeImageColor(Context ctx, Bitmap src, String color) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		p.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN));
		new Canvas(out).drawBitmap(src, 0, 0, p);
		return out;
	}

	public static Bitmap changeImageColor(Context ctx, int resId, String color) {
		return changeImageColor(ctx, BitmapFactory.decodeResource(ctx.getResources(), resId), color);
	}

	public static void clearVollyCache() {
		AppController.getInstance().getRequestQueue().getCache().clear();
	}

	/** A message with a positive and, when its label is not empty, a negative button. */
	public static void commonDialog(Context ctx, String title, String msg, String positive, String negative, String action) {
		AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
				.setPositiveButton(positive, null);
		if (negative != null && negative.length() > 0) {
			b.setNegativeButton(negative, null);
		}
		b.show();
	}

	/** Asks a guest to sign in; "login" opens the sign-in screen. */
	public static void confirmationDialog(final Context ctx, String msg, final String action) {
		new AlertDialog.Builder(ctx).setTitle(R.string.app_name_sha).setMessage(msg)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if ("login".equals(action)) {
							Intent i = new Intent(ctx, XPLogin.class);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							ctx.startActivity(i);
						}
					}
				})
				.setNegativeButton(R.string.cancel, null).show();
	}

	/** Tells the user a call failed: no connection, or something went wrong. */
	public static void handleError(Context ctx, VolleyError error, int code) {
		boolean offline = error instanceof NoConnectionError || error instanceof TimeoutError;
		Toast.makeText(ctx, ctx.getString(offline ? R.string.no_internet : R.string.something_wrong), Toast.LENGTH_SHORT).show();
	}

	/** Broadcasts a message for the screens that show push and registration news. */
	public static void displayMessage(Context ctx, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		ctx.sendBroadcast(intent);
	}
}
