package cn.jpush.android.api;

/**
 * Stand-in for the push service's client interface: only the keys under which an opened
 * notification hands its extra data and its title to the activity it starts.
 */
public class JPushInterface {
	/** 推送附带的自定义数据(JSON 字符串) */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	/** 推送通知的标题 */
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
}
