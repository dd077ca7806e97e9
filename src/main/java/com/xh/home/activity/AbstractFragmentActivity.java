/*
 * Base FragmentActivity whose onCreate prepares shared helpers for subclasses: the input method
 * manager, a preference service, a detached ImageView with BitmapUtils, ShareSDK, and a tinted
 * status bar that is made translucent on API 19 and later. On top of that it supplies logout
 * handling (toast, cleanup, then the login screen), one-time guide popups, an app-sharing popup
 * and slide animations for navigation. startActivity records a timestamp that finish reads later
 * to decide on the close animation. onCreateDialog builds or fetches dialogs kept in GlobalValue.
 * The ShareSDK callbacks toast on a Sina Weibo share or a network failure, and log every other
 * error together with its cause chain.
 */
package com.xh.home.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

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

/** 
 * → 如果向实现登陆监听, 则需要继承本类
 */
public class AbstractFragmentActivity extends FragmentActivity implements LogoutListener, PlatformActionListener, View.OnClickListener{

    /**
     * Set to this in onCreate, so it stays null until super.onCreate has run.
     */
    protected AbstractFragmentActivity mActivity;
    /** <pre> Activity中的输入键盘 */
    protected InputMethodManager imm;
	protected BitmapUtils bitmapUtils;
	protected ImageView display_image;
	protected SharePop shareAppPop; 
    protected GuideViewPop guideViewPop;
    /**
     * Created in onCreate after the translucent flag is applied; both setStatusBarColor overloads
     * dereference it, so calling them before onCreate throws NullPointerException.
     */
    protected SystemBarTintManager tintManager;

