// Stand-in for the camera QR scanner com.zxing.activity.CaptureActivity. No camera here: the user
// types the code, and OK returns it as the scan result (extra "result") with RESULT_OK.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	private EditText et_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		String title = getIntent().getStringExtra("title_top");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
			TextView tv_title = new TextView(this);
			tv_title.setText(title);
			tv_title.setTextSize(18);
			root.addView(tv_title);
		}
		et_code = new EditText(this);
		et_code.setSingleLine(true);
		et_code.setHint("请输入二维码内容");
		root.addView(et_code, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Button btn_ok = new Button(this);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = et_code.getText().toString().trim();
				if (code.length() > 0) {
					Intent data = new Intent();
					data.putExtra("result", code);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		root.addView(btn_ok);
		setContentView(root);
	}
}
