/*
 * Turns each ShareSDK result into a short toast. tell posts through PreActivity's handler, so the
 * Toast is always made on that handler's thread, whichever thread the callback arrives on.
 */
package com.garvefen.figurepicture;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/** Tells the user how a Weibo share ended; the SDK may call from any thread. */
class WeiboShareListener implements PlatformActionListener {
	final PreActivity activity;
	WeiboShareListener(final PreActivity activity) {
		this.activity = activity;
	}

	private void tell(final String text) {
		activity.handler.post(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
	}

	@Override
	public void onComplete(final Platform platform, final String imagePath) {
		tell("分享成功");
	}

	@Override
	public void onError(final Platform platform, final Throwable error) {
		tell("分享失败");
	}

	@Override
	public void onCancel(final Platform platform) {
		tell("分享已取消");
	}
}
