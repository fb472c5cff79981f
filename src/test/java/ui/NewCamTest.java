package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bean.water.PhotoVarEntity;
import bean.water.WaterMaskEntity;

import com.weldato.fanscam.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tools.APIClient;
import tools.AppContext;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewCamTest {

	private NewCam cam;
	private Gallery marks;

	@Before
	public void setUp() throws Exception {
		Screens.device();
	}

	private void openFrom(Timeline timeline) throws Exception {
		timeline.findViewById(R.id.addTwitterButton).performClick();
		Intent start = shadowOf(timeline).getNextStartedActivity();
		assertEquals(NewCam.class.getName(), start.getComponent().getClassName());
		cam = Robolectric.buildActivity(NewCam.class, start).setup().get();
		marks = (Gallery) cam.findViewById(R.id.maskViewpager);
		Screens.waitFor(() -> marks.getSelectedView() != null && markImage().getDrawable() != null);
	}

	private ImageView markImage() {
		return (ImageView) marks.getSelectedView().findViewById(R.id.waterImageView);
	}

	private static int pixel(ImageView view) {
		return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void photoWithTheChosenMarkGoesBackToTimelineWhichOpensShare() throws Exception {
		Timeline timeline = Robolectric.buildActivity(Timeline.class).setup().get();
		openFrom(timeline);
		assertEquals(2, marks.getCount());
		assertEquals("我们在一起", ((TextView) marks.getSelectedView().findViewById(R.id.waterTextView)).getText());
		assertTrue(near(Color.parseColor("#FFEB3B"), pixel(markImage())));

		// the mark's second photo variant, chosen in WaterMaskChoose
		marks.performItemClick(marks.getSelectedView(), 0, 0);
		Intent choose = shadowOf(cam).getNextStartedActivityForResult().intent;
		WaterMaskChoose chooser = Robolectric.buildActivity(WaterMaskChoose.class, choose).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		shadowOf(cam).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		Screens.waitFor(() -> markImage().getDrawable() != null && near(Color.parseColor("#FF4081"), pixel(markImage())));

		// a photo from the camera app
		cam.findViewById(R.id.takePhotoButton).performClick();
		Intent camera = shadowOf(cam).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap taken = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
		taken.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		taken.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		shadowOf(cam).receiveResult(camera, Activity.RESULT_OK, null);

		cam.findViewById(R.id.doneButton).performClick();
		assertTrue(cam.isFinishing());
		Intent result = shadowOf(cam).getResultIntent();
		String path = result.getStringExtra("ResponsePathFromStoryCamToTimeline");
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertTrue(path.endsWith(".jpg"));
		assertTrue(near(Color.parseColor("#FF4081"), saved.getPixel(100, 560))); // inside the mark's photo (20,500 240x120)
		assertTrue(near(Color.BLUE, saved.getPixel(100, 100)));

		shadowOf(timeline).receiveResult(shadowOf(timeline).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		Intent share = shadowOf(timeline).getNextStartedActivity();
		assertEquals(Share.class.getName(), share.getComponent().getClassName());
		assertEquals(path, share.getStringExtra("PhotoPathFromTimelineToShare"));
	}

	private static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 16
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 16 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
	}

	private static WaterMaskChoose chooser(int shown) throws Exception {
		WaterMaskEntity mark = APIClient.maskUpdate((AppContext) RuntimeEnvironment.getApplication()).marks.get(0);
		mark.displayPhotoUrl = mark.photoVars.get(shown).url;
		Intent intent = new Intent().putExtra("DataFromStoryToWaterMaskChoose", mark);
		return Robolectric.buildActivity(WaterMaskChoose.class, intent).setup().get();
	}

	@Test
	public void chooserShowsTheMarksVariantsWithTheShownOneMarked() throws Exception {
		WaterMaskChoose chooser = chooser(1);
		GridView grid = (GridView) chooser.findViewById(R.id.gridview);
		assertEquals("应援横幅", ((TextView) chooser.findViewById(R.id.nameTextView)).getText());
		assertEquals(3, grid.getNumColumns());
		assertEquals(3, grid.getCount());
		assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.selectedPhoto).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.selectedPhoto).getVisibility());
		chooser.findViewById(R.id.back).performClick();
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-xlarge-mdpi")
	public void chooserOnAScreenAboveSixInchesHasFourColumns() throws Exception {
		assertEquals(4, ((GridView) chooser(0).findViewById(R.id.gridview)).getNumColumns());
	}
}
