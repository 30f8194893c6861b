/*
 * onDraw turns the drawable into a bitmap and scales it to cover the padded area. It centres the
 * bitmap and paints a circle, with the shorter side as its diameter, through a BitmapShader.
 * super.onDraw is never called, so the ImageView's scaleType and normal drawing are replaced.
 */
package com.obdanex.xporience.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cropped to the largest centred circle.
 */
public class RoundedImageView extends ImageView {

	/**
	 * Anti-aliasing smooths the circle's edge, and bitmap filtering smooths the scaled picture;
	 * both objects are reused on every draw.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Matrix matrix = new Matrix();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// An empty view or one with no drawable draws nothing.
		if (drawable == null || w <= 0 || h <= 0)
			return;
		Bitmap bitmap = toBitmap(drawable, w, h);
		if (bitmap == null)
			return;

		// Centre-crop the picture into the view, then paint it through a circle.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		// The larger ratio makes the bitmap cover both sides. For example, a 200x200 bitmap in a
		// 100x60 area gives scale 0.5, so 100x100, shifted up by (60-100)/2 = -20, under a circle
		// of radius 30.
		matrix.reset();
		matrix.setScale(scale, scale);
		matrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2f,
				getPaddingTop() + (h - bitmap.getHeight() * scale) / 2f);
		// CLAMP repeats the edge pixels, but the cover scaling keeps the circle inside the bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, paint);
	}

	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		// A drawable with no intrinsic size, which reports -1, is rendered at the view's content
		// size.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		// A bitmap is allocated on every draw for any drawable that is not a BitmapDrawable.
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(c);
		return bitmap;
	}
}
