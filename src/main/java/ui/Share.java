/*
 * Screen shown after a photo is taken; it offers to share the photo whose path arrives in the
 * intent extras. Sharing to the app's own service requires both a login and membership of space
 * "42". Without a login it opens Oauth for result 5, without membership it joins the space on a
 * background thread, and once both hold it broadcasts the photo path. Third-party platforms are
 * served through OnekeyShare, and the continue button returns result code 4 to the caller.
 */
package ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import bean.Result;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.weldato.fanscam.R;

import java.util.HashMap;

import shareSDK.OnekeyShare;

import tools.APIClient;
import tools.AppException;
import tools.Logger;
import tools.UIHelper;

public class Share extends BaseActivity implements PlatformActionListener {

	/**
	 * Read in onCreate; getExtras must be non-null or onCreate throws.
	 */
	private String photoPath;
	private ProgressDialog loadingPd;
	
	/**
	 * Request code 5 matches oauth(); a cancelled or failed login leaves the screen unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 5:
				// The same space id is passed to isJoined, APIClient.joinSpace and saveJoined, and
				// these must stay in step.
				if(appContext.isJoined("42"))
				{
					postTwitter(photoPath);
				}else {
					joinSpace();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareview);
		photoPath = getIntent().getExtras().getString("PhotoPathFromTimelineToShare");
	}
	
	public void ButtonClick(View v){
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.retakePhotoButton:
			finish();
			break;
		case R.id.wowoShareButton:
			if (!appContext.isLogin()) {
				oauth();
				
			}else {
				if(appContext.isJoined("42"))
				{
					postTwitter(photoPath);
				}else {
					joinSpace();
				}
			}
			break;
		case R.id.qqzoneButton:
			showShare(false,"QZone");
			break;
		case R.id.wechatButton:
			showShare(false,"WechatMoments");
			break;
		case R.id.wechatFriendButton:
			showShare(false,"Wechat");
			break;
		case R.id.sinawbButton:
			showShare(false,"SinaWeibo");
			break;
		case R.id.txwbButton:
			showShare(false,"TencentWeibo");
			break;
		case R.id.continueTakePhotoButton:
			// Only this branch uses the intent; the caller receives RESULT_OK with extra value 4.
			intent.putExtra("ResponseActionFromShareToTimeline", 4);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	
	private void oauth() {
		Intent intent = new Intent();
		intent.setClass(Share.this, Oauth.class);
		startActivityForResult(intent, 5);
	}
	
	
	/**
	 * Hands the photo on by broadcast rather than uploading it here; the action string is the same
	 * text as the extra key used for the continue result.
	 */
	private void postTwitter(String path) {
		Intent intent = new Intent();
		intent.putExtra("ResponsePhotoFromShareToTimeline", path);
		intent.setAction("ResponseActionFromShareToTimeline");
		sendBroadcast(intent);
	}
	
	
	/**
	 * The dialog is dismissed before the message is handled. Error code -1 records the membership
	 * and then posts the photo. Code 2009 reopens the login screen and also shows the server
	 * message, and any other code shows the message only.
	 */
	private void joinSpace() {
		loadingPd = UIHelper.showProgress(Share.this, null, "加入窝窝中...", true);
		final Handler joinHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				UIHelper.dismissProgress(loadingPd);
				if (msg.what == 1) {
					Result res = (Result) msg.obj;
					if (res.getError_code() == -1) {
						appContext.saveJoined("42");
						postTwitter(photoPath);
					}else {
						if(res.getError_code() == 2009)
						{
							oauth();
						}
						UIHelper.ToastMessage(Share.this, R.layout.toastmessage_text ,res.getMessage(), Toast.LENGTH_SHORT);
					}
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(Share.this);
				}
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Runs on the new thread; an AppException is passed to the Handler as what -1
					// instead of being thrown.
					Result result = APIClient.joinSpace(appContext, "42");
					msg.what = 1;
					msg.obj = result;
					
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				joinHandler.sendMessage(msg);
			}
		}.start();
	}
	
	
	/**
	 * The title and the text are the same tag string, and the photo path serves as both image and
	 * file. A null platform skips setPlatform; every caller here passes a name and silent false.
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,getResources().getString(R.string.app_name));
		// title标题
		oks.setTitle("#粉丝相机#");
		// text是分享文本
		oks.setText("#粉丝相机#");
		// imagePath是图片的本地路径
		oks.setImagePath(photoPath);
		oks.setFilePath(photoPath);
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
	}

	/**
	 * Of the three share callbacks, only a failure is acted on, and it is only logged.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Logger.i("asdfdsfdsfdsfdsf");
	}

}
