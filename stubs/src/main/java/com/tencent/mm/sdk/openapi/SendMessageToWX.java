// Stand-in for the WeChat SDK's share request.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		/** 0 friends, 1 moments. */
		public int scene;
	}
}
