/*
 * Turns a JSON response string into a list of LookAroundSpaceEntity items, or into an error
 * record, depending on its integer result field.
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

public class LookAroundSpaceListEntity extends Entity {
	public List<LookAroundSpaceEntity> spaceList = new ArrayList<LookAroundSpaceEntity>();
	public Result result;

	/**
	 * Returns null when result is neither 1 nor 0. A missing key or malformed text raises
	 * JSONException, which is logged and rethrown as AppException.
	 */
	public static LookAroundSpaceListEntity parse(String result)
			throws AppException, IOException {
		LookAroundSpaceListEntity spaceList = null;
		Result res = new Result();
		try {
			JSONObject js = new JSONObject(result);
			if (js.getInt("result") == 1) {// 请求成功
				res.setError_code(-1);// 请求成功
				spaceList = new LookAroundSpaceListEntity();
				JSONArray spaces = js.getJSONArray("info");
				for (int index = 0; index < spaces.length(); index++) {
					LookAroundSpaceEntity space = new LookAroundSpaceEntity();
					JSONObject spaceObj = spaces.getJSONObject(index);
					space.spaceID = spaceObj.getString("space_id");
					space.spaceName = spaceObj.getString("spacename");
					space.state = spaceObj.getString("state");
					// A cover containing http anywhere is kept as given. Any other value, such as
					// a relative path, gets a fixed image host prepended.
					if (spaceObj.getString("cover").indexOf("http") != -1)
						space.cover = spaceObj.getString("cover");
					else
						space.cover = "http://pic.photos.example"
								+ spaceObj.getString("cover");
					// The counts are stored as the strings read, not parsed to numbers.
					space.twitterCount = spaceObj.getString("twitterCount");
					space.memberCount = spaceObj.getString("memberCount");
					space.managerCount = spaceObj.getString("managerCount");
					spaceList.spaceList.add(space);
				}
			} else if (js.getInt("result") == 0) {// 请求出错
				// The error case still returns a non-null entity, with an empty spaceList and the
				// server message and code in result.
				spaceList = new LookAroundSpaceListEntity();
				res.setMessage(js.getString("msg"));// 请求失败，错误信息
				res.setError_code(js.getInt("errorCode"));// 错误码
				spaceList.result = res;
			}
			return spaceList;
		} catch (JSONException e) {
			Logger.i(e);
			throw AppException.json(e);

		}
	}
}
