/*
 * Holds process-wide state and helpers shared across screens: screen metrics measured once from
 * the first Activity passed to initBaseData, a picture selection kept both in a list and in an
 * id-keyed map, and navigation helpers that restart the task at the main or login screen.
 * initGlobalData and dealBeforeLogout bracket a session. The first stores the user and token in
 * GlobalValue and preferences and starts push. The second clears those, the database and local
 * files, then stops push and the Rongyun connection. Nested classes hold preference file names,
 * preference keys, and request, result and dialog codes.
 */
package com.xh.home.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.xh.home.activity.LoginActivity;
import com.xh.home.activity.MainActivity;
import com.xh.home.bean.User;
import com.xh.home.bean.XhPicture;
import com.xh.home.service.IUserService;
import com.xh.home.service.SharedPreferenceService;
import com.xh.home.service.impl.UserServiceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置信息
 * 初始化基本信息，如手机屏幕大小等
 */
public class Config {
	
	/**
	 * Pixel size of the default display, set by initBaseData and zero until it runs.
	 */
	public static int width = 0;
	public static int height = 0;
	/**
	 * Truncated to an int, so a density of 1.5 becomes 1 and 2.75 becomes 2.
	 */
	public static int density = 1;
	/**
	 * Guards initBaseData so metrics are measured only on the first call in the process.
	 */
	public static boolean isInitConfig = false;
	
	//可显示View区域上边高度，去除电池栏
	public static int topHeight = 0;
	//可显示View区域下边高度
	public static int bottomHeight = 0;
	
	//可选择图片的限制数量
	public static Integer PICTURE_LIMIT_COUNT = 9;
	
	/**
	 * Ordered view of the current selection. selectedPictureMap indexes the same pictures by id,
	 * and the synchronized methods below change both together.
	 */
	public static List<XhPicture> selectedPictureList = new ArrayList<XhPicture>();
	public static Map<Long,XhPicture> selectedPictureMap = new HashMap<Long, XhPicture>();
	
	public static void initBaseData(Activity activity){
		// The flag is set before measuring, so later calls from any Activity return at once, even
		// if the window size has changed.
		if( ! isInitConfig){
			isInitConfig = true;
			
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
			
			width = dm.widthPixels;
			height = dm.heightPixels;
			density = (int) dm.density;
			
			Rect frame = new Rect();
			// The visible frame excludes system bars. frame.top is the status bar height, and a
			// height of 1920 with frame.bottom 1800 gives a bottomHeight of 120.
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			//获取状态栏高度
			topHeight = frame.top;
			//获取底部栏高度
			bottomHeight = height - frame.bottom;
			LogUtil.i("分辨率:"+dm.widthPixels+" * "+dm.heightPixels+",density:"+dm.density
					+",scaledDensity:"+dm.scaledDensity+",dpi:"+dm.densityDpi);
			
			LogUtil.i("分辨率:topHeight："+topHeight+",bottomHeight: "+bottomHeight);
		}
	}
	
	public static synchronized void addSelectedPicture(XhPicture picture){
		// Membership is decided by id, so adding a second object whose id is already selected
		// changes nothing.
		if( ! selectedPictureMap.containsKey(picture.getId())){
			picture.setSelected(true);
			selectedPictureList.add(picture);
			selectedPictureMap.put(picture.getId(), picture);
		}
	}
	
	public static synchronized void deleteSelectedPicture(XhPicture picture){
		if(selectedPictureMap.containsKey(picture.getId())){
			picture.setSelected(false);
			// The list removal relies on XhPicture equality, while the map removal is by id.
			selectedPictureList.remove(picture);
			selectedPictureMap.remove(Long.valueOf(picture.getId()));
		}
	}
	
	public static synchronized void clearSelectedPicture(){
		// Flags are reset on each picture before the collections are emptied, so pictures held
		// elsewhere no longer read as selected.
		for (XhPicture picture : selectedPictureList) {
			picture.setSelected(false);
		}
		
		selectedPictureList.clear();
		selectedPictureMap.clear();
	}
	
	
	
