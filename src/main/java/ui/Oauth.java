/*
 * Login screen that lets the user sign in to the app through QQ or Sina Weibo. A button starts the
 * SDK authorization, and the SDK hands the resulting token to a listener. The listener calls
 * oauthLogin, which runs appContext.oauthLogin on a new thread and posts the outcome to a Handler.
 * On success the Handler saves the login and finishes with RESULT_OK; otherwise it shows an error
 * toast. onActivityResult forwards activity results to both SDK objects so their authorization
 * flows can complete.
 */
package ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import bean.User;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weldato.fanscam.R;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONException;
import org.json.JSONObject;

import tools.AppException;
import tools.ImageUtils;
import tools.Logger;
import tools.UIHelper;

public class Oauth extends BaseActivity{

	/**
	 * Null until the Sina button is pressed, hence the null check in onActivityResult.
	 */
	private SsoHandler mSsoHandler;
	private Weibo mWeibo;
	private Oauth2AccessToken accessToken;
	private ProgressDialog loadingPd;
	
	  private Tencent mTencent;

	
	/**
	 * Each result is offered to both the Weibo handler and the Tencent instance; a result the
	 * Tencent SDK reports as not handled is only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mSsoHandler != null)
		mSsoHandler.authorizeCallBack(requestCode, resultCode, data);

		if (mTencent == null) {
		Logger.i("sadfsadfsdaf");
		} else {
			if (!mTencent.onActivityResult(requestCode, resultCode, data)) {
				Logger.i("sadfsadfsdaf");
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oauth);
				
		// Both SDK objects are created once per activity instance, before any button can be
		// pressed.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.photo-api.example/user/return");
		
	}
	
	public void ButtonClick(View v){
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.qqLoginButton:
			onClickLogin();
			break;
		case R.id.sinaLoginButton:
			// A fresh SsoHandler replaces any earlier one on each tap, so the activity result goes
			// to the latest authorization.
			mSsoHandler = new SsoHandler(Oauth.this, mWeibo);
			mSsoHandler.authorize(new AuthDialogListener());
			break;
			
		default:
			break;
		}
	}
	
	
	
	   /**
	    * Acts as a toggle: with no valid QQ session it logs in with SCOPE, but with a valid
	    * session a tap logs out, and a second tap is needed to log in again.
	    */
	   private void onClickLogin() {
       
           if (!mTencent.isSessionValid()) {
               mTencent.login(this, SCOPE, new BaseUiListener());
           } else {
                   mTencent.logout(this);
           }
       
   }
	   
	   
	   /**
	    * The Handler binds to the looper of the calling thread, so progress and toast work happens
	    * there while the network call runs on a new thread. Message what 1 carries a User and what
	    * -1 carries an AppException.
	    */
	   private void oauthLogin(final String oauthType, final String oauthID, final String oauthToken, final String expiresIn) {
		   loadingPd = UIHelper.showProgress(Oauth.this, null, "登录中...", true);
		   final Handler oauthHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						
						User user = (User) msg.obj;
						// An error code of -1 means success: the login is saved and the caller
						// receives RESULT_OK. Any other code shows the server message and keeps
						// the screen open.
						if (user.getResult_validate().getError_code() == -1) {
						appContext.saveLoginInfo(user);
						Oauth.this.setResult(RESULT_OK);
						finish();
						}else {
							UIHelper.ToastMessage(Oauth.this, R.layout.toastmessage_text ,user.getResult_validate().getMessage(), Toast.LENGTH_SHORT);
						}

					} else if (msg.what == -1) {
						((AppException) msg.obj).makeToast(Oauth.this);
					}
					// Runs for every message code, so the dialog closes after success, a server
					// error or an exception.
					UIHelper.dismissProgress(loadingPd);
				}
			};

			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						// The screen size string is sent along with the OAuth credentials.
						String clientScreen = ImageUtils.getScreenSize(Oauth.this);
						User user = appContext.oauthLogin(oauthType, oauthID, oauthToken, expiresIn, clientScreen);
						msg.what = 1;
						msg.obj = user;
						
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					// A message is sent on both paths, which guarantees that the progress dialog
					// opened above is dismissed.
					oauthHandler.sendMessage(msg);
				}
			}.start();
	   }
	   
	   
	
	
	/**
	 * Weibo callback. onComplete reads the token, expiry and uid from the result bundle and calls
	 * the app login with type "sina2" only if the token is valid; an invalid token is dropped
	 * without any message. A cancel does nothing.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {
				oauthLogin("sina2", uid, token, expires_in);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			 UIHelper.ToastMessage(Oauth.this, R.layout.toastmessage_text ,"授权错误:"+ e.getMessage(), Toast.LENGTH_SHORT);
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			 UIHelper.ToastMessage(Oauth.this, R.layout.toastmessage_text ,"授权异常:"+ e.getMessage(), Toast.LENGTH_SHORT);
		}

	}
	
	
	  /**
	   * Comma-separated permission list passed to the QQ login.
	   */
	  private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,"
              + "add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,"
              + "get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
	  
	  
	  /**
	   * QQ callback that logs the JSON and calls the app login with type "qq". If openid,
	   * access_token or expires_in is missing, the JSONException is only printed and no login or
	   * message follows.
	   */
	  class BaseUiListener implements IUiListener {

      public void onComplete(JSONObject response) {
              doComplete(response);
      }

      protected void doComplete(JSONObject values) {
              Logger.i(values.toString());
              Log.i("dd",values.toString());
              try {
				        oauthLogin("qq", values.getString("openid"), values.getString("access_token"), values.getString("expires_in"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
      }

      public void onError(UiError e) {
    	  Logger.i(e.errorMessage);
      }

      public void onCancel() {
      }
	  } 
	
}
