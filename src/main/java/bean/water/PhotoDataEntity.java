/*
 * Reads the photo layer, the first element of a watermark's data array, using the same keys as
 * DecoratorDataEntity.
 */
package bean.water;

import bean.Entity;

import org.json.JSONException;
import org.json.JSONObject;

import tools.AppException;
import tools.Logger;

public class PhotoDataEntity extends Entity {
	public String type;
	public float x;
	public float y;
	public float w;
	public float h;
	/**
	 * WaterMaskListEntity uses url as the key that selects the candidate image list inside vars.
	 */
	public String url;

	/**
	 * A missing key or non-numeric coordinate throws, and the error is logged and rethrown as
	 * AppException.
	 */
	public static PhotoDataEntity parse(JSONObject data) throws AppException {
		PhotoDataEntity photoData = new PhotoDataEntity();
		try {
			photoData.type = data.getString("type");
			photoData.x = (float) data.getDouble("x");
			photoData.y = (float) data.getDouble("y");
			photoData.w = (float) data.getDouble("w");
			photoData.h = (float) data.getDouble("h");
			photoData.url = data.getString("url");
		} catch (JSONException e) {
			Logger.i(e);
			throw AppException.json(e);
		}
		return photoData;
	}
}
