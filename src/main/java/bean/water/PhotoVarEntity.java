/*
 * One candidate image url from a watermark's vars list.
 */
package bean.water;

import bean.Entity;

public class PhotoVarEntity extends Entity {
	public String url;
}
