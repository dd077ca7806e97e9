/*
 * Hosts the main screen: a three-page ViewPager holding BabyFragment, MessageFragment and
 * UserFragment, with bottom tabs kept in step with the pager through currentTab, whether the user
 * taps a tab or swipes. initElement wires the pager, the four services and a broadcast receiver;
 * each broadcast either reloads the baby list from the network or asks one fragment to reload from
 * local data through refreshFragment. Photo work runs as a chain of activity results: take or pick
 * a picture, crop it, then either upload it as a picture-wall message or give it to the
 * post-registration tip popup. That popup also submits the head image, nickname and password in
 * turn, moving to its next step after each success. The receiver registered in initElement is
 * unregistered in onDestroy.
 */
package com.xh.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.PictureUtil;
import com.xh.common.util.StringUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.adapter.MainFragmentAdapter;
import com.xh.home.bean.ChatConversation;
import com.xh.home.bean.Message;
import com.xh.home.bean.Student;
import com.xh.home.bean.User;
import com.xh.home.bean.UserThird;
import com.xh.home.fragment.BabyFragment;
import com.xh.home.fragment.MessageFragment;
import com.xh.home.fragment.UserFragment;
import com.xh.home.http.AddMessageTask;
import com.xh.home.http.GetStudentInfoByQCodeTask;
import com.xh.home.http.ModifyPasswordTask;
import com.xh.home.http.QueryBabyListTask;
import com.xh.home.http.UpdateAccountHeadTask;
import com.xh.home.http.UpdateAccountTask;
import com.xh.home.listener.GuideListener;
import com.xh.home.model.AddMessageResult;
import com.xh.home.model.ModifyPasswordResult;
import com.xh.home.model.QueryBabyListResult;
import com.xh.home.model.StudentByQCodeResult;
import com.xh.home.model.UpdateAccountHeadResult;
import com.xh.home.model.UpdateAccountResult;
import com.xh.home.pop.AfterRegistTipPop;
import com.xh.home.pop.ConversationListPop;
import com.xh.home.pop.SelectPicturePopup;
import com.xh.home.service.IChatMsgService;
import com.xh.home.service.IMessageService;
import com.xh.home.service.IStudentService;
import com.xh.home.service.IUserService;
import com.xh.home.service.MessageService;
import com.xh.home.service.impl.ChatMsgServiceImpl;
import com.xh.home.service.impl.MessageServiceImpl;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.service.impl.UserServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.CrashLogUtil;
import com.xh.home.util.FileUtil;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.VersionUpdateUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 主界面Activity
 *
 */
public class MainActivity extends AbstractFragmentActivity{
	
	/**
	 * Set to this in onCreate and used as the context and result owner inside the anonymous
	 * callbacks.
	 */
	private MainActivity activity;
	/**
	 * Cached user, re-read from GlobalValue after every call that may change the stored user, such
	 * as the registration status, head image or nickname updates.
	 */
	private User user ;
	
	/**
	 * Time of the previous back press in epoch milliseconds; 0 means there has been no press yet.
	 */
	private long lastbackTime = 0;
	
	/**
	 * Values 0, 1 and 2 match the pager positions used by refreshFragment and the showXxxFragment
	 * methods.
	 */
	public static final int TAB_1 = 0;	//tab1
	public static final int TAB_2 = 1;	//tab2
	public static final int TAB_3 = 2;	//tab3
	/**
	 * Kept equal to the pager position so initMenu styles the right tab and refreshFragment can
	 * tell which pages are live.
	 */
	private int currentTab = 0;			//当前所在的tab
	
	@ViewInject(R.id.vp_fragment) private ViewPager vp_fragment;
	private FragmentPagerAdapter adapter;
	
	@ViewInject(R.id.rl_community) private RelativeLayout rl_community;
	@ViewInject(R.id.rl_common) private RelativeLayout rl_common;
	@ViewInject(R.id.rl_me) private RelativeLayout rl_me;
	@ViewInject(R.id.rl_classes) private RelativeLayout rl_classes;
	
	@ViewInject(R.id.tv_community) private TextView tv_community;
	@ViewInject(R.id.tv_common) private TextView tv_common;
	@ViewInject(R.id.tv_me) private TextView tv_me;
	@ViewInject(R.id.tv_classes) private TextView tv_classes;
	
