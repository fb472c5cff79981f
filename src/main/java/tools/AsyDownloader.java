/*
 * Loads images by URL through a two-level cache. loadDrawable first checks an in-memory map of
 * soft references and, on a hit, calls the callback at once on the calling thread. On a miss it
 * submits a LoadTask to a five-thread pool. The task reads the image from the cache directory,
 * downloading it there first if absent, then stores the drawable in the map and posts the callback
 * through a Handler, so misses are reported on the Handler's thread. Memory and disk entries share
 * one key: the MD5 of the URL plus ".jpg".
 */
package tools;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyDownloader
{

	/**
	 * Soft references let the garbage collector drop drawables under memory pressure; a cleared
	 * entry stays in the map and is treated as a miss.
	 */
	private Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Created with the instance, so it binds to the constructing thread's Looper. That thread must
	 * have one, and all miss callbacks run there.
	 */
	private final Handler handler = new Handler();

	public interface ImageCallback
	{
		public void imageLoaded(String imageUrl, Drawable imageDrawable);
	}

	public void loadDrawable(final String imageUrl, final ImageCallback callback, final boolean needSendBroadcast)
	{
		final String fileName = MD5Util.getMD5String(imageUrl) + ".jpg";
		if (imageCache.containsKey(fileName))
		{
			final SoftReference<Drawable> softReference = imageCache.get(fileName);
			final Drawable drawable = softReference.get();
			if (drawable != null)
			{
				callback.imageLoaded(imageUrl, drawable);
				return;
			}
		}
		// Repeated requests for one URL made before it is cached each submit their own task.
		executorService.submit(new LoadTask(fileName, imageUrl, callback, needSendBroadcast));
	}

	class LoadTask implements Runnable
	{
		String fileName;
		String imageUrl;
		Drawable drawable = null;
		ImageCallback callback;
		boolean needSendBroadcast;

		public LoadTask(String fileName, String imageUrl, ImageCallback callback, final boolean needSendBroadcast)
		{
			this.fileName = fileName;
			this.imageUrl = imageUrl;
			this.callback = callback;
			this.needSendBroadcast = needSendBroadcast;
		}

		@Override
		public void run()
		{
			try
			{
				final File cachePath = new File(ValueClass.CACHE_IMAGE_FILE_PATH);
				if (!cachePath.exists())
				{
					cachePath.mkdirs();
				}
				File file = new File(cachePath, fileName);
				// A zero-length file counts as absent and is downloaded again.
				if (file.exists() && file.length() > 0)
				{
					drawable = readFromSdcard(file);
				}
				else
				{
					// A missing or empty file is downloaded. saveImageFile reports no failure; the
					// read that follows is what meets a missing file.
					saveImageFile(imageUrl, fileName, needSendBroadcast);
					drawable = readFromSdcard(file);
				}
				imageCache.put(fileName, new SoftReference<Drawable>(drawable));
			}
			catch (Exception e)
			{
				// A failed read is not cached; the callback receives a null drawable.
				Logger.i(e);
			}
			// The callback is posted whether or not loading succeeded.
			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					callback.imageLoaded(imageUrl, drawable);
				}
			});
		}
	}

	protected Drawable readFromSdcard(File file) throws Exception
	{
		try
		{
			// Target width is the current activity's display width less 22dp on each side; for
			// example, if dip2px yields 66, a 1080-pixel display gives 1080 - 132 = 948.
			float leftPadding = ImageUtils.dip2px(AppManager.getAppManager().currentActivity(), 22);
			int expectedSize = (int) (ImageUtils.getDisplayWidth(AppManager.getAppManager().currentActivity()) - leftPadding * 2);
			Bitmap bitmap = ImageUtils.getBitmapByPath(file.getAbsolutePath(), null, expectedSize);
			Logger.i(bitmap.getWidth() + " " + bitmap.getHeight());
			return new BitmapDrawable(AppManager.getAppManager().currentActivity().getResources(), bitmap);
		}
		catch (Exception e)
		{
			throw new Exception(e);
		}
	}

	/**
	 * 下载图片并写入缓存目录
	 */
	private void saveImageFile(String url, String fileName, final boolean needSendBroadcast)
	{
		// Without mounted external storage nothing is written, so the read that follows finds no
		// file.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			final File folder = new File(ValueClass.CACHE_IMAGE_FILE_PATH);
			if (!folder.exists())
			{
				folder.mkdirs();
			}
			final File file = new File(folder, fileName);
			InputStream is = null;
			FileOutputStream fos = null;
			try
			{
				final URL u = new URL(url);
				Logger.i(url);
				HttpURLConnection con = (HttpURLConnection) u.openConnection();
				con.connect();
				// Without a Content-Length header the size falls back to 260000, which is used
				// only in the log.
				int contentLen = con.getContentLength();
				if (contentLen == -1)
				{
					contentLen = 260 * 1000;
				}
				Logger.i(contentLen + "");
				is = con.getInputStream();
				fos = new FileOutputStream(file);
				byte[] temp = new byte[1024];
				int len;
				while ((len = is.read(temp)) != -1)
				{
					fos.write(temp, 0, len);
					fos.flush();
				}
			}
			catch (Exception e)
			{
				// Failures are only logged. A partly written file is deleted, so a later load
				// downloads it again.
				e.printStackTrace();
				file.delete();
			}
			finally
			{
				try
				{
					if (fos != null)
					{
						fos.close();
					}
					if (is != null)
					{
						is.close();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

}
