/*
 * Full-screen image viewer. It reads a URL list and a start index from the launching Intent and
 * shows the URLs in an AdapterViewFlipper. The adapter loads each URL through the shared image
 * loader with memory and disk caching, and the flipper then jumps to the requested index.
 */
package ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weldato.fanscam.R;

import java.util.List;

/**
 * 查看大图：显示 IMAGES 列表中 IMAGE_POSITION 处的图片
 */
public class ImagePagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		// The launching screen must use these exact extra keys; a missing position falls back to
		// the first image.
		List<String> imageUrls = getIntent().getStringArrayListExtra("com.nostra13.example.universalimageloader.IMAGES");
		int position = getIntent().getIntExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);

		// RGB_565 uses half the memory per pixel of ARGB_8888, and empty or failed URIs show the
		// loading drawable.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.contentimageloading)
				.showImageOnFail(R.drawable.contentimageloading)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		AdapterViewFlipper pager = (AdapterViewFlipper) findViewById(R.id.pager);
		pager.setAdapter(new ArrayAdapter<String>(this, R.layout.item_pager_image, imageUrls) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new view is inflated on every call, ignoring convertView, so each page gets
				// its own loading indicator.
				View view = getLayoutInflater().inflate(R.layout.item_pager_image, parent, false);
				final View loading = view.findViewById(R.id.loading);
				imageLoader.displayImage(getItem(position), (ImageView) view.findViewById(R.id.image), options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								// The indicator hides on success and on failure alike, so it never
								// stays over a failed image.
								loading.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								loading.setVisibility(View.GONE);
							}
						});
				return view;
			}
		});
		pager.setDisplayedChild(position);
	}
}
