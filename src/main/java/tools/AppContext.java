/*
 * Application object that onCreate sets up by opening the private preferences store and
 * initializing the universal image loader. The other methods then read and write that store or
 * delegate network calls to APIClient. The login session is only the stored PHPSESSID string, and
 * joined spaces are per-space boolean flags.
 */
package tools;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.DisplayMetrics;

import bean.TwitterListEntity;
import bean.User;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局应用程序：登录信息、已加入的空间，以及接口调用的入口
 */
public class AppContext extends Application {

	private SharedPreferences prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("fanscam", MODE_PRIVATE);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 加载空间的字贴列表；maxID 为空时取最新一页
	 */
	public TwitterListEntity loadTwitterList(String spaceID, String maxID, boolean isRefresh, int action) throws AppException {
		return APIClient.loadSpace(this, spaceID, maxID);
	}

	public User oauthLogin(String oauthType, String oauthID, String oauthToken, String expiresIn, String clientScreen) throws AppException {
		// The device's ANDROID_ID is sent along as the device identifier.
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		return APIClient.oauthLogin(this, oauthType, oauthID, oauthToken, expiresIn, clientScreen, deviceId);
	}

	public void saveLoginInfo(User user) {
		// commit writes synchronously, so isLogin sees the new session as soon as this returns.
		prefs.edit().putString("PHPSESSID", user.PHPSESSID).commit();
	}

	public boolean isLogin() {
		return !StringUtils.isEmpty(getPHPSESSID());
	}

	public String getPHPSESSID() {
		return prefs.getString("PHPSESSID", null);
	}

	public boolean isJoined(String spaceID) {
		// The key is joined_ followed by the space id; unknown spaces read as not joined.
		return prefs.getBoolean("joined_" + spaceID, false);
	}

	public void saveJoined(String spaceID) {
		prefs.edit().putBoolean("joined_" + spaceID, true).commit();
	}

	/**
	 * 屏幕对角线尺寸（英寸）
	 */
	public double getScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Pixels divided by dots per inch give inches per side: 480x800 at 240 dpi gives 2 and
		// about 3.33, for a diagonal of about 3.89.
		return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
	}
}
