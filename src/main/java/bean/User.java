/*
 * Parses a login answer by running the shared Result check first and reading info.PHPSESSID only
 * on success. A refused login therefore returns a User whose PHPSESSID stays null and whose
 * validation result carries the server's code and message.
 */
package bean;

import org.json.JSONException;
import org.json.JSONObject;

import tools.AppException;
import tools.Logger;

/**
 * 登录用户；PHPSESSID 是登录后服务器给出的会话
 */
public class User extends Entity {
	public String PHPSESSID;
	private Result result_validate;

	public static User parse(String response) throws AppException {
		User user = new User();
		try {
			user.result_validate = Result.parse(response);
			if (user.result_validate.getError_code() == -1) {
				JSONObject info = new JSONObject(response).getJSONObject("info");
				user.PHPSESSID = info.getString("PHPSESSID");
			}
		} catch (JSONException e) {
			Logger.i(e);
			throw AppException.json(e);
		}
		return user;
	}

	public Result getResult_validate() {
		return result_validate;
	}
}
