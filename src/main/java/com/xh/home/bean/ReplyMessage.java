/*
 * Holds one reply record as a row of tb_reply_message, mapped through the afinal @Table and @Id
 * annotations with the string id as key. Objects come from one of two constructors. One builds a
 * reply composed on the device from the current User and an optional target reply, and sets
 * submitStatus to "0". The other maps a server ReplyMessageResult.ReturnResult, sets submitStatus
 * to "1" and sets unionCheck to "". Both write createTime through XhDateUtil.formatTime with
 * "yyyy-MM-dd HH:mm:ss", so stored times share one shape whatever their source.
 */
package com.xh.home.bean;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.util.XhDateUtil;
import com.xh.home.model.ReplyMessageResult;

import java.sql.Timestamp;
import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tb_reply_message")
public class ReplyMessage {

    /**
     * Row key: the unionCheck argument on the local path, cmcId on the server path.
     */
    @Id(column = "id")
    private String id;
    /**
     * Filled from the constructor's id argument on the local path and from cmcMessageId on the
     * server path.
     */
    private String messageId;
    private String rootId;
    private String creatorId;
    private String content;
    private String replyType;
    private String status;
    private String createTime;
    private String creatorUsername;
    private String creatorNickname;
    private String creatorHeadImgSmall;
    private String creatorHeadImgNormal;
    private String creatorHeadImgLarge;
    /**
     * Together with the target fields below, this stays null when a local reply is built without a
     * target message.
     */
    private String parentId;
    private String targetAccountId;
    private String targetUsername;
    private String targetNickname;
    private String targetHeadImgSmall;
    private String targetHeadImgNormal;
    private String targetHeadImgLarge;
    private String submitStatus;//提交状态（0--未提交，1--已提交）
    /**
     * Equals id for locally built replies and is the empty string for server-built ones.
     */
    private String unionCheck;

    /**
     * Leaves every field null, including submitStatus and unionCheck, which both other
     * constructors set.
     */
    public ReplyMessage() {

    }

    //回复信息转换
    public ReplyMessage(Activity activity ,User user , String id , String rootId , ReplyMessage targetMessage , String replyMsg , String unionCheck) {
        // Read once so createTime reflects the moment this object is built.
        Date now = new Date();
        // The row key is taken from unionCheck, not from the id argument, which becomes messageId
        // instead; user must be non-null because its getters are called unconditionally.
        this.id = unionCheck;
        this.messageId = id;
        this.rootId = rootId;
        this.creatorId = user.getId();
        this.content = replyMsg;
        // A fresh local reply gets type and status "0", the same type value the server constructor
        // falls back to.
        this.replyType = "0";
        this.status = "0";
        this.createTime = XhDateUtil.formatTime("yyyy-MM-dd HH:mm:ss" , now);
        this.creatorUsername = user.getName();
        this.creatorNickname = user.getNickName();
        this.creatorHeadImgSmall = user.getImageSmallPath();
        this.creatorHeadImgNormal = user.getImageNormalPath();
        this.creatorHeadImgLarge = user.getImageLargePath();
        // With no target, parentId and every target field stay null. With one, its id becomes
        // parentId, its creatorId becomes targetAccountId, and its creator name and image fields
        // are read directly, which works because they are fields of this same class.
        if(targetMessage != null) {
            this.parentId = targetMessage.getId();
            this.targetAccountId = targetMessage.getCreatorId();
            this.targetUsername = targetMessage.creatorUsername;
            this.targetNickname = targetMessage.creatorNickname;
            this.targetHeadImgSmall = targetMessage.creatorHeadImgSmall;
            this.targetHeadImgNormal = targetMessage.creatorHeadImgNormal;
            this.targetHeadImgLarge = targetMessage.creatorHeadImgLarge;
        }
        // Marks the reply as not yet submitted, the counterpart of "1" set by the server
        // constructor.
        this.submitStatus = "0";
        this.unionCheck = unionCheck;
    }

