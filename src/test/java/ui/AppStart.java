package ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the host (Robolectric) creates tools.AppContext from the manifest and opens the
 * launcher activity ui.Timeline, with the back end from stubs/ running; prints what the timeline
 * shows once the first load has come in. Run by the README's start command, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Screens.device();
		final Timeline timeline = Robolectric.buildActivity(Timeline.class).setup().get();
		Screens.waitFor(() -> !Screens.footer(timeline).isEmpty() || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
		System.out.println("== " + timeline.getString(com.weldato.fanscam.R.string.app_name) + ": space 42 ==");
		for (String row : Screens.rows(timeline)) {
			System.out.println(row);
		}
		System.out.println("[" + Screens.footer(timeline) + "]");
		if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
	}
}
