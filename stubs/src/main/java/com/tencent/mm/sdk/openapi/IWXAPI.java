// Stand-in for the WeChat SDK's API: only the members this app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** 0 when no WeChat app is installed. */
	int getWXAppSupportAPI();

	/** Hands the request to the WeChat app; false when it can't. */
	boolean sendReq(SendMessageToWX.Req req);
}
