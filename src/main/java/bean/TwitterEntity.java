/*
 * Holds one post's fields as strings, filled by TwitterListEntity.parse. Empty picture fields stay
 * null, and isLike holds true or false as text.
 */
package bean;

public class TwitterEntity extends Entity {

	public String text;
	public String comments_count;
	public String avatar;
	public String author;
	public String twitter_type;
	public String timeline_hash;
	public String nickname;
	public String created_at;
	public String dateline;
	public String bmiddle_pic;
	public String thumbnail_pic;
	public String original_pic;
	public String twitter_id;
	public String idstr;
	public String twitter_state;
	public String owner_uid;
	public String isLike;
	public String like;

}
