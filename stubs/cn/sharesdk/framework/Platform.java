/*
 * Stand-in for a ShareSDK platform (not served by a registry): share() posts nowhere; it reports to
 * the listener at once, completed when there is text and a picture to share, an error otherwise.
 */
package cn.sharesdk.framework;

import java.io.File;
import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		boolean hasPicture = params.getImageUrl() != null
				|| (params.getImagePath() != null && new File(params.getImagePath()).exists());
		if (params.getText() != null && hasPicture) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("text", params.getText());
			listener.onComplete(this, ACTION_SHARE, res);
		} else {
			listener.onError(this, ACTION_SHARE, new Throwable("nothing to share"));
		}
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String imageUrl;
		private String imagePath;
		private String filePath;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}
	}
}
