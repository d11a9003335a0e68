package com.sylelor.jdz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelor.jdz.activity.AboutUsActivity;
import com.sylelor.jdz.activity.FeedBackActivity;
import com.sylelor.jdz.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

public class SettingTest extends AppTestSupport {

	/** A finger down and up on v; the row clicks when its release animation ends. */
	private static void tap(View v) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, 2, 0));
		}
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void cacheSizeShownAndClearedAndAboutUsOpened() throws Exception {
		try (FileOutputStream out = new FileOutputStream(RuntimeEnvironment.getApplication().getCacheDir() + "/page")) {
			out.write(new byte[1024 * 1024]);
		}
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) setting.findViewById(R.id.tv_setting_cache_size);
		assertEquals("1.00M", size.getText().toString());
		tap(setting.findViewById(R.id.rl_setting_clear_cache));
		assertEquals("0.00M", size.getText().toString());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		tap(setting.findViewById(R.id.rl_setting_about_us));
		assertEquals(AboutUsActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackCheckedPostedAndClosed() {
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(setting.findViewById(R.id.rl_setting_feedback));
		Activity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(setting).getNextStartedActivity())
				.setup().get();
		EditText qq = (EditText) feedback.findViewById(R.id.et_feedback_qq);
		String[][] cases = { { "", "", "请输入您的QQ号" }, { "1234", "", "请输入5-12位的QQ号" },
				{ "1234567890123", "", "请输入5-12位的QQ号" }, { "12345", " ", "请输入反馈内容" } };
		for (String[] c : cases) {
			qq.setText(c[0]);
			((EditText) feedback.findViewById(R.id.et_feedback_content)).setText(c[1]);
			feedback.findViewById(R.id.tv_feedback_commit).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("分享后没有到账");
		feedback.findViewById(R.id.tv_feedback_commit).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
