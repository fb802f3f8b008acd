// Stand-in for ShareSDK, which no registry serves: only the members this app calls.
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {
	private ShareSDK() {
	}

	/** Nothing to set up: the stand-in has no service to register with. */
	public static void initSDK(final Context context) {
	}

	public static Platform getPlatform(final Context context, final String name) {
		return new Platform(name);
	}
}
