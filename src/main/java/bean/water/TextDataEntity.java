/*
 * Reads the text layer, the second element of a watermark's data array: type and text as strings,
 * plus six numeric values narrowed to float.
 */
package bean.water;

import bean.Entity;

import org.json.JSONException;
import org.json.JSONObject;

import tools.AppException;
import tools.Logger;

public class TextDataEntity extends Entity {
	public String type;
	public float x;
	public float y;
	public float w;
	public float h;
	public float fs;
	public float fa;
	/**
	 * WaterMaskListEntity uses text as the key that selects the candidate strings inside vars.
	 */
	public String text;

	/**
	 * Failures are logged and rethrown as AppException.
	 */
	public static TextDataEntity parse(JSONObject data) throws AppException {
		TextDataEntity textData = new TextDataEntity();
		try {
			textData.type = data.getString("type");
			textData.x = (float) data.getDouble("x");
			textData.y = (float) data.getDouble("y");
			textData.w = (float) data.getDouble("w");
			textData.h = (float) data.getDouble("h");
			textData.fs = (float) data.getDouble("fs");
			textData.fa = (float) data.getDouble("fa");
			textData.text = data.getString("text");
		} catch (JSONException e) {
			Logger.i(e);
			throw AppException.json(e);
		}
		return textData;
	}
}
