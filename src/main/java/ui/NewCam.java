/*
 * Photo-with-watermark screen. On creation it fills a gallery of marks from APIClient.maskUpdate
 * on a worker thread. The buttons fetch a photo from a camera app or the media library, and
 * tapping a mark opens WaterMaskChoose, whose answer sets that mark's photo URL. done copies the
 * photo, draws the selected mark's image and text scaled from the mark's own coordinate space,
 * writes a JPEG to external storage and returns its path. photo and cameraFile are the state
 * shared by the buttons, onActivityResult and done.
 */
package ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import bean.water.PhotoVarEntity;
import bean.water.WaterMaskEntity;
import bean.water.WaterMaskListEntity;

import com.weldato.fanscam.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import tools.APIClient;
import tools.AppException;
import tools.AsyLoadWebImg;
import tools.ImageUtils;

/**
 * 拍照：取得照片（相机应用或相册），选择水印，完成后把带水印的照片存为JPEG并返回其路径
 */
public class NewCam extends BaseActivity {

	/**
	 * Request codes that onActivityResult switches on.
	 */
	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_LIBRARY = 1;
	private static final int REQUEST_CHOOSE = 2;

	private Gallery maskViewpager;
	private ImageView previewImageView;
	private ArrayAdapter<WaterMaskEntity> maskAdapter;
	/**
	 * Where the camera app is told to write; read back on REQUEST_CAMERA.
	 */
	private File cameraFile;
	/**
	 * The last photo loaded; done does nothing while it is null.
	 */
	private Bitmap photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcam);
		previewImageView = (ImageView) findViewById(R.id.previewImageView);
		maskViewpager = (Gallery) findViewById(R.id.maskViewpager);
		// Mark images are loaded at the display width for both sides.
		final int markSize = ImageUtils.getDisplayWidth(this);
		maskAdapter = new ArrayAdapter<WaterMaskEntity>(this, R.layout.watermask_layout) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = getLayoutInflater().inflate(R.layout.watermask_layout, parent, false);
				WaterMaskEntity mark = getItem(position);
				AsyLoadWebImg.loadWaterMask(mark, (ImageView) view.findViewById(R.id.waterImageView), markSize, markSize);
				((TextView) view.findViewById(R.id.waterTextView)).setText(mark.displayText);
				return view;
			}
		};
		maskViewpager.setAdapter(maskAdapter);
		maskViewpager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NewCam.this, WaterMaskChoose.class);
				// The mark travels as a Serializable extra, and the choice comes back through
				// onActivityResult under REQUEST_CHOOSE.
				intent.putExtra("DataFromStoryToWaterMaskChoose", maskAdapter.getItem(position));
				startActivityForResult(intent, REQUEST_CHOOSE);
			}
		});
		loadMarks();
	}

	private void loadMarks() {
		// Created here on the UI thread, so handleMessage runs there and may change the adapter. A
		// message with what 1 carries the mark list; any other value carries an AppException.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					for (WaterMaskEntity mark : ((WaterMaskListEntity) msg.obj).marks) {
						maskAdapter.add(mark);
						AsyLoadWebImg.preLoadWaterMask(mark);
					}
				} else {
					((AppException) msg.obj).makeToast(NewCam.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The network call runs off the UI thread; success and failure both reach the
					// handler as a single message.
					msg.obj = APIClient.maskUpdate(appContext);
					msg.what = 1;
				} catch (AppException e) {
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.takePhotoButton:
		case R.id.retakePhotoButton:
			// A fixed file in the app's external cache, overwritten by every capture.
			cameraFile = new File(getExternalCacheDir(), "camera.jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera app write the full image to that file.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.photoLibraryButton:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_LIBRARY);
			break;
		case R.id.doneButton:
			done();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the current photo and preview unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			switch (requestCode) {
			case REQUEST_CAMERA:
				photo = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
				break;
			case REQUEST_LIBRARY:
				InputStream in = getContentResolver().openInputStream(data.getData());
				photo = BitmapFactory.decodeStream(in);
				in.close();
				break;
			case REQUEST_CHOOSE:
				PhotoVarEntity var = (PhotoVarEntity) data.getSerializableExtra("DataFromWaterMaskChooseToStoryCam");
				// The choice is stored on the mark at the gallery's selected position, and
				// returning early leaves the preview untouched.
				maskAdapter.getItem(maskViewpager.getSelectedItemPosition()).displayPhotoUrl = var.url;
				maskAdapter.notifyDataSetChanged();
				return;
			}
		} catch (Exception e) {
			// A decode or stream failure shows an IO toast; the preview is still set below, to
			// whatever photo now holds.
			AppException.io(e).makeToast(this);
		}
		previewImageView.setImageBitmap(photo);
	}

	/**
	 * 把当前水印的图片与文字按其位置画到照片上，存为JPEG，路径返回给Timeline
	 */
	private void done() {
		View markView = maskViewpager.getSelectedView();
		if (photo == null || markView == null) {
			return;
		}
		WaterMaskEntity mark = maskAdapter.getItem(maskViewpager.getSelectedItemPosition());
		// Canvas draws only into mutable bitmaps, hence the mutable ARGB_8888 copy; the loaded
		// photo is left as it was.
		Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		// Mark coordinates live in a w by h space: a 1280-wide photo with mark.w 640 gives sx 2,
		// so photoData.x 10 lands at 20.
		float sx = result.getWidth() / mark.w;
		float sy = result.getHeight() / mark.h;
		// The mark image is whatever the selected gallery view currently displays.
		BitmapDrawable markDrawable = (BitmapDrawable) ((ImageView) markView.findViewById(R.id.waterImageView)).getDrawable();
		if (markDrawable != null && mark.photoData != null) {
			canvas.drawBitmap(markDrawable.getBitmap(), null, new RectF(mark.photoData.x * sx, mark.photoData.y * sy,
					(mark.photoData.x + mark.photoData.w) * sx, (mark.photoData.y + mark.photoData.h) * sy), null);
		}
		if (mark.displayText != null && mark.textData != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize(mark.textData.fs * sy);
			// drawText takes y as the baseline, so adding fs puts the top of the text near
			// textData.y.
			canvas.drawText(mark.displayText, mark.textData.x * sx, (mark.textData.y + mark.textData.fs) * sy, paint);
		}
		try {
			File folder = new File(Environment.getExternalStorageDirectory(), "fanscam");
			folder.mkdirs();
			File file = new File(folder, "fanscam_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			result.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Intent intent = new Intent();
			intent.putExtra("ResponsePathFromStoryCamToTimeline", file.getAbsolutePath());
			// The caller gets the saved file's absolute path under this key; on failure the
			// activity stays open and shows an IO toast.
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			AppException.io(e).makeToast(this);
		}
	}
}
