/*
 * Image layer: url, float x, y, width, height and an int drawable.
 */
package bean;

public class WaterPhoto extends Entity {
	public String url;
	public float x;
	public float y;
	public float width;
	public float height;
	public int drawable;
}
