package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Stand-in for the share service's one-step share: collects the params and shares them through
 * the platform set with setPlatform, reporting to the callback as Platform.share does.
 */
public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
		// This stand-in never authorizes through a client app, so SSO is always off already.
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * No share screen is shown and the context is ignored; without setPlatform the share still
	 * goes ahead, where the library would open its list of platforms.
	 */
	public void show(Context context) {
		Platform p = ShareSDK.getPlatform(platform);
		p.setPlatformActionListener(callback);
		p.share(params);
	}
}
