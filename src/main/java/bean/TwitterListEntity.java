/*
 * Parses a JSON response into a list of TwitterEntity items when the integer result is 1, or into
 * an empty list carrying the server message and error code when it is 0. Each element of the info
 * array is copied field by field, and relative image paths are made absolute. Any other result
 * value yields null. JSON errors are logged and rethrown as AppException.
 */
package bean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.AppException;
import tools.Logger;
import tools.StringUtils;

public class TwitterListEntity extends Entity {
	public List<TwitterEntity> twitterList = new ArrayList<TwitterEntity>();
	public Result result;

	public static TwitterListEntity parse(String result) throws AppException,
			IOException {
		TwitterListEntity twitterList = null;
		Result res = new Result();
		try {
			JSONObject js = new JSONObject(result);
			if (js.getInt("result") == 1) {// 请求成功
				res.setError_code(-1);// 请求成功
				twitterList = new TwitterListEntity();
				JSONArray twitters = js.getJSONArray("info");
				for (int index = 0; index < twitters.length(); index++) {
					TwitterEntity twitter = new TwitterEntity();
					JSONObject twitterObj = twitters.getJSONObject(index);
					twitter.author = twitterObj.getString("author");
					// An avatar containing http anywhere is kept. Otherwise a fixed image host is
					// prepended, so a path like /a/b.jpg becomes that host followed by /a/b.jpg.
					if (twitterObj.getString("avatar").indexOf("http") != -1)
						twitter.avatar = twitterObj.getString("avatar");
					else
						twitter.avatar = "http://pic.photos.example"
								+ twitterObj.getString("avatar");
					// The JSON key hash feeds timeline_hash, while every other key read here
					// matches its field name.
					twitter.timeline_hash = twitterObj.getString("hash");
					twitter.twitter_type = twitterObj.getString("twitter_type");
					twitter.text = twitterObj.getString("text");
					twitter.nickname = twitterObj.getString("nickname");
					twitter.comments_count = twitterObj
							.getString("comments_count");
					twitter.created_at = twitterObj.getString("created_at");
					// Each picture key must exist, since getString throws when it is absent. An
					// empty value leaves the field null instead of becoming a bare host prefix.
					if (!StringUtils.isEmpty(twitterObj
							.getString("bmiddle_pic"))) {
						if (twitterObj.getString("bmiddle_pic").indexOf("http") != -1)
							twitter.bmiddle_pic = twitterObj
									.getString("bmiddle_pic");
						else
							twitter.bmiddle_pic = "http://pic.photos.example"
									+ twitterObj.getString("bmiddle_pic");
					}
					if (!StringUtils.isEmpty(twitterObj
							.getString("thumbnail_pic"))) {
						if (twitterObj.getString("thumbnail_pic").indexOf(
								"http") != -1)
							twitter.thumbnail_pic = twitterObj
									.getString("thumbnail_pic");
						else
							twitter.thumbnail_pic = "http://pic.photos.example"
									+ twitterObj.getString("thumbnail_pic");
					}
					if (!StringUtils.isEmpty(twitterObj
							.getString("original_pic"))) {
						if (twitterObj.getString("original_pic").indexOf(
								"http") != -1)
							twitter.original_pic = twitterObj
									.getString("original_pic");
						else
							twitter.original_pic = "http://pic.photos.example"
									+ twitterObj.getString("original_pic");
					}
					twitter.twitter_id = twitterObj.getString("twitter_id");
					twitter.idstr = twitterObj.getString("idstr");
					twitter.twitter_state = twitterObj.getString("twitter_state");
					twitter.owner_uid = twitterObj.getString("owner_uid");
					twitter.dateline = twitterObj.getString("dateline");
					// isLike must be a JSON boolean. Concatenating it with an empty string stores
					// it as the text true or false.
					twitter.isLike = twitterObj.getBoolean("isLike") + "";
					twitter.like = twitterObj.getString("like");
					twitterList.twitterList.add(twitter);
				}
			} else if (js.getInt("result") == 0) {// 请求出错
				// Result code 0 still returns a non-null entity whose list is empty.
				twitterList = new TwitterListEntity();
				res.setMessage(js.getString("msg"));// 请求失败，错误信息
				res.setError_code(js.getInt("errorCode"));// 错误码
				twitterList.result = res;
			}
			return twitterList;
		} catch (JSONException e) {
			Logger.i(e);
			throw AppException.json(e);

		}
	}
}
