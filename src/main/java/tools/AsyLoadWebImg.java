/*
 * Binds remotely loaded images to ImageViews through one shared, lazily created AsyDownloader.
 * Each bind records the view's latest URL in a weak map. The callback sets the image only if that
 * record still matches, scaling the bitmap to the requested size with FIT. preLoadWaterMask fills
 * the caches without binding a view.
 */
package tools;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import bean.water.WaterMaskEntity;

import com.weldato.fanscam.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class AsyLoadWebImg
{
	static AsyDownloader loader = null;
	/**
	 * Weak keys let discarded views be collected while their load is pending.
	 */
	private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static void loadWaterMask(final WaterMaskEntity w, final ImageView imageView, final int width, final int height)
	{
		imageViews.put(imageView, w.displayPhotoUrl);
		if (loader == null)
		{
			// Created on first use, so its Handler binds to the thread that made that first call.
			loader = new AsyDownloader();
		}
		loader.loadDrawable(w.displayPhotoUrl, new AsyDownloader.ImageCallback()
		{
			@Override
			public void imageLoaded(String url, Drawable imageDrawable)
			{
				String tag = imageViews.get(imageView);
				// Drops stale results: if the view was rebound from URL A to URL B, A's late
				// callback sees tag B and does nothing.
				if (tag != null && tag.equals(url))
				{
					if (imageDrawable != null)
					{
						final BitmapDrawable bd = (BitmapDrawable) imageDrawable;
						Bitmap bm = bd.getBitmap();
						Bitmap newBM = ImageUtils.createScaledBitmap(bm, width, height, ImageUtils.ScalingLogic.FIT);
						imageView.setImageBitmap(newBM);
					}
				}
			}
		}, true);
	}

	public static void loadWaterMaskList(final String url, final ImageView imageView, final int photoSize)
	{
		imageViews.put(imageView, url);
		if (loader == null)
		{
			loader = new AsyDownloader();
		}
		// The placeholder is set before loading, so a memory-cache hit replaces it at once and a
		// failed load leaves it shown.
		imageView.setImageResource(R.drawable.contentimageloading);
		loader.loadDrawable(url, new AsyDownloader.ImageCallback()
		{
			@Override
			public void imageLoaded(String url, Drawable imageDrawable)
			{
				String tag = imageViews.get(imageView);
				if (tag != null && tag.equals(url))
				{
					if (imageDrawable != null)
					{
						final BitmapDrawable bd = (BitmapDrawable) imageDrawable;
						Bitmap bm = bd.getBitmap();
						Bitmap newBM = ImageUtils.createScaledBitmap(bm, photoSize, photoSize, ImageUtils.ScalingLogic.FIT);
						imageView.setImageBitmap(newBM);
					}
				}
			}
		}, true);
	}

	public static void preLoadWaterMask(final WaterMaskEntity w)
	{
		if (loader == null)
		{
			loader = new AsyDownloader();
		}
		loader.loadDrawable(w.displayPhotoUrl, new AsyDownloader.ImageCallback()
		{
			@Override
			public void imageLoaded(String imageUrl, Drawable imageDrawable)
			{
			}

		}, true);
	}
}
