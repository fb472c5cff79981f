package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.weldato.fanscam.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tools.HttpUtil;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

	private Timeline timeline;

	@Before
	public void setUp() throws Exception {
		Screens.device();
	}

	private void open() throws Exception {
		timeline = Robolectric.buildActivity(Timeline.class).setup().get();
		Screens.waitFor(() -> !Screens.footer(timeline).isEmpty() || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void firstLoadShowsNewestPostsOfSpace42() throws Exception {
		open();
		List<String> rows = Screens.rows(timeline);
		assertEquals(10, rows.size()); // a page of five posts: header and cell each
		assertTrue(rows.get(0), rows.get(0).endsWith("刚刚"));
		assertTrue(rows.contains("  没有图片的一条 | no picture"));
		assertTrue(rows.contains("  今天的应援色 | http://pic.photos.example/pic/post5.png"));
		assertEquals("更多", Screens.footer(timeline));
		assertEquals(View.INVISIBLE, timeline.findViewById(R.id.refreshIV).getVisibility());
	}

	@Test
	public void failedLoadShowsTheAppExceptionToast() throws Exception {
		String api = HttpUtil.API_URL;
		HttpUtil.API_URL = "http://www.photo-api.example:81/api/"; // nothing listens there
		try {
			open();
		} finally {
			HttpUtil.API_URL = api;
		}
		assertEquals(timeline.getString(R.string.io_exception_error), ShadowToast.getTextOfLatestToast());
		assertEquals("", Screens.footer(timeline));
	}

	@Test
	public void pullingPast150pxAndReleasingReloads() throws Exception {
		open();
		ListView list = (ListView) timeline.findViewById(R.id.timelineLSV);
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 110);
		timeline.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		touch(MotionEvent.ACTION_MOVE, 100 + 160);
		assertEquals(Timeline.RELEASE_To_REFRESH, timeline.state);
		touch(MotionEvent.ACTION_UP, 100 + 160);
		View refresh = timeline.findViewById(R.id.refreshIV);
		assertEquals(Timeline.REFRESHING, timeline.state);
		assertNotNull(refresh.getAnimation());
		Screens.waitFor(() -> timeline.state == Timeline.DONE);
		assertEquals(View.INVISIBLE, refresh.getVisibility());
		assertEquals(10, Screens.rows(timeline).size());
	}

	@Test
	public void shortPullDoesNotReload() throws Exception {
		open();
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 120);
		touch(MotionEvent.ACTION_UP, 120);
		assertEquals(Timeline.DONE, timeline.state);
	}

	@Test
	public void scrollingToTheFooterLoadsOlderPostsUntilFull() throws Exception {
		open();
		final ListView list = (ListView) timeline.findViewById(R.id.timelineLSV);
		List<String> firstPage = Screens.rows(timeline);
		for (int i = 0; i < 10 && !"已加载全部".equals(Screens.footer(timeline)); i++) {
			final int before = Screens.rows(timeline).size();
			list.setSelection(list.getCount() - 1);
			Screens.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
			timeline.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			Screens.waitFor(() -> Screens.rows(timeline).size() > before || "已加载全部".equals(Screens.footer(timeline)));
		}
		List<String> all = Screens.rows(timeline);
		assertEquals(firstPage, all.subList(0, firstPage.size()));
		assertTrue(all.size() > firstPage.size());
		assertTrue(all.contains("  演唱会现场！ | http://pic.photos.example/pic/post1.png")); // the oldest post
		assertEquals("已加载全部", Screens.footer(timeline));
	}

	private void touch(int action, int y) {
		long now = SystemClock.uptimeMillis();
		timeline.onTouch(timeline.findViewById(R.id.timelineLSV), MotionEvent.obtain(now, now, action, 10, y, 0));
	}
}
