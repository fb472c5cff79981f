/*
 * Text layer: the text and its float x and y values.
 */
package bean;

public class WaterText extends Entity {
	public String text;
	public float x;
	public float y;
}