	@ViewInject(R.id.iv_community) private ImageView iv_community;
	@ViewInject(R.id.iv_common) private ImageView iv_common;
	@ViewInject(R.id.iv_me) private ImageView iv_me;
	@ViewInject(R.id.iv_classes) private ImageView iv_classes;
	
	/**
	 * Badge on the community tab: receiver actions show it while tab 1 isn't current, and
	 * showMessageFragment hides it.
	 */
	@ViewInject(R.id.iv_tip_community) private ImageView iv_tip_community;
	
	private Intent fromIntent;
	private String fromIntentType;
	
	private IMessageService messageService;
	private IStudentService studentService;
	private IUserService userService;
	private IChatMsgService chatMsgService;
	
	private ChatMsgBroadcastReceiver mBroadcastReceiver;
	
	private SelectPicturePopup pictureWallPop;
	private ConversationListPop conversationListPop;
	private AfterRegistTipPop afterRegistTipPop;
	
	/**
	 * Picture-wall chain: the take and select codes each lead to IMAGE_CUT_WALL, whose result
	 * uploads the crop.
	 */
	private static final int IMAGE_TAKE_CUT_WALL = 2;//拍摄裁剪 成长墙
	private static final int IMAGE_SELECT_CUT_WALL = 3;//选择裁剪 成长墙
	private static final int IMAGE_CUT_WALL = 4;//图片裁剪  成长墙
		
	/**
	 * The same three-step chain for the tip popup; the IMAGE_CUT_TIP result only sets the popup's
	 * head image.
	 */
	private static final int IMAGE_TAKE_CUT_TIP = 5;//拍摄裁剪 图片完善提示
	private static final int IMAGE_SELECT_CUT_TIP = 6;//选择裁剪 图片完善提示
	private static final int IMAGE_CUT_TIP = 7;//图片裁剪  图片完善提示
		
	/**
	 * Camera target file and its Uri, set in takePictureAndCut before the camera starts, saved
	 * across recreation, and cleared when the camera is cancelled.
	 */
	private File outputFile;
	private Uri outputUri;
	/**
	 * Path returned by CropActivity under the "data" extra; uploadPictureWall reads it.
	 */
	private String cropPath;
	/**
	 * Regenerated before each picture-wall upload and passed into the Message.
	 */
	private String unionCheck;
	
	/**
	 * Each flag makes its block in onWindowFocusChanged run once per activity instance, although
	 * focus may be regained many times.
	 */
	private boolean isHaveCheck = false;
	private boolean isInitData = false;
	
	@Override
	protected void setStatusBarColor() {
		// Black matches the tab 0 style in initMenu, and tab 0 is the starting tab.
		super.setStatusBarColor(getResources().getColor(R.color.black));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		activity = this;
		// Must follow setContentView so the @ViewInject fields and the @OnClick handler find their
		// views.
		ViewUtils.inject(mActivity);
		// The camera app may outlive this activity; the photo file comes back through the state.
		if(savedInstanceState != null && savedInstanceState.getString("outputFile") != null){
			outputFile = new File(savedInstanceState.getString("outputFile"));
			outputUri = Uri.fromFile(outputFile);
		}
		// Runs after injection because it sets the adapter on the injected vp_fragment.
		initElement();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the file path is saved; onCreate rebuilds the Uri from it.
		if(outputFile != null){
			outState.putString("outputFile", outputFile.getPath());
		}
	}
	
	private void initElement() {
		
		// Later calls use user.getId() and user.getUnionCode() without a null check, so a user
		// must already be stored globally.
		user = GlobalValue.ins().getUser();
		
		adapter = new MainFragmentAdapter(getSupportFragmentManager());
		vp_fragment.setAdapter(adapter);
		// The listener updates currentTab and the tab styling when the user swipes between pages.
		vp_fragment.setOnPageChangeListener(new PagerChangeImpl());
		
		fromIntent = getIntent();
		fromIntentType = fromIntent.getStringExtra("fromIntentType");
		
		messageService = new MessageServiceImpl(this);
		studentService = new StudentServiceImpl(this);
		userService = new UserServiceImpl(this);
		chatMsgService = new ChatMsgServiceImpl(this);
		
		// 注册广播接收者
		IntentFilter intentFilter = new IntentFilter();
		// Each action is handled in ChatMsgBroadcastReceiver; refresh_conversation_list is also
		// sent by this class after a conversation is deleted.
		intentFilter.addAction("bind_baby_success");
		intentFilter.addAction("unbind_baby_success");
		intentFilter.addAction("refresh_friend_list_from_network");
		intentFilter.addAction("refresh_friend_list_from_database");
		intentFilter.addAction("refresh_conversation_list");
		intentFilter.addAction("clear_conversation_unread");
		intentFilter.addAction("refresh_friend_apply_list");
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new ChatMsgBroadcastReceiver();
		}
		registerReceiver(mBroadcastReceiver, intentFilter);
		
