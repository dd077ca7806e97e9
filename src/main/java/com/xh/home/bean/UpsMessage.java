/*
 * Records one like on a message as a row of tb_ups_message, keyed by the afinal @Id string id. The
 * local constructor copies the liking User's id, names and image paths and takes id, messageId and
 * createTime as given. The server constructor maps an UpsMessageResult.ReturnResult and renders
 * its time through XhDateUtil.formatTime with "yyyy-MM-dd HH:mm:ss". The rest are plain accessors.
 */
package com.xh.home.bean;

import com.xh.common.util.XhDateUtil;
import com.xh.home.model.UpsMessageResult;

import java.sql.Timestamp;
import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tb_ups_message")
public class UpsMessage {

    /**
     * Row key: the caller's id on the local path, cmuId on the server path.
     */
    @Id(column = "id")
    private String id;
    private String messageId;
    private String createTime;
    private String userId;
    private String username;
    private String userNickname;
    private String userImgSmall;
    private String userImgNormal;
    private String userImgLarge;

    public UpsMessage() {
        
    }

    //Ups点赞转换
    public UpsMessage(User user , String id , String messageId , String createTime) {
        // createTime is stored exactly as passed, with no reformatting, so a caller wanting the
        // same shape as server-built rows must pass a "yyyy-MM-dd HH:mm:ss" string itself; user
        // must be non-null.
        this.id = id;
        this.messageId = messageId;
        this.createTime = createTime;
        this.userId = user.getId();
        this.username = user.getName();
        this.userNickname = user.getNickName();
        this.userImgSmall = user.getImageSmallPath();
        this.userImgNormal = user.getImageNormalPath();
        this.userImgLarge = user.getImageLargePath();
    }

    public UpsMessage(UpsMessageResult.ReturnResult result) {
        this.id = result.cmuId;
        this.messageId = result.cmuMessageId;
        // Timestamp.valueOf needs the JDBC timestamp form and throws IllegalArgumentException on
        // null or any other shape; the milliseconds are then rendered with the pattern shared by
        // these beans.
        long ms = Timestamp.valueOf(result.cmuCreateTime).getTime();
        this.createTime = XhDateUtil.formatTime("yyyy-MM-dd HH:mm:ss" , new Date(ms));
        // The liker's fields come from the account-prefixed a and ah result fields rather than the
        // cmu ones.
        this.userId = result.aId;
        this.username = result.aUsername;
        this.userNickname = result.aNickname;
        this.userImgSmall = result.ahImgSmall;
        this.userImgNormal = result.ahImgNormal;
        this.userImgLarge = result.ahImgLarge;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserImgSmall() {
        return userImgSmall;
    }

    public void setUserImgSmall(String userImgSmall) {
        this.userImgSmall = userImgSmall;
    }

    public String getUserImgNormal() {
        return userImgNormal;
    }

    public void setUserImgNormal(String userImgNormal) {
        this.userImgNormal = userImgNormal;
    }

    public String getUserImgLarge() {
        return userImgLarge;
    }

    public void setUserImgLarge(String userImgLarge) {
        this.userImgLarge = userImgLarge;
    }
}
