/*
 * Callback handed a Platform and its ShareParams so callers can adjust them.
 */
package shareSDK;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
