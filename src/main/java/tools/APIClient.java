/*
 * Static wrappers for the app's HTTP API. Each method fills a parameter map and posts it to
 * HttpUtil.API_URL plus an endpoint path, using HttpUtil.postRequest, or HttpUtil.postFileRequest
 * for uploads. It then either parses the reply with the matching entity's parse method or returns
 * the raw reply string. Every method maps failures the same way: an AppException passes through
 * unchanged, and any other exception, including one thrown while parsing, is wrapped by
 * AppException.network.
 */
package tools;

import android.os.Build;

import bean.LookAroundSpaceListEntity;
import bean.Result;
import bean.TwitterListEntity;
import bean.User;
import bean.water.WaterMaskListEntity;

import java.util.HashMap;
import java.util.Map;

public class APIClient {

	public static User oauthLogin(final AppContext appContext, String oauth_type, String oauth_id, String oauth_token, String expires_in, String client_screen,String device_id) throws AppException {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("oauth_type", oauth_type);
		params.put("oauth_id", oauth_id);
		params.put("oauth_token", oauth_token);
		params.put("expires_in", expires_in);
		params.put("device_token",device_id);// 重新授权用户device_token
		params.put("client_screen", client_screen);
		params.put("source", "fans");
		try {
			// Looking up the package version inside the try means a missing package is reported
			// through AppException.network. The + "" turns a null versionName into the text null.
			params.put("client_browser", appContext.getPackageManager().getPackageInfo(ValueClass.PackageName, 0).versionName + "");
			// Sent as the device model and OS release joined by " | ", in the form "<model> |
			// <release>".
			params.put("client_os", Build.MODEL + " | " + Build.VERSION.RELEASE);
			params.put("client_type", "Android");
			final String url = HttpUtil.API_URL + "user/oauthlogin";
			return User.parse(HttpUtil.postRequest(url, params, appContext));
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 注销帐号
	 */
	public static Result userLogout(final AppContext appContext) throws AppException {
		// Posts an empty map; unlike oauthLogin, no client details are added.
		final Map<String, String> params = new HashMap<String, String>();
		try {
			final String url = HttpUtil.API_URL + "user/logout";
			return Result.parse(HttpUtil.postRequest(url, params, appContext));
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 加载空间内照片列表
	 */
	public static TwitterListEntity loadSpace(final AppContext appContext, final String space_id, final String max) throws AppException {
		final Map<String, String> params = new HashMap<String, String>();
		// An empty space_id or max is left out of the map instead of being sent blank.
		if (!StringUtils.isEmpty(space_id)) {
			params.put("space_id", space_id);
		}
		if (!StringUtils.isEmpty(max)) {
			params.put("max", max);
		}
		try {
			final String url = HttpUtil.API_URL + "space/timeline";
			return TwitterListEntity.parse(HttpUtil.postRequest(url, params, appContext));
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}

			throw AppException.network(e);
		}
	}

	/**
	 * 加入空间
	 */
	public static Result joinSpace(final AppContext appContext, final String space_id) throws AppException {
		final Map<String, String> params = new HashMap<String, String>();
		if (!StringUtils.isEmpty(space_id)) {
			params.put("space_id", space_id);
		}
		try {
			final String url = HttpUtil.API_URL + "space/join";
			return Result.parse(HttpUtil.postRequest(url, params, appContext));
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}

			throw AppException.network(e);
		}
	}

	/**
	 * 上传文件
	 */
	public static String uploadFile(final AppContext appContext, final String space_id, final String filePath) throws AppException {
		final Map<String, String> params = new HashMap<String, String>();
		// Unlike the other calls, space_id is put without an emptiness check, so a null or empty
		// id still reaches postFileRequest along with the file path.
		params.put("space_id", space_id);
		try {
			final String url = HttpUtil.API_URL + "file/upload";
			// Returns the raw response string unparsed; callers must interpret it themselves.
			return HttpUtil.postFileRequest(url, params, filePath,appContext);
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}

	}

	/**
	 * 发照片与文字
	 */
	public static String postTwitter(final AppContext appContext, final String space_id, final String file_id, final String file_text) throws AppException {
		final Map<String, String> params = new HashMap<String, String>();
		// Each of space_id, file_id and file_text is sent only when non-empty, so a call with no
		// file_id sends just the space and the text.
		if (!StringUtils.isEmpty(space_id)) {
			params.put("space_id", space_id);
		}
		if (!StringUtils.isEmpty(file_id)) {
			params.put("file_id", file_id);
		}
		if (!StringUtils.isEmpty(file_text)) {
			params.put("file_text", file_text);
		}

		try {
			final String url = HttpUtil.API_URL + "twitter/SaveTextImage";
			return HttpUtil.postRequest(url, params, appContext);
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	/**
	 * 发现，热门，围观空间
	 */
	public static LookAroundSpaceListEntity spaceLaunch(final AppContext appContext) throws AppException {
		final Map<String, String> params = new HashMap<String, String>();

		try {
			final String url = HttpUtil.API_URL + "space/launch";
			return LookAroundSpaceListEntity.parse(HttpUtil.postRequest(url, params, appContext));
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

	public static WaterMaskListEntity maskUpdate(final AppContext appContext) throws AppException {
		final Map<String, String> params = new HashMap<String, String>();

		try {
			// Only this call posts to a fixed absolute URL instead of HttpUtil.API_URL, with an
			// empty parameter map.
			final String url = "http://watermark-service.example/api/";
			return WaterMaskListEntity.parse(HttpUtil.postRequest(url, params, appContext));
		} catch (Exception e) {
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw AppException.network(e);
		}
	}

}
