package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for the share service's QZone platform: only its name, which picks the platform in
 * ShareSDK.getPlatform and OnekeyShare.setPlatform.
 */
public class QZone {
	public static final String NAME = "QZone";
}
