/*
 * Shows and edits the signed-in user's profile: avatar, nickname, login name, and whether mobile,
 * QQ and WeChat are bound, read from the GlobalValue user and IUserService third-party records.
 * Clicks either start sub-activities for a result or send server tasks. Their results come back
 * through onActivityResult or task callbacks, which refresh the cached UserThird fields and then
 * call getUserInfo with a type string that repaints only the affected views. Changing the avatar
 * is a chain: camera or picker, then CropActivity, then upload, with outputFile and outputUri
 * carrying the camera file across the camera round trip. QQ and WeChat binding first runs ShareSDK
 * authorization, whose onComplete sends the platform user id to the server.
 */
package com.xh.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.util.PictureUtil;
import com.xh.common.util.XhBitmapUtil;
import com.xh.common.util.XhDateUtil;
import com.xh.home.R;
import com.xh.home.bean.User;
import com.xh.home.bean.UserThird;
import com.xh.home.http.AccountThirdBindTask;
import com.xh.home.http.ThirdUnbindTask;
import com.xh.home.http.UpdateAccountHeadTask;
import com.xh.home.model.AccountThirdBindResult;
import com.xh.home.model.ThirdUnbindResult;
import com.xh.home.model.UpdateAccountHeadResult;
import com.xh.home.pop.AttentionPop;
import com.xh.home.pop.SelectPicturePopup;
import com.xh.home.service.IUserService;
import com.xh.home.service.impl.UserServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.FileUtil;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;
import com.xh.home.util.ThirdUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

/**
 * 用户信息主界面
 */
public class UserInfoActivity extends AbstractActivity implements View.OnClickListener {

	/**
	 * Request codes for the avatar chain: take (2) or select (3) leads to crop (4), whose result
	 * starts the upload. onActivityResult tests these before Config.Request.USER_INFO_ACTIVITY in
	 * one if-chain, so a clash in values would route those results to the image branches.
	 */
	private static final int IMAGE_CUT = 4;
	private static final int IMAGE_SELECT_CUT = 3;
	private static final int IMAGE_TAKE_CUT = 2;
	
	private ImageView iv_goback;
	private ImageView iv_head;
	private TextView tv_nickname;
	private RelativeLayout rl_nickname;
	private TextView tv_name;
	private TextView tv_name_tag;
	private RelativeLayout rl_name;
	private RelativeLayout rl_qrcode;
	private TextView tv_bind_mobile;
	private Button btn_bind_mobile;
	private Button btn_bind_qq;
	private Button btn_bind_wechat;
	private RelativeLayout rl_modify_password;
	
	/**
	 * Alias of this, set in initElement, used as the Context for intents, toasts and tasks inside
	 * the anonymous callbacks.
	 */
	private AbstractActivity activity;
	/**
	 * Snapshot of the GlobalValue user; getUserInfo reads it again after each server change so
	 * views show the stored copy.
	 */
	private User user;
	private BitmapUtils bitmapUtils;
	
	/**
	 * Cached binding records, where null means unbound; this decides each button's label and
	 * whether a click binds or unbinds. They are not refreshed on their own, so every bind or
	 * unbind path reads them again from userService.
	 */
	private UserThird qqThird;
	private UserThird wechatThird;
	private UserThird mobileThird;
	
	private SelectPicturePopup selectPicturePopup;
	/**
	 * Set by takePictureAndCut just before the camera starts and cleared in the IMAGE_TAKE_CUT
	 * branch of onActivityResult; they only live across that one round trip.
	 */
	private File outputFile;
	private Uri outputUri;
	
	private IUserService userService;
	
