// Stand-in for the WeChat SDK's factory. Its API asks the PackageManager for the WeChat app and
// hands requests to it in an Intent.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WXAPIFactory {
	static final String WECHAT_PACKAGE = "com.tencent.mm";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registeredId = appId;

			@Override
			public boolean registerApp(final String id) {
				registeredId = id;
				return getWXAppSupportAPI() != 0;
			}

			@Override
			public int getWXAppSupportAPI() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					// Any installed WeChat gives 1 here, whereas the real SDK returns the
					// installed app's supported API version.
					return 1;
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			@Override
			public boolean sendReq(final SendMessageToWX.Req req) {
				if (getWXAppSupportAPI() == 0) {
					return false;
				}
				final Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("appId", registeredId)
						.putExtra("transaction", req.transaction)
						.putExtra("scene", req.scene)
						.putExtra("imageData", req.message.mediaObject.imageData)
						.putExtra("thumbData", req.message.thumbData);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
