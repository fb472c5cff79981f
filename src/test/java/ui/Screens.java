package ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Server;

import com.weldato.fanscam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helper: the device as the app finds it, and what a screen shows. */
public class Screens {

	/** The back end from stubs/ running, the device's storage mounted, and its media store. */
	public static void device() throws Exception {
		Server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreOfTheDevice.class, MediaStore.AUTHORITY);
		// readies the native graphics runtime on the main thread: readied by racing workers, it aborts the JVM
		android.graphics.BitmapFactory.decodeFile("stubs/backend/pics/avatar1.png").copyPixelsToBuffer(java.nio.ByteBuffer.allocate(64 * 64 * 4));
	}

	/** The device's media store: a scanned file keeps its file Uri, so the camera app writes to it. */
	public static class MediaStoreOfTheDevice extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Runs the main looper until the condition holds (the app's worker threads answer meanwhile). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** The timeline's rows as the list's adapter draws them: a header line, then its cell's line. */
	public static List<String> rows(Timeline timeline) {
		ListView list = (ListView) timeline.findViewById(R.id.timelineLSV);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.findViewById(R.id.nameLabel) != null) {
				rows.add(text(row, R.id.nameLabel) + " | " + text(row, R.id.timeLabel));
			} else {
				View picture = row.findViewById(R.id.contentImageView);
				rows.add("  " + text(row, R.id.contentLabel) + " | "
						+ (picture.getVisibility() == View.VISIBLE ? ((bean.TwitterEntity) picture.getTag()).thumbnail_pic : "no picture"));
			}
		}
		return rows;
	}

	static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	public static String footer(Timeline timeline) {
		return text(timeline.getWindow().getDecorView(), R.id.loadingTextView);
	}

	/** The latest toast's text, of a plain toast or of one with the app's toastmessage_text view. */
	public static String toast() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		return toast.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast() : text(toast.getView(), R.id.tv);
	}

	/** The tickers of the notifications that are showing. */
	public static List<String> notifications() {
		List<String> tickers = new ArrayList<String>();
		android.app.NotificationManager nm = (android.app.NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
			tickers.add(String.valueOf(n.tickerText));
		}
		return tickers;
	}
}
