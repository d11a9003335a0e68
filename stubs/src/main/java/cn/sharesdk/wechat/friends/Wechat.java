package cn.sharesdk.wechat.friends;

/**
 * Stand-in for the share service's Wechat platform: only its name, which picks the platform in
 * ShareSDK.getPlatform and OnekeyShare.setPlatform.
 */
public class Wechat {
	public static final String NAME = "Wechat";
}
