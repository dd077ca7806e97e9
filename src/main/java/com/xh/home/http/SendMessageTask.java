/*
 * Turns a ChatMessage into the parameters of the sendMessage endpoint. The constructor maps the
 * message's object name and conversation type to the numeric codes the request uses, copies its
 * text, duration and extra fields, and picks a local file for voice or image messages. init() then
 * adds the account credentials, client type "1" and only those optional fields that are non-empty.
 */
package com.xh.home.http;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.bean.ChatMessage;
import com.xh.home.model.SendMessageResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import java.io.File;

public class SendMessageTask extends BaseTask<SendMessageResult> {
	
	private String targetId;
	private String msgType;
	private String classify;
	private String content;
	private String duration;
	private String extra;
	private String filePath;
	
	public SendMessageTask(Activity activity, LogoutListener logoutListener, ChatMessage chatMessage) {
		super(activity, logoutListener);
		
		targetId = chatMessage.getTargetId();
		
		// Object names map to msgType "0" for text, "1" for image and "2" for voice; any other
		// name leaves msgType null.
		if("XH:TxtMsg".equals(chatMessage.getObjectName())) {
			msgType = "0";
		} else if("XH:ImgMsg".equals(chatMessage.getObjectName())) {
			msgType = "1";
		} else if("XH:VcMsg".equals(chatMessage.getObjectName())) {
			msgType = "2";
		}
		
		// "private" becomes classify "0" and "group" becomes "1"; any other conversation type
		// leaves classify null.
		if("private"
				.equals(chatMessage.getConversationType())) {
			classify = "0";
		} else if("group"
				.equals(chatMessage.getConversationType())) {
			classify = "1";
		}
		
		content = chatMessage.getContent();
		duration = chatMessage.getDuration();
		extra = chatMessage.getExtra();
		
		// Voice messages use their local recording and image messages their large image URI as the
		// file path; text messages set no file.
		if("XH:VcMsg".equals(chatMessage.getObjectName())) {
			filePath = chatMessage.getVoiceLocalUrl();
		} else if("XH:ImgMsg".equals(chatMessage.getObjectName())) {
			filePath = chatMessage.getImageUriLarge();
		}
		
		init();
	}
	
	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL,
				"sendMessage", SendMessageResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("clientType", "1");
		params.addParams("targetId", targetId);
		params.addParams("msgType", msgType);
		params.addParams("classify", classify);
		
		if(!TextUtils.isEmpty(content)) {
			params.addParams("content", content);
		}
		
		if(!TextUtils.isEmpty(duration)) {
			params.addParams("duration", duration);
		}
		
		if(!TextUtils.isEmpty(extra)) {
			params.addParams("extra", extra);
		}
		
		// The file is attached only when a path was chosen, so a text message sends no files part.
		if(!TextUtils.isEmpty(filePath)) {
			params.addParams("files", new File(filePath));
		}
		
		setRequestParams(params);
	}

}
