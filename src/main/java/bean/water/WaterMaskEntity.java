/*
 * One watermark template as built by WaterMaskListEntity.parse: its layers, their candidate lists,
 * and the first candidates chosen for display.
 */
package bean.water;

import bean.Entity;

import java.util.ArrayList;
import java.util.List;

public class WaterMaskEntity extends Entity {
	public String markID;
	public String title;
	// title 标题
	public String thumb;

	public float w;
	public float h;

	public PhotoDataEntity photoData;// 水印照片
	public List<PhotoVarEntity> photoVars = new ArrayList<PhotoVarEntity>();// 水印照片列表

	public TextDataEntity textData;// 水印文字
	public List<TextVarEntity> textVars = new ArrayList<TextVarEntity>();// 水印文字

	public DecoratorDataEntity decoratorData;

	// 显示的水印照片url地址
	public String displayPhotoUrl;
	/**
	 * Both display fields stay null when the matching candidate list is empty.
	 */
	public String displayText;
}
