/*
 * Robolectric tests that drive APIClient, HttpUtil and AppContext against the server at
 * HttpUtil.API_URL, plus StringUtils' age labels.
 */
package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bean.LookAroundSpaceEntity;
import bean.LookAroundSpaceListEntity;
import bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ui.Screens;

@RunWith(RobolectricTestRunner.class)
public class APIClientTest {

	private AppContext app;

	@Before
	public void setUp() throws Exception {
		Screens.device();
		app = (AppContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * Logs in with the given account, requires success and stores the session, so later calls send
	 * it.
	 */
	private void login(String account) throws Exception {
		User user = app.oauthLogin("qq", account, "token", "3600", "320x480");
		assertEquals(-1, user.getResult_validate().getError_code());
		app.saveLoginInfo(user);
	}

	@Test
	public void logoutEndsTheSessionThatLoginSaved() throws Exception {
		login("5001");
		assertTrue(app.isLogin());
		// The second logout reuses the stored session, which the first one already ended, so the
		// server answers 2009.
		assertEquals(-1, APIClient.userLogout(app).getError_code());
		assertEquals(2009, APIClient.userLogout(app).getError_code()); // the session is gone
	}

	@Test
	public void spaceLaunchListsSpacesWithTheirCounts() throws Exception {
		LookAroundSpaceListEntity list = APIClient.spaceLaunch(app);
		LookAroundSpaceEntity fans = null;
		// Keeps the last space whose id is 42.
		for (LookAroundSpaceEntity space : list.spaceList) {
			fans = "42".equals(space.spaceID) ? space : fans;
		}
		assertEquals("粉丝窝", fans.spaceName);
		assertEquals("http://pic.photos.example/pic/cover42.png", fans.cover);
		assertEquals("1", fans.managerCount);
		assertTrue(Integer.parseInt(fans.twitterCount) >= 7);
	}

	@Test
	public void getRequestSendsTheSessionCookieAndAnswersNullUnlessOk() throws Exception {
		login("5002");
		// An answer of 1 shows that the stored session cookie went with the GET; a non-OK answer
		// makes getRequest return null.
		String answer = HttpUtil.getRequest(HttpUtil.API_URL + "user/logout", app);
		assertEquals(1, new org.json.JSONObject(answer).getInt("result")); // logged out: the cookie was sent
		assertNull(HttpUtil.getRequest("http://pic.photos.example/pic/none.png", app));
	}

	@Test
	public void serverRefusalOfALoginComesBackAsItsMessage() throws Exception {
		// An empty account is refused with code 1001 and a message, not with an exception.
		User user = app.oauthLogin("qq", "", "token", "3600", "320x480");
		assertEquals(1001, user.getResult_validate().getError_code());
		assertEquals("登录信息无效", user.getResult_validate().getMessage());
	}

	@Test
	public void httpErrorCodeBecomesAToastWithTheCode() throws Exception {
		String api = HttpUtil.API_URL;
		// API_URL is a static field, so the finally block restores it for the tests that follow.
		HttpUtil.API_URL = "http://www.photo-api.example/nothing/";
		try {
			APIClient.spaceLaunch(app);
			fail();
		} catch (AppException e) {
			e.makeToast(app);
			assertEquals("网络异常，错误码：404", ShadowToast.getTextOfLatestToast());
		} finally {
			HttpUtil.API_URL = api;
		}
	}

	@Test
	public void friendlyTimeByAge() {
		// Each age sits just past a threshold: 5 s, 300 s, 3 h 10 s and 2 days 10 s. The last
		// check is one day after the epoch, far past ten days, so it prints a formatted date whose
		// day depends on the time zone.
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", StringUtils.friendly_time(StringUtils.phpLongtoDate(String.valueOf(now - 5))));
		assertEquals("5分钟前", StringUtils.friendly_time(StringUtils.phpLongtoDate(String.valueOf(now - 300))));
		assertEquals("3小时前", StringUtils.friendly_time(StringUtils.phpLongtoDate(String.valueOf(now - 3 * 3600 - 10))));
		assertEquals("前天", StringUtils.friendly_time(StringUtils.phpLongtoDate(String.valueOf(now - 2 * 86400 - 10))));
		assertTrue(StringUtils.friendly_time(StringUtils.phpLongtoDate("86400")).matches("1970-01-0[12]"));
	}
}
