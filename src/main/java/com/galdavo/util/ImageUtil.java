/*
 * Static helpers for a picked image: one resolves its file path through the media data column, one
 * scales a height, one encodes the image as Base64 JPEG text.
 */
package com.galdavo.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

	/**
	 * Returns the file path that the content provider gives for a picked image.
	 */
	public static String getRealPathFromURI(Activity activity, Uri contentUri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(contentUri, projection, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(columnIndex);
		cursor.close();
		return path;
	}

	/**
	 * Returns the height that keeps the image's aspect ratio at the new width.
	 */
	public static int getAspectY(int width, int height, int newWidth) {
		// Casting to float first keeps the fraction: 600 high, 800 wide, new width 400 gives 300.
		return Math.round((float) height * newWidth / width);
	}

	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// JPEG at quality 90, then Base64.DEFAULT, which inserts line breaks.
		image.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
	}
}
