/*
 * Builds the addMessage request that posts a new message for the logged-in account. The account id
 * and token come from GlobalValue, and the class, type, title, content, audience fields and
 * pictures all come from one Message. The constructor stores the message and init() reads it once.
 */
package com.xh.home.http;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.http.BaseTask;
import com.xh.common.http.XhRequestParams;
import com.xh.common.listener.LogoutListener;
import com.xh.home.bean.Message;
import com.xh.home.model.AddMessageResult;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import java.io.File;

public class AddMessageTask extends BaseTask<AddMessageResult> {
	private Message message;

	public AddMessageTask(Activity activity, LogoutListener logoutListener,
			Message message) {
		super(activity, logoutListener);
		this.message = message;
		init();
	}
	private void init() {
		XhRequestParams params = new XhRequestParams(HttpUrl.ROOT_URL, "addMessage",
				AddMessageResult.class);
		params.addParams("accountId", GlobalValue.ins().getUser().getId());
		params.addParams("accountToken", GlobalValue.ins().getToken());
		params.addParams("classId", message.getClassesId());
		params.addParams("type", message.getType());
		params.addParams("title", message.getTitle());
		params.addParams("content", message.getContent());
		
		//添加图片
		String tempPictures = message.getTempPictures();
		// The picture paths arrive as one comma-separated string, and a null or empty string skips
		// the upload fields entirely. Each path becomes a File under a numbered key taken before
		// the counter increments, so "a.jpg,b.jpg" yields picture0 and picture1.
		if(!TextUtils.isEmpty(tempPictures)){
			String[] pictures = tempPictures.split(",");
			if(pictures != null){
				int index = 0;
				for(String localPath : pictures){
					File pic = new File(localPath);
					params.addParams("picture" + index++, pic);
				}
			}
		}
		
		params.addParams("range", message.getRange());
		params.addParams("readerIds", message.getReadersId());
		params.addParams("unionCheck", message.getUnionCheck());
		setRequestParams(params);
	}
}