    public ReplyMessage(ReplyMessageResult.ReturnResult result) {
        this.id = result.cmcId;
        this.messageId = result.cmcMessageId;
        this.rootId = result.cmcRootId;
        this.parentId = result.cmcParentId;
        this.targetAccountId = result.cmcTargetAccountId;
        this.creatorId = result.cmcCreatorId;
        this.content = result.cmcContent;
        // TextUtils.isEmpty is true for both null and "", so either yields "0"; any other value,
        // for example "2", is kept as sent.
        this.replyType = TextUtils.isEmpty(result.cmcType) ? "0" : result.cmcType;
        this.status = result.cmcStatus;
        // Timestamp.valueOf expects the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...]; a null or
        // differently shaped cmcCreateTime throws IllegalArgumentException and construction fails.
        // The parsed milliseconds are then rendered again with the local path's pattern, which has
        // no fraction field, so fractional seconds sent by the server are not kept in the stored
        // text.
        long ms = Timestamp.valueOf(result.cmcCreateTime).getTime();
        this.createTime = XhDateUtil.formatTime("yyyy-MM-dd HH:mm:ss" , new Date(ms));
        this.creatorUsername = result.cmcCreatorUsername;
        this.creatorNickname = result.cmcCreatorNickname;
        this.creatorHeadImgSmall = result.cmcCreatorHeadImgSmall;
        this.creatorHeadImgNormal = result.cmcCreatorHeadImgNormal;
        this.creatorHeadImgLarge = result.cmcCreatorHeadImgLarge;
        this.targetUsername = result.cmcTargetUsername;
        this.targetNickname = result.cmcTargetNickname;
        this.targetHeadImgSmall = result.cmcTargetHeadImgSmall;
        this.targetHeadImgNormal = result.cmcTargetHeadImgNormal;
        this.targetHeadImgLarge = result.cmcTargetHeadImgLarge;
        this.submitStatus = "1";//已提交（代表从服务器获取的信息）
        this.unionCheck = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getRootId() {
        return rootId;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTargetAccountId() {
        return targetAccountId;
    }

    public void setTargetAccountId(String targetAccountId) {
        this.targetAccountId = targetAccountId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreatorUsername() {
        return creatorUsername;
    }

    public void setCreatorUsername(String creatorUsername) {
        this.creatorUsername = creatorUsername;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public String getCreatorHeadImgSmall() {
        return creatorHeadImgSmall;
    }

    public void setCreatorHeadImgSmall(String creatorHeadImgSmall) {
        this.creatorHeadImgSmall = creatorHeadImgSmall;
    }

    public String getCreatorHeadImgNormal() {
        return creatorHeadImgNormal;
    }

    public void setCreatorHeadImgNormal(String creatorHeadImgNormal) {
        this.creatorHeadImgNormal = creatorHeadImgNormal;
    }

    public String getCreatorHeadImgLarge() {
        return creatorHeadImgLarge;
    }

    public void setCreatorHeadImgLarge(String creatorHeadImgLarge) {
        this.creatorHeadImgLarge = creatorHeadImgLarge;
    }

    public String getTargetUsername() {
        return targetUsername;
    }

    public void setTargetUsername(String targetUsername) {
        this.targetUsername = targetUsername;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public void setTargetNickname(String targetNickname) {
        this.targetNickname = targetNickname;
    }

    public String getTargetHeadImgSmall() {
        return targetHeadImgSmall;
    }

    public void setTargetHeadImgSmall(String targetHeadImgSmall) {
        this.targetHeadImgSmall = targetHeadImgSmall;
    }

    public String getTargetHeadImgNormal() {
        return targetHeadImgNormal;
    }

    public void setTargetHeadImgNormal(String targetHeadImgNormal) {
        this.targetHeadImgNormal = targetHeadImgNormal;
    }

    public String getTargetHeadImgLarge() {
        return targetHeadImgLarge;
    }

    public void setTargetHeadImgLarge(String targetHeadImgLarge) {
        this.targetHeadImgLarge = targetHeadImgLarge;
    }

    /**
     * Objects from the two building constructors hold "0" or "1" here; the no-arg constructor
     * leaves null and the setter accepts any value.
     */
    public String getSubmitStatus() {
        return submitStatus;
    }

    public void setSubmitStatus(String submitStatus) {
        this.submitStatus = submitStatus;
    }

    public String getUnionCheck() {
        return unionCheck;
    }

    public void setUnionCheck(String unionCheck) {
        this.unionCheck = unionCheck;
    }
}
