package cn.sharesdk.tencent.qq;

/**
 * Stand-in for the share service's QQ platform: only its name, which picks the platform in
 * ShareSDK.getPlatform and OnekeyShare.setPlatform.
 */
public class QQ {
	public static final String NAME = "QQ";
}
