package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import bean.User;

import com.weldato.fanscam.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import tools.AppContext;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	private Timeline timeline;

	@Before
	public void setUp() throws Exception {
		Screens.device();
		System.setProperty("qq.account", "");
		System.setProperty("weibo.account", "");
		System.clearProperty("weibo.expires_in");
		timeline = Robolectric.buildActivity(Timeline.class).setup().get();
		Screens.waitFor(() -> !Screens.footer(timeline).isEmpty());
	}

	private View firstCell() {
		ListView list = (ListView) timeline.findViewById(R.id.timelineLSV);
		return list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
	}

	private Share share() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return Robolectric.buildActivity(Share.class, new Intent().putExtra("PhotoPathFromTimelineToShare", photo.getPath())).setup().get();
	}

	private Oauth oauthFrom(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Oauth.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Oauth.class, intent).setup().get();
	}

	@Test
	public void tappingAPictureShowsTheOriginal() throws Exception {
		firstCell().findViewById(R.id.contentImageView).performClick();
		Intent intent = shadowOf(timeline).getNextStartedActivity();
		assertEquals("http://pic.photos.example/pic/post6.png",
				intent.getStringArrayListExtra("com.nostra13.example.universalimageloader.IMAGES").get(0));
		final ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		Screens.waitFor(() -> pager.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertTrue(((ImageView) pager.findViewById(R.id.image)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
	}

	@Test
	public void sharingAPostLetsTheUserPickAPlatformAndNotifiesTheResult() throws Exception {
		firstCell().findViewById(R.id.moreButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // SinaWeibo
		Screens.waitFor(() -> Screens.notifications().contains("分享成功"));
	}

	@Test
	public void platformButtonSharesThePhotoAfterTheUserConfirms() throws Exception {
		share().findViewById(R.id.qqzoneButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("#粉丝相机#", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> Screens.notifications().contains("分享成功"));
	}

	@Test
	public void wowoLogsInJoinsAndPostsThePhotoToTheTimeline() throws Exception {
		Share share = share();
		share.findViewById(R.id.wowoShareButton).performClick();
		System.setProperty("qq.account", "7001");
		Intent login = shadowOf(share).peekNextStartedActivityForResult().intent;
		Oauth oauth = oauthFrom(share);
		oauth.findViewById(R.id.qqLoginButton).performClick();
		Screens.waitFor(oauth::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());

		shadowOf(share).receiveResult(login, Activity.RESULT_OK, null);
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		Screens.waitFor(() -> app.isJoined("42"));
		Screens.waitFor(() -> Screens.rows(timeline).get(0).startsWith("QQ用户7001 | "));
		assertTrue(Screens.rows(timeline).get(1).startsWith("  分享图片 | http://pic.photos.example/upload/"));
		assertTrue(Screens.notifications().contains("分享成功"));
	}

	@Test
	public void staleSessionAtJoinGoesBackToLogin() throws Exception {
		User stale = new User();
		stale.PHPSESSID = "stale";
		((AppContext) RuntimeEnvironment.getApplication()).saveLoginInfo(stale);
		Share share = share();
		share.findViewById(R.id.wowoShareButton).performClick();
		Screens.waitFor(() -> shadowOf(share).peekNextStartedActivityForResult() != null);
		oauthFrom(share);
		assertEquals("请先登录", Screens.toast());
	}

	@Test
	public void retakeClosesShareAndContinueOpensTheCameraAgain() throws Exception {
		Share retake = share();
		retake.findViewById(R.id.retakePhotoButton).performClick();
		assertTrue(retake.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(retake).getResultCode());

		timeline.findViewById(R.id.addTwitterButton).performClick();
		Intent photo = new Intent().putExtra("ResponsePathFromStoryCamToTimeline", "/sdcard/fanscam/photo.jpg");
		shadowOf(timeline).receiveResult(shadowOf(timeline).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
		Intent opened = shadowOf(timeline).getNextStartedActivityForResult().intent;
		Share share = Robolectric.buildActivity(Share.class, opened).setup().get();
		share.findViewById(R.id.continueTakePhotoButton).performClick();
		shadowOf(timeline).receiveResult(opened, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
		assertEquals(NewCam.class.getName(), shadowOf(timeline).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedQqLoginShowsTheServersMessage() throws Exception {
		Oauth oauth = Robolectric.buildActivity(Oauth.class).setup().get();
		oauth.findViewById(R.id.qqLoginButton).performClick(); // no QQ account: blank id
		Screens.waitFor(() -> "登录信息无效".equals(Screens.toast()));
		assertFalse(oauth.isFinishing());
	}

	@Test
	public void sinaLoginChecksTheTokenBeforeLoggingIn() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		Oauth oauth = Robolectric.buildActivity(Oauth.class).setup().get();
		oauth.findViewById(R.id.sinaLoginButton).performClick();
		assertEquals("授权异常:no Weibo account on this device", Screens.toast());

		System.setProperty("weibo.account", "2002");
		System.setProperty("weibo.expires_in", "0");
		oauth.findViewById(R.id.sinaLoginButton).performClick();
		assertFalse(oauth.isFinishing());
		assertFalse(app.isLogin());

		System.clearProperty("weibo.expires_in");
		oauth.findViewById(R.id.sinaLoginButton).performClick();
		Screens.waitFor(oauth::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
		assertTrue(app.isLogin());
	}
}
