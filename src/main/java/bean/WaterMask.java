/*
 * Groups one image layer and one text layer of a watermark.
 */
package bean;

public class WaterMask extends Entity {
	public WaterPhoto waterPhoto;// 水印的图像层
	public WaterText waterText;// 水印的文字层
}
