package tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ui.Screens;
import ui.Timeline;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyDownloaderTest {

	private static File cached(String url) {
		return new File(ValueClass.CACHE_IMAGE_FILE_PATH, MD5Util.getMD5String(url) + ".jpg");
	}

	@Test
	public void pictureIsDownloadedOnceThenServedFromMemoryAndDisk() throws Exception {
		Screens.device();
		Robolectric.buildActivity(Timeline.class).setup(); // the activity that pictures are scaled for
		final Drawable[] got = new Drawable[2];
		String url = "http://pic.photos.example/pic/mark2b.png";
		cached(url).delete();
		AsyDownloader downloader = new AsyDownloader();
		downloader.loadDrawable(url, (u, drawable) -> got[0] = drawable, true);
		Screens.waitFor(() -> got[0] != null);
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/pics/mark2b.png").toPath()), Files.readAllBytes(cached(url).toPath()));

		downloader.loadDrawable(url, (u, drawable) -> got[1] = drawable, true);
		assertSame(got[0], got[1]); // from memory, before loadDrawable returned

		// a picture that only the cache folder holds: the server has none
		String offline = "http://pic.photos.example/pic/gone.png";
		Files.copy(new File("stubs/backend/pics/mark1a.png").toPath(), cached(offline).toPath(), StandardCopyOption.REPLACE_EXISTING);
		got[1] = null;
		new AsyDownloader().loadDrawable(offline, (u, drawable) -> got[1] = drawable, true);
		Screens.waitFor(() -> got[1] != null);
	}
}
