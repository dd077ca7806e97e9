/*
 * Builds share content for five social platforms and hands it to the ShareSDK platform object,
 * with the caller's listener receiving the outcome. The content is the app name, the app
 * description and one link made of HttpUrl.DOMAIN plus PARENT_SHARE_PATH. The WeChat, Moments, QQ
 * and QZone methods first call initAppImage, which writes the launcher icon into the local file
 * cache and records its path in the static APP_IMAGE_PATH. Those four then pass that shared field
 * as the image path. The Weibo method sends text only, with the link appended.
 */
package com.xh.home.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.xh.home.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * ShareSDK工具类
 */
public class ShareSDKUtil {
	/** APP应用logo缓存路径 */
	public static String APP_IMAGE_PATH = "";

	/**
	 * 初始化APP图标
	 * @param activity 当前上下文管理器
	 */
	public static void initAppImage(Activity activity){
		// The path is rebuilt on every call from the current cache directory, so the field is set
		// again even when the file already exists.
		APP_IMAGE_PATH = FileUtil.getLocalFileCachePath()+"/"+"ic_launcher.png";
		try{
			File file = new File(APP_IMAGE_PATH);
			// The icon is written only when the file is absent. An existing file, including one
			// left from an earlier run, is reused without checking its contents.
			if(!file.exists()){
				file.createNewFile();
				// If decoding gives no bitmap, the compress call below throws, and the catch block
				// deletes the empty file created on the line above.
				Bitmap pic = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		}catch(Throwable e){
			e.printStackTrace();
			// Any failure removes the unfinished file and clears the path, and the share calls that
			// follow then pass an empty image path.
			new File(APP_IMAGE_PATH).delete();
			APP_IMAGE_PATH = "";
		}
	}
	
	/**
	 * 分享微信APP
	 * @param activity 当前上下文管理器
	 * @param platformActionListener 分享后事件回调
	 */
	public static void shareWechatApp(Activity activity, PlatformActionListener platformActionListener){
		// This must run before setImagePath reads APP_IMAGE_PATH. In the other order the share
		// would carry the previous or empty path.
		initAppImage(activity); 
		Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);//非常重要：一定要设置分享属性
        sp.setTitle(activity.getResources().getString(R.string.app_name));  //分享标题
        sp.setText(activity.getResources().getString(R.string.app_description));   //分享文本
        sp.setImagePath(APP_IMAGE_PATH);//图片的绝对路径
        // All five share methods build this same link, so changing it in one place leaves the
        // others pointing at the old address.
        sp.setUrl(HttpUrl.DOMAIN + HttpUrl.API.PARENT_SHARE_PATH);
        // The listener is attached to the platform object before share runs, so the share's
        // success, error or cancel goes to the caller's listener.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(platformActionListener); //设置分享事件回调
        // 执行图文分享
        wechat.share(sp);
	}
	
	/**
	 * 分享微信朋友圈APP
	 * @param activity 当前上下文管理器
	 * @param platformActionListener 分享后事件回调
	 */
	public static void shareWechatMomentsApp(Activity activity, PlatformActionListener platformActionListener){
		// This is the same content as shareWechatApp, but it goes to the Moments platform object.
		initAppImage(activity);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);  //非常重要：一定要设置分享属性  
        sp.setTitle(activity.getResources().getString(R.string.app_name));  //分享标题
        sp.setText(activity.getResources().getString(R.string.app_description));   //分享文本
        sp.setImagePath(APP_IMAGE_PATH);//图片的绝对路径
        sp.setUrl(HttpUrl.DOMAIN + HttpUrl.API.PARENT_SHARE_PATH);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(platformActionListener); // 设置分享事件回调
        // 执行图文分享
        wechatMoments.share(sp);
	}
	
	/**
	 * 分享QQ好友APP
	 * @param activity 当前上下文管理器
	 * @param platformActionListener 分享后事件回调
	 */
	public static void shareQQApp(Activity activity, PlatformActionListener platformActionListener){
		initAppImage(activity);
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setTitle(activity.getResources().getString(R.string.app_name));    //分享标题
		// QQ gets no url field here. The link goes only into titleUrl, which the shared title
		// opens.
		sp.setTitleUrl(HttpUrl.DOMAIN + HttpUrl.API.PARENT_SHARE_PATH);    //标题的超链接
		sp.setText(activity.getResources().getString(R.string.app_description));   //分享文本
        sp.setImagePath(APP_IMAGE_PATH);//图片的绝对路径
        Platform qq = ShareSDK.getPlatform (QQ.NAME);
        qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
        // 执行图文分享
        qq.share(sp);
	}
	
	/**
	 * 分享QQ空间APP
	 * @param activity 当前上下文管理器
	 * @param platformActionListener 分享后事件回调
	 */
	public static void shareQZoneApp(Activity activity, PlatformActionListener platformActionListener){
		initAppImage(activity);
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setTitle(activity.getResources().getString(R.string.app_name));  //分享标题
		sp.setTitleUrl(HttpUrl.DOMAIN + HttpUrl.API.PARENT_SHARE_PATH); //标题的超链接
		sp.setText(activity.getResources().getString(R.string.app_description));   //分享文本
        sp.setImagePath(APP_IMAGE_PATH);//图片的绝对路径
		// QZone also takes a site name and site address, filled with the app name and the same
		// link as the title.
		sp.setSite(activity.getResources().getString(R.string.app_name));  //发布分享的网站名称
		sp.setSiteUrl(HttpUrl.DOMAIN + HttpUrl.API.PARENT_SHARE_PATH); //发布分享网站的地址
        Platform qzone = ShareSDK.getPlatform (QZone.NAME);		
        qzone.setPlatformActionListener(platformActionListener); // 设置分享事件回调
        // 执行图文分享
        qzone.share(sp);
	}
	
	/**
	 * 分享新浪APP
	 * @param activity 当前上下文管理器
	 * @param platformActionListener 分享后事件回调
	 */
	public static void shareSinaApp(Activity activity, PlatformActionListener platformActionListener){
		// Unlike the other methods, this one does not call initAppImage and sets no image. The
		// share is a single text of description, newline, link.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(activity.getResources().getString(R.string.app_description)+"\n"+HttpUrl.DOMAIN + HttpUrl.API.PARENT_SHARE_PATH);
        Platform weibo = ShareSDK.getPlatform (SinaWeibo.NAME);
        weibo.setPlatformActionListener(platformActionListener); // 设置分享事件回调
        // 执行图文分享
        weibo.share(sp);
	}
}
