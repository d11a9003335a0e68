/*
 * Lets the user send feedback text together with a QQ number to the server. A tap on the commit
 * view reads both fields and checks them in order: QQ present, QQ length 5 to 12, content present.
 * It stops at the first failure with a focus request and a toast. Valid input goes out as a POST
 * tagged "feedback", the tag that onDestroy closes, and the loading dialog shown before sending is
 * dismissed by the offline branch or by either callback.
 */
package com.sylelor.jdz.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.bean.BaseActivity;
import com.sylelor.jdz.bean.model.Result;
import com.sylelor.jdz.tools.HttpPrarmsUtils;
import com.sylelor.jdz.tools.HttpPrarmsUtils.Build;
import com.sylelor.jdz.tools.NetManager;
import com.sylelor.jdz.tools.ToastUtils;
import com.sylelor.jdz.tools.Tools;
import com.sylelor.jdz.tools.UIManager;
import com.sylelor.jdz.tools.VolleyInterFace;
import com.sylelor.jdz.tools.VolleyRequest;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements OnClickListener {
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title, tv_feedback_commit;
	private EditText et_feedback_content, et_feedback_qq;
	private String content, qq;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		loadingDialog = UIManager.getLoadingDialog(this);
		findView();
		initView();
	}

	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_feedback_commit = (TextView) findViewById(R.id.tv_feedback_commit);
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		et_feedback_qq = (EditText) findViewById(R.id.et_feedback_qq);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.feedback);
	}

	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_feedback_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_common_return:
			finish();
			break;
		case R.id.tv_feedback_commit:
			content = et_feedback_content.getText().toString().trim();
			qq = et_feedback_qq.getText().toString().trim();
			// Text is trimmed first, so a QQ made only of spaces counts as empty.
			if (qq == null | qq.equals(null) | qq.equals("")) {
				et_feedback_qq.requestFocus();
				ToastUtils.showToast(
						getApplicationContext(),
						getResources().getString(R.string.feedback_qq_hint));
				break;
			} else {
				// Length is counted in characters after trimming: "1234" (4) and any 13-character
				// entry fail, while "12345" passes; digits are not checked here.
				if (qq.length() < 5 | qq.length() > 12) {
					et_feedback_qq.requestFocus();
					ToastUtils.showToast(
							getApplicationContext(),
							getResources().getString(
									R.string.feedback_qq_error_propmt));
					break;
				} else {
					if (content == null | content.equals(null)
							| content.equals("")) {
						et_feedback_content.requestFocus();
						ToastUtils.showToast(
								getApplicationContext(),
								getResources().getString(
										R.string.feedback_error));
						break;
					} else {
						// The dialog is shown before the network check, so the offline branch
						// below has to dismiss it.
						loadingDialog.show();
						if (NetManager
								.isNetworkConnected(getApplicationContext())) {
							try {
								// Exceptions thrown while building or queueing the request are
								// caught and dropped here.
								commitFeedback();
							} catch (Exception e) {
							}
						} else {
							UIManager.toggleDialog(loadingDialog);
							ToastUtils.showToast(
									getApplicationContext(),
									getResources().getString(
											R.string.no_network_prompt));
						}
					}
				}
			}
		default:
			break;
		}
	}

	private void commitFeedback() {
		// The qq and content parameters are posted to the domain plus "feedback", and the
		// "feedback" tag ties this request to closeRequest in onDestroy.
		Build build = HttpPrarmsUtils.create();
		build.addParam("qq", qq);
		build.addParam("content", content);
		VolleyRequest.RequestPost(this, Tools.getDomain() + "feedback",
				"feedback", build.getParms(),
				new VolleyInterFace<Result>(Result.class) {
					@Override
					public void onMySuccess(Result result) {
						UIManager.toggleDialog(loadingDialog);
						ToastUtils.showToast(getApplicationContext(), "提交成功");
						// finish runs only after a successful response, so a failed submission
						// keeps the entered text for another try.
						finish();
					}

					@Override
					public void onMyError(int status, String info) {
						UIManager.toggleDialog(loadingDialog);
						// A non-empty server message is shown as a toast; an empty one just
						// dismisses the dialog.
						if (info.length() > 0) {
							ToastUtils.showToast(getApplicationContext(), info);
						}

					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same tag that commitFeedback gave its request.
		closeRequest("feedback");
	}

}
