/*
 * Base activity that exposes the AppContext and the shared image loader, and keeps AppManager's
 * stack in step with the activity lifecycle.
 */
package ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import tools.AppContext;
import tools.AppManager;
import tools.ImageUtils;

public class BaseActivity extends Activity {

	protected AppContext appContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 扩大小按钮的点击区域
	 */
	protected void accretionArea(final View view) {
		// The view must already have a parent. Posting to the parent defers the work until after
		// layout, when getHitRect returns real bounds.
		final View parent = (View) view.getParent();
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				view.getHitRect(bounds);
				int extra = ImageUtils.dip2px(BaseActivity.this, 10);
				// A negative inset grows the rect by 10 dp on every side. A parent holds one
				// TouchDelegate, so a later call for a sibling replaces this one.
				bounds.inset(-extra, -extra);
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}
}
