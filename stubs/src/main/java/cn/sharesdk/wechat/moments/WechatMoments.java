package cn.sharesdk.wechat.moments;

/**
 * Stand-in for the share service's WechatMoments platform: only its name, which picks the platform in
 * ShareSDK.getPlatform and OnekeyShare.setPlatform.
 */
public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
