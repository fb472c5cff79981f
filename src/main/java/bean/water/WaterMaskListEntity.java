/*
 * Parses a watermark catalog response into WaterMaskEntity templates. Each mark's data field is a
 * string holding nested JSON, which is parsed again. The first data element becomes the photo
 * layer, the second becomes the text layer, and any later ones become the decorator. The photo url
 * and the text from those layers then serve as keys into vars to collect candidate lists, whose
 * first entries become the display values. Result gets error code -1 only after every mark has
 * parsed.
 */
package bean.water;

import bean.Entity;
import bean.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.AppException;
import tools.Logger;

public class WaterMaskListEntity extends Entity {
	public long update;
	public List<WaterMaskEntity> marks = new ArrayList<WaterMaskEntity>();
	public Result result;

	@Override
	public String toString() {
		return "WaterMaskListEntity [update=" + update + ", marks=" + marks
				+ ", result=" + result + "]";
	}

	public static WaterMaskListEntity parse(String response)
			throws AppException {
		WaterMaskListEntity waterList = new WaterMaskListEntity();
		Result res = new Result();
		try {
			JSONObject js = new JSONObject(response);
			waterList.update = js.getLong("update");
			JSONArray markArr = js.getJSONArray("marks");
			for (int i = 0; i < markArr.length(); i++) {
				WaterMaskEntity waterMask = new WaterMaskEntity();
				JSONObject markObj = markArr.getJSONObject(i);
				waterMask.markID = markObj.getString("mark_id");
				waterMask.title = markObj.getString("title");
				waterMask.thumb = markObj.getString("thumb");
				JSONObject dataObj = new JSONObject(markObj.getString("data"));
				JSONArray dataArr = dataObj.getJSONArray("data");
				PhotoDataEntity photoData = null;
				TextDataEntity textData = null;
				// Each element past index 1 replaces decoratorData, so with four elements only the
				// one at index 3 is kept.
				for (int j = 0; j < dataArr.length(); j++) {
					if (j == 0) {
						photoData = PhotoDataEntity
								.parse(dataArr.getJSONObject(0));
						waterMask.photoData = photoData;
					} else if (j == 1) {
						textData = TextDataEntity.parse(dataArr
								.getJSONObject(1));
						waterMask.textData = textData;
					} else {
						waterMask.decoratorData = DecoratorDataEntity
								.parse(dataArr.getJSONObject(j));
					}
				}
				JSONObject varsObj = dataObj.getJSONObject("vars");

				// A null layer means the data array was too short, so its vars lookup is skipped.
				// Otherwise the key must exist in vars or parsing fails.
				if (photoData != null) {
					// 水印图列表key
					JSONArray photoArr = varsObj.getJSONArray(photoData.url);
					for (int j = 0; j < photoArr.length(); j++) {
						PhotoVarEntity photo = new PhotoVarEntity();
						photo.url = photoArr.getString(j);
						waterMask.photoVars.add(photo);
					}
				}
				if (textData != null) {
					// 文本水印列表key
					JSONArray textArr = varsObj.getJSONArray(textData.text);
					for (int k = 0; k < textArr.length(); k++) {
						TextVarEntity text = new TextVarEntity();
						text.text = textArr.getString(k);
						waterMask.textVars.add(text);
					}
				}
				if (waterMask.photoVars.size() > 0) {
					waterMask.displayPhotoUrl = waterMask.photoVars.get(0).url;
				}
				if (waterMask.textVars.size() > 0) {
					waterMask.displayText = waterMask.textVars.get(0).text;
				}
				// The template's w and h come from the nested data object, not from the mark
				// itself.
				waterMask.w = (float) dataObj.getDouble("w");
				waterMask.h = (float) dataObj.getDouble("h");
				waterList.marks.add(waterMask);
			}
			res.setError_code(-1);// 请求成功
			waterList.result = res;
		} catch (JSONException e) {
			Logger.i(e);
			throw AppException.json(e);
		}
		return waterList;
	}
}
