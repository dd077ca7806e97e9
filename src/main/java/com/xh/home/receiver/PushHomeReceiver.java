/*
 * Turns push broadcasts into local notifications or a device-id registration, with the int
 * "action" extra choosing the branch. One branch acknowledges the message through PushManager,
 * then decodes the byte payload as JSON. By its opType it parses a typed result through JSONUtils
 * and posts a notification through NotificationUtil, keyed by the class message id. The other
 * branch stores the client id in shared preferences and GlobalValue, then sends it with the saved
 * userId and token to the server through UpdatePushDeviceIdTask. Any other action does nothing.
 */
package com.xh.home.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.xh.common.exception.JSONParseException;
import com.xh.common.http.BaseTask;
import com.xh.common.http.XhResult;
import com.xh.common.json.JSONUtils;
import com.xh.home.R;
import com.xh.home.http.UpdatePushDeviceIdTask;
import com.xh.home.model.NoticeAddMessageResult;
import com.xh.home.model.NoticeReplyMessageResult;
import com.xh.home.model.NoticeUpsMessageResult;
import com.xh.home.model.UpdatePushDeviceIdResult;
import com.xh.home.service.SharedPreferenceService;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.NotificationUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:个推消息接收器
 */
public class PushHomeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // getInt returns 0 when the action extra is absent, so such a broadcast falls to default
        // and is ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 发送第三方回执
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                if (payload != null) {
                    // Decodes the bytes with the platform default charset.
                    String data = new String(payload);
                    try {
                        // jsonData is used only to read opType; each branch parses the raw string
                        // again into its own typed result.
                        JSONObject jsonData = new JSONObject(data);
                        NotificationUtil noticeUtil = new NotificationUtil(context);
                        // Every notification type uses the app name as its title.
                        String appName = context.getResources().getString(R.string.app_name);

                        // JSONObject.get throws JSONException when opType is missing; the catch
                        // below then ends the branch with no notification.
                        if ("addMessage".equals(jsonData.get("opType"))) {// 新增消息回执

                            NoticeAddMessageResult result = JSONUtils.parseJSONToObject(NoticeAddMessageResult.class, data);
                            // A cmType matched by none of these branches posts no notification.
                            if ("4".equals(result.classMessage.cmType)
                                    || "1".equals(result.classMessage.cmType)) {// 班级通知

                                noticeUtil.sendMessageNotification(
                                        appName,
                                        new StringBuffer("您收到一条班级通知!").toString(),
                                        result.classMessage.cmId);
                            } else if ("2".equals(result.classMessage
                                    .cmType)) {// 相册

                                StringBuffer text = new StringBuffer("");
                                // For example, nickname "Lily" and title "Trip" give
                                // "Lily发表了相册<<Trip>>！".
                                text.append(result.creator.aNickname
                                        + "发表了相册<<"
                                        + result.classMessage.cmTitle
                                        + ">>！");
                                noticeUtil.sendMessageNotification(appName,
                                        text.toString(),
                                        result.classMessage.cmId);
                            } else if ("3".equals(result.classMessage.cmType)) {// 班级公告

                                noticeUtil.sendMessageNotification(appName,
                                        new StringBuffer("您收到一条班级公告!")
                                                .toString(),
                                        result.classMessage.cmId);
                            }

                        } else if ("replyMessage"
                                .equals(jsonData.get("opType"))) {// 回复消息

                            NoticeReplyMessageResult result = JSONUtils.parseJSONToObject(NoticeReplyMessageResult.class, data);
                            StringBuffer text = new StringBuffer("");

                            // This check and the next one are complementary, so exactly one label
                            // is appended. An empty rootId with nickname "A" and content "hi"
                            // gives "来自 A 的评论：hi"; a non-empty rootId gives the 回复 form instead.
                            if (TextUtils.isEmpty(result.comment.cmcRootId)) {

                                text.append("来自 " + result.comment.cmcCreatorNickname + " 的评论：" + result.comment.cmcContent);
                            }

                            if (!TextUtils.isEmpty(result.comment.cmcRootId)) {
                                text.append("来自 " + result.comment.cmcCreatorNickname + " 的回复：" + result.comment.cmcContent);
                            }

                            // The notification carries the class message id, not the comment id.
                            noticeUtil.sendMessageNotification(appName,
                                    text.toString(),
                                    result.classMessage.cmId);


                        } else if ("upsMessage".equals(jsonData.get("opType"))) {// 点赞

                            NoticeUpsMessageResult result = JSONUtils.parseJSONToObject(NoticeUpsMessageResult.class, data);
                            noticeUtil.sendMessageNotification(
                                    appName,
                                    new StringBuffer(
                                            result.creator.aNickname + " 赞了你的消息")
                                            .toString(),
                                    result.classMessage.cmId);

                        }

                    } catch (JSONException e) {
                        // Both parse failures are only logged, and the broadcast ends without a
                        // notification.
                        e.printStackTrace();
                    } catch (JSONParseException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case 10002:
                // 获取ClientID(CID)，并将CID上传到服务器与当前用户帐号关联
                String clientId = bundle.getString("clientid");
                //将CID存入本地
                SharedPreferenceService spf = new SharedPreferenceService(context);
                // The client id is saved before userId and token are read from the same preference
                // file.
                spf.saveStringMessage("xh_homeschool_home", "deviceId", clientId);
                // With no stored login, userId and token default to empty strings, and the request
                // is still sent.
                String userId = spf.getStringMessage("xh_homeschool_home", "userId", "");
                String token = spf.getStringMessage("xh_homeschool_home", "token", "");
                GlobalValue.ins().setDeviceId(clientId);
                UpdatePushDeviceIdTask updateDeviceIdTask = new UpdatePushDeviceIdTask(userId, token, clientId);
                // Every callback is empty, so the server's answer, failure or timeout has no
                // effect here.
                updateDeviceIdTask.setCallback(new BaseTask.CallBack<UpdatePushDeviceIdResult>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(UpdatePushDeviceIdResult xhResult) {

                    }

                    @Override
                    public void onFail(XhResult xhResult) {
                    }

                    @Override
                    public void onNetworkTimeout() {
                    }
                });

                // Runs after the callback is attached, so the callback is in place for the whole
                // request.
                updateDeviceIdTask.executeRequest();
                break;

            default:
                break;
        }
    }


}
