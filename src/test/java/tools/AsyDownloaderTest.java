package tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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
		assertTrue(load(offline) instanceof Drawable);
	}

	/** What one load of url hands its callback: the drawable, or "none" for null. */
	private static Object load(String url) throws InterruptedException {
		final Object[] got = new Object[1];
		new AsyDownloader().loadDrawable(url, (u, drawable) -> got[0] = drawable == null ? "none" : drawable, true);
		Screens.waitFor(() -> got[0] != null);
		return got[0];
	}

	@Test
	public void failedAndEmptyDownloadsAreReportedAndRetried() throws Exception {
		Screens.device();
		Robolectric.buildActivity(Timeline.class).setup();

		// an empty file in the cache is downloaded again
		String url = "http://pic.photos.example/pic/mark1b.png";
		cached(url).getParentFile().mkdirs();
		Files.write(cached(url).toPath(), new byte[0]);
		assertTrue(load(url) instanceof Drawable);

		// a picture that the server lacks still reaches the callback, as null
		assertEquals("none", load("http://pic.photos.example/pic/missing.png"));

		// a download cut off midway is not kept: the next load fetches the whole picture
		byte[] picture = Files.readAllBytes(new File("stubs/backend/pics/mark1b.png").toPath());
		try (ServerSocket cutting = new ServerSocket(0)) {
			new Thread(() -> {
				for (String head : new String[] { "Transfer-Encoding: chunked\r\n\r\n400\r\n", "Content-Length: " + picture.length + "\r\n\r\n" }) {
					try (Socket s = cutting.accept(); OutputStream out = s.getOutputStream()) {
						s.getInputStream().read(new byte[4096]);
						out.write(("HTTP/1.1 200 OK\r\n" + head).getBytes(StandardCharsets.US_ASCII));
						out.write(picture, 0, head.startsWith("Content") ? picture.length : 100);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}).start();
			String cut = "http://127.0.0.1:" + cutting.getLocalPort() + "/pic/cut.png";
			assertEquals("none", load(cut));
			assertTrue(load(cut) instanceof Drawable);
		}
	}
}