	public static void doInstall(Activity activity, String url) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// url is a local file path, opened with the Android package MIME type so the system
		// installer handles it.
		installIntent.setDataAndType(Uri.fromFile(new File(url)),"application/vnd.android.package-archive");
		activity.startActivity(installIntent);
	}
	
	public static void gotoMain(Activity activity,String fromIntentType){
		Intent mainIntent = new Intent(activity,MainActivity.class);
		// CLEAR_TASK together with NEW_TASK empties the back stack, so MainActivity becomes the
		// only screen, and the caller is finished afterward.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if( ! TextUtils.isEmpty(fromIntentType)){
			// The extra is put only when it is non-empty, so a receiver finds it absent rather
			// than empty.
			mainIntent.putExtra("fromIntentType", fromIntentType);
		}
		activity.startActivity(mainIntent);
		activity.finish();
	}
	
	
	public static void gotoLogin(Activity activity){
		//断开融云连接
		RongyunUtil.disconnect();
		
		//跳转到登录页面
		Intent loginIntent = new Intent(activity,LoginActivity.class);
		// Same task reset as gotoMain, leaving login as the only screen once the Rongyun
		// connection is closed.
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(loginIntent);
		activity.finish();
	}
		
	/**
	 * Ends a session begun by initGlobalData. The token and user id are overwritten with empty
	 * strings and the attendance preference file is cleared. Cached globals, database tables,
	 * offline files, the push service and the Rongyun connection follow. The method does no
	 * navigation itself.
	 */
	public static void dealBeforeLogout(Activity activity, SharedPreferenceService spService){
		//退出登录前，清除登录信息和签到缓存
		spService.saveStringMessage(SpName.DEFAULT, SpKeyDefalut.TOKEN, "");
		spService.saveStringMessage(SpName.DEFAULT, SpKeyDefalut.USER_ID, "");
		spService.clear(SpName.STU_ATTE);
		
		GlobalValue.ins().clearAll();
		
		//清空数据
		IUserService userService = new UserServiceImpl(activity);
		// Only the tables listed by DBProperties.getClearClass are emptied.
		userService.clearDatabase();
		
		//清除离线文件
		FileUtil.deleteFile(FileUtil.getLocalFileRootPath());
		
		//退出个推系统
		PushManager.getInstance().stopService(activity.getApplicationContext());
		
		//退出融云连接
		RongyunUtil.disconnect();
	}
	
	/**
	 * Called by UserServiceImpl.dealWith after the user is saved; user must be non-null, since its
	 * id and rc token are read.
	 */
	public static void initGlobalData(Activity activity,User user, String token){
		//设置结果
		GlobalValue.ins().setUser(user);
		GlobalValue.ins().setToken(token);
		
		//启动个推系统
		PushManager.getInstance().initialize(activity.getApplicationContext());
		
		//保存基本信息
		SharedPreferenceService spService = new SharedPreferenceService(activity);
		spService.saveStringMessage(SpName.DEFAULT, SpKeyDefalut.TOKEN, token);
		spService.saveStringMessage(SpName.DEFAULT, SpKeyDefalut.USER_ID, user.getId());
		spService.saveStringMessage(SpName.DEFAULT, SpKeyDefalut.RC_TOKEN, user.getRcToken());
	}
	
	
	
	
	
	
	
	public static void toast(Activity activity, String value) {
		Toast.makeText(activity, value, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 获取当前进程的名字
	 */
	public static String getCurProcessName(Context context) {
		// Compares each running process with this process id and returns null if no entry matches.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
	
	
	/**
	 * Preference file names. DEFAULT receives the session keys, and STU_ATTE is cleared wholesale
	 * on logout.
	 */
	public static class SpName{
		public static final String DEFAULT = "xh_homeschool_home";
		public static final String STU_ATTE = "xh_homeschool_home_stuatte";
	}
	
	/**
	 * Keys in SpName.DEFAULT. initGlobalData writes TOKEN, USER_ID and RC_TOKEN, dealBeforeLogout
	 * blanks the first two, and CrashLogUtil keeps CRASH_NAME.
	 */
	public static class SpKeyDefalut{
		public static final String USER_ID = "userId";
		public static final String TOKEN = "token";
		public static final String RC_TOKEN = "rc_token";
		public static final String DEVICE_ID = "deviceId";
		
		public static final String GUIDE_VERSION = "guide_version";
		
		public static final String IS_HAS_NEW_FRIEND_APPLY = "is_has_new_friend_apply";
		public static final String IS_FIRST_INSTALL = "is_first_install";//是否是第一次安装
		
		public static final String NEXT_NOTICE_ID = "next_notice_id";//下次通知的ID
		public static final String CRASH_NAME = "crash_name";//上一个异常文件名
		public static final String ISNOT_SHOW_ATTENOTICE = "is_not_show_attenotice";//不再显示签到信息
		public static final String ISNOT_SHOW_ANNOUNCEMENT = "is_not_show_announcement";//不再显示公告信息
		public static final String SHOW_WELCOMEGUIDE_VERSION = "show_welcomeguide_version";
		
		
		public static class SystemSettings{
			public static final String IS_MESSAGE_MUTE = "is_message_mute";//是否打开静音
			public static final String IS_MESSAGE_SHOCK = "is_message_shock";//是否打开震动
			public static final String IS_ALLOW_REMIND = "is_allow_remind";//是否允许应用通知
		}
	}
	
	public static class SpKeyStuAtte{
		public static final String LAST_QUERY_DATE= "last_query_date_";
		
	}
	
	public static class DialogId{
		public static final int ID_DOWNLOG_APK = 0x01;
		public static final int ID_VERSION_UPDATE = 0x02;
		public static final int ID_VERSION_UPDATE_OR_NO = 0x03;
	}
	
	
	public static class Result{
		public static final Integer SELECT_PICTURE = 0x01;
		public static final Integer DETAIL_PICTURE = 0x02;
		public static final Integer BIND_MOBILE = 0x03;
		public static final Integer MODIFY_PASSWORD = 0x04;
		public static final Integer UNBIND_MOBILE = 0x05;
		public static final Integer MODIFY_USER_NICKNAME = 0x06;
		public static final Integer MESSAGE_INFO = 0x07;
		public static final Integer USER_INFO_ACTIVITY = 0x08;
		public static final Integer GET_PASSWORD_ACTIVITY = 0x09;
		public static final Integer MODIFY_USER_NAME = 0x0A;
		public static final Integer ADD_FRIEND_APPLY_SUCCESS = 0x0B;
		public static final Integer FRIEND_APPLY_LIST_ACTIVITY = 0x0C;
		public static final Integer GO_TO_CHAT = 0x0D;
	}
	
	/**
	 * Each group has its own numbering: Request uses 0x0A to 0x0D, which Result also uses with
	 * other meanings, so a code is compared only within its own group.
	 */
	public static class Request{
		public static final Integer REQUEST_CODE = 0x0A;
		
		public static final Integer USER_FRAGMENT = 0x0B;
		public static final Integer USER_INFO_ACTIVITY = 0x0C;
		public static final Integer BABY_FRAGMENT_Q = 0x0D;
		public static final Integer FRIEND_APPLY_LIST_ACTIVITY = 0x0E;
		public static final Integer TASK_ACTIVITY = 0x0F;
	}
	
}