    protected SharedPreferenceService preferenceService;

	
	/**
	 * Called at the end of onCreate, so a subclass that overrides it changes the starting status
	 * bar colour for its screen.
	 */
	protected void setStatusBarColor(){
		/** 这里设置了整个应用的颜色 */
		tintManager.setStatusBarTintResource(R.color.m_orange);
	}
	/**
	 * Takes a colour value rather than a resource id, unlike the no-argument version, which uses
	 * R.color.m_orange.
	 */
	public void setStatusBarColor(int bgColor) {
		/** 这里设置了整个应用的颜色 */
		tintManager.setTintColor(bgColor);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		/** 所有子类都将继承这些相同的属性 */
        mActivity = this;
        imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        preferenceService = new SharedPreferenceService(this);

        // The ImageView is never attached to a layout here; it only carries the 2048 by 2048
        // layout params set below.
        display_image = new ImageView(this);
        bitmapUtils = new BitmapUtils(this); 

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(2048, 2048);  //设置ImageView的最大宽度
		display_image.setLayoutParams(lp);
		
        // 初始化ShareSDK
        ShareSDK.initSDK(this);
		
		// FLAG_TRANSLUCENT_STATUS exists only from KITKAT (API 19), so older devices skip it, but
		// the tint manager below is still created for them.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
		}
		tintManager = new SystemBarTintManager(this);  
        // 通知栏实现可以更改的颜色
        tintManager.setStatusBarTintEnabled(true); 
        setStatusBarColor();
	}
	
	/**
	 * ① 设置透明状态栏<p>
	 * ② 从才可以应用SystemBarTintManager<p>
	 * */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only this one bit, leaving the other window flags as they were; the
		// change takes effect only when the params are written back with setAttributes.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	@Override
	public void logout() {
		// Order matters: the toast shows first, then Config cleans up using preferenceService, and
		// only then does navigation to login start.
		Config.toast(this, "账号密码过期，或已在其他地方登陆，请重新登陆！");
    	Config.dealBeforeLogout(this, preferenceService); 
    	Config.gotoLogin(this);
	}

	/**
	 * <pre> 显示界面的指导图片
	 *   1.className       以className做为唯一标识
	 *   2.parentView      指导图片放置的布局
	 *   3.bitmapMap       指导图的Map, n为index, n+1为setTag的index, 可以>=1, 如1和2为一组等
	 *   4.setHaveGuide    标识只显示一次，且现在是第一次显示时需设置为true
	 */
	public void showGuide(String className, View parentView, Map<Integer, List<Bitmap>> bitmapMap, GuideListener guideListener, boolean isSetHaveGuide){

        // A new guide service is created on every call; nothing about it is kept between calls.
        IGuideService guideService = new GuideServiceImpl(this);

        if(parentView==null){
        	Config.toast(this, "请设置parentView");
        	return;
        }
        // The popup is built only once, so the parentView and guideListener of the first call stay
        // in use; later calls only pass the null check on parentView.
        if(guideViewPop==null){
            guideViewPop = new GuideViewPop(this);
            guideViewPop.setParentView(parentView);
            guideViewPop.setGuideListener(guideListener);
        }
        
        // When the list is null or empty nothing is shown and the class is not marked, even if
        // isSetHaveGuide is true.
        List<Guide> guideList = guideService.getGuides(className, "0");
        if (guideList!=null && guideList.size()>0) {
            guideViewPop.initList(guideList, bitmapMap);
            guideViewPop.showAtLocation(guideViewPop.getParentView(), Gravity.TOP, 0, 0);
            if(isSetHaveGuide){//如果是首次才执行add
            	guideService.setHaveGuide(className);
            }
        }
    }

    /** 点击后显示应用推荐界面  */
    public void showShareAppPop(){

		// Built once and reused. Each share button passes this activity as both arguments to
		// ShareSDKUtil, and this activity implements PlatformActionListener.
		if(shareAppPop==null){
    		shareAppPop = new SharePop(this, new SharePop.ShareListener() {
				@Override
				public void shareWechat() {
					ShareSDKUtil.shareWechatApp(AbstractFragmentActivity.this, AbstractFragmentActivity.this);
				}
				@Override
				public void shareWechatMoments() {
					ShareSDKUtil.shareWechatMomentsApp(AbstractFragmentActivity.this, AbstractFragmentActivity.this);
				}
				@Override
				public void shareQQ() {
					ShareSDKUtil.shareQQApp(AbstractFragmentActivity.this, AbstractFragmentActivity.this);
				}
				@Override
				public void shareQQZone() {
					ShareSDKUtil.shareQZoneApp(AbstractFragmentActivity.this, AbstractFragmentActivity.this);
				}
				@Override
				public void shareSinaWeibo() {
					ShareSDKUtil.shareSinaApp(AbstractFragmentActivity.this, AbstractFragmentActivity.this);
				}
			});
    	}
        // Needs a view with id pop_container in the current content layout to anchor the popup at
        // the bottom centre.
        shareAppPop.showAtLocation((View) findViewById(R.id.pop_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
	
    /** <pre> 重定义startActivity方法, 不带动画跳转 */
    public void startActivityWithNoAnimation(Intent intent){
        super.startActivity(intent);
    }
	
    /** 重定义startActivity方法, 加动画跳转 */
	private Long time;
	@Override
    public void startActivity(Intent intent){
        super.startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); //仿IOS系统的跳转动画
        time = System.currentTimeMillis();
    }
    
    /** 重定义startActivity(Intent intent, int requestCode)方法 */
    @Override
    public void startActivityForResult(Intent intent, int requestCode){
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); //仿IOS系统的跳转动画
    }

    /** 重定义finish()方法, 加动画关闭 */
    @Override
    public void finish(){
        // The close animation is skipped only when this activity started another within the last
        // second. Example: time 10000 and finish at 10500 gives 500, so no animation; finish at
        // 11200 gives 1200, so it animates. A null time always animates.
        super.finish();
        /** 跳转后1秒内关闭Activity时不加关闭动画 */
        if(time==null || System.currentTimeMillis() - time >= 1000){
        	overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); //仿IOS系统的关闭动画
        }
    }

    /** 
     * → 从GlobalValue.dialogMap中取出dialog */
	@Override
	protected Dialog onCreateDialog(int id){
		// The download id builds a new download dialog and stores it in GlobalValue. The update ids
		// only read from GlobalValue, so they must have been put there first. Any other id returns null.
		Dialog dialog = null;
		if(id==Config.DialogId.ID_DOWNLOG_APK){
			dialog = createDownLoadApkDialog();
			// Each time the framework asks for this id, a fresh progress dialog replaces the one
			// stored in GlobalValue.
			GlobalValue.ins().put(id, dialog);
		}else if(id==Config.DialogId.ID_VERSION_UPDATE){
			dialog = GlobalValue.ins().getDialog(id);
		}else if(id==Config.DialogId.ID_VERSION_UPDATE_OR_NO){
			dialog = GlobalValue.ins().getDialog(id);
		}
		return dialog;
	}
	
	/**
	 * Non-cancelable horizontal progress dialog with a range of 0 to 100, so progress values are
	 * percentages; neither back nor a touch outside dismisses it.
	 */
	public Dialog createDownLoadApkDialog(){
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setMax(100);  
		dialog.setProgress(0);  
		dialog.setTitle("提示信息");
		dialog.setMessage("正在下载数据...");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		return dialog;
	}

    /** 重定义onDestroy()方法, 释放图片控件 */
    @Override
    protected void onDestroy(){
    	// The image reference is dropped before the framework's own teardown runs.
    	display_image = null;
        super.onDestroy();
    }

	public SharedPreferenceService getPreferenceService() {
		return preferenceService;
	}

	/**
	 * Does nothing here, so clicks sent to this listener are ignored unless a subclass overrides
	 * the method.
	 */
	@Override
	public void onClick(View view) {
		
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> resMap) {
		// Only share actions are handled, and only Sina Weibo gets a toast; a successful share on
		// any other platform stays silent.
		if(action==Platform.ACTION_SHARE){//分享点击后回调
			if(action==Platform.ACTION_SHARE && platform.getName().equals(SinaWeibo.NAME)){
				Config.toast(this, "新浪微博分享成功");
			}
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		// Only share failures caused directly by UnknownHostException reach the user; every other
		// action or error goes to the log only.
		if(action==Platform.ACTION_SHARE && error instanceof UnknownHostException){
			Config.toast(this, "分享失败，请检查网络连接！");
		}else{
			// Writes the top-level trace and then each cause's trace in turn into one string,
			// which is logged as a single entry.
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			error.printStackTrace(printWriter);
			Throwable cause = error.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			String errormsg = result.toString();
			LogUtil.e(errormsg);
		}
	}

	/**
	 * Passes the call straight through to the given PopupWindow.
	 */
	public void showAtLocation(PopupWindow popupWindow, View parent, int gravity, int x, int y){
		popupWindow.showAtLocation(parent, gravity, x, y);
	}
}
