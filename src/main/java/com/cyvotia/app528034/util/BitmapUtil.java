package com.cyvotia.app528034.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app528034.ServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtil {
	
	/**
	 * Sizes are in dp and scaled by display density, then one side is reduced to keep the aspect
	 * ratio.
	 */
	public static final Bitmap scaleBitmap(Bitmap original, int newWidthDp, int newHeightDp) {
		Bitmap result;
		
		float scaleFactor = 1;
		int originalWidth = original.getWidth();
		int originalHeight = original.getHeight();
		if (ServiceManager.getInstance().getNetwork().getDisplayMetrics() != null) {
			scaleFactor = ServiceManager.getInstance().getNetwork().
			getDisplayMetrics().density;
			originalWidth = original.getScaledWidth(
					ServiceManager.getInstance().getNetwork().getDisplayMetrics());
			originalHeight = original.getScaledHeight(
					ServiceManager.getInstance().getNetwork().getDisplayMetrics());
		}
		int newWidth = (int)Math.ceil(newWidthDp * scaleFactor);
		int newHeight = (int)Math.ceil(newHeightDp * scaleFactor);
		// Example: density 2, target 100x50 dp gives 200x100 px; a 400x200 original (ratio 2) gets
		// height 200/2 = 100, and a 200x400 one (ratio 0.5) width 100*0.5 = 50.
		float imageRatio = originalWidth/((float)originalHeight);
		if (originalWidth > originalHeight) {
			newHeight = (int)(newWidth / imageRatio);
		} else if (originalHeight > originalWidth) {
			newWidth = (int)(newHeight * imageRatio);
		}		
		result = Bitmap.createScaledBitmap(
				original, newWidth, newHeight, true);
		return result;
	}
	
	/**
	 * Decodes a file to a bitmap, if it exists.
	 * @param file file to decode
	 * @return decoded bitmap, null if file not found
	 * @throws IOException opening image from file stream failed
	 */
	public final static Bitmap decodeFile(File file) throws IOException {
		Bitmap result = null;
		InputStream imageStream = null;
		try {
			// A missing file returns null without opening a stream.
			if (file.exists()) {
				imageStream = new FileInputStream(file);
				result = BitmapFactory.decodeStream(imageStream);
			}
		} finally {
			if (imageStream != null) {
				// Runs even when decoding throws.
				imageStream.close();
			}
		}
		
		return result;
	}
}
