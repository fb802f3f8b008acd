// Stand-in for ShareSDK's share callback.
package cn.sharesdk.framework;

public interface PlatformActionListener {
	void onComplete(Platform platform, String imagePath);

	void onError(Platform platform, Throwable error);

	void onCancel(Platform platform);
}
