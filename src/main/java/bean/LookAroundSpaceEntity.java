/*
 * Holds one space's fields as strings, filled by LookAroundSpaceListEntity.parse from JSON.
 */
package bean;

public class LookAroundSpaceEntity extends Entity {
	public String spaceID;
	public String spaceName;
	public String state;
	public String cover;
	public String memberCount;
	public String managerCount;
	public String twitterCount;
}
