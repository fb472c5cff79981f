/*
 * Share customization hook. For the two listed platform names, when an image URL is set, it
 * appends a space and that URL to the text; other platforms pass through unchanged.
 */
package shareSDK;

import cn.sharesdk.framework.Platform;

/**
 * 按平台调整分享内容：微博类平台在文字后附上图片地址
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String name = platform.getName();
		if (("SinaWeibo".equals(name) || "TencentWeibo".equals(name)) && paramsToShare.getImageUrl() != null) {
			paramsToShare.setText(paramsToShare.getText() + " " + paramsToShare.getImageUrl());
		}
	}
}
