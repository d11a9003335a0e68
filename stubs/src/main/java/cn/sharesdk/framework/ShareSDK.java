package cn.sharesdk.framework;

/**
 * Stand-in for the share service's entry point: hands out the platform for a name
 * (QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME).
 */
public class ShareSDK {
	public static Platform getPlatform(String name) {
		// Every name gives a platform here, while the library returns null for a name it has not
		// registered.
		return new Platform(name);
	}
}