	/**
	 * Created lazily, shown while an unbind request runs and dismissed by each thirdUnbind
	 * callback.
	 */
	private AttentionPop attentionPop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initElement();
	}
	
	/**
	 * With no user in GlobalValue, only logout() runs; views, bitmapUtils and userService stay
	 * null on that path, and the rest of the class reads them without checks.
	 */
	private void initElement() {
		activity = this;
		
		user = GlobalValue.ins().getUser();
		if(user == null) {
			logout();
		}else {
			bitmapUtils = new BitmapUtils(activity);
			userService = new UserServiceImpl(activity);
			
			iv_goback = (ImageView) findViewById(R.id.iv_goback);
			iv_goback.setOnClickListener(this);
			iv_head = (ImageView) findViewById(R.id.iv_head);
			iv_head.setOnClickListener(this);
			tv_nickname = (TextView) findViewById(R.id.tv_nickname);
			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_name_tag = (TextView) findViewById(R.id.tv_name_tag);
			rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
			rl_nickname.setOnClickListener(this);
			rl_name = (RelativeLayout) findViewById(R.id.rl_name);
			rl_name.setOnClickListener(this);
			rl_qrcode = (RelativeLayout) findViewById(R.id.rl_qrcode);
			rl_qrcode.setOnClickListener(this);
			rl_modify_password = (RelativeLayout) findViewById(R.id.rl_modify_password);
			rl_modify_password.setOnClickListener(this);
			tv_bind_mobile = (TextView) findViewById(R.id.tv_bind_mobile);
			btn_bind_mobile = (Button) findViewById(R.id.btn_bind_mobile);
			btn_bind_mobile.setOnClickListener(this);
			btn_bind_qq = (Button) findViewById(R.id.btn_bind_qq);
			btn_bind_qq.setOnClickListener(this);
			btn_bind_wechat = (Button) findViewById(R.id.btn_bind_wechat);
			btn_bind_wechat.setOnClickListener(this);
			
			// Each lookup is keyed by user id and a type code; a null result marks that channel as
			// unbound.
			qqThird = userService.getUserThird(user.getId(), "qq");
			wechatThird = userService.getUserThird(user.getId(), "wx");
			mobileThird = userService.getUserThird(user.getId(), "sj");
			
			tv_nickname.setText(user.getNickName());
			tv_name.setText(user.getName());
			//如果该用户的登录名没改过，则显示“可修改”
			if("0".equals(user.getIsChanged())) {
				tv_name_tag.setVisibility(View.VISIBLE);
			}else {
				tv_name_tag.setVisibility(View.INVISIBLE);
			}
			// Loads the large avatar image under HttpUrl.FILE_HEAD into iv_head through the shared
			// bitmapUtils.
			XhBitmapUtil.displayImage(bitmapUtils, iv_head, HttpUrl.FILE_HEAD, user.getImageLargePath());
			// These must run after the three lookups above, because they branch on the cached
			// UserThird fields.
			initIsBindMobile();
			initIsBindQQ();
			initIsBindWechat();
		}
	}
	
	/**
	 * Reads the user from GlobalValue again, then repaints only the part named by type; an unknown
	 * type just updates the user field. The bind types do not query userService, so callers must
	 * refresh the cached field first, as thirdBind does by setting qqThird before calling this
	 * with "initIsBindQQ".
	 */
	public void getUserInfo(String type) {
		
		user = GlobalValue.ins().getUser();
		if("updateUserHead".equals(type)) {
			XhBitmapUtil.displayImage(bitmapUtils, iv_head, HttpUrl.FILE_HEAD, user.getImageLargePath());
		}else if("initIsBindMobile".equals(type)) {
			initIsBindMobile();
		}else if("modifyUserNickname".equals(type)) {
			tv_nickname.setText(user.getNickName());
		}else if("modifyUsername".equals(type)) {
			tv_name.setText(user.getName());
			//如果该用户的登录名没改过，则显示“可修改”
			if("0".equals(user.getIsChanged())) {
				tv_name_tag.setVisibility(View.VISIBLE);
			}else {
				tv_name_tag.setVisibility(View.INVISIBLE);
			}
		}else if("initIsBindQQ".equals(type)) {
			initIsBindQQ();
		}else if("initIsBindWechat".equals(type)) {
			initIsBindWechat();
		}
	}
	
	/**
	 * When bound, the label shows the record's openId in place of the fixed text and the button
	 * takes the unbind style; onClick reads the same field to choose the bind or unbind activity.
	 */
	public void initIsBindMobile(){
		if(mobileThird == null) {
			tv_bind_mobile.setText("手机");
			btn_bind_mobile.setText("绑定");
			btn_bind_mobile.setBackgroundResource(R.drawable.btn_cus_green_corner_selector);
		}else {
			tv_bind_mobile.setText(mobileThird.getOpenId());
			btn_bind_mobile.setText("取消绑定");
			btn_bind_mobile.setBackgroundResource(R.drawable.btn_unbind_selector);
		}
	}
	public void initIsBindQQ(){
		if(qqThird == null) {
			btn_bind_qq.setText("绑定");
			btn_bind_qq.setBackgroundResource(R.drawable.btn_cus_green_corner_selector);
		}else {
			btn_bind_qq.setText("取消绑定");
			btn_bind_qq.setBackgroundResource(R.drawable.btn_unbind_selector);
		}
	}
	public void initIsBindWechat(){
		if(wechatThird == null) {
			btn_bind_wechat.setText("绑定");
			btn_bind_wechat.setBackgroundResource(R.drawable.btn_cus_green_corner_selector);
		}else {
			btn_bind_wechat.setText("取消绑定");
			btn_bind_wechat.setBackgroundResource(R.drawable.btn_unbind_selector);
		}
	}
	
	/**
	 * The popup is built once and reused; its callback sends the user to the camera or the picker,
	 * and it is anchored at the bottom of pop_container.
	 */
	public void showPicture() {
		if(selectPicturePopup == null) {
			selectPicturePopup = new SelectPicturePopup(this);
			selectPicturePopup.setOutsideTouchable(true);
			selectPicturePopup.setCallBack(new SelectPicturePopup.CallBack() {
				
				@Override
				public void onTakePicture() {
					takePictureAndCut();
				}
				
				@Override
				public void onSelectPicture() {
					selectPictureAndCut();
				}
			});
		}
		selectPicturePopup.showAtLocation((View) findViewById(R.id.pop_container), Gravity.BOTTOM, 0, 0);
	}
	
	public void takePictureAndCut() {
		// Runs only when external storage is mounted; otherwise it shows a toast and nothing is
		// launched.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File parent = new File(FileUtil.getCameraPath());
			if(!parent.exists()) {
				// mkdir creates only the last directory level of the camera path.
				parent.mkdir();
			}
			//当前时间作为照片名，存入SD卡中
			outputFile = new File(FileUtil.getCameraPath(), XhDateUtil.formatTime("yyyyMMdd_HHmmss", new Date())+".jpg");
			if(!outputFile.exists()) {
				try {
					// If the file cannot be created, the method returns and the camera is not
					// started.
					outputFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			//将File格式文件转为Uri格式
			outputUri = Uri.fromFile(outputFile);
			Intent intent = PictureUtil.getTakePictureIntent(outputUri);
			// The result arrives in onActivityResult under IMAGE_TAKE_CUT, which needs outputFile
			// and outputUri still set.
			startActivityForResult(intent, IMAGE_TAKE_CUT);
		}else {
			Toast.makeText(activity, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}
	
	public void selectPictureAndCut() {
		// The picker's result comes back under IMAGE_SELECT_CUT, and onActivityResult reads the
		// chosen file from its "path" extra.
		Intent intent = new Intent(activity, PickOnePicActivity.class);
		activity.startActivityForResult(intent, IMAGE_SELECT_CUT);
	}
	
	public void pictureCut(String path) {
		// Asks CropActivity for a square crop (aspectX and aspectY both 1) of the given file with
		// type 0; the cropped file's path returns under IMAGE_CUT in the "data" extra.
		Intent intent = new Intent(activity, CropActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("path", path);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		activity.startActivityForResult(intent, IMAGE_CUT);
	}
	
	/**
	 * A null or empty path does nothing. On success dealWith stores the server result before
	 * getUserInfo reads the user again, so the new avatar path is what gets shown, and the local
	 * cropped file is deleted. On failure or timeout the file is kept and only a toast appears.
	 */
	public void uploadHead(final String path) {
		if(!TextUtils.isEmpty(path)) {
			UpdateAccountHeadTask updateTask = new UpdateAccountHeadTask(activity, activity, path);
			updateTask.setCallback(new BaseTask.CallBack<UpdateAccountHeadResult>() {

				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(UpdateAccountHeadResult xhResult) {
					userService.dealWith(xhResult.returnResult);
					FileUtil.deleteFile(path);
					getUserInfo("updateUserHead");
					
				}

				@Override
				public void onFail(XhResult xhResult) {
					Config.toast(activity, xhResult.msg);
					
				}

				@Override
				public void onNetworkTimeout() {
					Config.toast(activity, "请检查网络连接情况");
					
				}
			});
			updateTask.executeRequest();
		}
	}
	
	/**
	 * 向服务器发送第三方授权信息
	 * @param openId  openId
	 * @param accountId 账号
	 * @param type 第三方授权类型
	 */
	private void thirdBind(String openId,String accountId,final String type) {
		// On success the server result is stored, then the cache matching type is read again:
		// QQ.NAME refreshes qqThird and Wechat.NAME refreshes wechatThird. Any other type updates
		// no button but still shows the success toast.
		AccountThirdBindTask task = new AccountThirdBindTask(this, this, openId, accountId, type);
		task.setCallback(new BaseTask.CallBack<AccountThirdBindResult>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(AccountThirdBindResult xhResult) {
				userService.dealWith(xhResult.returnResult);
				if(QQ.NAME.equals(type)) {
					qqThird = userService.getUserThird(user.getId(), "qq");
					getUserInfo("initIsBindQQ");
				}else if(Wechat.NAME.equals(type)) {
					wechatThird = userService.getUserThird(user.getId(), "wx");
					getUserInfo("initIsBindWechat");
				}
				Config.toast(activity, "绑定成功");
			}

			@Override
			public void onFail(XhResult xhResult) {
				Config.toast(activity, xhResult.msg);
			}

			@Override
			public void onNetworkTimeout() {
				Config.toast(activity, "网络连接超时");
			}
		});
		task.executeRequest();
	}
	
	/**
	 * 向服务器发送解绑第三方授权信息
	 * @param openId  openId
	 * @param accountId 账号
	 * @param type 第三方授权类型
	 */
	private void thirdUnbind(String openId,String accountId,final String type) {
		// Same shape as thirdBind, but each of the three callbacks also dismisses the attention
		// popup that onClick shows for the unbind.
		ThirdUnbindTask task = new ThirdUnbindTask(this, this, openId, accountId, type);
		task.setCallback(new BaseTask.CallBack<ThirdUnbindResult>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(ThirdUnbindResult xhResult) {
				userService.dealWith(xhResult.returnResult);
				hiddenAttentionPop();
				if(QQ.NAME.equals(type)) {
					qqThird = userService.getUserThird(user.getId(), "qq");
					getUserInfo("initIsBindQQ");
				}else if(Wechat.NAME.equals(type)) {
					wechatThird = userService.getUserThird(user.getId(), "wx");
					getUserInfo("initIsBindWechat");
				}
				Config.toast(activity, "解绑成功");
			}

			@Override
			public void onFail(XhResult xhResult) {
				Config.toast(activity, xhResult.msg);
				hiddenAttentionPop();
			}

			@Override
			public void onNetworkTimeout() {
				Config.toast(activity, "网络连接超时");
				hiddenAttentionPop();
			}
		});
		task.executeRequest();
	}
	
	/**
	 * Only delegates to AbstractActivity; no local state changes on a cancelled authorization.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		super.onCancel(platform, action);
	}
	
	/**
	 * Only delegates to AbstractActivity; a failed authorization leaves the bind buttons as they
	 * were.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		super.onError(platform, action, t);
	}
	
	/**
	 * Only a user-info action with a non-null result starts binding. The openId comes from the
	 * PlatformDb user id and the type from its platform name, which thirdBind compares with
	 * QQ.NAME and Wechat.NAME.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		super.onComplete(platform, action, res);
		if(action == Platform.ACTION_USER_INFOR) {
			if(res != null) {
				PlatformDb db = platform.getDb();
				String openId = db.getUserId(); 	//用户第三方ID
				String type = db.getPlatformNname();
				thirdBind(openId,user.getId(),type);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id. The login-name row opens its editor only while isChanged is
		// "0", the same rule that shows the name tag.
		if(v.getId() == iv_goback.getId()) {
			finish();
		}else if(v.getId() == iv_head.getId()) {
			showPicture();
		}else if(v.getId() == rl_nickname.getId()) {
			Intent intent = new Intent(activity , ModifyUserNickActivity.class);
			activity.startActivityForResult(intent, Config.Request.USER_INFO_ACTIVITY);
		}else if(v.getId() == rl_name.getId()) {
			if("0".equals(user.getIsChanged())) {
				Intent intent = new Intent(activity , ModifyUsernameActivity.class);
				activity.startActivityForResult(intent, Config.Request.USER_INFO_ACTIVITY);
			}
		}else if(v.getId() == rl_qrcode.getId()) {
			Intent intent = new Intent(activity , UserQrcodeActivity.class);
			activity.startActivity(intent);
		}else if(v.getId() == btn_bind_mobile.getId()) {
			if(mobileThird == null) {
				Intent intent = new Intent(activity , BindMobileActivity.class);
				intent.putExtra("fromIntentType", "from_user_info");
				activity.startActivityForResult(intent, Config.Request.USER_INFO_ACTIVITY);
			}else {
				Intent intent = new Intent(activity , UnbindMobileActivity.class);
				activity.startActivityForResult(intent, Config.Request.USER_INFO_ACTIVITY);
			}
		}else if(v.getId() == btn_bind_qq.getId()) {
			if(qqThird == null) {
				// An unbound QQ starts SSO authorization with this activity as listener; the
				// result arrives in onComplete.
				ThirdUtil.authorizeSSO(ShareSDK.getPlatform(this, QQ.NAME),this);
			}else {
				thirdUnbind(qqThird.getOpenId(),user.getId(),QQ.NAME);
				// The popup is shown after the request is sent; the thirdUnbind callbacks dismiss
				// it.
				showAttentionPop("解绑中，请稍后...");
			}
		}else if(v.getId() == btn_bind_wechat.getId()) {
			if(wechatThird == null) {
				ThirdUtil.authorizeSSO(ShareSDK.getPlatform(this, Wechat.NAME),this);
			}else {
				thirdUnbind(wechatThird.getOpenId(),user.getId(),Wechat.NAME);
				showAttentionPop("解绑中，请稍后...");
			}
		}else if(v.getId() == rl_modify_password.getId()){
			Intent intent = new Intent(activity , ModifyPasswordActivity.class);
			activity.startActivityForResult(intent, Config.Request.USER_INFO_ACTIVITY);
		}
	}
	
	@Override
	public void finish() {
		// Every exit through finish, the back arrow included, returns USER_INFO_ACTIVITY as the
		// result code to the caller.
		setResult(Config.Result.USER_INFO_ACTIVITY);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Image request codes are checked first; all sub-activity screens share
		// Config.Request.USER_INFO_ACTIVITY and are told apart by resultCode.
		if(requestCode == IMAGE_TAKE_CUT) {
			if(resultCode == RESULT_OK) {
				//1.通知系统媒体库更新
				PictureUtil.dealWithTakePicture(activity, outputUri);
				//等2秒，让媒体库先搜索到这张照片
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//2.根据File获取uri
				PictureUtil.getTakePictureUriInMedia(activity, outputFile);
				//3.与图片裁剪相结合
				String path = outputFile.getPath();
				// The path is kept in a local before the fields are cleared; the photo file itself
				// stays on disk for cropping.
				outputFile = null;
				outputUri = null;
				pictureCut(path);
			}else {
				//如果没有拍照，将保存图片SD卡中的File删除
				if(outputFile != null) {
					FileUtil.deleteFile(outputFile.getAbsolutePath());
					outputFile = null;
				}
				outputUri = null;
			}
		}else if(requestCode == IMAGE_SELECT_CUT) {
			if(resultCode == RESULT_OK) {
				pictureCut(data.getStringExtra("path"));
			}
			
		}else if(requestCode == IMAGE_CUT) {
			// A crop result needs non-null data because the cropped path is read from its "data"
			// extra.
			if(resultCode == RESULT_OK && data != null) {
				String path = data.getStringExtra("data");
				//向服务器请求修改头像
				uploadHead(path);
			}
		}else if(requestCode == Config.Request.USER_INFO_ACTIVITY) {
			if(resultCode == Config.Result.MODIFY_USER_NICKNAME) {
				getUserInfo("modifyUserNickname");
			}else if(resultCode == Config.Result.MODIFY_USER_NAME) {
				getUserInfo("modifyUsername");
			}else if(resultCode == Config.Result.BIND_MOBILE){
				Config.toast(activity, "绑定成功");
				// Mobile bind and unbind read mobileThird again before the repaint, since
				// getUserInfo does not query userService.
				mobileThird = userService.getUserThird(user.getId(), "sj");
				getUserInfo("initIsBindMobile");
			}else if(resultCode == Config.Result.UNBIND_MOBILE){
				Config.toast(activity, "解绑成功");
				mobileThird = userService.getUserThird(user.getId(), "sj");
				getUserInfo("initIsBindMobile");
			}else if(resultCode == Config.Result.MODIFY_PASSWORD) {
				Config.toast(activity, "密码修改成功");
			}
		}
	}
	
	/**
	 * The first call creates the popup; later calls call setCanDismiss(false) on the reused
	 * instance before setting the message. It is anchored at the center of pop_container.
	 */
	public void showAttentionPop(String msg) {
		if(attentionPop == null) {
			attentionPop = new AttentionPop(this);
		}else {
			attentionPop.setCanDismiss(false);
		}
		attentionPop.setAttentionMsg(msg);
		attentionPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.CENTER, 0, 0);
	}
	
	public void hiddenAttentionPop() {
		// Does nothing if the popup was never created.
		if(attentionPop != null) {
			attentionPop.dismiss(true);
		}
	}
	
}
