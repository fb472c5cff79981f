/*
 * Shared constants; the cache path is resolved once, when the class is first loaded.
 */
package tools;

import android.os.Environment;

public class ValueClass {
	public static final String PackageName = "com.weldato.fanscam";
	// 图片缓存目录
	public static final String CACHE_IMAGE_FILE_PATH = Environment.getExternalStorageDirectory() + "/fanscam/cache/";
}
