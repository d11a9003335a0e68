/*
 * Second step of the change-password flow: shows a title, a back arrow, a verification code field
 * and a confirm button. Both the back arrow and the confirm button just finish the activity, so
 * the screen closes either way without sending any request.
 */
package com.sylelor.jdz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.bean.BaseActivity;

public class ModifyPasswordNextActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title,tv_verification_code_sure;
	private EditText et_input_verification_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password_next);
		findView();
		initView();
	}
	private void findView() {
		iv_top_common_return=(ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title=(TextView) findViewById(R.id.tv_top_common_title);
		tv_verification_code_sure=(TextView) findViewById(R.id.tv_verification_code_sure);
		et_input_verification_code=(EditText) findViewById(R.id.et_input_verification_code);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.modify_password);
	}
	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_verification_code_sure.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Both handled ids end the same way, by finishing this activity; clicks on any other view
		// fall through to default and do nothing.
		switch(v.getId()){
		case R.id.iv_top_common_return:
			ModifyPasswordNextActivity.this.finish();
			break;
		case R.id.tv_verification_code_sure:
			finish();
			break;
			default:
				break;
		}		
	}
}
