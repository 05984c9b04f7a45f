/*
 * Turns any bitmap into a circular one: getCroppedBitmap uses its int as the square's side, so the
 * circle's radius is half of it.
 */
package com.galdavo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class RoundedImageView {

	/**
	 * Scales the bitmap to a square of the given side and crops it to the circle inside it.
	 */
	public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
		// An exact-size bitmap is drawn as is, without a scaled copy.
		Bitmap scaled = bmp.getWidth() != radius || bmp.getHeight() != radius
				? Bitmap.createScaledBitmap(bmp, radius, radius, false) : bmp;
		Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(radius / 2f, radius / 2f, radius / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect rect = new Rect(0, 0, radius, radius);
		canvas.drawBitmap(scaled, rect, rect, paint);
		return output;
	}
}
