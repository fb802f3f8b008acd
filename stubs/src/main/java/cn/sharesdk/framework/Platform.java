// Stand-in for ShareSDK's Platform. There is no service to post to: share() checks that the image
// at the path decodes and reports success with it, else an error.
package cn.sharesdk.framework;

import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

public class Platform {
	public static class ShareParams {
		String imagePath;

		public void setImagePath(final String path) {
			imagePath = path;
		}
	}

	final String name;
	private PlatformActionListener listener;

	Platform(final String name) {
		this.name = name;
	}

	public void setPlatformActionListener(final PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports at once on the calling thread; the real ShareSDK uploads first and reports later.
	 */
	public void share(final ShareParams params) {
		if (params.imagePath != null && BitmapFactory.decodeFile(params.imagePath) != null) {
			listener.onComplete(this, params.imagePath);
		} else {
			listener.onError(this, new FileNotFoundException(name + ": no image at " + params.imagePath));
		}
	}
}
