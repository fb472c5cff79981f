/*
 * Collects share content through setters; then show picks a ShareSDK platform, either fixed by
 * setPlatform or chosen from a dialog. share builds the parameters, lets the optional callback
 * adjust them, and shares at once or after a confirmation dialog. The same object is registered as
 * the platform's listener, so completion, error, cancel and the dialog's Cancel each end in one
 * notification. The setters must run before show, and show must run before any result arrives,
 * because the notification code reads the context that show stores. Dialogs attach to the top
 * activity tracked by AppManager, not to the given context.
 */
package shareSDK;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.weldato.fanscam.R;

import java.util.HashMap;

import tools.AppManager;

/**
 * 一键分享：收集分享内容，选择平台，确认后分享，并以通知显示结果
 */
public class OnekeyShare implements PlatformActionListener {

	/**
	 * Serves both as the notification icon and as the notification id, so each new result replaces
	 * the previous notification.
	 */
	private int notifyIcon;
	private String notifyTitle;
	private String title;
	private String text;
	private String imageUrl;
	private String imagePath;
	private String filePath;
	/**
	 * When true, share skips the confirmation dialog.
	 */
	private boolean silent;
	/**
	 * Platform name; when set, show shares to it directly without the selection dialog.
	 */
	private String platform;
	private ShareContentCustomizeCallback customizeCallback;
	private Context context;

	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		// Kept for showNotification, which runs later and needs a context for strings and the
		// notification service.
		this.context = context;
		ShareSDK.initSDK(context);
		if (platform != null) {
			share(ShareSDK.getPlatform(context, platform));
			return;
		}
		// 未指定平台：由用户在当前界面选择
		final Platform[] platforms = ShareSDK.getPlatformList(context);
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].getName();
		}
		new AlertDialog.Builder(AppManager.getAppManager().currentActivity()).setTitle(R.string.share_to).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(platforms[which]);
			}
		}).show();
	}

	private void share(final Platform plat) {
		final Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		sp.setImagePath(imagePath);
		sp.setFilePath(filePath);
		// The callback runs after the fields are copied, so it can override any of them per
		// platform.
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, sp);
		}
		plat.setPlatformActionListener(this);
		if (silent) {
			plat.share(sp);
			return;
		}
		// 非静默：用户确认分享内容后再分享
		new AlertDialog.Builder(AppManager.getAppManager().currentActivity()).setTitle(plat.getName()).setMessage(sp.getText())
				.setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						plat.share(sp);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining the confirmation is reported through the same cancel path as a
						// cancel from the platform.
						onCancel(plat, Platform.ACTION_SHARE);
					}
				}).show();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		showNotification(R.string.share_completed);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		showNotification(R.string.share_failed);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showNotification(R.string.share_canceled);
	}

	private void showNotification(final int textId) {
		// Posting to the main looper runs the notification code on the UI thread, whichever thread
		// the platform calls the listener on.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String text = context.getString(textId);
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(notifyIcon, text, System.currentTimeMillis());
				PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(), 0);
				notification.setLatestEventInfo(context, notifyTitle, text, pi);
				// Auto-cancel removes the notification once the user taps it.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				nm.notify(notifyIcon, notification);
			}
		});
	}
}
