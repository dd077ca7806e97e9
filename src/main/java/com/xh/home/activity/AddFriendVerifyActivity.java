/*
 * Screen that sends a friend request to the Friend held in GlobalValue, with the message prefilled
 * from the current user's nickname. Pressing finish runs SendFriendApplyTask. If the returned
 * relation already counts as friends, the friend is saved locally and a broadcast asks the contact
 * list to refresh; otherwise the result ADD_FRIEND_APPLY_SUCCESS is set for the caller. In both
 * cases the screen then closes.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.home.R;
import com.xh.home.bean.Friend;
import com.xh.home.http.SendFriendApplyTask;
import com.xh.home.model.SendFriendApplyResult;
import com.xh.home.service.IFriendService;
import com.xh.home.service.impl.FriendServiceImpl;
import com.xh.home.util.BinaryComputeUtil;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;

/**
 * <pre> 添加好友验证界面
 */
public class AddFriendVerifyActivity extends AbstractActivity implements View.OnClickListener{
	
	private AbstractActivity mActivity;
	private IFriendService friendService;
	private Friend friend;
	private ImageView iv_goback;
	private EditText et_name;
	private Button btn_finish;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_verify);

		initElement();
    }

	private void initElement(){
		mActivity = this;
		friend = GlobalValue.ins().getFriend();
		// Without a friend in GlobalValue the screen closes at once, and no views or listeners are
		// set up.
		if(friend==null){
			finish();
		}else{
			friendService = new FriendServiceImpl(mActivity);
			iv_goback = (ImageView) findViewById(R.id.iv_goback);
			iv_goback.setOnClickListener(this);
			
			btn_finish = (Button) findViewById(R.id.btn_finish);
			btn_finish.setOnClickListener(this);
			
			et_name = (EditText) findViewById(R.id.et_name);
			// The message starts with "我是" followed by the user's nickname, and the user can edit
			// it before sending.
			et_name.setText("我是"+GlobalValue.ins().getUser().getNickName());
		}
	}
	
	/**
	 * <pre> 发送好友申请 
	 */
	private void sendFriendApply(){
		// Sends the friend's id, the literal "op1" and the edited message; the progress label is
		// null.
		SendFriendApplyTask sendFriendApplyTask = new SendFriendApplyTask(mActivity, this, null, friend.getId(), "op1", et_name.getText().toString());
		sendFriendApplyTask.setCallback(new BaseTask.CallBack<SendFriendApplyResult>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(SendFriendApplyResult xhResult) {
				// A new local Friend built from the server reply shadows the field, so the
				// relation checked is the server's latest.
				Friend friend = new Friend(xhResult.returnResult);
				if(BinaryComputeUtil.isFriend(friend.getRelation()))//判断是否成为好友, 如果是则入库且通知更新好友实时列表
				{
					friendService.addFriend(friend);
					
					//发送广播更新联系人列表
					Intent in_con = new Intent();
					// Receivers listening for this action string reload the friend list from the
					// database.
					in_con.setAction("refresh_friend_list_from_database");//通过广播接收器更新联系人列表
					mActivity.sendBroadcast(in_con);
				}else{
					// The result code is set only in this branch; on the friend branch it is never
					// set, so the caller receives the default.
					setResult(Config.Result.ADD_FRIEND_APPLY_SUCCESS);
				}
				mActivity.finish();
			}

			@Override
			public void onFail(XhResult xhResult) {
				Config.toast(mActivity, xhResult.msg);
			}

			@Override
			public void onNetworkTimeout() {
				
			}
		});
		sendFriendApplyTask.executeRequest();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==iv_goback.getId()){
			finish();
    	}else if(v.getId()==btn_finish.getId()){
    		sendFriendApply();
    	}
	}

}
