/*
 * Builds AlertDialogs in a few shapes, each paired with a show method that builds the dialog and
 * shows it at once. Every variant is non-cancelable, so a back press or an outside tap doesn't
 * close it; only a button does. The get methods return the dialog not yet shown, so callers can
 * keep a reference and show or dismiss it later. The first and last forms install a listener that
 * only dismisses, and the others take the caller's listeners.
 */
package com.xh.home.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class DialogUtil {
	
	
	/** 提示对话框，确定按钮关闭 */
	public static Dialog getDialog(Activity activity,String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		// Fixed title and OK button text in Chinese, for a plain notice.
		builder.setTitle("温馨提示");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		return builder.create();
	}
	
	public static void showDialog(Activity activity,String message){
		getDialog(activity, message).show();
	}
	
	/**
	 * The listener runs on the single positive button; a null listener gives a button that only
	 * closes the dialog.
	 */
	public static Dialog getDialog(Activity activity,String title,String message,String btnString,android.content.DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(btnString,onClickListener);
		return builder.create();
	}
	
	public static void showDialog(Activity activity,String title,String message,String btnString,android.content.DialogInterface.OnClickListener onClickListener) {
		getDialog(activity, title, message, btnString, onClickListener).show();
	}
	
	public static Dialog getDialog(Activity activity,String title,String message,String positiveString,android.content.DialogInterface.OnClickListener positiveListener,String negativeString,android.content.DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setTitle(title);
		// A null or empty label leaves that button out. With both labels missing, the dialog has
		// no buttons and, being non-cancelable, can be closed only from code.
		if (positiveString != null && !positiveString.equals("")) {
			builder.setPositiveButton(positiveString, positiveListener);
		}
		if(negativeString != null && !negativeString.equals("")) {
			builder.setNegativeButton(negativeString, negativeListener);
		}
		return builder.create();
	}
	
	public static void showDialog(Activity activity,String title,String message,String positiveString,android.content.DialogInterface.OnClickListener positiveListener,String negativeString,android.content.DialogInterface.OnClickListener negativeListener) {
		getDialog(activity, title, message, positiveString, positiveListener, negativeString, negativeListener).show();
	}
	

	/** 提示对话框，按钮关闭 */
	public static Dialog getDialogWithClose(Activity activity,String title,String message,String btnString){
		
		// Same as the first getDialog, but with a caller-supplied title and button text.
		DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(btnString, closeListener);
		return builder.create();
	}
	
	public static void showDialogWithClose(Activity activity,String title,String message,String btnString){
		getDialogWithClose(activity, title, message, btnString).show();
	}
}
