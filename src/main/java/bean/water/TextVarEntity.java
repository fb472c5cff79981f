/*
 * One candidate text string from a watermark's vars list.
 */
package bean.water;

import bean.Entity;

public class TextVarEntity extends Entity {
	public String text;
}
