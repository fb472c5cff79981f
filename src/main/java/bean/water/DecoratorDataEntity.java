/*
 * Reads one decorator layer from a JSON object: type and url as strings, and x, y, w and h as
 * doubles narrowed to float.
 */
package bean.water;

import bean.Entity;

import org.json.JSONException;
import org.json.JSONObject;

import tools.AppException;
import tools.Logger;

public class DecoratorDataEntity extends Entity {
	public String type;
	public float x;
	public float y;
	public float w;
	public float h;
	public String url;

	/**
	 * Any missing or non-numeric key aborts the whole read. The JSONException is logged and
	 * rethrown as AppException, so a partly filled entity is never returned.
	 */
	public static DecoratorDataEntity parse(JSONObject data)
			throws AppException {
		DecoratorDataEntity decoratorData = new DecoratorDataEntity();
		try {
			decoratorData.type = data.getString("type");
			decoratorData.x = (float) data.getDouble("x");
			decoratorData.y = (float) data.getDouble("y");
			decoratorData.w = (float) data.getDouble("w");
			decoratorData.h = (float) data.getDouble("h");
			decoratorData.url = data.getString("url");
		} catch (JSONException e) {
			Logger.i(e);
			throw AppException.json(e);
		}
		return decoratorData;
	}

}
