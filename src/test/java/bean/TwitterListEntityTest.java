/*
 * Robolectric tests for TwitterListEntity.parse covering picture paths, server errors and a
 * missing key.
 */
package bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tools.AppException;

@RunWith(RobolectricTestRunner.class)
public class TwitterListEntityTest {

	/**
	 * Builds one post with every listed key set to "1", a relative avatar, the given picture for
	 * the middle and original sizes, an absolute thumbnail URL and a boolean isLike.
	 */
	private static JSONObject post(String pic) throws Exception {
		JSONObject p = new JSONObject();
		for (String key : new String[] { "author", "hash", "twitter_type", "text", "nickname", "comments_count", "created_at",
				"twitter_id", "idstr", "twitter_state", "owner_uid", "dateline", "like" }) {
			p.put(key, "1");
		}
		return p.put("avatar", "/a.png").put("bmiddle_pic", pic).put("thumbnail_pic", "http://other.example/t.png")
				.put("original_pic", pic).put("isLike", true);
	}

	@Test
	public void picturesGetTheHostUnlessFullOrEmpty() throws Exception {
		String json = new JSONObject().put("result", 1).put("info", new JSONArray().put(post("/p.png")).put(post(""))).toString();
		TwitterListEntity list = TwitterListEntity.parse(json);
		TwitterEntity first = list.twitterList.get(0);
		assertEquals("http://pic.photos.example/a.png", first.avatar);
		assertEquals("http://pic.photos.example/p.png", first.original_pic);
		assertEquals("http://other.example/t.png", first.thumbnail_pic);
		assertEquals("true", first.isLike);
		assertNull(list.twitterList.get(1).bmiddle_pic);
	}

	@Test
	public void errorAnswerGivesAnEmptyListWithTheServersMessage() throws Exception {
		TwitterListEntity list = TwitterListEntity.parse("{\"result\":0,\"msg\":\"no\",\"errorCode\":2009}");
		assertTrue(list.twitterList.isEmpty());
		assertEquals(2009, list.result.getError_code());
		assertEquals("no", list.result.getMessage());
		assertNull(TwitterListEntity.parse("{\"result\":2}"));
	}

	@Test
	public void missingKeyIsAJsonError() throws Exception {
		// A post lacking required keys must throw an AppException whose toast shows the JSON parse
		// message.
		try {
			TwitterListEntity.parse("{\"result\":1,\"info\":[{\"author\":\"1\"}]}");
			fail();
		} catch (AppException e) {
			e.makeToast(RuntimeEnvironment.getApplication());
			assertEquals("数据解析异常", ShadowToast.getTextOfLatestToast());
		}
	}
}
