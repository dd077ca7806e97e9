/*
 * Asks the server whether a newer build exists for the installed versionCode, then either lets the
 * caller continue or shows an update dialog. In the CheckUpdateTask callbacks, an empty result, a
 * failure or a timeout calls CallBack.onContinue. An avIsMust of "0" shows an optional
 * cancel/upgrade dialog, but only when isMustShow is set. An avIsMust of "1" shows a dialog whose
 * only button starts the APK download. Each dialog is stored in GlobalValue under its
 * Config.DialogId before Activity.showDialog, and removed from there when dismissed.
 */
package com.xh.home.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.listener.LogoutListener;
import com.xh.home.http.CheckUpdateTask;
import com.xh.home.model.CheckUpdateResult;
import com.xh.home.service.IFileDataService;
import com.xh.home.service.impl.FileDataServiceImpl;

/**
 * 版本更新服务类
 */
public class VersionUpdateUtil {
	/**
	 * onContinue means the caller may go on with its normal flow. It is not called once a download
	 * starts or while a forced-update dialog is up.
	 */
	public interface CallBack{
		public void onContinue();
	}
	
	/**
	 * 版本更新
	 * @param activity 当前上下文管理器
	 * @param listener 登出监听器
	 * @param callBack 回调接口
	 * @param isMustShow 如果用户可选择性升级，是否需要再次提示用户
	 */
	public static void checkUpdate(final Activity activity, LogoutListener listener, final CallBack callBack, final boolean isMustShow){
		// The file service is created before the request so the dialog click listeners can capture
		// it and start the download later.
		final IFileDataService fileDataService = new FileDataServiceImpl(activity);
		try {
			Integer versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			if(versionCode !=null){
				// The version code goes to the server as a decimal string, so code 12 is sent as
				// "12".
				CheckUpdateTask task = new CheckUpdateTask(activity, listener, versionCode+"");
				task.setCallback(new BaseTask.CallBack<CheckUpdateResult>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(final CheckUpdateResult xhResult) {
						// A null returnResult is read as no newer version, so the caller just
						// continues.
						if(xhResult.returnResult == null){
							if(callBack != null){
								callBack.onContinue();
							}
						} else {
							final String url = xhResult.returnResult.avUrl;
							// avIsMust is compared as text. For any value other than "0" or "1",
							// neither branch runs: no dialog appears and onContinue is not called.
							if("0".equals(xhResult.returnResult.avIsMust)){
								// When isMustShow is false, an optional update is skipped silently
								// and the flow continues at once.
								if(isMustShow){
									DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Dialog id ID_VERSION_UPDATE_OR_NO must stay the same in dismissDialog,
											// GlobalValue and showDialog. Both dismissDialog and
											// removeDialog run to keep them in step.
											activity.dismissDialog(Config.DialogId.ID_VERSION_UPDATE_OR_NO);
											GlobalValue.ins().removeDialog(Config.DialogId.ID_VERSION_UPDATE_OR_NO);
											if(callBack != null){
												callBack.onContinue();
											}
										}
									};
									DialogInterface.OnClickListener updateListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											activity.dismissDialog(Config.DialogId.ID_VERSION_UPDATE_OR_NO);
											GlobalValue.ins().removeDialog(Config.DialogId.ID_VERSION_UPDATE_OR_NO);
											// Choosing upgrade downloads from avUrl and does not
											// call onContinue, so the caller's flow stops here.
											fileDataService.downLoadApk(url);
										}
									};
									Dialog updateDialog = DialogUtil.getDialog(activity, "提示", "发现新版本，是否升级？", "取消", closeListener, "升级", updateListener);
									// The dialog is stored under id ID_VERSION_UPDATE_OR_NO before showDialog so that
									// id resolves to this dialog.
									GlobalValue.ins().put(Config.DialogId.ID_VERSION_UPDATE_OR_NO, updateDialog);
									activity.showDialog(Config.DialogId.ID_VERSION_UPDATE_OR_NO);
								}else{
									if(callBack != null){
										callBack.onContinue();
									}
								}
							}else if("1".equals(xhResult.returnResult.avIsMust)){
								// A forced update has only the download button, so this branch
								// never reaches onContinue.
								DialogInterface.OnClickListener updateListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										activity.dismissDialog(Config.DialogId.ID_VERSION_UPDATE);
										GlobalValue.ins().removeDialog(Config.DialogId.ID_VERSION_UPDATE);
										fileDataService.downLoadApk(url);
									}
								};
								Dialog updateDialog = DialogUtil.getDialog(activity, "提示", "发现新版本，请升级！", "确定", updateListener);
								GlobalValue.ins().put(Config.DialogId.ID_VERSION_UPDATE, updateDialog);
								activity.showDialog(Config.DialogId.ID_VERSION_UPDATE);
							}
						}
					}
					
					@Override
					public void onFail(XhResult result) {
						// A failed check never blocks the caller: failure, like a timeout below,
						// falls through to onContinue.
						if(callBack != null){
							callBack.onContinue();
						}
					}
					
					@Override
					public void onNetworkTimeout() {
						if(callBack != null){
							callBack.onContinue();
						}
					}
				});
				task.executeRequest();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, no request is sent and onContinue is never called.
			e.printStackTrace();
		}
	}
}