		// 启动MessageService
		Intent messageServiceIntent = new Intent(this, MessageService.class);
		// Started on every creation of this activity.
		startService(messageServiceIntent);
	}
	
	/**
	 * 刷新所有父级页面的子Fragment
	 */
	private void refreshFragment(int index, String type){
		// A page is refreshed only when it is the current tab or next to it, because with the
		// ViewPager default offscreen limit of 1 only those fragments are kept; e.g. index 0
		// refreshes on tabs 0 and 1 but is skipped on tab 2. instantiateItem hands back the
		// fragment the FragmentPagerAdapter already holds, and the type string such as "1_babys"
		// tells that fragment what to reload.
		if(index == 0){
			if(currentTab == 0 || currentTab == 1)
				((BabyFragment) adapter.instantiateItem(vp_fragment, 0)).refreshFromLocal(type);
		} else if(index == 1){
			if(currentTab == 0 || currentTab == 1 || currentTab == 2){
				((MessageFragment) adapter.instantiateItem(vp_fragment, 1)).refreshFromLocal(type);
			}
		} else if(index == 2){
			if(currentTab == 1 || currentTab == 2){
				((UserFragment) adapter.instantiateItem(vp_fragment, 2)).refreshFromLocal(type);
			}
		}
	}
	
	/**
	 * 从网络更新宝贝列表
	 */
	public void getBabyListFromNetwork(){
		// On success the student service stores the list, pages 0 and 2 reload from local data,
		// and a refresh_baby_list broadcast goes out; failures and timeouts are silent.
		QueryBabyListTask listTask = new QueryBabyListTask(activity, activity, user.getId());
		listTask.setCallback(new BaseTask.CallBack<QueryBabyListResult>() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onSuccess(QueryBabyListResult xhResult) {
				studentService.dealWithGetBabyListResult(xhResult.returnResult);
				refreshFragment(0, "1_babys");
				refreshFragment(2, "3_babys");
				Intent in_con = new Intent();
				in_con.setAction("refresh_baby_list");
				activity.sendBroadcast(in_con);
			}
			@Override
			public void onFail(XhResult xhResult) {
			}
			@Override
			public void onNetworkTimeout() {
			}
		});
		listTask.executeRequest();
	}
	
	@Override
	public void onBackPressed() {
		// Exits only when the previous press was within 2000 ms: presses at t=0 and t=1500 exit,
		// while with t=0 and t=2500 the second press only shows the toast. The very first press
		// never exits.
		boolean isExit = true;
		long now = System.currentTimeMillis();
		if(lastbackTime == 0)
			isExit = false;
		else{
			if(now - lastbackTime > 2000)
				isExit = false;
		}
		// Updated on every press, so each toast starts a new two-second window.
		lastbackTime = now;
		if(isExit)
			super.onBackPressed();
		else
			Config.toast(activity, "再次点击将退出应用。。。");
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// Runs on every focus gain, unlike the guarded blocks below.
			Config.initBaseData(activity);

			/** 首次显示页面时加载 */
			if(!isInitData){
				isInitData = true;
				// New registrants get the data-completion popup; everyone else gets the
				// mobile-binding guide. modifyUserRegistStatus changes the stored user, hence the
				// re-read that follows it.
				if("1".equals(user.getThisIsRegist())){
					userService.modifyUserRegistStatus(user.getId());
					//更新最新user信息
					user = GlobalValue.ins().getUser();
					showAfterRegistTipPop();
				}else{
					showUpdateGuide();
				}
			}
			
			/**检查更新*/
			if(!isHaveCheck){
				isHaveCheck = true;
				// Crash logs are uploaded only from onContinue, that is, after the update check
				// lets the app continue.
				VersionUpdateUtil.checkUpdate(this, this, new VersionUpdateUtil.CallBack() {
					
					@Override
					public void onContinue() {
						//错误日志捕获并上传
						CrashLogUtil.updateCrashLog(activity);
					}
				}, true);
			}
		}
	}
	
	/** 未绑定手机号码时，引导用户绑定手机号码 */
	public void showUpdateGuide(){
		// The guide appears only when the user has no UserThird record of type "sj"; its click
		// opens BindMobileActivity for a result.
		UserThird mobileThird = userService.getUserThird(user.getId(), "sj");
		if(mobileThird == null){
			GuideListener guideListener =  new GuideListener() {
				
				@Override
				public void onGuideClick1(String sourceClass, int guideNum) {
					Intent bindIntent = new Intent(activity, BindMobileActivity.class);
					bindIntent.putExtra("fromIntentType", "from_user_info");
					activity.startActivityForResult(bindIntent, Config.Request.USER_INFO_ACTIVITY.intValue());
				}
			};
			showGuide("MainActivity", findViewById(R.id.pop_container),null, guideListener, false);
		}
	}
	
	@Override
	@OnClick({R.id.rl_community,R.id.rl_common,R.id.rl_me,R.id.rl_classes})
	public void onClick(View v){
		// A tap on the current tab does nothing. Otherwise currentTab is set first, so initMenu
		// styles the new tab and the onPageSelected fired by the pager move finds nothing to
		// change. rl_common has no page and only shows a toast.
		switch ( v.getId() ) {
		case R.id.rl_classes:
			if(currentTab != 0){
				currentTab = 0;
				initMenu();
				showBabyFragment();
			}
			break;
		case R.id.rl_community:
			if(currentTab != 1){
				currentTab = 1;
				initMenu();
				showMessageFragment();
			}
			break;
		case R.id.rl_common:
			Config.toast(this, "尚未开放，请期待。。。");
			break;
		case R.id.rl_me:
			if(currentTab != 2){
				currentTab = 2;
				initMenu();
				showUserFragment();
			}
			break;
		}
	}
	
	public void changeBottom(int tab_num){
		if(currentTab != tab_num){
			vp_fragment.setCurrentItem(tab_num, false) ;
			currentTab = tab_num;
		}
	}
	
	/**
	 * Resets all four tabs to the unselected look, then styles the tab for currentTab and sets the
	 * status bar color: black for tab 0, orange for tabs 1 and 2. rl_common never gets the
	 * selected look.
	 */
	public void initMenu(){
		tv_classes.setTextColor(getResources().getColor(R.color.navigate_word_noselected));
		tv_community.setTextColor(getResources().getColor(R.color.navigate_word_noselected));
		tv_common.setTextColor(getResources().getColor(R.color.navigate_word_noselected));
		tv_me.setTextColor(getResources().getColor(R.color.navigate_word_noselected));
		
		rl_classes.setBackgroundColor(getResources().getColor(R.color.navigate_bg_noselected));
		rl_community.setBackgroundColor(getResources().getColor(R.color.navigate_bg_noselected));
		rl_common.setBackgroundColor(getResources().getColor(R.color.navigate_bg_noselected));
		rl_me.setBackgroundColor(getResources().getColor(R.color.navigate_bg_noselected));
		
		iv_classes.setImageResource(R.drawable.navigate_class_noselected);
		iv_community.setImageResource(R.drawable.navigate_community_noselected);
		iv_common.setImageResource(R.drawable.navigate_common_noselected);
		iv_me.setImageResource(R.drawable.navigate_me_noselected);
		
		if(currentTab == 0){
			mActivity.setStatusBarColor(getResources().getColor(R.color.black));
			rl_classes.setBackgroundColor(getResources().getColor(R.color.navigate_bg_selected));
			tv_classes.setTextColor(getResources().getColor(R.color.navigate_word_selected));
			iv_classes.setImageResource(R.drawable.navigate_class_selected);
		}else if(currentTab == 1){
			mActivity.setStatusBarColor(getResources().getColor(R.color.m_orange));
			rl_community.setBackgroundColor(getResources().getColor(R.color.navigate_bg_selected));
			tv_community.setTextColor(getResources().getColor(R.color.navigate_word_selected));
			iv_community.setImageResource(R.drawable.navigate_community_selected);
		}else if(currentTab == 2){
			mActivity.setStatusBarColor(getResources().getColor(R.color.m_orange));
			rl_me.setBackgroundColor(getResources().getColor(R.color.navigate_bg_selected));
			tv_me.setTextColor(getResources().getColor(R.color.navigate_word_selected));
			iv_me.setImageResource(R.drawable.navigate_me_selected);
		}
	}
	
	public void showBabyFragment(){
		// Skips the pager move while the activity is finishing.
		if(!isFinishing()){
			vp_fragment.setCurrentItem(0, false);
		}
	}
	
	public void showMessageFragment(){
		if(!isFinishing()){
			vp_fragment.setCurrentItem(1, false);
			// Opening the message page clears the badge that the receiver sets.
			iv_tip_community.setVisibility(View.GONE);
		}
	}
	
	public void showUserFragment(){
		if(!isFinishing()){
			vp_fragment.setCurrentItem(2, false);
		}
	}
	
	public class PagerChangeImpl implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Acts only when the position differs, so a tap that onClick has already handled isn't
			// styled twice.
			if(currentTab != position){
				if(position == 0){
					currentTab = 0;
					initMenu();
				} else if(position == 1){
					currentTab = 1;
					initMenu();
				} else if(position == 2){
					currentTab = 2;
					initMenu();
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
	
	/**弹出成长墙拍照或图库选择裁剪的pop*/
	public void showPictureWallPop(){
		// Created once and reused; its callbacks start the chain with the picture-wall request
		// codes.
		if(pictureWallPop == null){
			pictureWallPop = new SelectPicturePopup(this);
			pictureWallPop.setOutsideTouchable(true);
			pictureWallPop.setCallBack(new SelectPicturePopup.CallBack() {
				@Override
				public void onTakePicture() {
					takePictureAndCut(IMAGE_TAKE_CUT_WALL);
				}
				@Override
				public void onSelectPicture() {
					selectPictureAndCut(IMAGE_SELECT_CUT_WALL);
				}
			});
		}
		pictureWallPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.BOTTOM, 0, 0);
	}
	
	/**弹出数据完善提示页面*/
	public void showAfterRegistTipPop(){
		// Created once; its callbacks route photo picking to the tip request codes and the form
		// steps to uploadHeadImg, saveNickname and savePassword.
		if(afterRegistTipPop == null){
			afterRegistTipPop = new AfterRegistTipPop(this);
			afterRegistTipPop.setCallBack(new AfterRegistTipPop.CallBack() {
				@Override
				public void onDismiss() {
				}

				@Override
				public void onTakePicture() {
					takePictureAndCut(IMAGE_TAKE_CUT_TIP);
				}

				@Override
				public void onSelectPicture() {
					selectPictureAndCut(IMAGE_SELECT_CUT_TIP);
				}

				@Override
				public void uploadHead(String path) {
					uploadHeadImg(path);
				}

				@Override
				public void setNickName(String nickName) {
					saveNickname(nickName);
				}

				@Override
				public void setPassword(String password) {
					savePassword(password);
				}

			});
		}
		afterRegistTipPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.TOP, 0, 0);
	}
	
	/**会话列表操作弹窗*/
	public void showConversationListPop(ChatConversation chatConversation){
		// Created once and reused; setChatConversation runs before every show so the popup acts on
		// the conversation just chosen.
		if(conversationListPop == null){
			conversationListPop = new ConversationListPop(MainActivity.this);
			conversationListPop.setOutsideTouchable(true);
			conversationListPop.setCallBack(new ConversationListPop.CallBack() {
				
				@Override
				public void deleteConvasation(ChatConversation _chatConversation) {
					// After the local delete, the broadcast reaches this activity's own receiver
					// too, which refreshes page 1 and may show the badge.
					chatMsgService.deleteConversation(_chatConversation.getBelongUserUnioncode(), _chatConversation.getConversationType(), _chatConversation.getTargetId());
					Intent intent = new Intent();
					intent.setAction("refresh_conversation_list");
					intent.putExtra("conversation_type_name", _chatConversation.getConversationType());
					intent.putExtra("conversation_target_id", _chatConversation.getTargetId());
					activity.sendBroadcast(intent);
				}
			});
		}
		conversationListPop.setChatConversation(chatConversation);
		conversationListPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.CENTER, 0, 0);
	}

	/**
	 * 上传头像
	 * @param path 本地图片路径
	 */
	public void uploadHeadImg(final String path){
		// On success the result is stored, the user re-read, the local image file deleted and the
		// popup moved to its second step; failures and timeouts reset the submitting state and
		// show a toast.
		afterRegistTipPop.setSubmitting(true);
		if(!TextUtils.isEmpty(path)){
			UpdateAccountHeadTask updateTask = new UpdateAccountHeadTask(activity, activity, path);
			updateTask.setCallback(new BaseTask.CallBack<UpdateAccountHeadResult>(){
				@Override
				public void onStart() {}

				@Override
				public void onSuccess(UpdateAccountHeadResult xhResult) {
					afterRegistTipPop.setSubmitting(false);
					userService.dealWith(xhResult.returnResult);
					//更新最新user信息
					user = GlobalValue.ins().getUser();
					
					// 并删除临时目录文件
					FileUtil.deleteFile(path);
					
					afterRegistTipPop.gotoSecond(true);
				}

				@Override
				public void onFail(XhResult xhResult) {
					afterRegistTipPop.setSubmitting(false);
					Config.toast(activity, xhResult.msg);
				}

				@Override
				public void onNetworkTimeout() {
					afterRegistTipPop.setSubmitting(false);
					Config.toast(activity, "请检查网络连接情况");
				}
			});
			updateTask.executeRequest();
		}
	}
	
	/**
	 * 保存昵称
	 */
	public void saveNickname(final String nickname){
		afterRegistTipPop.setSubmitting(true);
		// The request carries a User with only the nickname set; success moves the popup to its
		// third step.
		User modifyUser = new User();
		modifyUser.setNickName(nickname);
		UpdateAccountTask task = new UpdateAccountTask(this, this, modifyUser);
		task.setCallback(new BaseTask.CallBack<UpdateAccountResult>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFail(XhResult xhResult) {
				afterRegistTipPop.setSubmitting(false);
				Config.toast(activity, xhResult.msg);
			}

			@Override
			public void onNetworkTimeout() {
				afterRegistTipPop.setSubmitting(false);
				Config.toast(activity, "请检查网络连接");
			}

			@Override
			public void onSuccess(UpdateAccountResult xhResult) {
				afterRegistTipPop.setSubmitting(false);
				userService.dealWith(xhResult.returnResult);
				//更新最新user信息
				user = GlobalValue.ins().getUser();
				
				afterRegistTipPop.gotoThird(true);
			}
		});
		task.executeRequest();
	}
	
	/** 密码设置 */
	public void savePassword(String password){
		afterRegistTipPop.setSubmitting(true);
		// The third argument is empty and the new password fills both of the last two; success
		// dismisses the popup, ending its steps.
		ModifyPasswordTask modifyTask = new ModifyPasswordTask(activity, this, "", password, password);
		modifyTask.setCallback(new BaseTask.CallBack<ModifyPasswordResult>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ModifyPasswordResult result) {
				afterRegistTipPop.setSubmitting(false);
				userService.dealWith(result.returnResult);
				afterRegistTipPop.dismiss(true);
			}
			
			@Override
			public void onFail(XhResult xhResult) {
				afterRegistTipPop.setSubmitting(false);
				Config.toast(activity, xhResult.msg);
			}
			
			@Override
			public void onNetworkTimeout() {
				afterRegistTipPop.setSubmitting(false);
				Config.toast(activity, "请检查网络");
			}
		});
		modifyTask.executeRequest();
	}
	
	/**开启相机截图*/
	public void takePictureAndCut(int requestCode){
		// Needs mounted external storage. mkdir creates only the last directory level, and the
		// empty file is named by the yyyyMMdd_HHmmss pattern plus ".jpg"; if it can't be created,
		// the camera isn't launched.
		if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
			File dir = new File(FileUtil.getCameraPath());
			if(!dir.exists()){
				dir.mkdir();
			}
			outputFile = new File(FileUtil.getCameraPath(), XhDateUtil.formatTime("yyyyMMdd_HHmmss", new Date()) + ".jpg");
			if(!outputFile.exists()){
				try {
					outputFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			// Both fields must be set before launch because onActivityResult reads them when the
			// camera returns.
			outputUri = Uri.fromFile(outputFile);
			Intent intent = PictureUtil.getTakePictureIntent(outputUri);
			activity.startActivityForResult(intent, requestCode);
		}else{
			Toast.makeText(activity, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}
	
	/**从图库选择图片*/
	public void selectPictureAndCut(int requestCode){
		// PickOnePicActivity returns the chosen file under the "path" extra, which
		// onActivityResult passes to pictureCut.
		Intent intent = new Intent(activity, PickOnePicActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**图片裁剪*/
	public void pictureCut(String path, int requestCode){
		// Wall crops use a 4:3 aspect and tip crops 1:1; any other code sends no aspect extras.
		// The same code returns in onActivityResult to choose what happens to the crop.
		Intent intent = new Intent(activity, CropActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("path", path);
		if(requestCode == IMAGE_CUT_WALL){
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 3);
		}else if(requestCode == IMAGE_CUT_TIP){
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**上传成长墙*/
	public void uploadPictureWall(){
		// Nothing is sent when no crop path exists or when the Message reports empty temp pictures
		// after setTempPictures. On success the service stores the result and page 0 reloads its
		// picture wall.
		if(cropPath != null){
			final Message _message = new Message(activity, user, "", "", "", "6", "", "", null, "1", null, unionCheck);
			_message.setTempPictures(cropPath);
			if(!TextUtils.isEmpty(_message.getTempPictures())){
				AddMessageTask addMessageTask = new AddMessageTask(this, this, _message);
				addMessageTask.setCallback(new BaseTask.CallBack<AddMessageResult>() {
					@Override
					public void onStart() {
					}
					@Override
					public void onSuccess(AddMessageResult xhResult) {
						messageService.dealWithAddMessageResult(xhResult, _message);
						refreshFragment(0, "1_picture_wall");
					}
					@Override
					public void onFail(XhResult xhResult) {
						Config.toast(activity, xhResult.msg);
					}
					@Override
					public void onNetworkTimeout() {
						Config.toast(activity, "网络超时");
					}
				});
				addMessageTask.executeRequest();
			}
		}
	}
	
	/**
	 * 根据二维码返回的值去查询学生信息
	 */
	public void getStudentInfo(String studentCode){
		// On success the student is stored in GlobalValue before BindStudentActivity opens;
		// failures only show a toast.
		GetStudentInfoByQCodeTask qcodeTask = new GetStudentInfoByQCodeTask(this, this, user.getId(), studentCode);
		qcodeTask.setCallback(new BaseTask.CallBack<StudentByQCodeResult>() {

				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(StudentByQCodeResult xhResult) {
					Student student = new Student(xhResult.returnResult);
					GlobalValue.ins().setStudent(student);
					
					Intent bindIntent = new Intent(activity, BindStudentActivity.class);
					activity.startActivity(bindIntent);
				}

				@Override
				public void onFail(XhResult xhResult) {
					Config.toast(activity, xhResult.msg);
				}

				@Override
				public void onNetworkTimeout() {
					Config.toast(activity, "请检查网络连接");
				}
			});
		qcodeTask.executeRequest();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the request code. Camera and gallery results chain into pictureCut, and
		// the crop result either uploads to the wall or sets the popup's head image.
		if(requestCode == Config.Request.USER_FRAGMENT.intValue()){
			if(resultCode == Config.Result.USER_INFO_ACTIVITY.intValue()){
				refreshFragment(2, "3_user_info");
			}else if(resultCode == Config.Result.MODIFY_PASSWORD.intValue()){
				refreshFragment(2, "3_user_info");
			}
		}
		else if(requestCode == IMAGE_TAKE_CUT_WALL || requestCode == IMAGE_TAKE_CUT_TIP){//拍照完成
			if(resultCode == RESULT_OK){
				// outputFile and outputUri come from takePictureAndCut or, after recreation, from
				// the saved state.
				PictureUtil.dealWithTakePicture(activity, outputUri);
				// 等待2秒后再读取拍摄的图片
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				PictureUtil.getTakePictureUriInMedia(activity, outputFile);
				// The take code decides the crop code, and with it the aspect and what happens
				// after the crop.
				if(requestCode == IMAGE_TAKE_CUT_WALL){//拍照设置成长墙
					pictureCut(outputFile.getPath(),IMAGE_CUT_WALL);
				}else{//拍照设置完善资料头像
					pictureCut(outputFile.getPath(),IMAGE_CUT_TIP);
				}
			}else{
				// A cancelled camera leaves the empty file made before launch, so it is deleted
				// here.
				if(outputFile != null){
					FileUtil.deleteFile(outputFile.getAbsolutePath());
					outputFile = null;
				}
				outputUri = null;
			}
		}
		else if(requestCode == IMAGE_SELECT_CUT_WALL || requestCode == IMAGE_SELECT_CUT_TIP){//选择图库图片完成
			if(resultCode == RESULT_OK){
				if(requestCode == IMAGE_SELECT_CUT_WALL){
					pictureCut(data.getStringExtra("path"),IMAGE_CUT_WALL);
				}else if(requestCode == IMAGE_SELECT_CUT_TIP){
					pictureCut(data.getStringExtra("path"),IMAGE_CUT_TIP);
				}
			}
		}
		else if(requestCode == IMAGE_CUT_WALL || requestCode == IMAGE_CUT_TIP){//裁剪完成
			if(resultCode == RESULT_OK){
				if(data != null){
					cropPath = data.getStringExtra("data");
					if(requestCode == IMAGE_CUT_WALL){
						// A new value is made for every wall upload, just before uploadPictureWall
						// reads it.
						unionCheck = StringUtil.getUnicodeCheck(activity);
						uploadPictureWall();
					}else if(requestCode == IMAGE_CUT_TIP){
						// The tip chain only shows the crop in the popup; the upload waits for the
						// popup's uploadHead callback.
						afterRegistTipPop.setUserImg(cropPath);
					}
				}
			}
		}
		else if(requestCode == Config.Request.BABY_FRAGMENT_Q.intValue()){
			if (resultCode == RESULT_OK) {
				// 处理扫描结果
				Bundle bundle = data.getExtras();
				// The scanner returns its text under the "result" extra.
				String scanResult = bundle.getString("result");
				getStudentInfo(scanResult);
			}
		}
		else if(requestCode == Config.Request.FRIEND_APPLY_LIST_ACTIVITY.intValue()){
			if(resultCode == Config.Result.FRIEND_APPLY_LIST_ACTIVITY.intValue()){
				refreshFragment(1, "2_clear_new_friend_apply");
			}
		}
		else if(requestCode == Config.Request.TASK_ACTIVITY.intValue()){
			if(resultCode == Config.Result.GO_TO_CHAT.intValue()){
				showMessageFragment();
			}
		}
	}
	
	/**
	 * Network reload on bind or unbind; every other action refreshes page 1 from local data.
	 * Conversation and friend-apply updates also show the badge while tab 1 isn't current.
	 */
	private class ChatMsgBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("bind_baby_success")){
				getBabyListFromNetwork();
			}
			else if(action.equals("unbind_baby_success")){
				getBabyListFromNetwork();
			}
			else if(action.equals("refresh_friend_list_from_network")){
				refreshFragment(1, "2_friends_from_net");
			}
			else if(action.equals("refresh_friend_list_from_database")){
				refreshFragment(1, "2_friends");
			}
			else if(action.equals("refresh_conversation_list")){
				refreshFragment(1, "2_conversations");
				if(currentTab != 1){
					iv_tip_community.setVisibility(View.VISIBLE);
				}
			}
			else if(action.equals("clear_conversation_unread")){
				String conversationTypeName = intent.getStringExtra("conversation_type_name");
				String conversationTargetId = intent.getStringExtra("conversation_target_id");
				// The unread count is cleared in storage first so the refresh that follows reads
				// the new count.
				chatMsgService.clearConversationUnreadCount(user.getUnionCode(), conversationTypeName, conversationTargetId);
				refreshFragment(1, "2_conversations");
			}
			else if(action.equals("refresh_friend_apply_list")){
				refreshFragment(1, "2_new_friend_apply");
				if(currentTab != 1){
					iv_tip_community.setVisibility(View.VISIBLE);
				}
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initElement.
		if(mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
