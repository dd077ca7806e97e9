/*
 * Add-friend screen with three routes: type a name and press the keyboard search action, scan a QR
 * code through CaptureActivity, or open ContactsActivity. The name search runs FindAccountTask and
 * the scan result runs GetAccountByQCodeTask. Both share one success path, which stores the
 * returned account in GlobalValue as a Friend and opens FriendInfoActivity. A failure toasts the
 * server message. When the soft keyboard hides, the name field loses focus.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.bean.Friend;
import com.xh.home.http.FindAccountTask;
import com.xh.home.http.GetAccountByQCodeTask;
import com.xh.home.model.FindAccountResult;
import com.xh.home.model.FriendBaseResult;
import com.xh.home.model.GetAccountByQCodeResult;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;
import com.xh.home.widget.CustomLinearLayout;
import com.zxing.activity.CaptureActivity;

/**
 * <pre> 新增好友界面
 * 
 */
public class AddFriendActivity extends AbstractActivity implements TextView.OnEditorActionListener, View.OnClickListener{
	/**
	 * The same code starts CaptureActivity and is matched in onActivityResult; any other request
	 * code is ignored there.
	 */
	private static final int REQ_ADDFRIEND_QCODE = 1;
	private AbstractActivity mActivity;
	private ImageView iv_goback;
	private CustomLinearLayout ll_root;
	private LinearLayout ll_add_scan;
	private LinearLayout ll_add_mobile;
	private EditText et_name;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);

		initElement();
    }

	private void initElement(){
		mActivity = this;
		
		iv_goback = (ImageView) findViewById(R.id.iv_goback);
		iv_goback.setOnClickListener(this);
		ll_root = (CustomLinearLayout) findViewById(R.id.ll_root);
		ll_add_scan = (LinearLayout) findViewById(R.id.ll_add_scan);
		ll_add_scan.setOnClickListener(this);
		ll_add_mobile = (LinearLayout) findViewById(R.id.ll_add_mobile);
		ll_add_mobile.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.setOnEditorActionListener(this);
		
		// CustomLinearLayout reports keyboard visibility; only hiding has an effect, which clears
		// focus and selection on the name field.
		ll_root.setOnSoftKeyboardListener(new CustomLinearLayout.OnSoftKeyboardListener() {
			@Override
			public void onShown() {
				
			}
			
			@Override
			public void onHidden() {
				et_name.clearFocus(); 
				et_name.setSelected(false);//用户名输入框设为失去焦点
			}
		});
	}
	
	/**
	 * <pre> 搜索账号 
	 */
	private void findAccount(){
		// Input is trimmed, so empty or whitespace-only text sends no request and shows no
		// message.
		String username = et_name.getText().toString().trim();
		if(!TextUtils.isEmpty(username)){
			FindAccountTask findAccountTask = new FindAccountTask(mActivity, this, "搜索中......", username);
			findAccountTask.setCallback(new BaseTask.CallBack<FindAccountResult>() {
				
				@Override
				public void onSuccess(FindAccountResult xhResult) {
					gotoFriendInfo(xhResult);
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onNetworkTimeout() {
					
				}
				
				@Override
				public void onFail(XhResult xhResult) {
					Config.toast(mActivity, xhResult.msg);
				}
			});
			// The callback handles only success and failure; start and timeout do nothing on this
			// screen.
			findAccountTask.executeRequest();
		}
	}
	
	/**
	 * <pre> 二维码 获取账号信息
	 */
	private void findAccountByUnioncode(String unionCode){
		// TextUtils.isEmpty also covers null, so a scan result without a "result" extra does
		// nothing.
		if(!TextUtils.isEmpty(unionCode)){
			GetAccountByQCodeTask getAccountByQCodeTask = new GetAccountByQCodeTask(mActivity, this, "搜索中......", unionCode);
			getAccountByQCodeTask.setCallback(new BaseTask.CallBack<GetAccountByQCodeResult>() {

				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(GetAccountByQCodeResult xhResult) {
					gotoFriendInfo(xhResult);
				}

				@Override
				public void onFail(XhResult xhResult) {
					Config.toast(mActivity, xhResult.msg);
				}

				@Override
				public void onNetworkTimeout() {
					
				}
			});
			getAccountByQCodeTask.executeRequest();
		}
	}
	
	private void gotoFriendInfo(FriendBaseResult xhResult){
		// Both result types arrive as FriendBaseResult; the Friend is built from returnResult, and
		// FriendInfoActivity is opened without extras, so GlobalValue is its only link to the
		// account.
		GlobalValue.ins().setFriend(new Friend(xhResult.returnResult));
		Intent intent = new Intent(mActivity, FriendInfoActivity.class);
		startActivity(intent);
	}
	
	/**
	 * <pre> 隐藏键盘
	 */
	private void hideSoftInput(){
		// HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
		imm.hideSoftInputFromWindow(et_name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scan is used; with RESULT_OK, data and its extras are dereferenced
		// without null checks.
		if(requestCode==REQ_ADDFRIEND_QCODE && resultCode==RESULT_OK){
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");// 得到扫码结果
			findAccountByUnioncode(scanResult);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==iv_goback.getId()){
			finish();
    	}else if(v.getId()==ll_add_scan.getId()){
    		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
    		// Passes the add-friend title to the scanner under the "title_top" key.
    		openCameraIntent.putExtra("title_top", mActivity.getResources().getString(R.string.title_add_friend));
    		startActivityForResult(openCameraIntent, REQ_ADDFRIEND_QCODE);
    	}else if(v.getId()==ll_add_mobile.getId()){
    		Intent contactIntent = new Intent(this, ContactsActivity.class);
    		startActivity(contactIntent);
    	}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {//点键盘搜索以后搜索好友
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			hideSoftInput();
			findAccount();
		}
		// Returns true for every editor action, not just search, so all actions from the field are
		// consumed here.
		return true;
	}

}
