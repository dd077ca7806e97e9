/*
 * Activity base that prepares shared helpers in onCreate and tints the status bar, making it
 * translucent from KitKat on. The start and finish overrides add slide transitions, and the
 * NoAnimation variants call the superclass methods instead. startActivity records a timestamp that
 * finish reads, so finish skips its exit slide within one second of that start. The class also
 * shows the guide and share pop-ups lazily, serves the update dialogs by id, and receives ShareSDK
 * results as the share listener.
 */
package com.xh.home.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.lidroid.xutils.BitmapUtils;
import com.xh.common.listener.LogoutListener;
import com.xh.common.util.SystemBarTintManager;
import com.xh.home.R;
import com.xh.home.bean.Guide;
import com.xh.home.listener.GuideListener;
import com.xh.home.pop.GuideViewPop;
import com.xh.home.pop.SharePop;
import com.xh.home.service.IGuideService;
import com.xh.home.service.SharedPreferenceService;
import com.xh.home.service.impl.GuideServiceImpl;
import com.xh.home.util.Config;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.LogUtil;
import com.xh.home.util.ShareSDKUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbstractActivity extends Activity implements LogoutListener,PlatformActionListener {

	protected InputMethodManager imm;

	protected AbstractActivity mActivity;
	
	
	protected SharedPreferenceService preferenceService;
	
	protected ImageView display_image;
	
	protected BitmapUtils bitmapUtils;
	
	protected GuideViewPop guideViewPop;
	
	protected SharePop shareAppPop;
	
	//透明的状态栏色值
    protected SystemBarTintManager tintManager ;
    
    /**
     * tintManager is created in onCreate, so both setters work only after super.onCreate has run.
     */
    protected void setStatusBarColor(){
        tintManager.setStatusBarTintResource(R.color.m_orange);//通知栏所需颜色
	}
    
    public void setStatusBarColor(int color){
        tintManager.setTintColor(color);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		preferenceService = new SharedPreferenceService(this);
		display_image = new ImageView(this);
		bitmapUtils = new BitmapUtils(this);
		// Sets 2048 by 2048 pixel layout params on an ImageView that is not added to any layout
		// here.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(2048, 2048);
		display_image.setLayoutParams(lp);
		
		ShareSDK.initSDK(this);
		
        // FLAG_TRANSLUCENT_STATUS exists from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 判断系统版本
			setTranslucentStatus(true);
        }
        
        tintManager = new SystemBarTintManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);

        setStatusBarColor();
	}

	@TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // on ORs in the bit and off clears only that bit, so the other window flags are left
        // unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	
	/**
	 * 重写注销方法
	 */
	@Override
	public void logout() {
		Config.toast(this,"账号密码过期，或已在其他地方登陆，请重新登陆！");
		Config.dealBeforeLogout(this, preferenceService);
		Config.gotoLogin(this);
	}
	
	public void showGuide(String classesName,View parentView,Map<Integer, List<Bitmap>> bitmapMap,GuideListener guideListener,boolean isSetHaveGuide){
		IGuideService guideService = new GuideServiceImpl(this);
		// A null parentView only shows a toast; no guide is shown.
		if(parentView == null){
			Config.toast(this, "请设置parentView");
			return;
		}
		// The pop-up is created once, so the parentView and listener from the first call stay in
		// use. Later calls only refresh its guide list.
		if(guideViewPop == null){
			guideViewPop = new GuideViewPop(this);
			guideViewPop.setParentView(parentView);
			guideViewPop.setGuideListener(guideListener);
		}
		List<Guide> guideList = guideService.getGuides(classesName, "0");
		// With a null or empty list nothing is shown, and the guide is not marked as seen.
		if(guideList != null && guideList.size()>0){
			guideViewPop.initList(guideList, bitmapMap);
			guideViewPop.showAtLocation(guideViewPop.getParentView(), Gravity.TOP, 0, 0);
			if(isSetHaveGuide){
				guideService.setHaveGuide(classesName);
			}
		}
	}
	/**
	 * 显示分享应用弹出框
	 */
	public void showShareAppPop() {
		// Created once and reused. Each share passes this activity as the ShareSDK listener, so
		// results arrive in onComplete and onError below.
		if (shareAppPop == null) {
			shareAppPop = new SharePop(this, new SharePop.ShareListener() {
				@Override
				public void shareWechat() {
					ShareSDKUtil.shareWechatApp(AbstractActivity.this, AbstractActivity.this);
				}
				
				@Override
				public void shareWechatMoments() {
					ShareSDKUtil.shareWechatMomentsApp(AbstractActivity.this, AbstractActivity.this);
				}
				
				@Override
				public void shareQQ() {
					ShareSDKUtil.shareQQApp(AbstractActivity.this, AbstractActivity.this);
				}
				
				@Override
				public void shareQQZone() {
					ShareSDKUtil.shareQZoneApp(AbstractActivity.this, AbstractActivity.this);
				}
				
				@Override
				public void shareSinaWeibo() {
					ShareSDKUtil.shareSinaApp(AbstractActivity.this, AbstractActivity.this);
				}
			});
		}
		// The current layout must contain a view with id pop_container to anchor the pop-up.
		shareAppPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Time of the last animated startActivity, null until one happens.
	 */
	private Long time;

	/**
	 * time is not updated here, so finish still measures from the last animated start.
	 */
	public void startActivityWithNoAnimation(Intent intent) {
		super.startActivity(intent);
		// Activity.startActivity goes through the overridden startActivityForResult, which sets the
		// slide; this takes it back.
		overridePendingTransition(0, 0);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		time = System.currentTimeMillis();
	}
	public void startActivityResultNoAnimation(Intent intent, int requestCode) {
		// Calling super skips this class's override, so no slide is applied.
		super.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	@Override
	public void finish() {
		super.finish();
		// Finishing 400 ms after startActivity skips the exit slide, and finishing 1500 ms after
		// plays it. With no recorded start, the slide always plays.
		if (time == null
				|| System.currentTimeMillis() - time >= 1000L) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	public void finishWithNoAnimation() {
		// Calls super.finish directly, so neither the timestamp check nor the exit slide applies.
		super.finish();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// The download id builds the dialog and stores it in GlobalValue. The two update ids return
		// whatever is stored there, or null. Any other id returns null.
		if(id == Config.DialogId.ID_DOWNLOG_APK){//下载新版本dialog
			dialog = createDownLoadApkDialog();
			GlobalValue.ins().put(id, dialog);
		}else if(id == Config.DialogId.ID_VERSION_UPDATE){//强制升级dialog
			dialog = GlobalValue.ins().getDialog(id);
		}else if(id == Config.DialogId.ID_VERSION_UPDATE_OR_NO){//是否升级dialog
			dialog = GlobalValue.ins().getDialog(id);
		}
		return dialog;
	}
	/**
	 * 
	 * 方法说明 新版本下载dialog<br/>
	 * @return 
	 */
	public Dialog createDownLoadApkDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		// Neither touch outside nor the back key dismisses it, so it stays until code closes it.
		// Progress runs from 0 to 100.
		dialog.setCanceledOnTouchOutside(false);//设置点击屏幕不消失
		dialog.setCancelable(false);//设置不能按回退键取消
		dialog.setMax(100);
		dialog.setProgress(0);
		dialog.setTitle("提示信息");
		dialog.setMessage("正在下载数据...");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		return dialog;
	}
	
	public SharedPreferenceService getPreferenceService(){
		return preferenceService;
	}

	/**
	 * Cancelled shares are ignored without a message.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> resMap) {
		// Only a successful Sina Weibo share shows a toast; other platforms complete silently.
		if(action == Platform.ACTION_SHARE&&platform.getName().equals(SinaWeibo.NAME)){//新浪微博分享成功弹框
			Config.toast(this, "新浪微博分享成功");
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable ex) {
		// Only an UnknownHostException with ACTION_SHARE reaches the user. Every other error is just
		// logged with its cause chain.
		if(action == Platform.ACTION_SHARE&&ex instanceof UnknownHostException){
			Config.toast(this, "分享失败，请检查网络连接！");
		}else {
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			Throwable cause = ex.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			String result = writer.toString();
			LogUtil.e(result);
		}
	}

    @Override
    protected void onDestroy() {
    	display_image = null;
        super.onDestroy();
    }
}
