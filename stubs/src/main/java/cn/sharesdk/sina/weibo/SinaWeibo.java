// Stand-in for ShareSDK's Weibo platform: its name alone.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
