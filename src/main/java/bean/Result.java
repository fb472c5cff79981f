/*
 * Turns a server JSON answer into either success or an error. parse reads the integer result key,
 * and only when it is not 1 does it require msg and errorCode. A missing or mistyped key is logged
 * and rethrown as a JSON-type AppException.
 */
package bean;

import org.json.JSONException;
import org.json.JSONObject;

import tools.AppException;
import tools.Logger;

/**
 * 请求结果：error_code 为 -1 表示成功，否则为服务器的错误码与信息
 */
public class Result extends Entity {
	private int error_code;
	private String message;

	/**
	 * For example, {"result":1} gives error code -1 with a null message, and
	 * {"result":0,"msg":"no","errorCode":2009} gives 2009 and "no".
	 */
	public static Result parse(String response) throws AppException {
		Result res = new Result();
		try {
			JSONObject js = new JSONObject(response);
			if (js.getInt("result") == 1) {// 请求成功
				res.setError_code(-1);
			} else {// 请求出错
				res.setMessage(js.getString("msg"));
				res.setError_code(js.getInt("errorCode"));
			}
		} catch (JSONException e) {
			Logger.i(e);
			throw AppException.json(e);
		}
		return res;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
