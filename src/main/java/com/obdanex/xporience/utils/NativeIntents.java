package com.obdanex.xporience.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * Hands a phone number, e-mail address or file to the apps on the device that handle it.
 * Callers may pass the application context, so every intent starts a new task.
 */
public class NativeIntents {

	/** Opens the dialer with number filled in. */
	public static void callIntent(Context ctx, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		start(ctx, intent);
	}

	/** Opens a new text message to number. */
	public static void smsIntent(Context ctx, String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		start(ctx, intent);
	}

	/** Opens a new e-mail to address. */
	public static void emailIntent(Context ctx, String address) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		start(ctx, intent);
	}

	/**
	 * Offers file to the viewers for its type, taken from the extension ("a.pdf" gives
	 * application/pdf; an unknown extension lets any app offer). The file is shared through the
	 * app's FileProvider. Throws FileNotFoundException when the file is missing.
	 */
	public static void openFileIntent(Context ctx, File file) throws IOException {
		if (!file.isFile())
			throw new FileNotFoundException(file.getPath());
		String name = file.getName();
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null)
			type = "*/*";
		Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The chooser also tells the user when no app can open the type.
		start(ctx, Intent.createChooser(intent, name));
	}

	private static void start(Context ctx, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
