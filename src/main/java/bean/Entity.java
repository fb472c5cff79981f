/*
 * Base for the beans: holds a numeric id and a notice string, exposed only through getters.
 */
package bean;

import java.io.Serializable;

/**
 * 实体基类：实体在Intent中传递，须可序列化
 */
public class Entity implements Serializable {
	protected long id;
	protected String notice;

	public long getId() {
		return id;
	}

	public String getNotice() {
		return notice;
	}
}
