/*
 * Shows a feed of posts in a pinned-header list, each post as a header (avatar, name, time) over
 * one cell (text, optional image), beneath a cover image that stretches on pull-down and reloads
 * the feed when released far enough. Network calls run on plain Threads and post Messages to
 * Handlers created on the UI thread, so list data and views are only changed there. The pull
 * gesture is a state machine in onTouch over state, startY, isRecored and firstItemIndex, drawn by
 * changeHeaderViewByState. Posting chains the camera activity, the share activity, a broadcast, an
 * upload and a post call, then refreshes the feed.
 */
package ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.TwitterEntity;
import bean.TwitterListEntity;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weldato.fanscam.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import shareSDK.OnekeyShare;
import shareSDK.ShareContentCustomizeDemo;

import tools.APIClient;
import tools.AppException;
import tools.ImageUtils;
import tools.Logger;
import tools.StringUtils;
import tools.UIHelper;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class Timeline extends BaseActivity implements AbsListView.OnScrollListener, View.OnTouchListener {

	/**
	 * Holds the cover header, one section per post and the "more" footer, in that order.
	 */
	private PinnedHeaderListView twittersListView;

	/**
	 * Paging state: 1 means another page may be requested, 2 a load-more is running, 3 the last
	 * page came back empty, 4 the feed is empty; only 1 lets reaching the footer start a load.
	 */
	private int lvDataState;

	/**
	 * Inflated list header; its cover image is the view that grows during a pull.
	 */
	private View timelineCoverHeader;
	private ImageView coverImageView;
	/**
	 * Footer whose list position is compared with the last visible position to detect the end of
	 * the feed; loadingTextView shows the load-more, loading or full text.
	 */
	private View moreView;
	private TextView loadingTextView;

	/**
	 * Shared by reference with twittersAdapter, which reads it directly, so timelineHandler
	 * mutates this same instance and then calls notifyDataSetChanged.
	 */
	private List<TwitterEntity> lvTwittersData = new ArrayList<TwitterEntity>();

	/**
	 * Created in processTimelineData before the first load; receives the result of every
	 * loadTimeline call, including the refresh after a post.
	 */
	private Handler timelineHandler;

	private TwitterAdapter twittersAdapter;

	/**
	 * Reused by both upload steps; each step overwrites it and dismisses it in its own handler.
	 */
	private ProgressDialog loadingPd;

	/**
	 * Rotating spinner shown while refreshing and turned by hand during a pull.
	 */
	private Animation refreshAnimation;
	private ImageView refreshImageView;

	private Button addTwitterButton;

	private int startY; // 滑动到自定义区域时记录开始位置的Y坐标
	public int state; // 状态，0:下拉刷新 1:放开刷新 2:正在刷新 3:刷新完成
	public static final int DONE = 3;
	private static final int PULL_To_REFRESH = 0;
	public static final int RELEASE_To_REFRESH = 1;
	public static final int REFRESHING = 2;

	/**
	 * Measured on raw finger travel, while the cover grows by half of it, so at the threshold the
	 * cover is 75 px taller.
	 */
	private static final int ContentOffSet_Y = 150; // 下拉刷新时用于判断坐标超过这个距离才有效

	private int currentScrollState; // 当前滚动的状态
	private int firstItemIndex; // 第一项的索引。可以用于判断是否滚动到头
	/**
	 * True once startY holds the start of the current gesture with the list at the top; cleared on
	 * up or cancel so the next gesture captures afresh.
	 */
	private boolean isRecored;

	/**
	 * 封面图默认高度
	 */
	private int headContentHeight;

	/**
	 * What codes handled by NotiHandler.
	 */
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	/**
	 * Runs on the UI thread. MSG_TOAST shows msg.obj as text, MSG_ACTION_CCALLBACK turns a share
	 * result in arg1 (1 success, 2 failure, 3 cancel) into a notification, and MSG_CANCEL_NOTIFY
	 * removes notification arg1 through the manager in obj, as scheduled by showNotification.
	 */
	final Handler NotiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TOAST: {
				String text = String.valueOf(msg.obj);
				Toast.makeText(Timeline.this, text, Toast.LENGTH_SHORT).show();
			}
				break;

			case MSG_ACTION_CCALLBACK: {
				switch (msg.arg1) {
				case 1: { // 成功
					showNotification(2000,
							getResources().getString(R.string.share_completed));
				}
					break;
				case 2: { // 失败
					// The failure is matched by the simple class name of the object in msg.obj;
					// any name not listed falls through to the generic share-failed text.
					String expName = msg.obj.getClass().getSimpleName();
					if ("WechatClientNotExistException".equals(expName)
							|| "WechatTimelineNotSupportedException"
									.equals(expName)) {
						showNotification(2000,
								getResources()
										.getString(
												R.string.wechat_client_inavailable));
					} else if ("GooglePlusClientNotExistException"
							.equals(expName)) {
						showNotification(
								2000,
								getResources()
										.getString(
												R.string.google_plus_client_inavailable));
					} else if ("QQClientNotExistException".equals(expName)) {
						showNotification(2000, getResources().getString(
								R.string.qq_client_inavailable));
					} else {
						showNotification(2000, getResources().getString(
								R.string.share_failed));
					}
				}
					break;
				case 3: { // 取消
					showNotification(2000,
							getResources().getString(R.string.share_canceled));
				}
					break;
				}
			}
				break;

			case MSG_CANCEL_NOTIFY: {
				// Cancelled only when a manager was passed along with the id.
				NotificationManager nm = (NotificationManager) msg.obj;
				if (nm != null) {
					nm.cancel(msg.arg1);
				}
			}
				break;
			}
		}
	};

	/**
	 * Only RESULT_OK is handled. Request 1 (camera) returns a photo path that opens the share
	 * screen; request 2 (share) with action 4 reopens the camera, so the user can go round again;
	 * other codes and actions are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bundle b = data.getExtras();
				String photoPath = b
						.getString("ResponsePathFromStoryCamToTimeline");

				startShare(photoPath);

				break;
			case 2:
				Bundle b1 = data.getExtras();
				int action = b1.getInt("ResponseActionFromShareToTimeline");

				switch (action) {
				case 4:
					startCamera();
					break;
				default:
					break;
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Registered in onCreate for the action "ResponseActionFromShareToTimeline"; reads the photo
	 * path extra, starts the upload and shows a sharing notification.
	 */
	class PostTwitterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			String path = b.getString("ResponsePhotoFromShareToTimeline");

			postTwitterPhoto(path);
			showNotification(2000,
					getResources().getString(R.string.sharing));
		}
	}

	private PostTwitterReceiver postTwitterReceiver;

	/**
	 * Unregisters the receiver that onCreate registered, then stops the share SDK, before the
	 * activity is torn down.
	 */
	protected void onDestroy() {
		unregisterPostTwitterReceiver();
		ShareSDK.stopSDK(this);

		super.onDestroy();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeline);

		// Must run before processTimelineData, which calls changeHeaderViewByState on
		// refreshImageView and whose handler uses the adapter and loadingTextView.
		setUI();

		processTimelineData();

		// Registered after the first load starts; onDestroy unregisters it.
		registerPostTwitterReceiver();
	}

	private void setUI() {
		addTwitterButton = (Button) findViewById(R.id.addTwitterButton);
		accretionArea(addTwitterButton);

		twittersListView = (PinnedHeaderListView) findViewById(R.id.timelineLSV);
		twittersListView.setDividerHeight(0);

		timelineCoverHeader = getLayoutInflater().inflate(
				R.layout.timeline_cover, null);
		coverImageView = (ImageView) timelineCoverHeader
				.findViewById(R.id.timelineCoverImageView);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverImageView
				.getLayoutParams();
		// Cover height is a third of the value from ImageUtils.getDisplayHeighth plus 50: a value
		// of 1920 gives 640 + 50 = 690 px, kept as the resting height.
		lp.height = (ImageUtils.getDisplayHeighth(this) / 3) + 50;
		coverImageView.setLayoutParams(lp);
		this.headContentHeight = lp.height;
		// Header and footer are added before setAdapter, which ListView requires on older platform
		// versions.
		twittersListView.addHeaderView(timelineCoverHeader);

		moreView = getLayoutInflater().inflate(R.layout.morecell, null);
		loadingTextView = (TextView) moreView
				.findViewById(R.id.loadingTextView);
		twittersListView.addFooterView(moreView);

		twittersListView.setOnTouchListener(this);

		twittersAdapter = new TwitterAdapter(lvTwittersData,
				R.layout.twittersection, R.layout.twittercell);
		twittersListView.setAdapter(twittersAdapter);
		twittersListView.setOnScrollListener(this);

		refreshImageView = (ImageView) findViewById(R.id.refreshIV);
		refreshAnimation = AnimationUtils
				.loadAnimation(this, R.anim.refresh_button_rotation);
		refreshAnimation.setDuration(500);
		// Quantises progress into 8 steps so the spinner jumps in eighths: input 0.3 gives
		// floor(2.4) = 2, then 2 / 8 = 0.25.
		refreshAnimation.setInterpolator(new Interpolator() {
					private final int frameCount = 8; // 一共8帧

					@Override
					public float getInterpolation(float input) {
						return (float) Math.floor(input * frameCount)
								/ frameCount;
					}
				});
	}

	/**
	 * Click handler taking a View; only the add button reacts, by opening the camera.
	 */
	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.addTwitterButton:
			startCamera();
			break;
		default:
			break;
		}
	}

	private void startCamera() {
		Intent intent = new Intent();
		intent.setClass(this, NewCam.class);
		// Request code 1 is matched in onActivityResult to open the share screen with the returned
		// photo.
		startActivityForResult(intent, 1);
	}

	private void startShare(String photoPath) {
		Intent intent = new Intent();
		intent.setClass(this, Share.class);
		intent.putExtra("PhotoPathFromTimelineToShare", photoPath);
		// Request code 2 is matched in onActivityResult, where action 4 reopens the camera.
		startActivityForResult(intent, 2);
	}

	/**
	 * 加载字贴列表
	 * 
	 * @param spaceID
	 *            所属空间ID
	 * @param maxID
	 *            最早一条字贴的创建时间
	 * @param handler
	 *            Handler 对象
	 * @param action
	 *            1: 首次加载, 2: 刷新, 3: 加载更多
	 */
	private void loadTimeline(final String spaceID, final String maxID,
			final Handler handler, final int action) {
		// Worker thread: msg.what is the number of posts returned, or -1 with the exception on any
		// failure, and arg1 carries the action so the handler knows whether to replace or append.
		new Thread() {

			public void run() {
				boolean isRefresh = false;
				// Refresh and load-more both pass true to loadTwitterList; only the first load
				// passes false.
				if (action == 2 || action == 3)
					isRefresh = true;

				Message msg = new Message();
				try {
					TwitterListEntity twitterList = appContext
							.loadTwitterList(spaceID, maxID, isRefresh, action);
					// A count of 0 tells the handler there are no more pages.
					msg.what = twitterList.twitterList.size();
					msg.obj = twitterList;
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				handler.sendMessage(msg);
			}

		}.start();
	}

	private void processTimelineData() {
		timelineHandler = new Handler() {

			public void handleMessage(Message msg) {
				// A result of zero or more posts carries a TwitterListEntity; -1 carries the
				// exception.
				if (msg.what >= 0) {
					TwitterListEntity list = (TwitterListEntity) msg.obj;
					list.getNotice();
					switch (msg.arg1) {
					// First load and refresh replace the feed; load-more appends to it.
					case 1:
						lvTwittersData.clear();
						lvTwittersData.addAll(list.twitterList);
						break;
					case 2:
						lvTwittersData.clear();
						lvTwittersData.addAll(list.twitterList);
						break;
					case 3:
						lvTwittersData.addAll(list.twitterList);
						break;
					default:
						break;
					}

					// A non-empty page re-arms paging and updates the cover from the first post's
					// original picture.
					if (msg.what >= 1) {
						lvDataState = 1;
						twittersAdapter.notifyDataSetChanged();
						loadingTextView.setText(R.string.load_more);

						if (!StringUtils
								.isEmpty(lvTwittersData.get(0).bmiddle_pic)) {
							imageLoader.displayImage(lvTwittersData.get(0).original_pic,
									coverImageView);
						}

					} else if (msg.what == 0) {
						loadingTextView.setText(R.string.load_full);
						lvDataState = 3;
						twittersAdapter.notifyDataSetChanged();
					}
				} else if (msg.what == -1) { // 数据载入出错
					lvDataState = 1;
					loadingTextView.setText("");
					((AppException) msg.obj).makeToast(Timeline.this);
				}
				// An empty feed overrides whatever state was set above, and onScrollStateChanged
				// skips paging while the feed is empty.
				if (lvTwittersData.isEmpty()) {
					lvDataState = 4;
					loadingTextView.setText("");
				}

				// First load and refresh end by scrolling to the top and moving to DONE, which
				// hides the spinner and restores the cover; load-more leaves the header alone.
				if (msg.arg1 == 2) {
					twittersListView.smoothScrollToPosition(0);
					state = DONE;
					changeHeaderViewByState();
				}

				if (msg.arg1 == 1) {
					twittersListView.smoothScrollToPosition(0);
					state = DONE;
					changeHeaderViewByState();
				}
			}

		};

		// REFRESHING shows the spinner and makes onTouch ignore pulls until the first result sets
		// DONE.
		this.state = REFRESHING;
		this.changeHeaderViewByState();
		// An empty maxID asks for the newest page.
		this.loadTimeline("42", "", timelineHandler, 1);
	}

	/**
	 * One section per post with exactly one row each, so the section index is the post index; the
	 * header shows the author and the row shows the content.
	 */
	public class TwitterAdapter extends SectionedBaseAdapter implements
			View.OnClickListener {

		private List<TwitterEntity> datas;
		private LayoutInflater listContainer;
		private DisplayImageOptions cellOptions;
		private DisplayImageOptions sectionOptions;
		private int sectionResource;
		private int cellResource;

		public TwitterAdapter(List<TwitterEntity> datas, int sectionResource,
				int cellResource) {
			this.datas = datas;
			this.sectionResource = sectionResource;
			this.cellResource = cellResource;
			listContainer = LayoutInflater.from(Timeline.this);
			cellOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.contentimageloading)
					.showImageForEmptyUri(R.drawable.contentimageloading)
					.showImageOnFail(R.drawable.contentimageloading)
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			sectionOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.contentimageloading)
					.showImageForEmptyUri(R.drawable.contentimageloading)
					.showImageOnFail(R.drawable.contentimageloading)
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(ImageUtils.dip2px(Timeline.this, 36)))
					.build();
		}

		@Override
		public int getCountForSection(int section) {
			return 1;
		}

		@Override
		public Object getItem(int section, int row) {
			// The row is ignored because every section has only row 0.
			return datas.get(section);
		}

		@Override
		public long getItemId(int section, int row) {
			return datas.get(section).getId();
		}

		class CellHolder {
			LinearLayout contentLayout;
			ImageView contentImageView;
			TextView contentLabel;
			TextView timeLabel;
			Button moreButton;
		}

		public View getItemView(int section, int row, View contentView,
				ViewGroup parent) {
			CellHolder viewHolder = null;
			// Holder pattern: views are looked up and the image height fixed only when a cell is
			// inflated; recycled cells reuse the tagged holder.
			if (contentView == null) {
				contentView = listContainer.inflate(cellResource, null);
				viewHolder = new CellHolder();
				viewHolder.contentLayout = (LinearLayout) contentView
						.findViewById(R.id.content);
				viewHolder.contentImageView = (ImageView) contentView
						.findViewById(R.id.contentImageView);
				RelativeLayout.LayoutParams cl = (RelativeLayout.LayoutParams) viewHolder.contentLayout
						.getLayoutParams();
				LinearLayout.LayoutParams civ = (LinearLayout.LayoutParams) viewHolder.contentImageView
						.getLayoutParams();
				// Image height is the display width less twice the two left margins: width 1080
				// with margins 20 and 10 gives 1080 - 60 = 1020 px.
				civ.height = ImageUtils.getDisplayWidth(Timeline.this)
						- (cl.leftMargin + civ.leftMargin) * 2;
				viewHolder.contentImageView.setLayoutParams(civ);
				viewHolder.contentLabel = (TextView) contentView
						.findViewById(R.id.contentLabel);
				viewHolder.moreButton = (Button) contentView
						.findViewById(R.id.moreButton);
				accretionArea(viewHolder.moreButton);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (CellHolder) contentView.getTag();
			}

			TwitterEntity twitter = datas.get(section);

			// Empty text hides the label so no blank line is left.
			if (!StringUtils.isEmpty(twitter.text)) {
				viewHolder.contentLabel.setVisibility(View.VISIBLE);
				viewHolder.contentLabel.setText(twitter.text);
			} else {
				viewHolder.contentLabel.setVisibility(View.GONE);
			}

			// Both branches set visibility and the label margin because cells are recycled and may
			// carry the other case's values: with an image the label is pulled up 8 dp, without
			// one pushed down 8 dp.
			if (!StringUtils.isEmpty(twitter.thumbnail_pic)) {
				LinearLayout.LayoutParams cl2 = (LinearLayout.LayoutParams) viewHolder.contentLabel
						.getLayoutParams();
				cl2.topMargin = -ImageUtils.dip2px(Timeline.this, 8);
				viewHolder.contentLabel.setLayoutParams(cl2);

				viewHolder.contentImageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(twitter.thumbnail_pic,
						viewHolder.contentImageView, cellOptions);
				// The tag lets the shared onClick find the post behind the tapped view.
				viewHolder.contentImageView.setTag(twitter);
				viewHolder.contentImageView.setOnClickListener(this);
			} else {

				viewHolder.contentImageView.setVisibility(View.GONE);
				LinearLayout.LayoutParams cl2 = (LinearLayout.LayoutParams) viewHolder.contentLabel
						.getLayoutParams();
				cl2.topMargin = ImageUtils.dip2px(Timeline.this, 8);
				viewHolder.contentLabel.setLayoutParams(cl2);
			}

			// Tag and listener are reset on every bind so a recycled button acts on the post it
			// now shows.
			viewHolder.moreButton.setTag(twitter);
			viewHolder.moreButton.setOnClickListener(this);

			return contentView;
		}

		@Override
		public int getSectionCount() {
			return datas.size();
		}

		class SectionHolder {
			ImageView avatarImageView;
			TextView timeLabel;
			TextView nameLabel;
		}

		public View getSectionHeaderView(int section, View contentView,
				ViewGroup parent) {
			SectionHolder viewHolder = null;
			// Same holder pattern as getItemView, for the avatar, name and time header.
			if (contentView == null) {
				contentView = listContainer.inflate(sectionResource, null);
				viewHolder = new SectionHolder();
				viewHolder.nameLabel = (TextView) contentView
						.findViewById(R.id.nameLabel);
				viewHolder.timeLabel = (TextView) contentView
						.findViewById(R.id.timeLabel);
				viewHolder.avatarImageView = (ImageView) contentView
						.findViewById(R.id.avater);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (SectionHolder) contentView.getTag();
			}

			TwitterEntity twitter = datas.get(section);

			viewHolder.nameLabel.setText(twitter.nickname);
			// created_at passes through phpLongtoDate and then friendly_time before display.
			viewHolder.timeLabel
					.setText(StringUtils.friendly_time(StringUtils
							.phpLongtoDate(twitter.created_at)));
			imageLoader.displayImage(twitter.avatar,
					viewHolder.avatarImageView, sectionOptions);

			return contentView;
		}

		/**
		 * One listener serves both views: the image opens the pager on the post's original picture
		 * alone, and the more button opens a silent share of that picture.
		 */
		@Override
		public void onClick(View v) {
			TwitterEntity twitter = (TwitterEntity) v.getTag();

			switch (v.getId()) {
			case R.id.contentImageView:
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(twitter.original_pic);
				startImagePagerActivity(0, imageUrls);
				break;
			case R.id.moreButton:
				showShare(true, null, twitter);
				break;
			}
		}
	}

	private void startImagePagerActivity(int position,
			ArrayList<String> imageUrls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putStringArrayListExtra(
				"com.nostra13.example.universalimageloader.IMAGES", imageUrls);
		intent.putExtra(
				"com.nostra13.example.universalimageloader.IMAGE_POSITION",
				position);
		startActivity(intent);
	}

	/**
	 * The platform is set only when non-null; the one caller here passes null with silent true.
	 */
	private void showShare(boolean silent, String platform,
			TwitterEntity twitter) {
		final OnekeyShare oks = new OnekeyShare();
		// 指定通知模块的信息
		oks.setNotification(R.drawable.ic_launcher, getApplicationContext()
				.getString(R.string.app_name));
		// 分享时显示的标题
		oks.setTitle("#粉丝相机#");
		// 在社交平台上显示的文字
		oks.setText("#粉丝相机#");
		// 在社交平台上显示一个图片网络地址
		oks.setImageUrl(twitter.original_pic);
		// 静默分享
		oks.setSilent(silent);
		// 指定直接分享平台名称
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 指定ShareContentCustomizeCallback接口的实现类对象，这里以demo类为例
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(getApplicationContext());
	}

	/**
	 * The filter action is the same string onActivityResult uses as an extra key for the share
	 * result.
	 */
	private void registerPostTwitterReceiver() {
		postTwitterReceiver = new PostTwitterReceiver();
		IntentFilter postFilter = new IntentFilter();
		postFilter.addAction("ResponseActionFromShareToTimeline");

		registerReceiver(postTwitterReceiver, postFilter);
	}

	/**
	 * Pairs with the registration in onCreate; unregistering a receiver that was never registered
	 * throws IllegalArgumentException.
	 */
	private void unregisterPostTwitterReceiver() {
		unregisterReceiver(postTwitterReceiver);
	}

	/**
	 * First posting step: uploads the file, and on result 1 passes info.file_id to postTwitter;
	 * any other result shows the server msg as a notification and a toast.
	 */
	private void postTwitterPhoto(final String path) {
		loadingPd = UIHelper.showProgress(this, null, "发送中...", true);

		final Handler uploadHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// The progress dialog is closed first, whatever the outcome.
				UIHelper.dismissProgress(loadingPd);

				if (msg.what == 1) {
					Logger.i((String) msg.obj);

					JSONObject json;
					try {
						json = new JSONObject((String) msg.obj);

						if (json.getInt("result") == 1) {
							JSONObject infoJson = json.getJSONObject("info");
							postTwitter("42",
									infoJson.getString("file_id"), "分享图片");
						} else {
							showNotification(
									2000,
									"分享失败"
											+ json.getString("msg"));
							UIHelper.ToastMessage(Timeline.this, R.layout.toastmessage_text,
									json.getString("msg"), Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showNotification(2000, "分享失败");
						AppException.json(e).makeToast(Timeline.this);
					}
				} else if (msg.what == -1) {
					showNotification(2000, "分享失败");
					((AppException) msg.obj).makeToast(Timeline.this);
				}

			}

		};

		new Thread() {
			public void run() {

				// msg.what is 1 with the raw response text, or -1 with the AppException.
				Message msg = new Message();
				try {
					String data = APIClient.uploadFile(appContext, "42", path);
					msg.what = 1;
					msg.obj = data;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}

				uploadHandler.sendMessage(msg);

			}
		}.start();
	}

	/**
	 * Second posting step: creates the post from the uploaded file id, and on success reloads the
	 * feed through timelineHandler with action 2 so the new post appears and the header resets.
	 */
	private void postTwitter(final String spaceID, final String fileID, final String fileText) {
		loadingPd = UIHelper.showProgress(this, null, "发送中...", true);

		final Handler uploadHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				UIHelper.dismissProgress(loadingPd);

				if (msg.what == 1) {
					Logger.i((String) msg.obj);

					JSONObject json;
					try {
						json = new JSONObject((String) msg.obj);

						if (json.getInt("result") == 1) {
							
							showNotification(
									2000,
									"分享成功");
							
							
							loadTimeline("42", "", timelineHandler, 2);
						} else {
							showNotification(
									2000,
									"分享失败"
											+ json.getString("msg"));
							UIHelper.ToastMessage(Timeline.this, R.layout.toastmessage_text,
									json.getString("msg"), Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showNotification(2000, "分享失败");
						AppException.json(e).makeToast(Timeline.this);
					}
				} else if (msg.what == -1) {
					showNotification(2000, "分享失败");
					((AppException) msg.obj).makeToast(Timeline.this);
				}

			}

		};

		new Thread() {
			public void run() {

				Message msg = new Message();
				try {
					String data = APIClient
							.postTwitter(appContext, spaceID, fileID, fileText);
					msg.what = 1;
					msg.obj = data;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}

				uploadHandler.sendMessage(msg);

			}
		}.start();
	}

	/**
	 * Uses one fixed id, so each call replaces the previous notification; with a positive
	 * cancelTime NotiHandler removes it after that many milliseconds, 2000 meaning two seconds.
	 * Every exception is caught and only printed.
	 */
	private void showNotification(long cancelTime, String text) {
		try {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			final int id = 165191050;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher, text,
					when);
			PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(),
					0);
			notification
					.setLatestEventInfo(this, "笔笔相机", text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				NotiHandler.sendMessageDelayed(msg, cancelTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// An index of 0 means the header is at the top, which the pull gesture requires.
		firstItemIndex = firstVisibleItem; // 当前ListView中第一项的索引
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Kept for onTouch, which only enters RELEASE_To_REFRESH while the user is
		// touch-scrolling.
		currentScrollState = scrollState; // 记录当前滚动在状态

		if (!lvTwittersData.isEmpty()) {
			boolean scrollEnd = false;
			try {
				// The end is reached when the footer is the last visible item; any exception
				// counts as not at the end.
				if (view.getPositionForView(moreView) == view
						.getLastVisiblePosition()) {
					scrollEnd = true;
				}
			} catch (Exception e) {
			}

			if (scrollEnd && lvDataState == 1) {
				lvDataState = 2;
				loadingTextView.setText(R.string.load_ing);

				// The next page is asked for below the oldest post's created_at minus 1, so a
				// value of 1000 sends "999" and that post is not fetched again.
				String maxID = lvTwittersData.get(lvTwittersData.size() - 1).created_at;

				loadTimeline("42", String.valueOf(Long.valueOf(maxID) - 1), timelineHandler, 3);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns whatever super.onTouchEvent gives; a false result lets the list go on handling
		// the touch itself.
		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN: {
				// The start point is only taken when the list is at the top and none has been
				// taken yet.
				if (firstItemIndex == 0 && !isRecored) {
					startY = (int) event.getY(); // 手指按下时记录当前位置
					isRecored = true;
				}
			}
				break;
	
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// On release a short pull snaps back to DONE, while a pull past the threshold
				// starts REFRESHING and reloads; a running refresh is left alone.
				if (state != REFRESHING && state != DONE) {
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
	
						Logger.i("当前-抬起-ACTION_UP：PULL_To_REFRESH-->DONE-由下拉刷新状态到刷新完成状态");
					} else if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						// The cover returns to its resting height at once while the spinner keeps
						// turning.
						changeCoverImageViewNormal();
						onRefresh();
	
						Logger.i("当前-抬起-ACTION_UP：RELEASE_To_REFRESH-->REFRESHING-由松开刷新状态，到刷新完成状态");
					}
				}
				// Cleared so the next gesture captures a new start point.
				isRecored = false;
			}
				break;
	
			case MotionEvent.ACTION_MOVE: {
				int tempY = (int) event.getY();
	
				// Capture can also start mid-move, when the finger went down before the list
				// reached the top.
				if (!isRecored && firstItemIndex == 0) {
					Logger.i("当前-滑动-记录拖拽时的位置 Y：" + tempY);
					isRecored = true;
					startY = tempY;
				}
	
				if (state != REFRESHING && isRecored) {
					if (state == RELEASE_To_REFRESH) {
	
						// 往上推了推
						if ((tempY - startY < ContentOffSet_Y)
								&& (tempY - startY) > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
	
							Logger.i("当前-滑动-ACTION_MOVE：RELEASE_To_REFRESH--》PULL_To_REFRESH-由松开刷新状态转变到下拉刷新状态");
						}
						// 一下子推到顶了
						else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
	
							Logger.i("当前-滑动-ACTION_MOVE：RELEASE_To_REFRESH--》DONE-由松开刷新状态转变到done状态");
						}
					}
					// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
					else if (state == PULL_To_REFRESH) {
	
						// 下拉到可以进入RELEASE_TO_REFRESH的状态
						if (tempY - startY >= ContentOffSet_Y
								&& currentScrollState == SCROLL_STATE_TOUCH_SCROLL) {
							state = RELEASE_To_REFRESH;
							changeHeaderViewByState();
	
							Logger.i("当前-滑动-PULL_To_REFRESH--》RELEASE_To_REFRESH-由done或者下拉刷新状态转变到松开刷新");
						}
						// 上推到顶了
						else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
	
							Logger.i("当前-滑动-PULL_To_REFRESH--》DONE-由Done或者下拉刷新状态转变到done状态");
						}
					}
	
					// done状态下
					else if (state == DONE) {
						if (tempY - startY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
	
							Logger.i("当前-滑动-DONE--》PULL_To_REFRESH-由done状态转变到下拉刷新状态");
						}
					}
	
					// 更新头部的位置
					if (state == PULL_To_REFRESH) {
						// The cover grows by half the drag and the spinner turns the same amount
						// backwards: a 200 px drag gives 100 px more height and -100 degrees.
						int topPadding = ((tempY - startY) / 2);
						refreshImageView.setVisibility(View.VISIBLE);
						// View rotation is only set from Honeycomb on.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							refreshImageView.setRotation(-topPadding);
						}

						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverImageView
								.getLayoutParams();
						lp.height = headContentHeight + topPadding;
						coverImageView.setLayoutParams(lp);
	
						Logger.i("当前-下拉刷新PULL_To_REFRESH-TopPad：" + topPadding);
					}
	
					// 更新headView的size
					if (state == RELEASE_To_REFRESH) {
	
						// Same resizing as the pull state, so the cover keeps tracking the finger
						// past the threshold.
						int topPadding = ((tempY - startY) / 2);
						refreshImageView.setVisibility(View.VISIBLE);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							refreshImageView.setRotation(-topPadding);
						}

						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverImageView
								.getLayoutParams();
						lp.height = headContentHeight + topPadding;
						coverImageView.setLayoutParams(lp);
	
						Logger.i("当前-释放刷新RELEASE_To_REFRESH-TopPad："
								+ topPadding);
					}
				}
			}
				break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 当状态改变时候，调用该方法，以更新界面
	 */
	public void changeHeaderViewByState() {
		// Pull states change nothing here because onTouch resizes the cover directly.
		switch (state) {
		case PULL_To_REFRESH:
			break;
		case RELEASE_To_REFRESH:
			break;
		case REFRESHING:
			refreshImageView.setVisibility(View.VISIBLE);
			refreshImageView.startAnimation(refreshAnimation);
			break;
		// DONE stops and hides the spinner and restores the cover height.
		case DONE:
			refreshImageView.clearAnimation();
			refreshImageView.setVisibility(View.INVISIBLE);		
			changeCoverImageViewNormal();
			break;
		}
	}
	
	/**
	 * Action 2 replaces the feed and ends the refresh when the result arrives.
	 */
	private void onRefresh() {
		this.loadTimeline("42", "", timelineHandler, 2);
	}

	/**
	 * Puts the cover back to the height computed in setUI.
	 */
	private void changeCoverImageViewNormal() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverImageView
				.getLayoutParams();
		lp.height = headContentHeight;
		coverImageView.setLayoutParams(lp);
	}
}
