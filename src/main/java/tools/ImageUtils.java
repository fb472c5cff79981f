/*
 * Display-metric helpers plus bitmap loading and scaling. getBitmapByPath subsamples by powers of
 * two from the file's bounds, and createScaledBitmap fits a bitmap inside a box while keeping its
 * aspect ratio.
 */
package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class ImageUtils {

	public enum ScalingLogic {
		FIT
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeighth(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 gives
		// 4.5, then 5.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 屏幕分辨率，如 480x800
	 */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * 按期望宽度缩小采样读取图片
	 */
	public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options, int expectedSize) {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		// The first decode only fills outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles only while the halved width still reaches the target, so the result never falls
		// below it. Width 2000 with target 480 stops at 4, giving about 500 pixels; a target of 0
		// or less keeps full size.
		while (expectedSize > 0 && options.outWidth / (sampleSize * 2) >= expectedSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 等比缩放到目标区域之内
	 */
	public static Bitmap createScaledBitmap(Bitmap bm, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		// Taking the smaller ratio makes both sides fit: 1000x500 into 200x200 uses 0.2 and gives
		// 200x100. Math.max keeps each side at least 1.
		float scale = Math.min((float) dstWidth / bm.getWidth(), (float) dstHeight / bm.getHeight());
		int width = Math.max(1, Math.round(bm.getWidth() * scale));
		int height = Math.max(1, Math.round(bm.getHeight() * scale));
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}
}
