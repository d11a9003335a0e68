package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Stand-in for a platform of the share service. Nothing is sent to any network: share() checks
 * the params and reports the outcome to the listener on the main thread, onComplete when the
 * title and a link are set, onError with an IllegalArgumentException otherwise.
 */
public class Platform {
	/** action 值: 分享 */
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		final HashMap<String, Object> res = new HashMap<String, Object>(params.values);
		res.put("platform", name);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (TextUtils.isEmpty((String) res.get("title"))
						|| TextUtils.isEmpty((String) res.get("titleUrl")) && TextUtils.isEmpty((String) res.get("url"))) {
					listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException(name + ": 分享缺少标题或链接"));
				} else {
					listener.onComplete(Platform.this, ACTION_SHARE, res);
				}
			}
		});
	}

	/**
	 * 分享参数
	 */
	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}
	}
}
